package com.raldevik.datastore.types.lease.manager;

import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SOAManagerBase;
import com.raldevik.util.soa.utils.SOAManagerImplBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SOAManager factory implementation
 */
public class SOAManager extends SOAManagerBase
{
  ////////////////////////////  Embedded classes  ///////////////////////////

  /**
   * This is the class which implements the static aspects of the 
   * SOAManager for the SOAP types defined in this component.  
   * It mainly defines the global element and fault objects to its
   * Deserializer and the type mappings to its SIF.
   */
  static class SOAManagerImpl extends SOAManagerImplBase
  {
    //////////////////////////  Instance Variables  ///////////////////////////

    public static final String LEASEDOBJECT_0 = 
                               "com.raldevik.datastore.types.lease.impl.LeasedObject";


    ////////////////////////////  Constructors  ///////////////////////////////

    /**
     * (Default) constructor for SOAManagerImpl.
     */
    public SOAManagerImpl()
    {
      // The default implementation belongs to the root component, so it is created as not
      // imported.
      super(false);
    }

    public SOAManagerImpl(Class[] managersToAdd) 
    {
      // Like the default constructor, but the extra manager classes are passed on as well; the
      // impl is still not imported.
      super(managersToAdd, false);
    }

                             
    /**
     * This is called internally for subservients.  Do NOT use this.
     * @param isImported whether this manager belongs to an imported component.
     */
    protected SOAManagerImpl(boolean isImported) 
    {
      // Used by addSelf and by SOAManager(true); instances made this way are never placed in the
      // impls cache.
      super(isImported);
    }

    /////////////////////  Static Methods  ///////////////////////////

    /**
     * Returns the target namespace for this SOAManager for the reading
     * of a schema without having to actually construct a SOAManager.
     * @return the target namespace
     */
    protected static String getTargetNamespaceForClass()
    {
      // Static so that addSelf can compare namespaces before any instance exists; every namespace
      // check in this class reads this value.
      return "http://schemas.raldevik.com/datastore/types/lease";
    }


    /////////////////////  Non-static methods  ///////////////////////////

    public String getTargetNamespace()
    {
      return getTargetNamespaceForClass();
    }

    /**
     * When an imported component calls SOAManager.addSelf(), this method gets called
     * before mappings are extracted.
     * @param topNS the target namespace of the importing component.  This
     *   is usually not of interest, except if there's a circular reference then a
     *   component may not want to add itself.
     * @param importedManagers the map (from namespace -> SOAManager) of imported components 
     *   which this component can view (from the imports tag in the WSDL).
     */
    static void addSelf(String topNS, Map importedManagers) 
    {
      String targetNamespace = getTargetNamespaceForClass(); 
      // Stops the root from adding itself as its own import when an import chain leads back to it.
      if (topNS.equals(targetNamespace)) { // this is the root component
        return;
      }
      // The map is keyed by namespace, so a component reached through several imports is created
      // only once.
      if (importedManagers.get(targetNamespace) != null) { // already added 
        return;
      }
      SOAManagerImpl manager = new SOAManagerImpl(true);
      // Registered before its own imports are walked, so a cycle that returns to this namespace
      // finds the entry and stops.
      importedManagers.put(targetNamespace, manager);
      manager.addImportedManagers(importedManagers, topNS);
    }

    protected GlobalElementDef[] getGlobalElements() 
    {
      // This component declares no global elements or fault classes, and it returns an empty array
      // rather than null.
      return new GlobalElementDef[0];
    }
  
    protected FaultClassDef[] getFaultClasses() 
    {
      return new FaultClassDef[0];
    }

    protected MappingDef[] getDefaultTypes() 
    {
      // The implementation class is named by a string, not a class literal.
      return new MappingDef[] {
      new MappingDef(ILeasedObject.class, 
       LEASEDOBJECT_0),  //com.raldevik.datastore.types.lease.impl.LeasedObject 
      };
    }


    //  - - - Called upon construction of the SIF ("schema type" -> "class")
    protected SchemaTypeMapDef[] getSchemaMappings()
    {
      return new SchemaTypeMapDef[] {
      new SchemaTypeMapDef(ILeasedObject.s_schemaType, ILeasedObject.class),
      };
    }

    protected void addImportedManagers(Map importedManagers, String targetNamespace)
    {
      // Passes on the root namespace received in addSelf, not this component's own, so every
      // component down the chain compares against the same root.
      com.raldevik.compatibility.manager.SOAManager.addSelf(targetNamespace, importedManagers);
    }
  }

  /////////////////////  Static Variables  ///////////////////////////

  private static Map impls = new HashMap(); // collection of impl singletons

  /////////////////////  Static Methods  ///////////////////////////

  public void cleanup() {
    // Empties the cache shared by all instances; the next non-imported construction finds it empty
    // and registers with SOAManagerBase again.
    synchronized (impls) {
      impls.clear();
    }
  }

  //////////////////////// Instance Variables ////////////////////////////

  private SOAManagerImpl myImpl;
  private Deserializer myDeser;

  //////////////////////// Constructors ////////////////////////////

  /**
   * (Default) constructor for SOAManager.
   */
  public SOAManager()
  {
    this(false);
  }
  
  /**
   * This is called internally for subservients.  Do NOT use this.
   * @param isImported whether this manager belongs to an imported component.
   */
  public SOAManager(boolean isImported) 
  {
    // Imported managers get an impl that is not cached and never set myDeser, so getDeserializer
    // returns null for them.
    if (isImported) {
      myImpl = new SOAManagerImpl(true);
    }
    else {
      initImpl(null);
    }
  }

  public SOAManager(Class[] managersToAdd) 
  {
    initImpl(managersToAdd);
  }

  public Deserializer getDeserializer() 
  {
    return myDeser;
  }

  /**
   * Return the target namespace for this component in the (twisted) world of
   * Java.
   */
  public String getTargetNamespace() 
  {
    return myImpl.getTargetNamespace();
  }

  ////////////////////////////////////////////////////////////////////////////

  public static Deserializer getDefaultDeserializer() {
    // Each call constructs a new SOAManager; the impl comes from the shared cache and the
    // deserializer from getMutableDeserializer on that impl.
    return (new SOAManager()).getDeserializer();
  }

  public static void addSelf(String topNS, Map importedManagers) {
    SOAManagerImpl.addSelf(topNS, importedManagers);
  }

  ////////////////////////////////////////////////////////////////////////////


  private void initImpl(Class[] managersToAdd) 
  {
    Set toAdd;     
    // Null and an empty array both become the null key, so they share one cached impl.
    if (managersToAdd == null || managersToAdd.length == 0) {
      toAdd = null;
    }
    else {
      // Keying on a set ignores order and duplicates: {A, B} and {B, A, A} share one impl.
      toAdd = new HashSet(Arrays.asList(managersToAdd));
    }

    synchronized (impls) {
      // Only the first manager after startup or cleanup registers itself; an empty cache also
      // means there is nothing to look up.
      if (impls.isEmpty()) {
        SOAManagerBase.registerManager(this);
      }
      else {
        myImpl = (SOAManagerImpl) impls.get(toAdd);
      }
      // A cache miss builds an impl and stores it under the same key, so later managers with the
      // same classes reuse it.
      if (myImpl == null) {
        myImpl = new SOAManagerImpl(managersToAdd);
        impls.put(toAdd, myImpl);
      }
    }

    // Runs outside the lock, on the impl this instance now holds.
    myDeser = myImpl.getDeserializer().getMutableDeserializer();
  }

}
