package com.raldevik.datastore.definition;

import java.util.List;

/**
 * A category represents a type of object or table (i.e., something comprised of some number of
 * named fields).  It's used to produce object structures/table definitions for Datastore.
 */
public interface Category extends Tagged
{
    /**
     * This method specifies the name of a basic (or any schema storable)
     * attribute.
     * @param name The attribute name.
     * @param type The java type from which this column ultimately derives.
     * @return The field object in question.
     */
    public Field add(String name, String type);


    /**
     * This method specifies the name of a basic (or any schema storable)
     * attribute.
     * @param name <code>String</code> field name.
     * @param type <code>String</code> name of the field's type.
     * @param definingClass the class that defines the property of the datasetImpl
     * @param idx is the index of the property of the datasetImpl.
     * @param isOptional use 1 for true and 0 for false, tells wheater the property in defining datasetImpl can be null.
     * @return The field object in question.
     */
    public Field add(String name, String type, Class definingClass, int idx, int isOptional);


    /**
     * This method specifies the name of a basic (or any schema storable)
     * attribute.
     * @param name <code>String</code> field name.
     * @param type <code>String</code> name of the field's type.
     * @param definingClass the class that defines the property of the datasetImpl
     * @param idx is the index of the property of the datasetImpl.
     * @param isOptional use 1 for true and 0 for false, tells wheater the property in defining datasetImpl can be null.
     * @param flags field specific flags
     * @return The field object in question.
     */
    public Field add(String name, String type, Class definingClass, int idx, int isOptional, int flags);


    /**
     * This method adds an already constructed field.
     */
    public Field add(final Field f);


    /**
     * The method returns the list of fields (i.e.,
     * columns) for a particular category.  The specified order is the
     * one in which the columns were specified.
     * @return A List object is returned which lists the attributes for the
     * category that are to be stored in the relevant data store (Object or
     * DBMS for example).
     */
    public List listFields();

    /**
     * The category name. It is also part of getKey.
     */
    public String getName();


    /**
     * Returns a text listing of the category, its tags and each field with its tags.
     */
    public String dump(String header);

    /**
     * Key for this category. In CategoryImpl it is the implementing class name, '#', then the
     * category name.
     */
    public Object getKey();

    /**
     * Matches the field name exactly. getField returns null when no field has that name.
     */
    public boolean hasField(String name);
    public Field getField(String name);


}
