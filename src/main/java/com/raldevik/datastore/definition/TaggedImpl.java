/*
 * Stores tags in a hash map keyed by tag name, so listTagNames returns names in no fixed order.
 */
package com.raldevik.datastore.definition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TaggedImpl implements Tagged
{
    public TaggedImpl()
    {
        super();
        _info = new HashMap(4);
    }

    public Tagged tag(String tagName, String value)
    {
        // A null or empty value is dropped, leaving any earlier value in place; a repeated name
        // with a real value overwrites it.
        if (value != null && value.length() > 0)
        {
            _info.put(tagName, value);
        }

        return this;
    }


    public String getTag(String tagName)
    {
        return (String) _info.get(tagName);
    }


    public Iterator listTagNames()
    {
        return _info.keySet().iterator();
    }


    //
    // Instance variables
    //

    private Map _info;

}
