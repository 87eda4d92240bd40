/*
 * Leaf for a string constant; interpreting it pushes its text as a DataValue after collapsing
 * doubled single quotes.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritStringConstNode extends BaseCritNode {

  String value;

  public CritStringConstNode(int id) {
    super(id);
  }

  public CritStringConstNode(CriterionExpressionParser p, int id) {
    super(p, id);
  }

  public void interpret(Stack results) {
    String escapedValue = value;
    // The contains check skips the replace when nothing needs collapsing, and a null value is
    // pushed unchanged; for example it''s becomes it's.
    if (value != null && value.contains("''")) {
      // collapse doubled single quotes into one
      escapedValue = value.replaceAll("''", "'");
    }
    results.push(new DataValue(escapedValue));
  }

}
