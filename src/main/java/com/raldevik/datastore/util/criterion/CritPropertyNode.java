/*
 * Parse-tree leaf for a property reference; interpreting it pushes one DataProperty built from its
 * name and visits no children.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataProperty;

import java.util.Stack;

public class CritPropertyNode extends BaseCritNode {

  String name;

  public CritPropertyNode(int id) {
    super(id);
  }

  public CritPropertyNode(CriterionExpressionParser p, int id) {
    super(p, id);
  }

  public void interpret(Stack results) {
    results.push(new DataProperty(this.name));
  }

}
