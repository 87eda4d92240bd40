/*
 * Shared cache from table name to its low partition, with names upper-cased on both get and set so
 * lookups ignore case. Every method synchronizes on the cache, and a miss returns null.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.oracle.PartitionHelper;

import java.util.HashMap;
import java.util.Map;

public class PartitionCache {
    // look up by table name -> low partition object
    private Map map = new HashMap();

    public synchronized PartitionHelper.Partition getCachedLowPartition(String tableName) {
        String name = tableName.toUpperCase();
        return (PartitionHelper.Partition) map.get(name);
    }

    public synchronized void setCachedLowPartition(String tableName, PartitionHelper.Partition partition) {
        String name = tableName.toUpperCase();
        map.put(name, partition);
    }

    public synchronized void clear() {
        map.clear();
    }

}
