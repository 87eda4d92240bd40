package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public class NotLikeCriterion extends NotLikeCriterion_Base {

    public NotLikeCriterion(Map valuesMap) {
        super(valuesMap);
    }
    
    /**
     * The no-argument form reaches NotLikeCriterion_Base, which supplies an empty values map, so
     * the superclass never receives a null map.
     */
    public NotLikeCriterion() {
        super();
    }

    public NotLikeCriterion(BaseData name, BaseData value) {
        super(name, value);
    }

    /**
     * Constructs a NotLikeCriterion using string data. The second param is taken to be a DataValue
     * wrapping the string.
     * 
     * @param name the data to use as the 'left' field of the criteria. 
     * @param value the string value to use as the DataValue for the 'right' field of the criteria.
     */
    public NotLikeCriterion(BaseData name, String value) {
        this(name, new DataValue(value));
    }

    /**
     * Constructs a NotLikeCriterion using string data. The parameters are taken to be DataProperty and 
     * DataValue instances.
     * 
     * @param name the name of the data store property to use for the 'left' field of the criteria. 
     * @param value the string value to use as the DataValue for the 'right' field of the criteria.
     */
    public NotLikeCriterion(String name, String value) {
        this(new DataProperty(name), new DataValue(value));
    }

    public int getOperation() {
        // Fixed operation code for this criterion type. Each criterion class returns its own
        // constant; ORCriterion, for example, returns 1.
        return NOT_LIKE;
    }

}
