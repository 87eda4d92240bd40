package com.raldevik.datastore.util;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.data.DataSetImpl;
import com.raldevik.util.datastore.cache.BaseCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is for use in super transactions only.
 * With super transactions not all data modification activity takes place against the persistent
 * store.
 */
public final class TransactionCache {

  /**
   * Raw invalidates, kept in registration order; consolidatePaths drains this list, longest path
   * first.
   */
  private List _toProcess=new ArrayList();
  /**
   * Stays null until the first getInvalidateList or invalidateSize call and is then reused as is,
   * so invalidates registered after that are not included.
   */
  private List consolidatedList=null;

  private BaseCache tCache=new BaseCache(0);
  private DataHolderFactory factory; // passed in during construct for lifetime

  public TransactionCache(DataHolderFactory f) {
    factory=f;
  }


  public BaseCache getTCache() {
    return tCache;
  }

  public void put(Object key, Object item) {
    tCache.put(key,item);
  }

  public Object get(Object key) {
    return tCache.get(key);
  }

  public void remove(Object key) {
    tCache.remove(key);
  }


  /**
   * A class representing something that has been modified and needs to be invalidated.
   */
public static final class DataInvalidate {

  public DataHolderClass dhc;
  public LinkedList path; // in here the first item is the DataHolderClass
  public LinkedList dh_list; // these are the actual objects that were modified
  public boolean instanceWasDeleted;

  public DataInvalidate(DataHolderClass dhc, LinkedList ll, DataHolder data,
      boolean isForDelete) {
    this.dhc=dhc;
    // The path is copied, so later changes to the caller's list do not reach this entry; dh_list
    // starts with the single data item, which may be null.
    path=new LinkedList();
    path.addAll(ll);

    dh_list=new LinkedList();
    dh_list.add(data);

    instanceWasDeleted=isForDelete;
  }
/**
 * This needs to be updated if you ever think about using this tuned information in
 * other ways. For example, only modified properties should be listed at each level,
 * and objects knocked off at the end, which is a world of difference.
 */
  public DataInvalidate cloneOmitLast() {
    // With one entry or none there is nothing to step back to, so the result keeps this class, has
    // an empty path, and its data list holds just a null.
    if (path.size()<=1) {
      // the last one off left no DataHolderClass entries,
      // so simply return a choice with no path entries.
      return new DataInvalidate(dhc,new LinkedList(),null,instanceWasDeleted);
    }
    // Otherwise the last entry is dropped and the class comes from the new last entry, e.g. path
    // [A, B, C] becomes [A, B] with B's class; the data items are copied over.
    LinkedList cloneList=new LinkedList();
    cloneList.addAll(path);
    cloneList.removeLast();
    DataSetImpl dsi=(DataSetImpl)cloneList.getLast();
    DataHolderClass cloneDHC=dsi.getDataHolderClass();
    DataInvalidate result=new DataInvalidate(cloneDHC,cloneList,null,instanceWasDeleted);
    result.dh_list=new LinkedList();
    result.dh_list.addAll(dh_list);
    return result;
  }

  /**
   * This routine returns <code>true</code> when "this" is a superset
   * of the "other" DataInvalidate. That is:
   * <li>"this" must be on the same class-type trajectory as "other"
   * <li>within the trajectory, the set of property changes in "this"
   * must incorporate or equal those for "other"
   * <li>this<b>must</b> trace to the end of "other" (i.e. first-param "this" is a suffix
   * of the second-param "other".
   * <p>
   * When true, it means that "this" should be reattached to "other" with its last
   * entry elipsed off. <b>OR</b>
   * if the result is false, it means "other" should be accumulated into "this"
   * instead, substituting out instances for identical types.
   */
  public boolean incorporatesAsSuffix(DataInvalidate other,DataHolderFactory factory) {
     // first reject on the any of differences in involved classes
     return compareAgainstOther(other, factory, true);
   }
    public boolean incorporatesGenerally(DataInvalidate other,DataHolderFactory factory) {
      return compareAgainstOther(other, factory, false);
  }

  private boolean compareAgainstOther(DataInvalidate other, DataHolderFactory factory, boolean compareProperties) {
    // A negative difference means other's path is longer than this one, so it cannot match.
    int sizeDiff=this.path.size()-other.path.size();
    if (sizeDiff<0) {
      return false; // other is too big to be a substring!
    }

    // The bound equals other.path.size(), so every position of other's path is compared with the
    // same position at the start of this path; entries of this path beyond that are never
    // examined.
    for (int myPos=0; myPos<this.path.size()-sizeDiff; myPos++) { // we don't want to check the last item!
      DataSetImpl myDSI=(DataSetImpl)this.path.get(myPos);
      DataHolderClass myDHC=myDSI.getDataHolderClass();
      DataSetImpl otherDSI=(DataSetImpl)other.path.get(myPos);
      DataHolderClass otherDHC=otherDSI.getDataHolderClass();

      // if my class does not have a class loader hierarchy that includes the
      // other class, then they don't incorporate!!
      if (!myDHC.getTypeClass().isAssignableFrom(otherDHC.getTypeClass())) {
        return false;
      }
      // Only incorporatesAsSuffix asks for this; incorporatesGenerally matches on types alone.
      if (compareProperties) {
        // now check that all properties in the other are found in this
        List myProps=myDSI.getDataHolderPropertyList();
        List otherProps=otherDSI.getDataHolderPropertyList();

        // Every property name of other at this position must also appear here; extra names on this
        // side are allowed.
        for (int o=0;o<otherProps.size();o++) {
          DataHolderProperty otherDHP=(DataHolderProperty)otherProps.get(o);
          boolean found=false;
          for (int m=0;m<myProps.size();m++) {
            DataHolderProperty myDHP=(DataHolderProperty)myProps.get(m);
            if (myDHP.getName().equals(otherDHP.getName())) {
              found=true;
              break;
            }
          }
          // When even one is not found, we can be sure that the two do not incorporate
          // w.r.t. properties.
          if (!found) {
            return false;
          }
        }
      }
    }
    // An entry with no data items never matches, in either direction.
    if (dh_list.size()==0 || other.dh_list.size()==0) {
          return false;
        }

        // Only the first data item of each side is compared, and only by class name.
        DataHolder thisData=(DataHolder)dh_list.get(0);
        DataHolder otherData=(DataHolder)other.dh_list.get(0);
        if (thisData==null || otherData==null) {
          return false; // a missing data item has no class to match on
        }
        // Note TODO ought to look beyond the type name to the namespace matching, this is a coarse join check
        if (!thisData.dhGetDataHolderClass(factory).getName().equals(otherData.dhGetDataHolderClass(factory).getName())) {
          return false; // these kinds of diffs do not match
        }
    return true; // we assume a subset indicates only one level deep!
  }


  /**
   * Assumes (without asserting) that the "other" invalidate has the same exact path
   * semantic as "this". Merges all the data items be bringing in data from the other into
   * this.
   * Merges any properties in the path that do not exist in "this" from "other".
   */
  void mergePath(DataInvalidate other) {
    // Other's data items are appended in order, duplicates included.
    this.dh_list.addAll(other.dh_list);

    int sizeDiff=this.path.size()-other.path.size();
    if (sizeDiff<0) {
      throw new RuntimeException("Unexpected path merge");
    }

    // Same bound as in compareAgainstOther, so positions past the length of other's path are left
    // unchanged.
    for (int myPos=0; myPos<this.path.size()-sizeDiff; myPos++) { // we don't want to check the last item!
      // @todo check for better construct here to check properties!
      DataSetImpl myDSI=(DataSetImpl)this.path.get(myPos);
      DataSetImpl otherDSI=(DataSetImpl)other.path.get(myPos);
      // now check that all properties in the other are found in this
      List myProps=myDSI.getDataHolderPropertyList();
      List otherProps=otherDSI.getDataHolderPropertyList();

        for (int o=0;o<otherProps.size();o++) {
          DataHolderProperty otherDHP=(DataHolderProperty)otherProps.get(o);
          boolean found=false;
          for (int m=0;m<myProps.size();m++) {
            DataHolderProperty myDHP=(DataHolderProperty)myProps.get(m);
            if (myDHP.getName().equals(otherDHP.getName())) {
              found=true;
              break;
            }
          }
          // If even one is not found, then we can be sure that we should bring it
          // over into my selection of properties to have changed!
          if (!found) {
            // Added only when no property of that name is present here, so a name is never added
            // twice at one position.
            myProps.add(otherDHP);
          }
      }
    }
    // The delete flag is sticky: the merged entry counts as deleted if either side was.
    if (other.instanceWasDeleted) {
      this.instanceWasDeleted=true;
    }
  }

 }

  public void registerForInvalidate(DataHolderClass dhc, LinkedList ll, DataHolder dh,boolean isForDelete) {
    registerForInvalidate(new DataInvalidate(dhc, ll, dh, isForDelete));
  }

  public void registerForInvalidate(DataInvalidate di) {
     _toProcess.add(di);
  }


  public List getInvalidateList() {
    consolidatePaths();
    return consolidatedList;
  }

  public int invalidateSize() {
    consolidatePaths();
    return consolidatedList.size();
  }

  private void consolidatePaths() {
    // Runs only once. Taking the longest paths first means every entry already in the list is at
    // least as long as the one being added, which the size check in compareAgainstOther needs
    // before c_di can cover di.
    if (consolidatedList==null) {
      consolidatedList=new ArrayList();
      for (DataInvalidate di=removeLongestToProcess();di!=null;di=removeLongestToProcess()) {
        addToConsolidatedList(di);
      }
    }
  }

/*
Here is where we need to compress out unrelated ones.
Basic principle: we have to understand if one of the actual
properties modified exists on both a tail-type-path and a
head-type path whereby the head-type path could be a superset
of the tail. Each of the following cases applies:

case: a.b.c.d
      a.b.c.d
   2 OBVIOUS! these can be dropped.

case: a.b.c.d
      a.b
   1 Assuming a+b are properties on a, we are sure that mutation
   may have occured without firing the objects.
      -- if c.d is being replaced by reverse navigating the objects,
      we would only get in the removedList "d" !!! wouldn't be enough.
      -- if a.b.c's TypesNamespace is the same for a.b.c.. we don't
      know for sure that a relationship was set removed it always
      gets removed and then readded on set operations. Add.
      -- even if this does not exist, b.c.d could get invalidated
      even if "a" is not
      -- if delete("a.b") deleteInDB equals true, then we know for
      sure that we don't need to have a.b

++ ^^^ consolidate those + remove delete instanceinvalidates!! from list

case: a.b.c.d
      a.b.e
   2 Assuming c and d are properties on a.b, then we know only
   the c.d items would be invalidateList -
   Note: b.e items are not in our list at all.

case: a.b.c.d
      a.b.c.3
             -- an index and then null:
             -- drop the null because we will reach it in the index key

case: a.b.c.d
      a.b.c.e
             == OBVIOUS? these can be dropped.
             -- since we know "invalidate(a.b.c.e) anyway would
             be redundant after invalidate(a.b.c.d)

case: a.b.c.d
      a.b.c
             -- obvious these can be consolidated
 */
  private void addToConsolidatedList(DataInvalidate di) {
    // An existing entry that covers di absorbs it. Otherwise an entry of the same length that di
    // covers is removed and absorbed into di, which then goes to the end. At most one entry is
    // merged per call.
    for (int i = 0; i< consolidatedList.size(); i++) {
      DataInvalidate c_di = (DataInvalidate) consolidatedList.get(i);
      // if the consolidated path is incorporated by this tuned selector, merge it
      // with the most-tuned path, and return.
      if (c_di.incorporatesGenerally(di,factory)) {
        c_di.mergePath(di);
        return;
      }
      else if (di.path.size()==c_di.path.size() && di.incorporatesGenerally(c_di,factory)) {
        // Equal length is required here, so a shorter di never takes the place of a longer entry.
        consolidatedList.remove(i);
        di.mergePath(c_di);
        break; // will put the merged bigger one on the end.
      }
    }
    consolidatedList.add(di);
  }


  /**
   * Removes and returns the entry with the longest path, or null once _toProcess is empty. On
   * equal lengths the earliest registered entry wins, because only a strictly longer path replaces
   * the current pick.
   */
  private DataInvalidate removeLongestToProcess() {
    DataInvalidate longestSoFar=null;
    int longestIndex=-1;
    for (int i = 0; i< _toProcess.size();i++) {
      DataInvalidate di=(DataInvalidate) _toProcess.get(i);
      if (longestSoFar==null) {
        longestSoFar=di;
        longestIndex=i;
      }
      else {
        if (longestSoFar.path.size()<di.path.size()) {
          longestIndex=i;
          longestSoFar=di;
        }
      }
    }
    if (longestIndex>=0) {
      _toProcess.remove(longestIndex);
    }
    return longestSoFar;
  }


}
