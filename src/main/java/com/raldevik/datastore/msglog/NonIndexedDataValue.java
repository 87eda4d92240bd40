package com.raldevik.datastore.msglog;

import com.raldevik.datastore.types.query.impl.DataValue;

/**
 * Special DataValue that indicates that this object can not be
 * indexed.
 * 
 */
public class NonIndexedDataValue extends DataValue {

   private boolean mIsHeader;

   private static final String LOG_BUNDLE_STORAGE_PREFIX = "AP$NI#";

   private static final int LOG_BUNDLE_STORAGE_PREFIX_LENGTH =
      LOG_BUNDLE_STORAGE_PREFIX.length();

   public NonIndexedDataValue(Object value, boolean isHeader) {
      super(value);
      mIsHeader = isHeader;
   }   

   /**
    * Creates a unique key that can be used in tables but incompatible with
    * those used by objects being indexed.  This key on subsequent retrieval
    * can tell columns of data that were part of the event for this nonindexed
    * property.
    */
   public static String createMangledKeyForNonIndexedProperty(String propname) 
   {
      // A null propname yields the prefix followed by "null", following Java string concatenation.
      return LOG_BUNDLE_STORAGE_PREFIX + propname;
   }

   /**
    * Retrieve the key that was in the events
    */
   public static String getNonMangledKeyForNonIndexedProperty(String mangledkey)
   {
      if (mangledkey == null) {
         return null;
      }
      // The key must be strictly longer than the prefix, so the bare prefix returns null rather
      // than an empty name. For example, "AP$NI#size" gives "size", while "size" gives null.
      if (mangledkey.length() > LOG_BUNDLE_STORAGE_PREFIX_LENGTH) {
         // try for presence of prefix
         if (mangledkey.startsWith(LOG_BUNDLE_STORAGE_PREFIX)) {
            return mangledkey.substring(LOG_BUNDLE_STORAGE_PREFIX_LENGTH);
         }
      }
      return null;
   }

   public boolean isHeader() {
      return mIsHeader;
   }
}
