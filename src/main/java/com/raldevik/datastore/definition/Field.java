package com.raldevik.datastore.definition;

/**
 * A named, typed field whose index and defining class locate its property.
 */
public interface Field extends Tagged
{
    /**
     * This method returns the field's name.
     * @return the name of the field
     */
    public String getName();

    /**
     * This method returns the field's type.
     * @return the type of the field
     */
    public String getType();

    /**
     * This method returns the class owning the property represented by this field
     * @return the defining class
     */
    public Class getDefiningClass();

    /**
     * This method returns the property index of this field
     * @return the property index
     */
    public int getPropertyIndex();

    /**
     * This method returns the flags associated with this field
     * @return the flags
     */
    public int getFlags();


    /**
     * True only when built with a nonzero isOptional. Fields made from a name and type alone are
     * never optional.
     */
    public boolean isOptional();
}
