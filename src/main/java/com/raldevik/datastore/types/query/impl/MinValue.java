/*
 * Defines the query element whose text form is "minValue", adding a test for whether two such
 * values carry duplicate criteria.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.IObjectQuery;

import java.util.Map;

public class MinValue
extends MinValue_Base
{

  public MinValue(Map valuesMap)
  {
    super(valuesMap);
  }

  public MinValue()
  {
  }

  @Override
  public String toString()
  {
    return "minValue";
  }

  public boolean isEquivalent(IObjectQuery newQuery)
  {
    return true;
  }

  /**
   * Two values without criteria are duplicates, and this one lacking a criterion while the other
   * has one is not; otherwise both criteria are cast to Criterion and compared.
   */
  public boolean duplicates(MinValue otherValue)
  {
    if(getCriterion() == null && otherValue.getCriterion() == null){
      return true;
    }
              
    if(getCriterion() == null){
      return false;
    }

    return ((Criterion)getCriterion()).duplicates((Criterion)otherValue.getCriterion());
  }

}
