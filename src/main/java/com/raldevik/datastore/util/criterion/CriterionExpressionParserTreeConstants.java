/*
 * Node type ids for the criterion parse tree. Each id is the index of its display name in
 * jjtNodeName, so JJTSUBTRACTNODE = 19 maps to "SubtractNode".
 */
package com.raldevik.datastore.util.criterion;

public interface CriterionExpressionParserTreeConstants {

	/**
	 * The ids run from 0 to 30 without gaps, matching the 31 names below.
	 */
	int JJTSTARTNODE = 0;
	int JJTVOID = 1;
	int JJTORNODE = 2;
	int JJTANDNODE = 3;
	int JJTFUNCTIONNODE = 4;
	int JJTCOUNTNODE = 5;
	int JJTEQNODE = 6;
	int JJTNENODE = 7;
	int JJTLIKENODE = 8;
	int JJTNOTLIKENODE = 9;
	int JJTLTNODE = 10;
	int JJTGTNODE = 11;
	int JJTLENODE = 12;
	int JJTGENODE = 13;
	int JJTINTOPNODE = 14;
	int JJTINBOTTOMNODE = 15;
	int JJTINNODE = 16;
	int JJTNULLNODE = 17;
	int JJTADDNODE = 18;
	int JJTSUBTRACTNODE = 19;
	int JJTMULNODE = 20;
	int JJTDIVNODE = 21;
	int JJTPROPERTYNODE = 22;
	int JJTSTRINGCONSTNODE = 23;
	int JJTINTCONSTNODE = 24;
	int JJTFLOATCONSTNODE = 25;
	int JJTNULLCONSTNODE = 26;
	int JJTNOWCONSTNODE = 27;
	int JJTBOOLNODE = 28;
	int JJTORDERBYNODE = 29;
	int JJTORDERBYITEMNODE = 30;

	/**
	 * This order must stay aligned with the ids above, since reordering one without the other
	 * gives nodes the wrong names.
	 */
	String[] jjtNodeName = {
			"StartNode",
			"void",
			"OrNode",
			"AndNode",
			"FunctionNode",
			"CountNode",
			"EQNode",
			"NENode",
			"LikeNode",
			"NotLikeNode",
			"LTNode",
			"GTNode",
			"LENode",
			"GENode",
			"InTopNode",
			"InBottomNode",
			"InNode",
			"NullNode",
			"AddNode",
			"SubtractNode",
			"MulNode",
			"DivNode",
			"PropertyNode",
			"StringConstNode",
			"IntConstNode",
			"FloatConstNode",
			"NullConstNode",
			"NowConstNode",
			"BoolNode",
			"OrderByNode",
			"OrderByItemNode", };
}
