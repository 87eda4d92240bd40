package com.raldevik.datastore.broker.dbms;

/**
 * Binds a null with a known type. toString shows "null" so parameter lists print readably.
 */
public class NullType
{
    private Class mClass;

    /**
    * A null value together with the type it is to be bound as.
    */
    public NullType(Class c)
    {
        mClass = c;
    }

    public Class getNullType()
        { return mClass; }

    public String toString()
        { return "null";}

}
