package com.raldevik.datastore.msglog;

/**
 * Objects implementing this interface should be capable of being
 * cached. It should not be assumed that statements will be reused.
 */
public interface CachableStatement {
	/**
	 * Any data from previous executions should be reset.
	 */
	void resetValues();
	/**
	 * @return String a unique and consistent key representing the statement type.
	 */
	String getCacheKey();
	
   /**
    * Objects implementing this interface will have their cache
    * key set by calling code
    * 
    * @param key The cache key
    */
   void setCacheKey(String key);
}
