package com.raldevik.datastore.types.query.impl;

import java.util.Date;
import java.util.Map;

/**
 * Less-or-equal criterion. The convenience constructors wrap a property name in DataProperty and a
 * literal in DataValue, then pass the pair to the base constructor.
 */
public class LECriterion
    extends com.raldevik.datastore.types.query.impl.LECriterion_Base
{
    // //////////////////////////// //
    //
    // Constructors
    //
    // //////////////////////////// //

    public LECriterion(Map valuesMap) {
        super(valuesMap);
    }

    /**
     * Delegates to the base form, which starts from an empty values map.
     */
    public LECriterion() {
        super();
    }

    public LECriterion(BaseData name,
                       BaseData value)
    {
        super(name, value);
    }

    /**
     * Constructs an LECriterion test on a string.
     *
     * @param name data on which to do the match
     * @param value string to match
     */
    public LECriterion(BaseData name, String value)
    {
        // Only the value is wrapped, so any BaseData can stand on the name side.
        this(name, new DataValue(value));
    }

    /**
     * Constructs an LECriterion test on a string.
     *
     * @param property name of the property on which to do the match
     * @param value string to match
     */
    public LECriterion(String property, String value)
    {
        this(new DataProperty(property), new DataValue(value));
    }

    /**
     * Constructs an LECriterion test on a date.
     *
     * @param property name of the property on which to do the match
     * @param value date to match
     */
    public LECriterion(String property, Date value)
    {
        this(new DataProperty(property), new DataValue(value));
    }

    /**
     * Constructs an LECriterion test on an int.
     *
     * @param property name of the property on which to do the match
     * @param value int to match
     */
    public LECriterion( String property, int value )
    {
        this(new DataProperty(property), new DataValue(value));
    }

    /**
     * Constructs an LECriterion test on a count.
     *
     * @param col DataCount to perform count on
     * @param value int to match
     */
    public LECriterion( DataCount col, int value )
    {
        // The count goes in the name position, where the other constructors put a DataProperty.
        this(col, new DataValue(value));
    }

    /**
     * Constructs an LECriterion test on a long.
     *
     * @param property name of the property on which to do the match
     * @param value long to match
     */
    public LECriterion( String property, long value )
    {
        this(new DataProperty(property), new DataValue(value));
    }

    /**
     * Constructs an LECriterion test on a double.
     *
     * @param property name of the property on which to do the match
     * @param value double to match
     */
    public LECriterion( String property, double value )
    {
        this(new DataProperty(property), new DataValue(value));
    }


    /**
     * Returns the logical operation that is being tested.
     *
     * @memo Returns the current operation used in this Criterion.
     */
    public int getOperation()
    {
        // less-or-equal operation code
        return LE;
    }

}
