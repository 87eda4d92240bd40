package com.raldevik.datastore.definition;

import java.util.Iterator;

/**
 * Tagged represents a set of named values, or data elements.  Tags or
 * named values can be added to categories and fields.
 */
public interface Tagged
{
    /**
     * This method associates <code>tagName</code> with <code>value</code>
     * on this object.
     * @param tagName Name of the tag.
     * @param value   Value of the tag.
     * @return        A tagged object marked with <code>tagName</code> associated
     *                with <code>value</code>.
     */
    public Tagged tag(String tagName, String value);

    /**
     * This method gets the tag value associated with the tag name passed.
     * @param tagName String
     * @return String returns the tag value associated with the passed tag name.
     */
    public String getTag(String tagName);

    /**
     * This method returns the names of the tags set on this object.
     * @return An iterator over the tag names.
     */
    public Iterator listTagNames();

}
