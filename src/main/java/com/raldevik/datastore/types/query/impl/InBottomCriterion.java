/*
 * Concrete criterion whose getOperation reports the INBOTTOM code; its convenience constructors
 * wrap a plain string or int value in a DataValue, and a plain name in a DataProperty, before
 * passing both to the base class.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public class InBottomCriterion extends InBottomCriterion_Base {
    public InBottomCriterion (Map valuesMap) { super (valuesMap); }
  public InBottomCriterion () { 
    super (); 
  }
  
  public InBottomCriterion (BaseData name, BaseData value) {
    super (name, value);
  }

  public InBottomCriterion (BaseData name, String value) {
    this (name, new DataValue (value));
  }

  public InBottomCriterion (String name, int value) {
    this (new DataProperty (name), new DataValue (value));
  }

  public int getOperation() {
    return INBOTTOM;
  }
}
