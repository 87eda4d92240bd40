package com.raldevik.datastore.types.query.impl;

import java.util.Date;
import java.util.Map;

/**
 * An object that specifies a name and value pair that an item in a DataSet must match.
 * <p>
 * EQCriterion uses an <code>=</code> operator to compare the values.
 * <p>
 * Specify two arguments to construct an EQCriterion query. The arguments can be two
 * BaseData objects or a String that contains the name of the attribute you want to retrieve 
 * and the value you want to retrieve. For example: 
 * <p>
 * <blockquote><code>
 * EQCriterion proto = new EQCriterion("State", "MASSACHUSETTS")
 * </code></blockquote>
 * <p>
 * Here is an example of using the BaseData, BaseData form of EQCriterion:
 * <p>
 * <blockquote><code>
 * DataValue stateValue1 = new DataValue("Massachusetts");<br>
 * EQCriterion proto = new EQCriterion(dprop, stateValue1);<br>
 * </code></blockquote>
 *  
 * @see DataProperty
 * @see DataValue
 * @see LTCriterion 
 * @see GTCriterion
 * @see INCriterion
 */
public class EQCriterion extends EQCriterion_Base {

	/**
	 * Constructor with values.
	 */
	public EQCriterion(Map valuesMap) {
		// The map goes straight to EQCriterion_Base.
		super(valuesMap);
	}
    
	/**
	 * Constructor without values.
	 */
	public EQCriterion() {}

    /***
     * Creates an EQCriterion object based on two <code>BaseData</code> objects, defined by name-value pairs.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property (or multi-valued property) to compare.  If you use a multi-valued
     * property, the Conceptual Data Service checks whether any of its values equal <code>value</code>.					
     * @param value single-valued property containing value to compare.
     *
     * @see INCriterion#INCriterion(BaseData, BaseData)
     */	
	public EQCriterion(BaseData name, BaseData value) {
    	// Both operands are passed through as given. The String, Date and number overloads all end
    	// here after wrapping.
    	super(name, value);
    }	
	/***
     * Creates an EQCriterion object based on a <code>BaseData</code> object and a string defining the name-string pair.
     * 
     * @param name the property (or multi-valued property) to compare. If you use a multi-valued
     * property, the Conceptual Data Service checks whether any of its values are equal to <code>value</code>.
     * @param value string value to compare.					
     *
     *
     * @see INCriterion#INCriterion(BaseData, BaseData)
     */
    public EQCriterion(BaseData name, String value) {
    	// The string is wrapped in a DataValue so this reaches the (BaseData, BaseData)
    	// constructor.
    	this(name, new DataValue(value));
    }

 	/***
     * Creates an EQCriterion object based on a String and a DataSet defining the name-string pair.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property (or multi-valued property) to compare.  If you use a multi-valued
     * property, the Conceptual Data Service checks to see that any of its values are equal to value.					
     * @param value a DataSet to compare.
     *
     * @see INCriterion#INCriterion(String, DataSet)
     */	
	public EQCriterion(String name, DataSet value) {
        // This only compiles through the (BaseData, BaseData) overload, so DataSet is a BaseData
        // subtype. The name is always wrapped as a DataProperty.
        this(new DataProperty(name), value);
    }
  
	/***
     * Creates an EQCriterion object based on a String and a MaxValue for the name and value pair.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property (or multi-valued property) to compare.  If you use a multi-valued
     * property, the Conceptual Data Service checks to see that any of its values are equal to value.					
     * @param value a MaxValue to compare to the property defined by <code>name</code>. The <code>MaxValue</code> can be:
     * <ul>
     * <li>Specific- for example, "23".
     * <li>Adaptive- for example, "PO Max".
     * </ul>
     *
     * @see INCriterion#INCriterion(String, MaxValue)
     */ 
    public EQCriterion(String name, MaxValue value) {
        // Resolves to (BaseData, BaseData) like the DataSet form, so MaxValue is a BaseData
        // subtype.
        this(new DataProperty(name), value);
    }

	/***
     * Creates an EQCriterion object based on a String and a MinValue for the name and value pair.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property (or multi-valued property) to compare. If you use a multi-valued
     * property, the Conceptual Data Service checks to see that any of its values are equal to value.				
     * @param value a MinValue to compare to the property defined by <code>name</code>.  The <code>MinValue</code> can be:
     * <ul>
     * <li>Specific- for example, "23".
     * <li>Adaptive- for example, "PO Max".
     * </ul>
     *
     * @see INCriterion#INCriterion(String, MinValue)
     */
	public EQCriterion(String name, MinValue value) {
        // Resolves to (BaseData, BaseData), so MinValue is a BaseData subtype as well.
        this(new DataProperty(name), value);
    }
	/***
     * Creates an EQCriterion object based on two strings defining the name-value pair.	
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property (or multi-valued property) to compare.  If you use a multi-valued
     * property, the Conceptual Data Service checks to see that any of its values are equal to value.					
     * @param value string value to compare.
     *
     * @see INCriterion#INCriterion(String, String)
     */
	public EQCriterion(String name, String value) {
        // Both strings are wrapped: the name as a DataProperty and the value as a DataValue.
        // EQCriterion("State", "MASSACHUSETTS") compares the property State to that literal value.
        this(new DataProperty(name), new DataValue(value));
    }

    /**
     * Creates an EQCriterion object based on a String and a Date for the name and value pair.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the name of the attribute whose value you want to retrieve. If you use a multi-valued
     * property, the Conceptual Data Service checks to determine whether any of its values equal <code>value</code>.
     * @param value date to compare.
     *
     * @see INCriterion#INCriterion(String, Date)
     */
	public EQCriterion(String name, Date value) {
        // How the date becomes text is up to the DataValue(Date) constructor. Nothing is converted
        // here.
        this(new DataProperty(name), new DataValue(value));
    }
  
   /**
     * Creates an EQCriterion object based on a String and an integer for the name and value pair.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property to compare. If you use a multi-valued
     * property, the Conceptual Data Service checks to see that any of its values are equal to value.
     * @param value integer value to compare to the property defined by <code>name</code>.
     *
     * @see INCriterion#INCriterion(String, int)
     */
  public EQCriterion(String name, int value) {
        // Overload choice follows the Java argument type. A literal 5 picks this int form, while
        // 5L and 5.0 pick the long and double forms.
        this(new DataProperty(name), new DataValue(value));
    }

 	/**
     * Creates an EQCriterion object based on a DataCount object and an integer for the name and value pair.
     * 
     * @param dc a DataCount object to use to compare the property to some value.
     * @param value integer value to compare to the count.
     *     
     * @see INCriterion#INCriterion(DataCount, int)
     */
  public EQCriterion(DataCount dc, int value) {
        // The DataCount itself becomes the left operand, so DataCount is a BaseData. The count is
        // compared to the integer value.
        this(dc, new DataValue(value));
    }

    /***
     * Creates an EQCriterion object based on a String and a long for the name and value pair.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property to compare. If you use a multi-valued
     * property, the Conceptual Data Service checks to see that any of its values are equal to value.
     * @param value long value to compare to the property defined by <code>name</code>.
     *
     * @see INCriterion#INCriterion(String, long)
     */
    public EQCriterion(String name, long value) {
        // Same wrapping as the int form, but through DataValue(long), so values beyond int range
        // are kept.
        this(new DataProperty(name), new DataValue(value));
    }
 
   /**
     * Creates an EQCriterion object based on a String and a double for the name and value pair.
     * The name passed in may specify a single-valued property <i>or</i> a multi-valued property. If a multi-valued 
     * property is specified, the server checks to determine whether or not ANY values in 
     * the multi-valued property match the single-valued property in the retrieval protoype.
     * 
     * @param name the property to compare. If you use a multi-valued
     * property, the Conceptual Data Service checks to see that any of its values are equal to value.
     * @param value double value to compare to the property defined by <code>name</code>.
     *
     * @see INCriterion#INCriterion(String, double)
     */
    public EQCriterion(String name, double value) {
        // Wrapped through DataValue(double). Any text formatting of the number happens in
        // DataValue, not here.
        this(new DataProperty(name), new DataValue(value));
    }
    

	/**
     * Gets the operation used when executing this query, which is always the <code>EQ</code> operation. 
     * @return this query's assigned operator
     */
	public int getOperation() { return EQ; }
}
