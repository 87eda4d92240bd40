/*
 * Issues Oracle-specific SQL through one StoreChannelUnit given at construction to create
 * range-interval partitioned tables, list and drop their partitions, and probe the database
 * version, compatible level and partitioning option. The static helpers open a channel or check
 * out a unit, wrap it in a PartitionHelper, call the matching instance method and release the unit
 * in a finally block. The table-scoped partition list is sorted by high value with
 * partitionComparator, and getPartitionsLessThan relies on that order to stop at the first
 * partition above its limit. The partition queries commit the unit after reading, while the
 * version and option probes only release their results.
 */
package com.raldevik.datastore.oracle;

import com.raldevik.datastore.access.dbms.DBMSChannelUnit;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.store.Configurator;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PartitionHelper {
   /**
    * Every instance query and update runs on this unit. Instance methods never check it out or
    * release it, so the caller owns its lifetime.
    */
   private StoreChannelUnit _unit;
   /**
    * Name given to the fixed first partition of a created table; getPartitionsLessThan skips it by
    * a case-insensitive match.
    */
   public static final String STATIC_PARTITION_NAME = "STATIC_PARTITION";

   public PartitionHelper (StoreChannelUnit unit) {
      _unit = unit;
   }


   /**
    * Execute %baseTableSql%,
    * and then the partitioning clauses.
    */
   public void executeCreatePartitionedTable (
       PartionConfig pConfig,
       long start, String partitionColumn, String baseTableSql) {

      // The clause is appended straight onto baseTableSql, so that text must end with a separator.
      // With interval 1000, column ts and start 5000 the tail reads 'partition by range(ts)
      // interval (1000) (  partition STATIC_PARTITION values less than (5000))', and Oracle then
      // adds later partitions by interval on its own.
      String sqlInterval =
            baseTableSql + "partition by range(" + partitionColumn + ") interval (" +
            pConfig.interval + ") " +
            "(  partition " +
            STATIC_PARTITION_NAME + " values less than (" +
            start + "))";

      _unit.executeUpdate(sqlInterval);
      _unit.commit(null);
   }


   public static boolean isIntervalPartitioningEnabled (DBMSConfig c) {
      // Opens a fresh channel from the config and closes it afterwards. The channel overload
      // instead leaves the caller's channel open and only releases the unit it checked out.
      StoreChannel channel = c.openStoreChannel();
      StoreChannelUnit unit = channel.checkOut(true);
      try {
         PartitionHelper partitionHelper = new PartitionHelper(unit);
         return partitionHelper.isIntervalPartitioningEnabled();
      }
      finally {
         unit.release();
         c.closeStoreChannel(false);
      }
   }



   public static boolean isIntervalPartitioningEnabled (StoreChannel
       channel) {


      StoreChannelUnit unit;
      unit = channel.checkOut(false);
      try {
         PartitionHelper ph = new PartitionHelper(unit);
         return ph.isIntervalPartitioningEnabled();
      } finally {
         unit.release();
      }
   }


   public static List getPartitions (DBMSConfig config) {
      return getPartitions(config, true);
   }

   /**
    * When close is false the opened channel is not closed here and stays the caller's to close;
    * the one-argument form always closes it.
    */
   public static List getPartitions (DBMSConfig config, boolean close) {
      StoreChannel channel = config.openStoreChannel();

      try {
         return getPartitions(channel);
      }
      finally {
         if (close) {
            config.closeStoreChannel();
         }
      }
   }


   public static List getPartitions (StoreChannel channel) {
      StoreChannelUnit unit = channel.checkOut(false);
      try {
         PartitionHelper ph = new PartitionHelper(unit);
         return ph.getPartitions();
      }

      finally {
         unit.release();
      }

   }


   /**
    * Builds one line per partition, as in "p name=P1 (tab='T') 200". Every entry must be a
    * Partition or the cast throws ClassCastException.
    */
   public static StringBuffer dumpPartitions (List pList) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < pList.size(); i++) {
         Partition partition = (Partition) pList.get(i);
         sb.append(
               "p name=" + partition.name + " (tab='" +
               partition.tableName +
               "') " +
               partition.highValue + "\n");

      }
      return sb;
   }


   /**
    * Result of parsePartitionConfig: the text before the first colon and the number after it.
    */
   public static class SOAPartitionConfig {
      public String fieldName;
      public long interval;
   }


   /**
    * Parse a partition config of the form:
    * field:interval
    */
   public static SOAPartitionConfig parsePartitionConfig (String partConfig) {
      // The first colon splits the text, so 'ts:60' gives field 'ts' and interval 60, while
      // 'a:b:1' fails parsing 'b:1'. An index of 0, meaning an empty field name, is rejected along
      // with a missing colon.
      int index = partConfig.indexOf(":");
      if (index <= 0) {
         throw new IllegalStateException("no : found in partition config '" +
                                         partConfig + "'");
      }

      String fieldName = partConfig.substring(0, index);
      // An empty number, as in 'ts:', also fails in parseLong and is reported with the expected
      // form.
      String num = partConfig.substring(index + 1);
      long interval;
      try {
         interval = Long.parseLong(num);
      }

      catch (NumberFormatException e) {
         throw new RuntimeException("Error parsing interval '" + num + "': " +
                                    "partition config '" + partConfig +
                                    "' should be of the form field:number");
      }


      SOAPartitionConfig soaPartitionConfig = new SOAPartitionConfig();
      soaPartitionConfig.fieldName = fieldName;
      soaPartitionConfig.interval = interval;
      return soaPartitionConfig;
   }

   /**
    * One row of USER_TAB_PARTITIONS. highValue is the partition's upper bound read as a long, so
    * only numeric bounds fit.
    */
   public static class Partition {
      public String name;
      public String tableName;
      public long highValue;


      public String toString() {
         return tableName + " " + name + " (" + highValue + ")";
      }
   }


   /**
    * Settings for a partitioned table; executeCreatePartitionedTable reads only interval from it.
    */
   public static class PartionConfig {
      public PartionConfig (String tableName, String indexPrefix, long interval,
                            String instrumentName) {
         this.indexPrefix = indexPrefix;
         this.instrumentName = instrumentName;
         this.interval = interval;
         this.tableName = tableName;
      }

      public String tableName;
      public String indexPrefix;
      public long interval;
      public String instrumentName;
   }


   /**
    * Get the partitions  whose max value is less
    * than %value%.
    *
    * If a non-null broker is passed, caches the
    * lowest partition in the broker's partition cache.
    */
   public List getPartitionsLessThan (String tableName, long value,
                                      com.raldevik.datastore.broker.Broker
                                      broker) {
      // Walks the sorted list from the lowest bound, skips the static partition, and stops at the
      // first bound above value, so a bound equal to value is still included. With bounds 100,
      // 200, 300 and value 200 the result holds the first two.
      List ret = new ArrayList();
      List li = getPartitions(tableName);
      Partition lowestPartition = null;
      for (int i = 0; i < li.size(); i++) {
         Partition partition = (Partition) li.get(i);

         if (partition.name.equalsIgnoreCase(STATIC_PARTITION_NAME)) {
            continue;
         }

         // Set before the bound check, so lowestPartition is the first non-static partition even
         // when none qualify, and stays null if the table has only the static one.
         if (lowestPartition == null) {
            lowestPartition = partition;
         }

         if (partition.highValue > value) {
            break;
         }

         ret.add(partition);
      }

      // The cache entry is written even when lowestPartition is null.
      if (broker != null) {
         broker.getPartitionCache().setCachedLowPartition(tableName,
             lowestPartition);
      }

      return ret;
   }


   /**
    * Drops all the partitions that have
    * max value less than the given value.
    */
   public List dropPartitionsLessThan (String tableName, long value) {
      // A null broker means no cache is touched. Each drop commits on its own, so a failure
      // partway leaves the earlier partitions dropped.
      List li = getPartitionsLessThan(tableName, value, null);
      for (int i = 0; i < li.size(); i++) {
         Partition partition = (Partition) li.get(i);
         dropPartition(tableName, partition, null);

      }
      return li;
   }


   /**
    * If a non-null broker is passed, clears the cache.
    */
   public void dropPartition (String
                              tableName, Partition partition,
                              com.raldevik.datastore.broker.Broker broker) {

      // Each drop is committed at once. With a broker, the table's low-partition cache is cleared
      // and the broker gets the full list from the no-argument getPartitions, which requires the
      // broker to be a DBMSBroker.
      _unit.executeUpdate("alter table " + tableName + " drop " +
                          " PARTITION " + partition.name);
      _unit.commit(null);
      if (broker != null) {
         broker.getPartitionCache().setCachedLowPartition(tableName, null);
         ( (DBMSBroker) broker).updatePartitioningFacets(getPartitions());
      }
   }


   /**
    * Returns the list of partitions
    * ordered with the lowest high value first.
    */
   public List getPartitions (String tableName) {
      List ret = new ArrayList();
      // The name is upper-cased because the data dictionary stores unquoted names that way, and
      // single quotes are doubled before it goes into the literal.
      QueryResult result =
          _unit.executeQuery("SELECT partition_name, high_value " +
                             "FROM USER_TAB_PARTITIONS " +
                             "WHERE table_name = '" +
                             tableName.toUpperCase().replace("'", "''") +
                             "'");
      while (result.next()) {
         Partition partition = new Partition();
         ret.add(partition);
         partition.name = result.getString("partition_name");
         partition.highValue = result.getLong("high_value");
         partition.tableName = tableName;
      }
      result.release();
      _unit.commit(null);
      // The query sets no order, so the sort here by ascending highValue is what callers rely on.
      Collections.sort(ret, partitionComparator);
      return ret;
   }


   /**
    * Lists partitions across every table matched by the LIKE pattern, ordered by table name only.
    * Within one table the order is whatever the database returns, unlike the table-scoped
    * overload.
    */
   public List getPartitions () {
      List ret = new ArrayList();
      QueryResult result =
            _unit.executeQuery(
                "SELECT partition_name, high_value, table_name FROM USER_TAB_PARTITIONS WHERE table_name like 'AMBPT%' order by table_name");

      while (result.next()) {
         Partition partition = new Partition();
         ret.add(partition);
         partition.highValue = result.getLong("high_value");
         partition.tableName = result.getString("table_name");
         partition.name = result.getString("partition_name");
      }
      result.release();
      _unit.commit(null);
      return ret;
   }


   /**
    * Gets the max value of any row in the partition with the given name
    */
   public long getPartitionMaxSize (String tableName, Partition partition,
                                    String colName) {

      // Builds 'select max(col) as max from table partition(name)' to read the largest value of
      // the column held in that one partition.
      StringBuffer query = new StringBuffer();
      query.append("select max(");
      query.append(colName);
      query.append(") as max from ");
      query.append(tableName);
      query.append(" partition(");
      query.append(partition.name);
      query.append(")");

      QueryResult result = _unit.executeQuery(query.toString());

      long maxVal = -1;
      if (result.next()) {
         maxVal = result.getLong("max");
         result.release();
         _unit.commit(null);
         Assert.check(maxVal != -1, "no max val obtained");
         return maxVal;
      }

      // Reached only when the query returns no row at all.
      throw new RuntimeException("no result for query " + query);
   }


   public String getOracleVersion () {
      String ret = null;
      // Returns null without querying when the database is not Oracle. Otherwise exactly one
      // matching row of product_component_version is required, and its version string is returned.
      if (isOracle()) {
         int count = 0;
         String sql =
             "select product, version from product_component_version where product like '%Oracle Database%'";
         QueryResult result = _unit.executeQuery(sql);
         try {
            while (result.next()) {
               count++;
               ret = result.getString("version");
            }

            if (count != 1) {
               throw new IllegalStateException("got wong num of rows (" +
                                               count + ") " +
                                               "from query that expected 1: " +
                                               sql);

            }

         }
         finally {
            result.release();
         }
      }

      return ret;
   }


   /**
    * Takes the digits before the first dot, so '19.0.0.0.0' gives 19; a null version gives 0.
    */
   public int getOracleMajorVersion () {
      String vers = getOracleVersion();
      if (vers != null) {
         int dotIndex = vers.indexOf(".");
         String major = vers.substring(0, dotIndex);
         return Integer.parseInt(major);
      }
      else {
         return 0;
      }
   }


   /**
    * Takes the text between the first and second dots, so '11.2.0.4.0' gives 2. The version needs
    * at least two dots, or substring throws.
    */
   public int getOracleMinorVersion () {
      String vers = getOracleVersion();
      if (vers != null) {
         int dotIndex = vers.indexOf("."); // after first number
         int nextIndex = vers.indexOf(".", dotIndex + 1); // after 2nd number
         String minor = vers.substring(dotIndex + 1, nextIndex);
         return Integer.parseInt(minor);
      }
      else {
         return 0;
      }
   }


   /**
    * Same shape as getOracleVersion, but reads the compatible setting, which can be lower than the
    * installed version.
    */
   public String getOracleCompatibleVersion () {
      String ret = null;
      if (isOracle()) {
         int count = 0;
         String sql = "select value from database_compatible_level";
         QueryResult result = _unit.executeQuery(sql);
         try {
            while (result.next()) {
               count++;
               ret = result.getString("value");
            }

            if (count != 1) {
               throw new IllegalStateException("got wong num of rows (" +
                                               count + ") " +
                                               "from query that expected 1: " +
                                               sql);

            }

         }
         finally {
            result.release();
         }
      }

      return ret;
   }


   public int getOracleMajorCompatibleVersion () {
      String vers = getOracleCompatibleVersion();
      if (vers != null) {
         int dotIndex = vers.indexOf(".");
         String major = vers.substring(0, dotIndex);
         return Integer.parseInt(major);
      }
      else {
         return 0;
      }
   }


   public int getOracleMinorCompatibleVersion () {
      String vers = getOracleCompatibleVersion();
      if (vers != null) {
         int dotIndex = vers.indexOf("."); // after first number
         int nextIndex = vers.indexOf(".", dotIndex + 1); // after 2nd number
         String minor = vers.substring(dotIndex + 1, nextIndex);
         return Integer.parseInt(minor);
      }
      else {
         return 0;
      }
   }


   /**
    * Requires the unit to be a DBMSChannelUnit. The comparison of databaseType with "oracle" is
    * case-sensitive.
    */
   public boolean isOracle () {
      DBMSChannelUnit du = (DBMSChannelUnit) _unit;
      Configurator configurator = du.getConnectionFactory();
      DBMSConfig conf = configurator.getConfig();
      return conf.databaseType().equals("oracle");
   }


   /**
    * Both the database version and the compatible level must be 11.2 or later.
    */
   public boolean isIntervalPartitioningEnabled () {
      // Checks the partitioning option first, then the installed version, then the compatible
      // level, so the version queries run only once the option is present. Version 12.1 with
      // compatible 11.1 returns false, and 11.2 with compatible 11.2 returns true. The minor part
      // is read only when the major part is 11.
      if (!isPartitioningEnabled()) {
         return false;
      }
      int major = getOracleMajorVersion();
      if (major < 11 || (major == 11 && getOracleMinorVersion() < 2)) {
         return false;
      }
      int compatibleMajor = getOracleMajorCompatibleVersion();
      return compatibleMajor > 11 ||
            (compatibleMajor == 11 && getOracleMinorCompatibleVersion() >= 2);
   }


   /**
    * Reads the Partitioning row from v$option and returns true only when its value column equals
    * TRUE, ignoring case. Zero or several rows, or a null value, throw IllegalStateException, and
    * a non-Oracle database returns false without querying.
    */
   boolean isPartitioningEnabled () {
      if (!isOracle()) {
         return false;
      }
      int count = 0;
      String ret = null;
      String sql = "select * from v$option where parameter = 'Partitioning'";

      QueryResult result = _unit.executeQuery(sql);
      try {
         while (result.next()) {
            count++;
            ret = result.getString("value");
         }

         if (count != 1) {
            throw new IllegalStateException("got wong num of rows (" +
                                            count + ") " +
                                            "from query that expected 1: " +
                                            sql);

         }
      }
      finally {
         result.release();
      }

      if (ret == null) {
         throw new IllegalStateException("Could not find about paretitioning");
      }

      if (ret.equalsIgnoreCase("TRUE")) {
         return true;
      }
      else {
         return false;
      }
   }


   /**
    * Orders partitions by ascending highValue. It holds no state, so the one shared instance
    * serves every sort.
    */
   public static Comparator partitionComparator = new Comparator() {
      public int compare (Object o1, Object o2) {
         Partition one = (Partition) o1;
         Partition two = (Partition) o2;
         return Long.compare(one.highValue, two.highValue);
      }
   };

}
