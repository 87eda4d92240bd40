package com.raldevik.datastore.data;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class DataProperty
   implements DataHolderProperty 
{
    // For error handling
    private final static String CLASS_NAME = "com.raldevik.datastore.data.DataHolderProperty";
    private final static TextManager txtMgr = com.raldevik.datastore.Package.errors;
    private static Logger logger = 
                            APLogManager.getLogger(CLASS_NAME);

    private Object _schemaMapping;


    private static final char INDEX_CHAR_START='[';
    private static final char INDEX_CHAR_END  =']';

    // instance vars
    private String _name;
    private Class _clazz;
    private String _type;
    private boolean _indexed;       // if true, this is an array property
    private boolean _isAutoDate;
    private boolean _isGeneric;
    private boolean _isReference;
    private String _proxyReferenceType;
    private Class _definingClass;
    private int _propertyIndex;
    private int _flags;
    private boolean _isOptional;


   /**
    * package private 
    */
    static final class PropertyPath {

        private String _root;
        private String _remainder;
        private int _index;

        private static final int NO_INDEX = -1;

        PropertyPath(String root, String remainder, int index) {
            _root = root;
            _remainder = remainder;
            _index = index;
        }

        /**
         * Splits at the first ":" only, so the remainder may still contain further separators. For
         * example, "items[2]:name" gives root "items", index 2 and remainder "name", and
         * "items[2]" gives remainder null. A plain name with neither ":" nor "[" returns null, not
         * a path.
         */
        public static PropertyPath getPropertyPath(String path) {

            int pos = path.indexOf(DataProperty.PROPERTY_NAMES_SEPARATOR);
            if (pos != -1) {
                
                String root = path.substring(0, pos);
                String remainder = path.substring(pos+1, path.length());
                
                return processIndex(root, remainder);                

            } else {

                // See if there is an index in root
                if (!(path.indexOf(DataProperty.INDEX_CHAR_START) == -1)) {

                    return processIndex(path, null);                

                } else {
                    return null;
                }
            }
        }

        private static PropertyPath processIndex(String root, String remainder) {

            int index;
            int openIndex = root.indexOf(DataProperty.INDEX_CHAR_START);
            
            if (openIndex != -1) {
                int closeIndex = root.indexOf(DataProperty.INDEX_CHAR_END);
                
                // The first "]" anywhere in the root must come after the first "["; for example
                // "a]b[1" is rejected.
                if (closeIndex == -1 || closeIndex <= openIndex) {
                
                    // bad name                    
                    String msg = txtMgr.getText("invalid-indexed-property-err", root);
                    
                    DataStoreException e = new DataStoreException(msg);
                    logger.log(Level.FINE, msg, e);
                    throw e;

                } else {
                    // The text between the brackets must be a decimal int, otherwise parseInt
                    // throws NumberFormatException; for example "a[x]" fails. Text after "]" is
                    // dropped from the root.
                    index = Integer.parseInt(root.substring(openIndex+1, closeIndex));
                    root  = root.substring(0, openIndex);
                }
            } else {
                // NO_INDEX (-1) marks a path segment without brackets.
                index = NO_INDEX;
            }
            return new PropertyPath(root, remainder, index);
        }

        public String getRoot() {
            return _root;
        }

        public String getRemainder() {
            return _remainder;
        }


        public int getIndex() {
            return _index;
        }
    }

   /**
    * Constructor
    */
    public DataProperty(String name, String typeName, Class clazz, boolean indexed, boolean generic) {
        // Leaves the definition only partly set: the defining class is null, propertyIndex is
        // Integer.MIN_VALUE to mark it as unassigned, flags are 0, and the property is neither
        // optional nor auto-date.
        this(name, typeName, clazz, indexed, null, Integer.MIN_VALUE, false, 0, generic, false);
    }


    public DataProperty(String name, String typeName, Class clazz, 
                        boolean indexed, Class definingClass, 
                        int propertyIndex, boolean isOptional, int flags, boolean generic, boolean autoDate) {

        _name = name;
        _clazz = clazz;
        _type = typeName;
        _indexed = indexed;
        // True only when DataHolderClass can be assigned to the property class, meaning the class
        // is DataHolderClass itself or one of its supertypes. A null clazz throws
        // NullPointerException here.
        _isReference = _clazz.isAssignableFrom(DataHolderClass.class);
        _definingClass = definingClass;
        _propertyIndex = propertyIndex;
        _flags  = flags;
        _isOptional = isOptional;
        _isGeneric = generic;
        _isAutoDate = autoDate;
    }
    


   /**
    * Return the property name.
    */
    public String getName() {
        return _name;
    }
    
   /**
    * Return the property toString.
    */
    public String toString() {
        return getName();
    }

   /**
    * Return the property type name.
    */
    public String getTypeName() {
        return _type;
    }

   /**
    * Return the property java class
    */
    public Class getTypeClass() {
        return _clazz;
    }


   /**
    * Return true if it is an indexed property, used as an array
    */
    public boolean isIndexed() {
        return _indexed;
    }

   /**
    * Return true if the property is a reference to a DataObject.
    */ 
    public boolean isReference() {
        return _isReference;
    }

   /**
    * Return true if the properties type is a DataClass 
    */
    public boolean isGeneric() {
        return _isGeneric;
    }

    public boolean isAutoDate() {
        return _isAutoDate;
    }    

    public boolean isOptional() {
        return _isOptional;
    }

    public boolean isNumericType()
    {
	    // Only the boxed Double, Long, Integer and Float classes count as numeric; primitive types
	    // and other Number subclasses return false.
	    if ( _clazz.equals(java.lang.Double.class) ||
					 _clazz.equals(java.lang.Long.class) ||
					 _clazz.equals(java.lang.Integer.class) ||
					 _clazz.equals(java.lang.Float.class) )
	    {
	        return true;
	    }
	    return false;
    }
    
    
    // Factory stuff
    public synchronized void setSchemaMapping(Object schema) {

        // A mapping may be set again only with an equal value. Passing null always succeeds and
        // clears the current mapping.
        if (_schemaMapping != null && 
            schema          != null && 
            !_schemaMapping.equals(schema)) {
            throw new RuntimeException("Property can't be mapped twice, sorry");
        }

        _schemaMapping = schema;
    }

    public Object getSchemaMapping() {
        return _schemaMapping;
    }

    /**
     * Properties never carry a view mapping; both the view setter and getter always throw.
     */
    public void setViewMapping(Object view) {
        throw new RuntimeException("Property may not have view");
            
    }

    public Object getViewMapping() {
        throw new RuntimeException("Cannot retrieve view for property");    
    }

   /**
    * Set the name of the super Object that has a field of this type as a cardinality ONE, polymorphic reference.
    */
    public void setProxyReference(String objectType) {
        _proxyReferenceType = objectType;
    }

   /** 
    * Obtain the name of the singleton polymorphic reference of the superclass. For instance,
    * from MusicCriticalReview.getProxyReferenceObject(), we would get "MusicProducerMessageReview".
    */
    public String getProxyReferenceTypeName() {
        return _proxyReferenceType;
    }

   /**
    * Return the class that defines this property.
    */
    public Class getDefiningClass() {
        return _definingClass;
    }

   /**
    * Obtain the index of the property. This number is assigned by schema processing, and 
    * is the index of the property if it exists in a List of all the properties declared by
    * and inherited by this property's calling type.
    */
    public int getPropertyIndex() {
        return _propertyIndex;
    }

   /**
    * Used internally to the datastore.
    */
    public int getFlags() {
        return _flags;
    }

}
