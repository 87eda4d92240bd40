/*
 * Token kind numbers and display images for the criterion lexer. Each kind is the index of its
 * image in tokenImage, so GE = 10 matches ">=". Bracketed images such as <STRING_LITERAL> name a
 * pattern rather than fixed text.
 */
package com.raldevik.datastore.util.criterion;

/**
 * Adding a kind means keeping its number equal to its position in tokenImage, or error messages
 * will show the wrong image.
 */
public interface CriterionExpressionParserConstants {

	// Tokens
	int EOF = 0;

	/**
	 * Kinds 1 to 9 have no named constant here; their images are the four arithmetic operators and
	 * five whitespace characters.
	 */
	int GE = 10;
	int GT = 11;
	int EQ = 12;
	int LE = 13;
	int LT = 14;
	int NE = 15;
	int RPAREN = 16;
	int LPAREN = 17;
	int COMMA = 18;
	int AND = 19;
	int OR = 20;
	int LIKE = 21;
	int NOT = 22;
	int NULL = 23;
	int IS = 24;
	int IN = 25;
	int NOW = 26;
	int ORDERBY = 27;
	int ASC = 28;
	int DESC = 29;
	int PBI = 30;
	int INTOP = 31;
	int INBOTTOM = 32;
	int COUNT = 33;
	int STRING_LITERAL = 34;
	int FALSE = 35;
	int TRUE = 36;
	int INTEGER_LITERAL = 37;
	int DECIMAL_LITERAL = 38;
	int HEX_LITERAL = 39;
	int OCTAL_LITERAL = 40;
	int FLOATING_POINT_LITERAL = 41;
	int EXPONENT = 42;
	int IDENTIFIER = 43;
	int WORD = 44;
	int LETTER = 45;
	int DIGIT = 46;
	int SEPARATOR = 47;

	// Lexical states
	int DEFAULT = 0;

	// Literal tokens
	String[] tokenImage = {
			"<EOF>",
			"\"+\"",
			"\"-\"",
			"\"*\"",
			"\"/\"",
			"\" \"",
			"\"\\t\"",
			"\"\\n\"",
			"\"\\r\"",
			"\"\\f\"",
			"\">=\"",
			"\">\"",
			"\"=\"",
			"\"<=\"",
			"\"<\"",
			"\"<>\"",
			"\")\"",
			"\"(\"",
			"\",\"",
			"\"AND\"",
			"\"OR\"",
			"\"LIKE\"",
			"\"NOT\"",
			"\"NULL\"",
			"\"IS\"",
			"\"IN\"",
			"\"NOW\"",
			"\"ORDER BY\"",
			"\"ASC\"",
			"\"DESC\"",
			"\"PBI\"",
			"\"INTOP\"",
			"\"INBOTTOM\"",
			"\"COUNT\"",
			"<STRING_LITERAL>",
			"\"FALSE\"",
			"\"TRUE\"",
			"<INTEGER_LITERAL>",
			"<DECIMAL_LITERAL>",
			"<HEX_LITERAL>",
			"<OCTAL_LITERAL>",
			"<FLOATING_POINT_LITERAL>", "<EXPONENT>", "<IDENTIFIER>",
			"<WORD>", "<LETTER>", "<DIGIT>", "<SEPARATOR>", };

}
