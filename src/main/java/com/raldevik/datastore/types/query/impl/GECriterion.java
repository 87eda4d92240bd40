/*
 * Builds a greater-than-or-equal criterion that compares a property side with a value side. Most
 * constructors wrap a string property name in a DataProperty and a raw value in a DataValue, then
 * delegate to the two-operand base constructor.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Date;
import java.util.Map;

public class GECriterion extends GECriterion_Base {
    public GECriterion(Map valuesMap) {
        super(valuesMap);
    }

    public GECriterion() {
    }

    public GECriterion(BaseData property, BaseData value) {
        super(property, value);
    }

   /**
    * Here the property side is already built, so only the string value is wrapped as a DataValue.
    */
   public GECriterion(BaseData property, String value) {
        this(property, new DataValue(value));
    }

    public GECriterion(String property, String value) {
        this(new DataProperty(property), new DataValue(value));
    }

    public GECriterion(String property, Date value) {
        this(new DataProperty(property), new DataValue(value));
    }

    public GECriterion(String property, int value) {
        this(new DataProperty(property), new DataValue(value));
    }

    /**
     * Lets a DataCount serve as the property side, compared against an integer value.
     */
    public GECriterion(DataCount property, int value) {
        this(property, new DataValue(value));
    }

    public GECriterion(String property, long value) {
        this(new DataProperty(property), new DataValue(value));
    }

    public GECriterion(String property, double value) {
        this(new DataProperty(property), new DataValue(value));
    }

    // operation code for "greater than or equal"
    public int getOperation() {
        // Returns the GE constant, which tells the inherited criterion logic which comparison
        // applies.
        return GE;
    }
}
