/*
 * Static helpers that turn seconds into milliseconds, look through ServiceFaultRuntimeException
 * wrappers for a DataStoreException and test its deadlock or object-exists flag, and take the type
 * name or the bracketed query text out of a query string.
 */
package com.raldevik.datastore.util;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.util.soa.utils.ServiceFaultRuntimeException;

public final class Utils {

  private Utils(){}


  public static long secsToMillisecs(long time) {
    return time * 1000;
  }

  /**
   * Follows getCause only while the throwable is a ServiceFaultRuntimeException; a null cause ends
   * the loop with null, and any other wrapper type is not looked through.
   */
  public  static DataStoreException findDataStoreException(Throwable e) {
      // unwrap the exception
        if (null == e) {
            return null;
        }
        // @fixme : eliminate this long chain
        while (e instanceof ServiceFaultRuntimeException) {
            e = e.getCause();
        }
        if (e instanceof DataStoreException) {
            return (DataStoreException)e;
        }
        return null;
    }

    public static boolean isDeadLockOrQueryTimeoutError(Throwable ex) {
      DataStoreException dsEx = findDataStoreException(ex);
      return dsEx != null && dsEx.isDeadlock();
   }

   public static boolean isObjectExistsError(Throwable ex) {

     // handle DataStoreException
     DataStoreException dsEx = findDataStoreException(ex);
     return dsEx != null && dsEx.isObjectExists();
   }

   public static String getTypeNameFromQuery(String rootObjectName) {
     if (rootObjectName == null) {
       return null;
     }

     // For "Order [x>1]" the type name is "Order"; a name with no '[' gives null rather than the
     // whole name.
     int queryIndex = rootObjectName.indexOf('[');
     if (queryIndex != -1) {
       String typeName = rootObjectName.substring(0, queryIndex);
       typeName = typeName.trim();
       return typeName;
     }
     else {
       return null;
     }
   }

   public static String getAQLQueryString(String queryString, String fullPropertyName) {
         queryString = queryString.trim();
         // Only the text up to the first ']' is kept, so "[a=1] extra" gives "a=1"; a string not
         // starting with '[', or one with no ']', throws IllegalArgumentException, and a null
         // query throws at trim.
         if (queryString.length() == 0 ||
             queryString.equals("[]")) { // empty query string
             return "";
         }
         else if (queryString.startsWith("[")) {
              int endIndex = queryString.indexOf("]");
              if (endIndex > 0) {
                  return queryString.substring(1, endIndex);
              }
              // else fall through below
         }

         throw new IllegalArgumentException(com.raldevik.datastore.Package.errors.getFormatted("illegal-query", new Object[]{queryString, fullPropertyName}));
     }


}
