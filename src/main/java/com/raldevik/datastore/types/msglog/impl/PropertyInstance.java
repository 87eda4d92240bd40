/*
 * Pairs a property definition with a data value and optional subelements, and builds display
 * strings in the form definition[.subelements]=value.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IPropertyDef;
import com.raldevik.datastore.types.query.IDataValue;
import com.raldevik.util.TypedList;

import java.util.Map;

@SuppressWarnings({"do-not-consolidate-throws"})
public class PropertyInstance extends PropertyInstance_Base {

	public PropertyInstance(Map valuesMap) {
		super(valuesMap);
	}

	public PropertyInstance() {
		super();
	}

	// Sets the definition and the value after the no-argument base constructor has run.
	public PropertyInstance(IPropertyDef pi, IDataValue dv) {
		setPropertyDef(pi);
		setValue(dv);
	}

	public PropertyInstance(IPropertyDef pi, TypedList subelements,
			IDataValue dv) {
		setPropertyDef(pi);
		setSubelements(subelements);
		setValue(dv);
	}

	/**
	 * returns the property definition, followed by "." and the subelements if present
	 */
	public String getName() {
		// Relies on string concatenation, so a null definition appears as "null".
		return (getPropertyDef() + (getSubelements() != null ? "."
				+ getSubelements() : ""));
	}

	/**
	 * generates a readable string for property 
	 */
	public String toString() {
		// String.valueOf turns a null value into "null", and that is replaced with an empty
		// string, so the result ends in "=".
		String v = String.valueOf(getValue());
		if ((v == null) || v.equals("null"))
			v = "";
		return getName() + "=" + v;
	}

}
