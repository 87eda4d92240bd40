/*
 * Holds one symbol table record made of three untyped values, a kind code and a reference count.
 * The constructor accepts only TABLE_ENTRY, TABLE_REF or HWM as the kind and throws on anything
 * else, so every instance carries one of those codes. The count starts at the caller's value and
 * changes only through incRefCnt and decRefCnt.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.util.text.TextManager;

public final class SQLGeneratorSymbolTableEntry   {

    /**
     * Associated Value 1
     */
    protected Object mValue1;

    /**
     * Associated Value 2
     */
    protected Object mValue2;

    
    /**
     * Associated Value 3
     */
    private Object mValue3;

    private static TextManager errors = com.raldevik.datastore.Package.errors;

    /**
     * incremented every time this symbol is rereferenced
     */
    protected int mRefCount;

    protected int mValueType;

    /**
     * These are the only kind codes getType accepts; passing any other value to the constructor
     * makes it fail.
     */
    public static final int TABLE_ENTRY = 100, TABLE_REF = 101, HWM = 300;

    public SQLGeneratorSymbolTableEntry(Object value1,
                                        Object value2, 
                                        Object value3,
                                        int symtabentrytype,
                                        int refcount) {
        mValue1 = value1;
        mValue2 = value2;
        mValue3 = value3;
        mValueType = getType(symtabentrytype);
        mRefCount = refcount;
    }
	
    public void incRefCnt() {
        mRefCount++;
    }

    public void decRefCnt() {
        // No lower bound is kept, so more decrements than increments drive the count below zero.
        mRefCount--;
    }

    /**
     * Returns the code unchanged when it is one of the three kinds, for example 101 stays 101;
     * otherwise it throws a RuntimeException with the localized invalid-symbol text.
     */
    private int getType(int symtabentrytype) {
        switch (symtabentrytype) {
        case TABLE_ENTRY:
        case TABLE_REF:
        case HWM:
            return symtabentrytype;
        default :
            throw new RuntimeException(errors.getText("invalid-symbol"));
        }
    }
	
    public Object getValue1() {
        return mValue1;
    }

    public void setValue1(Object v) {
        mValue1 = v;
    }

    public Object getValue2() {
        return mValue2;
    }

    public void setValue2(Object v) {
        mValue2 = v;
    }

    public void setValue3(Object value3) {
        mValue3 = value3;
    }

    public Object getValue3() {
        return mValue3;
    }

    public int getValueType() {
        return mValueType;
    }

    public int getRefCount() {
        return mRefCount;
    }

}
