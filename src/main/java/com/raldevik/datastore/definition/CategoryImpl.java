/*
 * Keeps a category's fields in insertion order, plus tags inherited from TaggedImpl, and renders
 * both as text. Only the two-argument add checks for an existing name; the other add methods
 * append, so names can repeat, and lookups return the first match.
 */
package com.raldevik.datastore.definition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryImpl extends TaggedImpl implements Category
{
    public CategoryImpl(String name)
    {
        super();
        _name = name;
        _fields = new ArrayList();
    }


    /**
     * If the name is already present, the existing field comes back unchanged and the type passed
     * is ignored, so adding ("id", "long") after ("id", "int") yields the int field.
     */
    public Field add(String name, String type)
    {
        for (int i = 0 ; i < _fields.size() ; i++)
        {
            final Field fld = (Field)_fields.get(i);
            if (fld.getName().equals(name))
                return fld;
        }

        Field f = new FieldImpl(name, type);
        _fields.add(f);
        return f;
    }


    public Field add(String name, String type, Class definingClass, int idx, int isOptional)
    {
        return add(name, type, definingClass, idx, isOptional, 0);
    }


    public Field add(String name, String type, Class definingClass, int idx, int isOptional, int flags)
    {
        Field f = new FieldImpl(name, type, definingClass, idx, isOptional, flags);
        _fields.add(f);
        return f;
    }


    public Field add(final Field field)
    {
        _fields.add(field);
        return field;
    }


    /**
     * Returns the live list rather than a copy, so a caller that modifies it changes this
     * category.
     */
    public List listFields()
    {
        return _fields;
    }


    public String getName()
    {
        return _name;
    }


    /**
     * The key is the runtime class name, then "#", then the category name, for example
     * com.raldevik.datastore.definition.CategoryImpl#Acct; the buffer is sized to fit exactly.
     */
    public Object getKey()
    {
        String clsname = getClass().getName();
        StringBuffer key = new StringBuffer(clsname.length() + _name.length() + 1);
        key.append(clsname).append("#").append(_name);
        return key.toString();
    }


    public String toString()
    {
        return dump(" ");
    }


    /**
     * For category Acct tagged schema=object with an int field id and header " ", the result is
     * "Acct {schema.object }", a newline, then "  id.int"; the header is written twice before each
     * field.
     */
    public String dump(String header)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(_name);
        addTaggedInfo(sb, this);
        for (int i = 0 ; i < _fields.size() ; i++)
        {
            Field field = (Field) _fields.get(i);
            sb.append("\n").append(header).append(header).append(field.getName()).append(".").append(field.getType());
            addTaggedInfo(sb, field);
        }
        return sb.toString();
    }


    private void addTaggedInfo(StringBuffer sb, Tagged tagger)
    {
        Iterator it = tagger.listTagNames();
        if (it.hasNext())
        {
            sb.append(" {");
            while (it.hasNext())
            {
                String name = (String) it.next();
                String value = tagger.getTag(name);
                sb.append(name).append(".").append(value).append(" ");
            }
            sb.append("}");
        }
    }

    public boolean hasField(String name)
    {
        return getField(name) != null;
    }

    /**
     * name must not be null, since equals is called on it; null list entries are skipped.
     */
    public Field getField(String name)
    {
        for (int i = 0; i < _fields.size() ; i++)
        {
            Field field = (Field)_fields.get(i);
            if (field != null && name.equals(field.getName()))
                return field;
        }
        return null;
    }

    private String _name;
    private List _fields;
}
