/*
 * Concrete criterion whose getOperation reports the INTOP code; its constructors wrap a plain
 * string or int value in a DataValue, and a plain name in a DataProperty, before passing both to
 * the base class.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public class InTopCriterion extends InTopCriterion_Base {
    public InTopCriterion (Map valuesMap) { super (valuesMap); }
  public InTopCriterion () { 
    super (); 
  }
  
  public InTopCriterion (BaseData name, BaseData value) {
    super (name, value);
  }

  public InTopCriterion (BaseData name, String value) {
    this (name, new DataValue (value));
  }

  public InTopCriterion (String name, int value) {
    this (new DataProperty (name), new DataValue (value));
  }

  public int getOperation() {
    return INTOP;
  }
}
