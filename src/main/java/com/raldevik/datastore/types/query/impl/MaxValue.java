/*
 * Concrete max-value query node: adds a fixed string form, an equivalence check that accepts
 * anything, and a duplicate test comparing the held criteria.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.IObjectQuery;

import java.util.Map;

public class MaxValue extends MaxValue_Base 
{
    public MaxValue(Map valuesMap)
    {
        super(valuesMap);
    }

    public MaxValue()
    {
        super();
    }

	public String toString() {
		return "maxValue";
	}

	public boolean isEquivalent(IObjectQuery query) {
	    // Returns true for every query argument, null included.
	    return true;
	}

    // Two max values duplicate each other when both have no criterion or their criteria duplicate
    public boolean duplicates( MaxValue other ){
        if ( this.getCriterion() == null && other.getCriterion() == null )
            return true;

        // Here other's criterion is non-null, so a criterion missing only on this side means no
        // duplicate.
        if ( this.getCriterion() == null )
            return false;

        return ( ( Criterion )this.getCriterion() ).duplicates( (Criterion) other.getCriterion() );
    }

}
