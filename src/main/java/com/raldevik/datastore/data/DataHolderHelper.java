package com.raldevik.datastore.data;

import com.raldevik.util.Assert;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.xml.QName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
 * Static helpers for DataHolder objects: change-list handling, dumping
 * and state comparison.
 */ 

public final class DataHolderHelper 
{

   private DataHolderHelper() {
   }

   /**
    * Null, not an empty list or set, is what marks "no pending changes" for both the
    * removed-properties list and the changed-properties set.
    */
   public final static void clearChangeList(DataHolder dh)
   {
      dh.dhSetRemovedDataHolderProperties(null);
      dh.dhSetChangedProperties(null);
   }

   /**
    * The holder is marked persistent first and its change lists are cleared second, so afterwards
    * it reads as stored and up to date.
    */
   public final static void persisted(DataHolder dh)
   {
      dh.dhSetPersistent(true);
      clearChangeList(dh);
   }


    /**
     * Each level of nesting in a dump adds this two-space prefix, so a property of a referenced
     * holder is indented four spaces.
     */
    private static final String INDENT = "  ";   


    public static String dumpDebug(DataHolder dh, DataHolderFactory factory) {
        // "new" is the negation of dhIsPersistent and "changed" is the negation of dhIsUpToDate;
        // the same flags are repeated for each nested holder in debug mode.
        StringBuffer sb = new StringBuffer(dh.dhGetDataHolderClass(factory).getName()+ " new:"+ !dh.dhIsPersistent() +" changed:"+ !dh.dhIsUpToDate()).append("\n");
        dumpIt(dh, sb, INDENT, factory, true);
        return sb.toString();
    }

    public static String dump(DataHolder dh) {
       return  DataHolderHelper.dump(dh, null);
    }

    public static String dump(DataHolder dh, DataHolderFactory factory) {
        StringBuffer sb = new StringBuffer(dh.dhGetDataHolderClass(factory).getName()).append("\n");
        dumpIt(dh, sb, INDENT, factory, false);
        return sb.toString();
    }


    /**
     * Recurses into referenced holders and into each element of indexed properties, with no record
     * of holders already visited, so the graph being dumped must not contain cycles. Indexed
     * values are printed in key order.
     */
    private static void dumpIt(DataHolder dh, StringBuffer sb, String indent, DataHolderFactory factory, boolean debug) {
        DataHolderClass dhc = dh.dhGetDataHolderClass(factory);
        List props = dhc.getProperties();
        for (int i = 0; i < props.size(); i++) {
            DataHolderProperty dhp =  (DataHolderProperty)props.get(i);
            Object value = dh.get(dhp);
            if (dhp.isReference() && value != null) {
                sb.append(indent).append(dhp.getName());
                if (debug) sb.append(" new:" + !((DataHolder)value).dhIsPersistent() + " changed:" + !((DataHolder)value).dhIsUpToDate());
                sb.append("\n");
                dumpIt((DataHolder)value, sb, indent+INDENT, factory, debug);
            } else if (dhp.isIndexed() && value != null) {
                // sort the array by the key value
                List list = sortByPK((List)value, factory);

                for (int j = 0; j < list.size(); j++) {
                    sb.append(indent).append(dhp.getName()).append("[").append(Integer.toString(j)).append("]");
                    DataHolder elt = (DataHolder) list.get(j);
                    // A null element is printed as "= null" and is not recursed into.
                    if (elt == null) {
                        sb.append(" = null\n");
                    } else {
                        if (debug) sb.append(" new:" + !elt.dhIsPersistent() + " changed:" + !elt.dhIsUpToDate());
                        sb.append("\n");
                        dumpIt(elt, sb, indent+INDENT, factory, debug);
                    }
                }
            } else {
                sb.append(indent).append(dhp.getName());
                sb.append(" = ");
                if ( value == null )
                    sb.append( "null\n");
                else
                   sb.append( value.toString() + "\n");
            }
        }
    }

   /**
    * returns true if the two objects have the same class type and the same state,
    * comparing referenced and indexed DataHolders recursively.
    */    
   public static boolean equals(DataHolder dh1, DataHolder dh2, DataHolderFactory factory) {

      // Both holders resolve their class through the same factory, and the classes are compared by
      // identity, not by equals.
      DataHolderClass dhc1 = dh1.dhGetDataHolderClass(factory);
      DataHolderClass dhc2 = dh2.dhGetDataHolderClass(factory);

      // check the actual class types
      if (dhc1 != dhc2) return false;

      List props = dhc1.getProperties();
      // check for testing an object with no properties, probably wrong
      if (props.size() == 0) return true;

      for (int i = 0; i < props.size(); i++) {
           DataHolderProperty dhp =  (DataHolderProperty)props.get(i);
           Object value1 = dh1.get(dhp);
           Object value2 = dh2.get(dhp);
           // Identical references, including both null, match. Exactly one null value makes the
           // holders unequal.
           if (value1 == value2) continue;
           if (value1 == value2 || value1 == null || value2 == null) return false; 
           
           if (dhp.isReference()) {
               if (!equals((DataHolder)value1, (DataHolder)value2, factory)) return false;
           } else if (dhp.isIndexed()) {
               List list1 = (List) value1; 
               List list2 = (List) value2; 

               // Lists must have the same length and match element by element in the same order;
               // they are not re-sorted before comparison.
               if (list1.size() != list2.size()) return false;
               
                for (int j = 0; j < list1.size(); j++) {
                    DataHolder elt1 = (DataHolder) list1.get(j);
                    DataHolder elt2 = (DataHolder) list2.get(j);

                    if (elt1 == elt2) continue;
                    if (elt1 == elt2 || elt1 == null || elt2 == null) return false; 
                    if (!equals(elt1, elt2, factory)) return false;
                }
           }
           else
           // check the value itself
           if (!value1.equals(value2)) return false;
      }
      return true;
   }




   /**
    * Returns null when the property does not yield a DataClass, when getAsDataClass throws
    * TypeNotFoundException, or when the value's schema QName has no registered definition.
    */
   public static GenericAsDataClassRecord getGenericAsDataClass(DataHolder dh, DataHolderProperty dhp, DataHolderFactory factory)
   {
      GenericAsDataClassRecord record = null;

      DataClass valueAsDataClass = null;

      try {
         valueAsDataClass = dh.getAsDataClass(dhp.getName());
      } catch (TypeNotFoundException ignore) {
      }

      if (valueAsDataClass != null) {

          QName schema = valueAsDataClass.getSchemaType();
          String qName = schema.getFullname();
          DataHolderClass dataHolderClass = factory.getObjectDefinitionByQName(qName);

          if (dataHolderClass != null) {

             Class dataClassClass = valueAsDataClass.getClass();
             // The value must also be a DataHolder, because the cast below stores the resolved
             // definition on it.
             Assert.check((DataHolder.class).isAssignableFrom(dataClassClass), "DataClass '"+dataClassClass+"' is not a DataHolder");

             // We need to set the DataHolderClass into the DataClass object
             ((DataHolder)valueAsDataClass).dhSetDataHolderClass(dataHolderClass);
    
             // As a side effect, the DataClass value now carries the definition found by QName.
             // The type name is then resolved through getQualifiedName, which throws if that name
             // is ambiguous.
             String typeName = factory.getQualifiedName(dataHolderClass.getName());
             record = new GenericAsDataClassRecord(valueAsDataClass, typeName);

          }
      }
      return record;
   }


   public static class GenericAsDataClassRecord
   {
      private DataClass dataClassValue;
      private String typeName;

      public GenericAsDataClassRecord(DataClass dataClassValue, String typeName) {
         this.dataClassValue = dataClassValue;
         this.typeName = typeName;
      }

      public DataClass getDataClassValue() {
         return dataClassValue;
      }
      public String getTypeName() {
         return typeName;
      }
   }

    /**
     *  Returns the list ordered by the string form of each element's key property.
     *  The list is returned unchanged if it contains a null element or a null key,
     *  has no key property, or is already sorted.
     */
    private static List sortByPK(List list, DataHolderFactory factory) {
            // Keys are compared as strings, so numeric keys sort lexically; for example "10" sorts
            // before "9".
            if (list.size() == 0) { return list; }
            
            DataHolderProperty keyProp = null;  // use the key column to sort the array
            DataHolder dh;

            // now, try to get it from one of the members of the collection
            for( int l = 0 ; l < list.size() ; l++ ) {
                // The key property is taken from the first element's class, which must be a
                // DataClassImpl. Any null element returns the list unsorted.
                dh =  (DataHolder) list.get(l);
                // This doesn't get sorted if any one of the elements is null
                if (dh == null) return list;
               if ( dh != null && keyProp==null ) {
                   keyProp = ((DataClassImpl)dh.dhGetDataHolderClass(factory)).getKeyProperty();
                }
            }
            
            // Check to see if there was a key defined
            if (keyProp == null) return list;

            // next, verify that it is not already sorted
            boolean alreadySorted = true;
            String previousKey=null, currentKey=null;
            for( int j = 0 ; j < list.size() ; j++ ) {
                dh =  (DataHolder) list.get(j);

                Object key = dh.get(keyProp);
                if (key == null) { return list;}  // a null key cannot be sorted

                currentKey = key.toString();
                if ( previousKey != null && previousKey.compareTo(currentKey)>0 ) {
                    alreadySorted=false;
                }
                previousKey=currentKey;
            }
            // A list already in key order is returned as the same instance. Otherwise a new list
            // is built and the input is left unchanged.
            if (alreadySorted) {
                return list;
            }

            // sort the primary keys
            List sortedKeys = new ArrayList();
            for( int j = 0 ; j < list.size() ; j++ ) {
                sortedKeys.add( ((DataHolder)list.get(j)).get(keyProp).toString() );
            }
           // now sort it
           Collections.sort(sortedKeys);


           // now sort the DH array according to the sorted PKs;
            List sortedObjects = new ArrayList();
            boolean[] used = new boolean[list.size()];
            for( int j = 0 ; j < list.size() ; j++ ) {
                String sKey = (String)sortedKeys.get(j);

                // Each sorted key is matched to the first unused element whose key string equals it.
                for( int l = 0 ; l < list.size() ; l++ ) {
                    dh =  (DataHolder) list.get(l);
                    String eKey = dh.get(keyProp).toString();
                    
                    if (!used[l] && eKey.equals(sKey)) {
                        used[l] = true;
                        sortedObjects.add( dh );
                        break;
                    }
                }
            }

            if( sortedObjects.size() != list.size() )
                throw new RuntimeException("Result of sorting "+list.size()+" elements was a list of size "+ sortedObjects.size());

            return sortedObjects;
    }
    

}
