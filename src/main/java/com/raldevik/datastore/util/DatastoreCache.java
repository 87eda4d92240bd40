/*
 * Caches DataHolder objects on top of BaseCache and also groups each cached entry by its
 * DataHolderClass, so invalidation only scans instances of the affected types. After a
 * transaction, invalidate takes the transaction cache's DataInvalidate records and, for each
 * record, shortens the path one step at a time. At each step it checks instances of the path's
 * class and its subtypes, and hasObject recursively follows reference and indexed properties to
 * find objects that lead to changed data, which are then evicted. Maps of resident and recently
 * removed keys feed the verify and dump routines. setEngine must be called before remove runs on
 * an unbounded cache, because remove asks the engine about the write transaction.
 */
package com.raldevik.datastore.util;

import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.broker.dbms.SQLEngine;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.data.DataSetImpl;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.util.datastore.cache.BaseCache;
import com.raldevik.util.datastore.cache.Cache;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatastoreCache extends BaseCache {

  /**
   * Config and factory are what SQLEngine.getKeyPropertyProp and dhGetDataHolderClass need to find
   * an object's key property and class.
   */
  private DBMSConfig _config;
  private DataHolderFactory _factory;
  private DBMSBroker _broker;
  private SQLEngine _engine;
  /**
   * Maps each DataHolderClass to a TypePopulation; verifyCounts expects the population sizes to
   * add up to the base cache size.
   */
  private Map _typePopulations;
  /**
   * Increases by one per invalidation record and is passed to checkMark, so an entry that
   * checkMark reports as already marked for the current record is not walked again.
   */
  private int _pathCounter = 0;

  /**
   * Fails at once when the broker has no factory, since every class and key lookup below goes
   * through it.
   */
  public DatastoreCache(DBMSConfig c, DBMSBroker dbmsBroker) {
    _config = c;
    _factory = dbmsBroker.getDataHolderFactory();

    if (_factory == null)
      throw new RuntimeException("Why is factory null?");

    _broker = dbmsBroker;
    _typePopulations = new HashMap();
  }

  public void setEngine(SQLEngine e) {
    _engine = e;
  }

  /**
   * Resident objects are keyed like the base cache; keys of removed resident objects are stored in
   * the second map with a null value.
   */
  private HashMap _cacheResidentObjects = new HashMap();
  private HashMap _recentlyRemovedObjects = new HashMap();

  /**
   * The base cache is written first; while enabled, the value is cast to DataHolder and recorded
   * in its class population. Putting an existing key again replaces the population entry instead
   * of adding a second one.
   */
  public synchronized void put(Object key, Object object) {
    super.put(key, object);
    if (enabled) {
      addToTypePopulation(key, (DataHolder) object);
      if (shouldBeResident(object)) {
        _cacheResidentObjects.put(key, object);
        _recentlyRemovedObjects.remove(key);
      }
    }
  }

  /**
   * Also resets the populations and shadow maps so verifyCounts stays consistent, and counts the
   * clear in the broker's statistics.
   */
  public synchronized void clear() {
    super.clear();

    if (_typePopulations != null)
      _typePopulations.clear();

    if (_cacheResidentObjects != null)
      _cacheResidentObjects.clear();

    if (_recentlyRemovedObjects != null)
      _recentlyRemovedObjects.clear();

    if (_broker != null)
      _broker.statCacheClears++;
  }

  /**
   * Populations are dropped only when disabling, because put records them only while enabled; the
   * shadow maps are cleared on any call.
   */
  public synchronized boolean enable(boolean enable) {
    boolean result = super.enable(enable);
    if (!enable) {
      if (_typePopulations != null)
        _typePopulations.clear();
    }

    if (_cacheResidentObjects != null)
      _cacheResidentObjects.clear();

    if (_recentlyRemovedObjects != null)
      _recentlyRemovedObjects.clear();

    return result;
  }

  public synchronized Object get(Object key) {
    return super.get(key);
  }

  /**
   * The object is read before the base removal so that its class is still known when the
   * population is updated. If the cache is disabled, only the base entry is removed.
   */
  public synchronized void remove(Object key) {
    final DataHolder object = (DataHolder) get(key);
    super.remove(key);
    if (enabled) {
      if (object != null) {
        // an unbounded cache may only be modified inside a write transaction
        if ((getCacheMaxSize() == 0) && !_engine.hasWriteTransaction())
          throw new RuntimeException("How are you able to remove an object from the cache without being in an update transaction?");

        // Remember resident objects that were removed, so verification does not report them as lost.
        if (shouldBeResident(object)) {
          _recentlyRemovedObjects.put(key, null);
        }

        removeFromTypePopulation(key, object);
      }
    }
  }

  /**
   * Stops tracking one key without touching the cache itself.
   */
  public synchronized void forgetCacheResidentObject(Object key) {
    _cacheResidentObjects.remove(key);
    _recentlyRemovedObjects.remove(key);
  }

  public synchronized void forgetAbortedCacheResidentObjects() {
    _cacheResidentObjects.clear();
    _recentlyRemovedObjects.clear();
  }

  /**
   * Walks every resident key and collects a message for each one that is no longer cached; a key
   * that is still cached is dropped from the recently removed map. For example, with A missing and
   * B present, B is dropped, A is counted, and the call throws with a count of 1. It also throws
   * if any recently removed key is left over.
   */
  public synchronized void verifyCacheResidentObjects(TransactionCache transCache) {
    String msg = "";
    Iterator it = _cacheResidentObjects.keySet().iterator();
    int numMissingObjects = 0;
    while (it.hasNext()) {
      Object key = it.next();
      if (get(key) == null) {
        numMissingObjects++;
        Object object = _cacheResidentObjects.get(key);
        msg += "\n\nObject of type " + object.getClass().getName() + " with id " + key + " has disappeared from the cache!";
        if (transCache.get(key) != null)
          msg += " >>> The object is still in my TCache! <<< ";

        if (_recentlyRemovedObjects.get(key) != null)
          msg += " The key was recently removed, by " + _recentlyRemovedObjects.get(key);
        else
          msg += " We have no information about when it was removed.";
      } else {
        _recentlyRemovedObjects.remove(key);
      }
    }

    if ((numMissingObjects > 0) || (_recentlyRemovedObjects.size() > 0))
      throw new RuntimeException(_broker.snap("A total of " + numMissingObjects + " objects have disappeared from the cache!\n" + msg));
  }

  /**
   * Example: populations of sizes 3 and 2 against a base size of 6 give sum 5, so the call throws.
   */
  public synchronized void verifyCounts() {
    int sum = 0;
    Iterator it = _typePopulations.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      TypePopulation tPop = (TypePopulation) entry.getValue();
      sum += tPop.size();
    }

    if (size() != sum)
      throw new RuntimeException("Counts from verify counts do not match type population =  " + sum + " hash has count " + size());
  }

  /**
   * Unwraps each CountedHolder and stops at the first holder that is not up to date, printing a
   * stack trace before throwing.
   */
  public synchronized void checkForDirtyObjects() {
    Iterator it = holderIterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      CountedHolder holder = (CountedHolder) entry.getValue();
      DataHolder dhItem = (DataHolder) holder.realObject;
      if (!dhItem.dhIsUpToDate()) {
        String theError = "Found dirty "+dhItem.getClass()+" ("+getTouchedAndPersisted(dhItem)+") in cache!";
        new Exception(theError).printStackTrace();
        throw new RuntimeException(theError);
      }
    }
  }

  /**
   * Builds a suffix such as ",touched=x,y,removed=z"; a list that is null leaves out its part.
   */
  private static String getTouchedAndPersisted(DataHolder dh) {
    final Collection touchedList = dh.dhGetChangedProperties();
    final Collection removedList = dh.dhGetRemovedDataHolderProperties();

    return (touchedList != null ?
        ",touched="+printList(touchedList) :
        "")+
        (removedList != null ?
         ",removed="+printList(removedList) : "");
  }

  /**
   * Joins the elements with commas and no leading comma; a DataHolder is printed by its class
   * name, anything else through toString. An empty collection gives "".
   */
  private static String printList(Collection touchedList) {
    String ret = "";
    boolean first = true;
    for (Iterator i = touchedList.iterator(); i.hasNext();) {
      Object o = i.next();
      if (!first)
        ret += ",";

      if (o instanceof DataHolder) {
        DataHolder dh = (DataHolder) o;
        ret += dh.getClass().getName();
      } else {
        ret += o.toString();
      }

      first = false;
    }
    return ret;
  }

  public synchronized void snap(PrintWriter writer)
      throws Exception {
    dumpEntireCache(writer);
  }

  /**
   * Prints the size against the maximum, then each entry with the value of its key property, then
   * each type population, then the shadow maps.
   */
  private void dumpEntireCache(PrintWriter prt) {
    prt.println("********** Base cache contains (" + size() + "/" + getCacheMaxSize() + "): ");


    Iterator it = holderIterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      CountedHolder holder = (CountedHolder) entry.getValue();
      DataHolder dhItem = (DataHolder) holder.realObject;
      DataHolderProperty key = SQLEngine.getKeyPropertyProp(dhItem,_config,_factory);
      prt.println(" . " + dhInfo(dhItem, dhItem.get(key)));
    }

    prt.println("*** And, broken out by type populations: ");
    it = _typePopulations.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      TypePopulation tPop = (TypePopulation) entry.getValue();
      tPop.dump(prt);
    }

    dumpShadowCache(prt);
  }

  /**
   * Lists only resident keys that are no longer in the base cache, followed by every recently
   * removed key.
   */
  private void dumpShadowCache(PrintWriter prt) {
    prt.println("************ Cache-resident objects ("+_cacheResidentObjects.size()+"):");

    Iterator it = _cacheResidentObjects.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      if (get(key) == null) {
        Object object = _cacheResidentObjects.get(key);
        prt.println(" . Resident Object of type " + object.getClass().getName() + " with id " + key);
        if (_recentlyRemovedObjects.get(key) != null) {
          prt.println("    =>  The key was recently removed, by " + _recentlyRemovedObjects.get(key));
        }
      }
    }

    prt.println("************* Recently-removed objects ("+_recentlyRemovedObjects.size()+"):");
    it = _recentlyRemovedObjects.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      prt.println(" . Object with id " + key + " was removed from the cache by " + _recentlyRemovedObjects.get(key));
    }
  }

  /**
   * Every key still tracked as recently removed must be found in the transaction cache's TCache;
   * otherwise the call throws with a broker snapshot.
   */
  public synchronized void verifyAllRemovedObjectsAreInTranCache(final TransactionCache tc) {
    if (tc == null)
      throw new RuntimeException("Missing transaction cache?");

    final Iterator it = _recentlyRemovedObjects.keySet().iterator();
    while (it.hasNext()) {
      final Object key = it.next();
      final DataHolder dh = (DataHolder) tc.getTCache().get(key);
      if (dh == null)
        throw new RuntimeException(_broker.snap("Key "+key+" is being tracked by shadow cache but not tran cache"));
    }
  }

  /**
   * Uses the friendlyName property when the class defines one, giving "Foo (bar) (ID: 7)";
   * otherwise it gives "Foo (key:7)".
   */
  private String dhInfo(Object o, Object key) {
    if (o instanceof DataHolder) {
      final DataHolder dhItem = (DataHolder) o;
      final DataHolderClass dhc = dhItem.dhGetDataHolderClass(_factory);
      final DataHolderProperty fnProp = dhc.getProperty("friendlyName");

      if (fnProp != null) {
        String friendlyName = (String) dhItem.get(fnProp);

        return cName(dhc.getName()) + " (" + friendlyName + ")" + " (ID: " + key + ")";
      }
    }

    return cName(o.getClass().getName()) + " (key:" + key + ")";
  }

  /**
   * Keeps only the part after the last dot, so "a.b.Foo" becomes "Foo"; a name without a dot is
   * returned unchanged.
   */
  private static String cName(String className) {
    int dot = className.lastIndexOf('.');
    if ((dot >= 0) && (dot < className.length()))
      return className.substring(dot + 1);
    return className;
  }


  /**
   * Prints the path elements from last to first as Class(prop), or Class([p1,p2]) when there are
   * several properties, each followed by "->", and ends with the simple class name of the first
   * changed object. Example: path [Y(b,c), X(a)] with a changed Foo gives "X(a)->Y([b,c])->Foo".
   * With no changed objects the ending is "Unknown".
   */
  public static String formatPath(TransactionCache.DataInvalidate di) {
    final StringBuffer buf = new StringBuffer();
    final Object[] pathElements = di.path.toArray();
    for (int i = pathElements.length - 1; i >= 0; i--) {
      DataSetImpl dhs = (DataSetImpl) pathElements[i];
      buf.append(cName(dhs.getDataHolderClass().getName()));
      List propsList = dhs.getDataHolderPropertyList();
      buf.append("(");
      if (propsList.size() > 1)
        buf.append("[");
      for (int p = 0; p < propsList.size(); p++) {
        if (p > 0)
          buf.append(",");
        DataHolderProperty prop = (DataHolderProperty) propsList.get(p);
        buf.append(prop.getName());
      }
      if (propsList.size() > 1)
        buf.append("]");
      buf.append(")->");
    }

    String dataClass = "Unknown";
    if (di.dh_list
        .size()>0)
      dataClass = di.dh_list.get(0).getClass().toString();
    
    buf.append(cName(dataClass));
    return buf.toString();
  }

  public synchronized void invalidate(TransactionCache transCache) {
    if (!enabled) return;

    // Look at each cached instance of the affected types and evict
    // those reachable along each invalidation path.

    List invalidateList = transCache.getInvalidateList();
    if (invalidateList != null) {
      // Example: with _pathCounter at Integer.MAX_VALUE-3 and three records, the counter would
      // overflow, so the whole cache is cleared and the counter reset to 0.
      if (Integer.MAX_VALUE-_pathCounter <=invalidateList.size()) {
        // The path counter is about to wrap.  Toss the thing.
        _pathCounter = 0;
        this.clear();
        return;
      }

      // The counter rises once per record, not once per shortened path, so all the suffixes of one
      // record share a mark.
      for (int i = 0; i < invalidateList.size(); i++) {
        _pathCounter++;
        TransactionCache.DataInvalidate di = (TransactionCache.DataInvalidate) invalidateList.get(i);
        // A path of length 3 is inspected at lengths 3, 2 and 1, so objects one or two hops away
        // from the changed data are also caught.
        while (di.path.size()>0) {
          if (di.dhc.isCachable()) {
            inspectInstances(di.dhc, di);

            List subTypes = di.dhc.getSubTypeNames();
            if (subTypes != null) {
              for (int s = 0; s < subTypes.size(); s++) {
                // Populations are keyed by exact class, so each subtype's instances have to be
                // looked up through the factory and scanned separately.
                String qName = _factory.getQualifiedName((String) subTypes.get(s));
                DataHolderClass subDHC = _factory.getObjectDefinition(qName);
                inspectInstances(subDHC, di);
              }
            }
          }
          di = di.cloneOmitLast();
        }
      }
    }
  }


  /**
   * Runs the same path-shortening walk over the transaction cache, matching entries whose class is
   * assignable to the path class. Keys are collected first and removed after the scan, so the
   * TCache is not changed while its keys are being iterated.
   */
  private void invalidateTCache(TransactionCache transCache, TransactionCache.DataInvalidate di) {
    while (di.path.size()>0) {

      if (di.dhc.isCachable()) {
        ArrayList toRemove = new ArrayList();
        Iterator it = transCache.getTCache().valueKeys().iterator();
        while (it.hasNext()) {
          final Object key = it.next();
          DataHolder dh = (DataHolder)transCache.getTCache().get(key);
          if (di.dhc.getTypeClass().isAssignableFrom(dh.getClass())) {
            hasObject(dh, di, toRemove);
          }
        }

        for (Iterator removeit = toRemove.iterator(); removeit.hasNext();) {
          final Object key = removeit.next();
          final DataHolder object = (DataHolder) transCache.getTCache().get(key);
          if (shouldBeResident(object)) {
            throw new RuntimeException("TC Invalidation is evicting " + object.getClass().getName() + " with key " + key + " from TRANSACTION cache due to " + formatPath(di));
          }

          transCache.getTCache().remove(key);
        }

      }

      di = di.cloneOmitLast();
    }


  }

  /**
   * Keys are collected while iterating the population and evicted afterwards, because remove
   * changes that same population map and would break the iterator. Each eviction that finds an
   * object is counted in statCacheRefInvalidates.
   */
  private void inspectInstances(DataHolderClass dhc, TransactionCache.DataInvalidate di) {
    TypePopulation tPop = (TypePopulation) _typePopulations.get(dhc);
    if (tPop == null)
      return;

    final ArrayList toRemove = new ArrayList();
    Iterator it = tPop.keyIterator();
    while (it.hasNext()) {
      Object key = it.next();
      DataHolder dh = (DataHolder) get(key);
      if (dh == null)
        System.out.println("Why was there no instance of " + dhc.getName() + " for key " + key);

      // An entry already marked for the current counter is skipped; unmarked ones have their paths
      // walked.
      if (!checkMark(key, _pathCounter)) {
        hasObject(dh, di, toRemove);
      }

    }

    // Evict the collected keys after iterating over the population
    for (int j = 0; j < toRemove.size(); j++) {
      Object key = toRemove.get(j);
      DataHolder object = (DataHolder) get(key);

      if (object != null) {
        _broker.statCacheRefInvalidates++;

        if (shouldBeResident(object)) {
          RuntimeException re = new RuntimeException("Invalidation is evicting " + object.getClass().getName() + " " + key + " from cache due to " + formatPath(di));
          re.printStackTrace();
          throw re;
        }

        remove(key);
      }
    }
  }


  /**
   * Pops the last path element, which names the properties of dh's class to follow, and always
   * pushes it back before returning, so the shared path is unchanged for the next instance.
   * Example: root C --owner--> B --site--> S with path [B(site), C(owner)]. hasObject(c) pops
   * C(owner) and recurses into b, which pops B(site) and compares s. On a match, both b's and c's
   * keys are added to toRemove.
   */
  private boolean hasObject(DataHolder dh, TransactionCache.DataInvalidate di, List toRemove) {
    boolean found = false;

    // If the class of the object does not match the DHC specified in the path,
    // there can be no invalidate match.

    final DataHolderClass dhc = dh.dhGetDataHolderClass(_factory);


    final DataSetImpl dhs = (DataSetImpl) di.path.removeLast();

    List propsList = dhs.getDataHolderPropertyList(); // can be more than one
    for (int p = 0; p < propsList.size(); p++) {
      final DataHolderProperty dhp = (DataHolderProperty) propsList.get(p);


      // A property defined on another class cannot apply to this object, so the walk stops here
      // with no match.
      if (!dhp.getDefiningClass().isAssignableFrom(dhc.getTypeClass())) {
        di.path.addLast(dhs); // put it back on the list
        return false; // class of the defining class of the property does not match the class of the defined type
      }

      // Retrieve the value of the specified attribute:
      Object value = dh.get(dhp);

      if (dhp.isReference() && (value != null)) {
        if (di.path.size() == 0) { // end of the path: compare
          if (areEqual((DataHolder) value, di))
            found = true;
        } else { // keep walking the path
          if (hasObject((DataHolder) value, di, toRemove))
            found = true;
        }
      } else if (dhp.isIndexed() && (value != null)) {
        final List list = (List) value;
        // The loop ends at the first matching element, so the overwrite of found at the end of the
        // path cannot undo an earlier match.
        for (int j = 0; (j < list.size()) && !found; j++) {
          final DataHolder elt = (DataHolder) list.get(j);
          if (elt != null) {
            if (di.path.size() == 0) { // end of the path: compare
              found = areEqual(elt, di);
            } else { // keep walking
              if (hasObject(elt, di, toRemove))
                found = true;
            }
          }
        }
      }
    }
    di.path.addLast(dhs);

    // Every cachable object along a matching chain adds its own key, not just the root, so
    // intermediate holders are evicted as well.
    if (found) {
      if (dhc.isCachable()) {
        DataHolderProperty key = SQLEngine.getKeyPropertyProp(dh,_config,_factory);
        if (key != null) {
          toRemove.add(dh.get(key));
        }
      }
    }

    return found;
  }

  /**
   * The object matches if it equals any changed object in the record; null entries are skipped.
   */
  private boolean areEqual(DataHolder dh1, TransactionCache.DataInvalidate di) {
    // if any thing matches, then it's cool.
    for (int i = 0; i < di.dh_list.size(); i++) {
      DataHolder dh2 = (DataHolder) di.dh_list.get(i);
      if ((dh1 == null) || (dh2 == null))
        continue;

      // Reaching the very same instance only counts when it was deleted; distinct instances match
      // by key value.
      if (dh1 == dh2) { // same instance only counts if it was deleted
        if (di.instanceWasDeleted)
          return true;
      } else {

        if (haveSameKey(dh1, dh2))
          return true;
      }
    }
    return false;
  }

  /**
   * The key property is taken from dh1's class and read from both objects; two null values count
   * as equal, while one null does not.
   */
  private boolean haveSameKey(DataHolder dh1, DataHolder dh2) {
    DataHolderProperty key = SQLEngine.getKeyPropertyProp(dh1,_config,_factory);
    if (key != null) {
      final Object value1 = dh1.get(key);
      final Object value2 = dh2.get(key);
      if (value1 == value2)
        return true;
      if ((value1 == null) || (value2 == null))
        return false;
      return value1.equals(value2);
    }
    return false;
  }

  /**
   * Copies every entry of another cache through the synchronized put, so each entry also enters
   * its type population; each put takes the lock separately.
   */
  public void put(Cache tCache) {
    for (Iterator it = tCache.valueKeys().iterator(); it.hasNext();) {
      final Object key = it.next();
      final Object value  = tCache.get(key);
      put(key,value);
    }
  }

  private static String[] residentClasses = new String[] {
    "com.raldevik.cdo.impl.CdoAgent",
    "com.raldevik.cdo.impl.CdoAppliedPolicy",
    "com.raldevik.cdo.impl.CdoBusinessObject",
    "com.raldevik.cdo.impl.CdoContainer",
    "com.raldevik.cdo.impl.CdoEndpoint",
    "com.raldevik.cdo.impl.CdoGateway",
    "com.raldevik.cdo.impl.CdoGenre",
    "com.raldevik.cdo.impl.CdoInstrumentDefinition",
    "com.raldevik.cdo.impl.CdoInstrumentType",
    "com.raldevik.cdo.impl.CdoIntendedPolicy",
    "com.raldevik.cdo.impl.CdoInterface",
    "com.raldevik.cdo.impl.CdoIntermediary",
    "com.raldevik.cdo.impl.CdoNetworkNode",
    "com.raldevik.cdo.impl.CdoObserver",
    "com.raldevik.cdo.impl.CdoPolicy",
    "com.raldevik.cdo.impl.CdoPolicyCriterion",
    "com.raldevik.cdo.impl.CdoSchedule",
    "com.raldevik.cdo.impl.CdoSegmentType",
    "com.raldevik.cdo.impl.CdoService",
    "com.raldevik.cdo.impl.CdoServiceDescriptor",
    "com.raldevik.cdo.impl.CdoServiceDescriptorText",
    "com.raldevik.cdo.impl.CdoTransaction",
    "com.raldevik.cdo.impl.PMIntendedPolicyStatusFragment",
    "com.raldevik.cdo.impl.SphereContainerFragment",
    "com.raldevik.cdo.impl.SphereEndpointFragment",
    "com.raldevik.cdo.impl.SphereGatewayFragment",
    "com.raldevik.cdo.impl.SphereIntendedPolicyFragment",
    "com.raldevik.cdo.impl.SphereInterfaceFragment",
    "com.raldevik.cdo.impl.SpherePolicyFragment",
    "com.raldevik.cdo.impl.SphereServiceFragment",
    "com.raldevik.cdo.impl.SphereTransactionFragment",
};

  // Residency tracking is currently disabled: no object is treated as resident.
  private boolean shouldBeResident(Object object) {
    if ((getCacheMaxSize() != 0))
       return false;

    return false;
  }

  // instances of each DHC that are in the cache
  private void addToTypePopulation(Object key, DataHolder object) {
    // Populations are created lazily the first time a class is seen.
    final DataHolderClass dhc = object.dhGetDataHolderClass(_factory);


    TypePopulation tPop = (TypePopulation) _typePopulations.get(dhc);
    if (tPop == null) {
      tPop = new TypePopulation(dhc);
      _typePopulations.put(dhc, tPop);
    }
    tPop.addObject(key,object);
  }

  private void removeFromTypePopulation(Object key, DataHolder object) {
    // Expects put to have already created a population for this class while the cache was enabled.
    final DataHolderClass dhc = object.dhGetDataHolderClass(_factory);


    TypePopulation tPop = (TypePopulation) _typePopulations.get(dhc);
    tPop.removeObject(key,object);
  }

  /**
   * Holds the cached instances of one exact DataHolderClass by key; subtypes have their own
   * populations.
   */
  private static final class TypePopulation {
    private Map _cachedInstances = new HashMap();
    private DataHolderClass _dhc;
    private boolean _allInstancesCached;

    TypePopulation(DataHolderClass dhc) {
      _dhc = dhc;
      _allInstancesCached = false;
    }

    void addObject(Object key, DataHolder object) {
      _cachedInstances.put(key,object);
    }
    void removeObject(Object key, DataHolder object) {
      // A key that is not present is only logged, so a duplicate removal does not throw.
      if (_cachedInstances.remove(key) == null) {
        System.out.println("Attempted to remove "+object.getClass()+" key="+key+", but there was no such object!");
      }
      _allInstancesCached = false;
    }
    Iterator keyIterator() {
      return _cachedInstances.keySet().iterator();
    }

    int size() {
      return _cachedInstances.size();
    }

    /**
     * Prints the class name, then one "key: object" line per cached instance.
     */
    void dump(PrintWriter prt) {
      prt.println("*** Population of "+_dhc.getName());
      Iterator it = _cachedInstances.keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        Object o = _cachedInstances.get(key);
        prt.println(" -> "+key+": "+o);
      }
    }

  }

}
