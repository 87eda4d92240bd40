/*
 * Concrete greater-than criterion: getOperation returns GT. Its convenience constructors all end
 * at GTCriterion_Base(name, value), after wrapping string names in DataProperty and plain values
 * in DataValue.
 */
package com.raldevik.datastore.types.query.impl;

public class GTCriterion extends GTCriterion_Base {

    public GTCriterion(java.util.Map valuesMap) {
        super(valuesMap);
    }

    /**
     * Reaches the base no-argument constructor, which starts from an empty values map.
     */
    public GTCriterion() {
        super();
    }
    public GTCriterion(BaseData name, BaseData value) {
        super(name, value);
    }

    public GTCriterion(BaseData name, String value) {
        this(name, new DataValue(value));
    }
    public GTCriterion(String name, String value) {
        this(new DataProperty(name), new DataValue(value));
    }
    public GTCriterion(String name, java.util.Date value) {
        this(new DataProperty(name), new DataValue(value));
    }
    public GTCriterion(String name, int value) {
        this(new DataProperty(name), new DataValue(value));
    }
    /**
     * A DataCount name is passed through unwrapped; only the int value is wrapped in DataValue.
     */
    public GTCriterion(DataCount name, int value) {
        this(name, new DataValue(value));
    }
    public GTCriterion(String name, long value) {
        this(new DataProperty(name), new DataValue(value));
    }
    public GTCriterion(String name, double value) {
        this(new DataProperty(name), new DataValue(value));
    }
    
    // operation code for "greater than"
    public int getOperation() {
        return GT;
    }
    
}
