/*
 * Static factories that ask an InstanceCreator for an IInstanceObject or IWorkObject, optionally
 * passing a values map, and cast the result to that interface.
 */
package com.raldevik.datastore.types.work;

import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.InstanceCreator;

import java.util.Map;

public final class BalancedWorkCreator {
           
    /**
     * Private so the class is used only through its static factories.
     */
    private BalancedWorkCreator() {        
    }
    
    //InstanceObject - IInstanceObject
    public static IInstanceObject newInstanceObject(
                    InstanceCreator cr) throws DeserializationException {
        // If the creator returns an object that does not implement the interface, this cast throws
        // ClassCastException.
        return (IInstanceObject)cr.newInstance(IInstanceObject.class);
    }

    /**
     * Same as the single-argument form, but passes valuesMap through to the creator.
     */
    public static IInstanceObject newInstanceObject(
                    InstanceCreator cr, Map valuesMap) throws DeserializationException {
        return (IInstanceObject)cr.newInstance(IInstanceObject.class, valuesMap);
    }
  
    //WorkObject - IWorkObject
    public static IWorkObject newWorkObject(
                    InstanceCreator cr) throws DeserializationException {
        return (IWorkObject)cr.newInstance(IWorkObject.class);
    }

    public static IWorkObject newWorkObject(
                    InstanceCreator cr, Map valuesMap) throws DeserializationException {
        return (IWorkObject)cr.newInstance(IWorkObject.class, valuesMap);
    }
             
      
}
