/*
 * Counts over either a data property or a criterion, and records a count operation and count
 * value. The criterion is stored through setObjectQuery and read back by casting getObjectQuery,
 * so equivalence and duplicate checks compare only criteria. toString prefers the data property
 * over the criterion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.ICriterion;
import com.raldevik.datastore.types.query.IDataProperty;
import com.raldevik.datastore.types.query.IObjectQuery;

import java.util.Map;

public class DataCount extends DataCount_Base {
    /**
     * Holds the operation code taken from a Criterion, not the Criterion itself.
     */
    private int _countCriterion;
    private int _countValue;
    
    public DataCount(Map valuesMap) {super(valuesMap);}
    public DataCount() {}
    public DataCount(DataProperty dp) {setDataProperty(dp);}

    /**
     * Wraps the name in a new DataProperty.
     */
    public DataCount(String propertyName) {
        setDataProperty(new DataProperty(propertyName));
    }

    public DataCount(Criterion criterion) {setObjectQuery(criterion);}

    
    public ICriterion getCriterion() {
        return (ICriterion)getObjectQuery();
    }

    
    void setCountCriterion(Criterion criterion) {
        _countCriterion = criterion.getOperation();
    }
    
    
    void setCountValue(int value) {
        _countValue = value;
    }
    
    void setCountValue(String value) {
        // Integer.parseInt throws NumberFormatException on non-numeric text; "5" stores 5.
        _countValue = Integer.parseInt(value);
    }
    
    public int getCountCriterion() {
        return _countCriterion;
    }

    public int getCountValue() {
        return _countValue;
    }

    /**
     * True only when the other query is a DataCount and this criterion is non-null and equivalent
     * to its criterion; the data property and count fields are ignored, so two counts without
     * criteria are not equivalent.
     */
    public boolean isEquivalent(IObjectQuery newQuery) {
        if (newQuery == null) { return false; }
        
        if (!(newQuery instanceof DataCount)) { return false; }
        
        DataCount newData = (DataCount)newQuery;
        boolean equivalent = false;
        ICriterion newCrit = newData.getCriterion();
        ICriterion myCrit = getCriterion();
        if (myCrit != null && myCrit.isEquivalent(newCrit)) {
            equivalent = true;
        }
        return equivalent;
    }
    
    public boolean duplicates(DataCount otherValue) {
        // Two counts without criteria duplicate each other; if only this one lacks a criterion,
        // the result is false; otherwise both criteria are cast to Criterion and compared.
        if ((getCriterion() == null) && (otherValue.getCriterion() == null)) { return true; }
        if (getCriterion() == null) { return false; }
        return ((Criterion)getCriterion()).duplicates((Criterion)otherValue.getCriterion());
    }
    
    /**
     * Gives "DataCount(" + property + ")" when a data property is set, otherwise "DataCount"
     * followed by the criterion text, and plain "DataCount" when neither is set.
     */
    public String toString() {
        String value = "";
        IDataProperty dp = getDataProperty();
        ICriterion criterion = (ICriterion)getObjectQuery();
        if (dp != null) {
            value = "(" + dp.toString() + ")";
        } else if (criterion != null) {
            value = criterion.toString();
        }
        return "DataCount" + value;
    }
}
