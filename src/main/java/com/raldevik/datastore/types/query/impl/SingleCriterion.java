package com.raldevik.datastore.types.query.impl;

/**
	The SingleCriterion defines a search criterion for a single property on an object, given
	as a name and a value.
*/
public class SingleCriterion extends com.raldevik.datastore.types.query.impl.SingleCriterion_Base {
	
	/**
	 * Both the name and the value go straight to the SingleCriterion_Base constructor.
	 */
	public SingleCriterion (BaseData name, BaseData value) {
		super(name, value);
	}


	/**
	 * Constructs a SingleCriterion from a map of values.
	 */
	public SingleCriterion(java.util.Map valuesMap) {
		super(valuesMap);
	}


	/**
	 * Construct an empty SingleCriterion
	 */
	public SingleCriterion() {

	}

}
