package com.raldevik.datastore.types.query.impl;

import java.util.Map;

/**
 * Represents the "-" operator in datastore.
 *
 */
public class MinusExpression
extends MinusExpression_Base
{
  public MinusExpression(Map valuesMap)
  {
    super(valuesMap);
  }

  /**
   * Constructor
   *
   * @param left The LHS operand.
   *
   * @param right The RHS operand.
   */
  public MinusExpression(BaseData left, BaseData right)
  {
    super(left, right);
  } // constructor

  @Override
  public String toString()
  {
    // Parentheses keep nested operands unambiguous, e.g. "( ( a - b ) - c )". A null operand
    // throws NullPointerException.
    return "( " + getLeft().toString() + " - " + getRight().toString() + " )";
  } // toString
  
} // class MinusExpression
