/*
 * Holds a field's name, type, defining class, property index, flags and optional marker, all set
 * only in the constructors; tags come from TaggedImpl.
 */
package com.raldevik.datastore.definition;

public final class FieldImpl extends TaggedImpl implements Field
{
    public FieldImpl(String name, String type)
    {
        super();
        _name = name;
        _type = type;
        // Integer.MIN_VALUE marks that no property index was given; the defining class stays null
        // in this form.
        _propertyIndex = Integer.MIN_VALUE;
        _flags = 0;
        _isOptional = false;
    }


    public FieldImpl(String name, String type, Class definingClass, int idx, int isOptional, int flags)
    {
        super();
        _name = name;
        _type = type;
        _definingClass = definingClass;
        _propertyIndex = idx;
        // Any nonzero value counts as optional, so 1, 2 and -1 all give true.
        _isOptional = (isOptional != 0) ? true : false;
        _flags = flags;
    }


    public String getName()
    {
        return _name;
    }


    public String getType()
    {
        return _type;
    }


    public Class getDefiningClass() 
    {
        return _definingClass;
    }


    public int getPropertyIndex() 
    {
        return _propertyIndex;
    }


    public int getFlags() 
    {
        return _flags;
    }


    public boolean isOptional()
    {
        return _isOptional;
    }


    private String _name;
    private String _type;
    private int _propertyIndex;
    private Class _definingClass;
    private int _flags;
    private boolean _isOptional;
}
