/*
 * Keeps a registry of free-text status values keyed by lower-cased name, so lookups ignore case.
 * The four constants register themselves as predefined when the class initializes. getInstance
 * returns the registered instance for a name, or for an unseen non-empty name creates and
 * registers a non-predefined one that later lookups return. The static queries lock the shared map
 * while reading or adding.
 */
package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.xml.QName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EnumFreeTextStatus {

    ////////////////////////////////////////////////////////////////////
    //
    //  lookup the instance by string value.
    //
    ////////////////////////////////////////////////////////////////////

    private static final Map elements = new HashMap();



    ////////////////////////////////////////////////////////////////////
    //
    //  predefined constants
    //
    ////////////////////////////////////////////////////////////////////

    private boolean _predefined;


    /**
     * The map is declared above these constants, so it already exists when their constructors
     * register them during class initialization.
     */
    public static final EnumFreeTextStatus USETEXTINDEX = new EnumFreeTextStatus("USE-TEXT-INDEX", true);


    public static final EnumFreeTextStatus NOTEXTINDEX = new EnumFreeTextStatus("NO-TEXT-INDEX", true);


    public static final EnumFreeTextStatus MIXED = new EnumFreeTextStatus("MIXED", true);


    public static final EnumFreeTextStatus NOQUERY = new EnumFreeTextStatus("NOQUERY", true);


    private final String stringValue;

    ////////////////////////////////////////////////////////////////////
    //
    //  constructor
    //
    ////////////////////////////////////////////////////////////////////

    private EnumFreeTextStatus(String name, boolean predefined)
    {
        stringValue = name;
        _predefined = predefined;

        // "Mixed", "MIXED" and "mixed" share one key, while stringValue keeps the case given.
        String lookupName = name.toLowerCase();

        // Registering here means every instance, predefined or not, is found by later lookups.
        elements.put(lookupName, this);        
    }        


    ////////////////////////////////////////////////////////////////////
    //
    //  methods
    //
    ////////////////////////////////////////////////////////////////////

    public String toString()
    {
        return stringValue;
    }
    
    public boolean isPredefined()
    {
        return _predefined;
    }


    ////////////////////////////////////////////////////////////////////
    //
    //  static methods
    //
    ////////////////////////////////////////////////////////////////////

    public static boolean isPredefined(String string)
    {
        synchronized (elements)
        {
            String lookupName = string.toLowerCase();
            
            EnumFreeTextStatus sinstance = (EnumFreeTextStatus)elements.get(lookupName);
            
            // Unknown names give false without creating an entry; "no-text-index" matches
            // NOTEXTINDEX and gives true.
            return (sinstance != null) && sinstance._predefined;
        }
    }




    public static EnumFreeTextStatus getInstance(String name)
        throws DeserializationException
    {
        synchronized (elements)
        {
            String lookupName = name.toLowerCase();
            
            EnumFreeTextStatus instance = (EnumFreeTextStatus)elements.get(lookupName);

            if (instance == null)
            {
                // if the empty string, don't create a new entry.
                if ( "".equals(name) )
                    return null;

                // The new entry stays registered, so calling getInstance("Custom") twice returns
                // the same object, and getStringValues(false) then includes "Custom".
                instance = new EnumFreeTextStatus(name, false);
            }

            return instance;
        }
    }

    public static Set getStringValues()
    {
        return getStringValues(true);
    }

    public static Set getStringValues(boolean predefinedOnly)
    {
        synchronized (elements)
        {
                       // A fresh set is built on each call, so changing it leaves the registry
                       // untouched.
                       Set keys = new HashSet();

            Iterator iter = elements.values().iterator();

            while ( iter.hasNext() )
            {
                EnumFreeTextStatus sinstance = (EnumFreeTextStatus)iter.next();

                // With predefinedOnly true, only the four constants' names are returned.
                if ( predefinedOnly && !sinstance._predefined )
                    continue;

                keys.add(sinstance.stringValue);
            }

            return keys;
        }
    }


    /**
     * @see com.raldevik.util.soa.utils.DataClass#getSchemaType()
     */
    public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "EnumFreeTextStatus");
    public QName getSchemaType() {
      return s_schemaType;
    }

}
