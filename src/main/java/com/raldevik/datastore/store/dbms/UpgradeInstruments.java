/*
 * Copies instrument rows from eight old tables into their new counterparts and merges some
 * instruments into fewer rows along the way. performUpgrade splits the table pairs between two
 * UpgradeWorker objects, each with its own read and write unit, runs them on two threads, waits
 * for both, and rethrows a recorded failure. Each worker handles its tables one after another. It
 * reads old rows in ctime order and routes rows of four instrument groups into per-group maps,
 * where rows sharing a key collapse into one row with value1 to value3 filled. All other rows are
 * buffered in a list. Both paths are written by batch insert, each batch followed by a commit.
 */
package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.SchemaManager.DatabaseSchema;
import com.raldevik.datastore.store.dbms.SchemaManager.Table;
import com.raldevik.util.Assert;
import com.raldevik.util.tracelogging.APLogManager;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Holds the schema and the two pairs of units until performUpgrade builds the workers; the upgrade
 * runs only when that method is called.
 */
public class UpgradeInstruments 
{
    private static Logger logger = APLogManager.getLogger("com.raldevik.datastore.upgrade");

    /**
     * Pair 1 serves upgradeWorker1 and pair 2 serves upgradeWorker2, so the two threads never
     * share a unit.
     */
    private StoreChannelUnit _readUnit1; 
    private StoreChannelUnit _writeUnit1;
    private DatabaseSchema _newSchema;
    private StoreChannelUnit _readUnit2;
    private StoreChannelUnit _writeUnit2;


    public UpgradeInstruments(
        DatabaseSchema newSchema, 
        StoreChannelUnit readUnit1,  
        StoreChannelUnit writeUnit1, 
        StoreChannelUnit readUnit2,  
        StoreChannelUnit writeUnit2) 
    {
        _newSchema = newSchema;

        _readUnit1 = readUnit1; 
        _writeUnit1 = writeUnit1; 

        _readUnit2 = readUnit2; 
        _writeUnit2 = writeUnit2; 

    }

    public void performUpgrade() 
    {
        // Both workers get the same schema object, which they only read through getTable.
        UpgradeWorker upgradeWorker1 = new UpgradeWorker(_newSchema, _readUnit1, _writeUnit1);
        UpgradeWorker upgradeWorker2 = new UpgradeWorker(_newSchema, _readUnit2, _writeUnit2);

        // tables are alternated between the two workers
        upgradeWorker1.addInstrumentTable("AmbPt_ID_Sec", "AmbPt_IDC_Sec", false);
        upgradeWorker2.addInstrumentTable("AmbPt_ID_Min", "AmbPt_IDC_Min", false);
        upgradeWorker1.addInstrumentTable("AmbPt_ID_5Min", "AmbPt_IDC_5Min", false);
        upgradeWorker2.addInstrumentTable("AmbPt_ID_Hour", "AmbPt_IDC_Hour", false);
        upgradeWorker1.addInstrumentTable("AmbPt_ID_Day", "AmbPt_IDC_Day", false);
        upgradeWorker2.addInstrumentTable("AmbPt_ID_Month", "AmbPt_IDC_Month", false);
        upgradeWorker1.addInstrumentTable("AmbPt_ID_Year", "AmbPt_IDC_Year", false);
        upgradeWorker2.addInstrumentTable("AmbPt_ID_Hold", "AmbPt_IDC_Hold", true);

        

        // The work lists must be complete before start, because run iterates _work without any
        // locking.
        Thread t1 = new Thread(upgradeWorker1, "upgradeWorker1");
        Thread t2 = new Thread(upgradeWorker2, "upgradeWorker2");
        t1.start();
        t2.start();
        try
        {
            // Waiting on both threads here is what makes each worker's failure field visible to
            // this thread, since a completed join gives a happens-before edge.
            t1.join();
            t2.join();
        }
        catch (InterruptedException e)
        { 
            throw new RuntimeException(e);
        }

        // Worker 1 is checked first, so if both workers failed only worker 1's exception is
        // rethrown; worker 2's is then visible only in its printed stack trace.
        if (upgradeWorker1.getFailure() != null)
        {
            throw new RuntimeException(upgradeWorker1.getFailure());
        }

        if (upgradeWorker2.getFailure() != null)
        {
            throw new RuntimeException(upgradeWorker2.getFailure());
        }

    }

    /**
     * Converts one list of table pairs on its own thread, using the four group maps as scratch
     * state shared by all the private methods. Tables are processed in the order they were added,
     * and the first exception stops the remaining tables of this worker.
     */
    public static class UpgradeWorker implements Runnable
    {
        /**
         * Per-group merge buffers keyed by getKey; each holds only rows of the current ctime and
         * must be empty when a table starts.
         */
        Map ccmHash = new HashMap();
        Map crmHash = new HashMap();
        Map clmHash = new HashMap();
        Map xcHash = new HashMap();


        /**
         * Group names returned by getCombinedInstrumentName; each also becomes the instrument_id
         * written for a merged row.
         */
        static final String CCM_GROUP = "ccm";
        static final String CRM_GROUP = "crm";
        static final String CLM_GROUP = "clm";
        static final String XC_GROUP = "xc";


        /**
         * Instrument ids as stored in the old tables' instrument_id column; equal strings select
         * the merge group and the value slot.
         */
        public static final String CCM_AVERAGE_RESPONSE_TIME_STD = 
            "http://schemas.raldevik.com/instruments/types:averageResponseTime-std";
        public static final String CCM_THROUGHPUT_STD = 
            "http://schemas.raldevik.com/instruments/types:throughput-std";
        public static final String CCM_MAX_RESPONSE_TIME_STD = 
            "http://schemas.raldevik.com/instruments/types:maxResponseTime-std";

        public static final String CRM_ROUTERLINK_AVERAGE_RESPONSE_TIME = 
            "http://schemas.raldevik.com/instruments/types:RouterlinkAverageResponseTime";
        public static final String CRM_ROUTERLINK_THROUGHPUT = 
            "http://schemas.raldevik.com/instruments/types:RouterlinkThroughput";

        public static final String CLM_LINK_AVERAGE_RESPONSE_TIME = 
            "http://schemas.raldevik.com/instruments/types:linkAverageResponseTime";
        public static final String CLM_LINK_THROUGHPUT = 
            "http://schemas.raldevik.com/instruments/types:linkThroughput";

        public static final String XC_AVERAGE_RESPONSE_TIME = 
            "http://schemas.raldevik.com/instruments/transactions/types:averageResponseTime";
        public static final String XC_COMPLETED_TRANSACTION_COUNT = 
            "http://schemas.raldevik.com/instruments/transactions/types:completedTransactionCount";
        public static final String XC_MAX_RESPONSE_TIME = 
            "http://schemas.raldevik.com/instruments/transactions/types:maxResponseTime";

        private DatabaseSchema _newDBSchema;
        private StoreChannelUnit _readUnit;
        private StoreChannelUnit _writeUnit;

        /**
         * Work entries in insertion order, filled by addInstrumentTable.
         */
        private List _work = new ArrayList();
        /**
         * Written only by the worker thread and read only after join, so it stays null when every
         * table succeeded.
         */
        Exception failure = null;

        UpgradeWorker(DatabaseSchema newSchema, StoreChannelUnit readUnit, StoreChannelUnit writeUnit)
        {
            _newDBSchema = newSchema;
            _readUnit = readUnit;
            _writeUnit = writeUnit;
        }

        /**
         * Tables are upgraded one at a time, in list order; an exception from any table ends the
         * loop, so later tables of this worker are left unconverted.
         */
        public void run()
        {
            try 
            {
                for (int i=0; i<_work.size(); i++)
                {
                    Work work = (Work)_work.get(i);
                    this.upgradeInstrumentTable(work._oldTable, work._newTable, work._hasIdCol);
                }
            }
            catch (Exception e)
            {   
                // the failure is kept so that performUpgrade can rethrow it after the thread ends
                System.out.println("Thread " + this + " caught " + e);
                e.printStackTrace();
                failure = e;
            }
        }



        /**
         * Returns the exception that stopped run, or null if run finished all tables or has not
         * been run.
         */
        Exception getFailure() { return failure; }

        /**
         * One queued table conversion: source table name, target table name, and whether the
         * target insert also carries the id column.
         */
        static class Work
        {
            String _oldTable;
            String _newTable;
            boolean _hasIdCol;

            Work(String oldTable, String newTable, boolean hasIdCol)
            {
                _oldTable = oldTable;
                _newTable = newTable;
                _hasIdCol = hasIdCol;
            }
        }

        /**
         * Queues a table pair; calling this after the thread has started races with run.
         */
        public void addInstrumentTable(String oldTable, String newTable, boolean hasIdCol)
        {
            _work.add(new Work(oldTable, newTable, hasIdCol));
        }

        /**
         * Streams one old table into one new table. If the new schema has no such table, or the
         * old table is absent, the call only logs and returns. Rows are read in ascending ctime,
         * and each group's merge maps are flushed whenever ctime changes.
         */
        private void upgradeInstrumentTable(String oldTable, String newTable, boolean needIdCol)  
        {
            // A previous table that threw midway could leave rows in the maps, but run stops at
            // the first exception, so these checks guard against leftovers in any other path.
            Assert.check(ccmHash.isEmpty(),  "ccmHash.isEmpty()");
            Assert.check(crmHash.isEmpty(), "crmHash.isEmpty()");
            Assert.check(xcHash.isEmpty(), "xcHash.isEmpty()");
            Assert.check(clmHash.isEmpty(),"clmHash.isEmpty()");

            Table minTable = _newDBSchema.getTable(newTable);
            if (minTable == null)
            {
                logger.finest("No instrument data table '" + newTable + "' in new schema: skip upgrade");
                return;
            }

            // Existence is checked through the read unit, which is also the unit the select runs
            // on.
            if (!DBMSBroker.tableExists(_readUnit, oldTable, false))
            {
                logger.finest("No old instrument data table '" + oldTable + "' exists: skip upgrade");
                return;
            }

            String rowsSelect = "select * from " + oldTable + " order by ctime asc";

            // The result is released in the finally block even when a write fails.
            QueryResult result = _readUnit.executeQuery(rowsSelect);
            try
            {

            // lastCtime starts at 0, so the first row with a nonzero ctime triggers a flush of
            // still-empty maps, which does nothing.
            long lastCtime = 0;
            int count = 0;

            List instList = new ArrayList();

            // One prepared insert is reused for every batch of this table, both for plain rows and
            // for merged rows.
            PreparedQuery writeStatement = InstData.getPreparedQuery(_writeUnit, newTable, needIdCol);

            while (result.next())
            {
                count++;

                // A fresh object per row is required, because merged maps and the list keep
                // references until they are flushed.
                InstData inst = new InstData();
                inst.readOldInst(result, inst);

                long ctime = inst.Ctime;

                // flushing here lets all results for one ctime to be merged before writing
                if (ctime != lastCtime) 
                {
                    flushMergedInstruments(needIdCol, writeStatement, _writeUnit);
                    lastCtime = ctime;
                }

                // A null result means the row is copied unchanged; a group name means it is merged
                // with other rows of the same key and ctime.
                String combineGroup = getCombinedInstrumentName(inst);

                if (combineGroup != null)
                {
                    addInstrumentData(inst, combineGroup);
                }
                else 
                {
                    instList.add(inst);
                    // count includes merged rows, so the list is flushed only when a plain row
                    // lands on a multiple of 2000. For example, if row 2000 is merged, the list
                    // keeps growing until a plain row arrives at 4000, 6000 and so on.
                    if (count % 2000 == 0)
                    {
                        flushList(instList, needIdCol, writeStatement, _writeUnit);
                    }
                }
            }

            // Final flush: the plain list and then the maps of the last ctime, which no later
            // ctime change would otherwise write.
            flushList(instList, needIdCol, writeStatement, _writeUnit);
            flushMergedInstruments(needIdCol, writeStatement, _writeUnit);
            }
            finally
            {
                result.release();
            }
        }

        /**
         * Writes and commits the buffered plain rows, then empties the list and clears the
         * statement parameters, so the next batch starts fresh; an empty list is a no-op.
         */
        private void flushList(List instList, boolean needIdCol, PreparedQuery preparedQuery, StoreChannelUnit unit)
        {
            if (instList.isEmpty())
            {
                return;
            }

            InstData.writeNewInst(needIdCol, instList, preparedQuery, unit);
            instList.clear();
            preparedQuery.clearParameters();
        }

        /**
         * The first row seen for a key in a group becomes the merged row itself. Its own value
         * moves into the slot chosen by its original instrument id, and then its instrument_id is
         * renamed to the group. For example, a ccm maxResponseTime-std row with cvalue 12.5 ends
         * with value1 0.0, value2 12.5 and instrument_id "ccm". A later averageResponseTime-std
         * row with the same key and value 3.0 then only sets value1 to 3.0.
         */
        private void addInstrumentData(InstData inst, String combineGroup)
        {
            Map map = getHash(combineGroup);
            String key = inst.getKey();

            // value1 is cleared before the slot is set, so the first row's value only appears in
            // the slot its instrument maps to.
            double val = inst.value1;
            inst.value1 = 0.0;

            InstData merged = (InstData)map.get(key);

            if (merged == null)   
            {
                map.put(key, inst);
                inst.setMergedInstValue(inst.instrument_id, val);
                // The rename must come after setMergedInstValue, which still needs the original
                // instrument id to pick the slot.
                inst.instrument_id = combineGroup;
            }
            else
            {
                // Only the value is taken from later rows; cnt, id, recordingTime and every other
                // field of the merged row stay those of the first row of that key.
                merged.setMergedInstValue(inst.instrument_id, val); 
            }
        }


        /**
         * Maps a group name to its map by string equality; any name other than the four group
         * constants raises an exception.
         */
        private Map getHash(String combineGroup)
        {
            if (combineGroup.equals(CCM_GROUP))
                return ccmHash;
            else if (combineGroup.equals(CRM_GROUP))
                return crmHash;
            else if (combineGroup.equals(CLM_GROUP))
                return clmHash;
            else if (combineGroup.equals(XC_GROUP))
                return xcHash;

            throw new IllegalStateException("bad combineGroup: " + combineGroup);
        }


        /**
         * Writes all four groups, each as its own batch with its own commit; empty groups are
         * skipped.
         */
        private void flushMergedInstruments(boolean needIdCol, PreparedQuery preparedQuery, StoreChannelUnit unit)
        {
            flushMergedInstruments(ccmHash, needIdCol, preparedQuery, unit);
            flushMergedInstruments(crmHash, needIdCol, preparedQuery, unit);
            flushMergedInstruments(clmHash, needIdCol, preparedQuery, unit);
            flushMergedInstruments(xcHash, needIdCol, preparedQuery, unit);
        }


        /**
         * Writes one map's merged rows in the map's iteration order, commits, and clears the map
         * so the next ctime starts empty.
         */
        private void flushMergedInstruments(Map map, boolean needIdCol, PreparedQuery preparedQuery, StoreChannelUnit unit)
        {
            if (map.isEmpty())
            {
                return;
            }

            InstData.writeNewInst(needIdCol, map.values(), preparedQuery, unit);
            map.clear();
        }



        /**
         * Chooses a merge group by exact, case-sensitive match of instrument_id against the ten
         * constants. A null instrument_id would throw here, because equals is called on it.
         */
        private String getCombinedInstrumentName(InstData instData)
        {
            String inst = instData.instrument_id;

            if (inst.equals(CCM_AVERAGE_RESPONSE_TIME_STD) || inst.equals(CCM_THROUGHPUT_STD) ||
                inst.equals(CCM_MAX_RESPONSE_TIME_STD))
                {
                    return CCM_GROUP;
                }

            if (inst.equals(XC_AVERAGE_RESPONSE_TIME) || inst.equals(XC_COMPLETED_TRANSACTION_COUNT) ||
                inst.equals(XC_MAX_RESPONSE_TIME)) 
            {
                return XC_GROUP;
            }

            if (inst.equals(CLM_LINK_AVERAGE_RESPONSE_TIME) || inst.equals(CLM_LINK_THROUGHPUT))
            {
                return CLM_GROUP;
            }

            if (inst.equals(CRM_ROUTERLINK_AVERAGE_RESPONSE_TIME) || 
                inst.equals(CRM_ROUTERLINK_THROUGHPUT))
            {
                return CRM_GROUP;
            }

            // Any other instrument id, including the plain response-time ids of other namespaces,
            // is copied row for row.
            return null;
        }



        //one instrument data row, possibly merged from several instruments of a group
        static class InstData
        {
            String id;
            String dbOwner;
            String instrument_id;
            String segment0;
            String segment1;
            String segment2;
            String segment3;
            String segment4;
            String segment5;
            String segment6;
            String segment7;
            String segment8;
            String segment9;
            String source_id;
            String source_type;
            double sourceDown;
            int dbTypeId;
            int dbVersion;
            long Ctime;
            long cnt;
            long recordingTime;
            long timeInterval;
            /**
             * In the old table only cvalue exists, read into value1. value2 and value3 stay 0.0
             * unless a merge fills them.
             */
            double value1;
            double value2;
            double value3;

            /**
             * Fills the given object, not necessarily this one, from the current row of result.
             * The old column cvalue maps to value1, and value2, value3 and the id column are not
             * read except id.
             */
            void readOldInst(QueryResult result, InstData read)
            { 
                read.id = result.getString("id");
                read.Ctime = result.getLong("Ctime");
                read.cnt = result.getLong("cnt");
                read.value1 = result.getDouble("cvalue");
                read.dbOwner = result.getString("dbOwner");
                read.dbTypeId = result.getInt("dbTypeId");
                read.dbVersion = result.getInt("dbVersion");
                read.instrument_id = result.getString("instrument_id");
                read.recordingTime = result.getLong("recordingTime");
                read.segment0 = result.getString("segment0");
                read.segment1 = result.getString("segment1");
                read.segment2 = result.getString("segment2");
                read.segment3 = result.getString("segment3");
                read.segment4 = result.getString("segment4");
                read.segment5 = result.getString("segment5");
                read.segment6 = result.getString("segment6");
                read.segment7 = result.getString("segment7");
                read.segment8 = result.getString("segment8");
                read.segment9 = result.getString("segment9");
                read.sourceDown = result.getDouble("sourceDown");
                read.source_id = result.getString("source_id");
                read.source_type = result.getString("source_type");
                read.timeInterval = result.getLong("timeInterval");
            }


            /**
             * Binds every element of the collection as one batch entry, runs the batch, verifies
             * the counts, then commits through unit, so one call means one transaction.
             */
            static void writeNewInst(boolean needIdCol, Collection dataList, PreparedQuery pq, StoreChannelUnit unit)
            {
                int count = 0;

                for (Iterator iterator = dataList.iterator(); iterator.hasNext();)
                {
                    InstData data = (InstData)iterator.next();
                    count++;

                    // Parameter positions 1 to 24 follow the column order built in
                    // getPreparedQuery; a change to either must be made in both.
                    pq.setLong(1, data.Ctime);
                    pq.setLong(2, data.cnt);
                    pq.setDouble(3, data.value1);  
                    pq.setString(4, data.dbOwner);
                    pq.setInt(5, data.dbTypeId);
                    pq.setInt(6, data.dbVersion);
                    pq.setString(7, data.instrument_id);
                    pq.setLong(8, data.recordingTime);
                    pq.setString(9, data.segment0);
                    pq.setString(10, data.segment1);
                    pq.setString(11, data.segment2);
                    pq.setString(12, data.segment3);
                    pq.setString(13, data.segment4);
                    pq.setString(14, data.segment5);
                    pq.setString(15, data.segment6);
                    pq.setString(16, data.segment7);
                    pq.setString(17, data.segment8);
                    pq.setString(18, data.segment9);
                    pq.setDouble(19, data.sourceDown);
                    pq.setString(20, data.source_id);
                    pq.setString(21, data.source_type);
                    pq.setLong(22, data.timeInterval);
                    pq.setDouble(23, data.value2);
                    pq.setDouble(24, data.value3);
                    // Position 25 exists only when the insert was built with the id column, so
                    // needIdCol must match the value given to getPreparedQuery.
                    if (needIdCol)
                    {
                        pq.setString(25, data.id);
                    }

                    pq.addBatch();
                }
                int[] ret = pq.runCommandBatch();

                for (int i = 0; i < ret.length; i++) 
                {
                    int j = ret[i];
                    // Each batch entry must report exactly one row, or SUCCESS_NO_INFO for drivers
                    // that give no count. Anything else, such as 0 or EXECUTE_FAILED, raises
                    // DataStoreException before the commit.
                    if (j != 1)
                    {
                        if (j != Statement.SUCCESS_NO_INFO)
                        { 
                            throw new DataStoreException("1 row should be affected by batch insert... " + 
                                j + " were affected");
                        }
                    }
                }
                // Committing only after the count check means a failing batch throws before this
                // point and is not committed here.
                unit.commit(null);
            }

            /**
             * Builds the insert for a target table: 24 columns, plus id when needIdCol is true,
             * with the same number of placeholders. For example, the Hold table gets 25 columns
             * and 25 placeholders, and the others get 24.
             */
            static PreparedQuery getPreparedQuery(StoreChannelUnit writeUnit, String table, boolean needIdCol)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("insert into ");
                sb.append(table);
                sb.append(" (Ctime, cnt, value1, dbOwner, dbTypeId, dbVersion, instrument_id, recordingTime, ");
                sb.append("segment0, segment1, segment2, segment3, segment4, segment5, segment6, segment7, segment8, ");
                sb.append("segment9, sourceDown, source_id, source_type, timeInterval,value2, value3 ");
                if (needIdCol)
                {
                    sb.append(", id");
                }

                sb.append(") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?");

                if (needIdCol)
                {
                    sb.append(", ?");
                }

                sb.append(")");

                String sql = sb.toString();
                return writeUnit.getPreparedStatement(sql);
            }

            /**
             * Places a value into value1, value2 or value3 depending on the original instrument
             * id. The slot layout differs by group; for example, xc puts the completed transaction
             * count in value1 and the average response time in value3. Any id outside the ten
             * constants throws.
             */
            void setMergedInstValue(String inst, double val)
            {
                if (inst.equals(CCM_AVERAGE_RESPONSE_TIME_STD))
                {
                    value1 = val;
                }
                else if (inst.equals(CCM_MAX_RESPONSE_TIME_STD))
                {
                    value2 = val;
                }
                else if (inst.equals(CCM_THROUGHPUT_STD))
                {
                    value3 = val;
                }
                else if (inst.equals(XC_COMPLETED_TRANSACTION_COUNT))
                {
                    value1 = val;
                }
                else if (inst.equals(XC_MAX_RESPONSE_TIME))
                {
                    value2 = val;
                }
                else if (inst.equals(XC_AVERAGE_RESPONSE_TIME))
                {
                    value3 = val;
                }
                else if (inst.equals(CLM_LINK_AVERAGE_RESPONSE_TIME)) 
                {
                    value1 = val;
                }
                else if (inst.equals(CLM_LINK_THROUGHPUT)) 
                {
                    value2 = val;
                }
                else if (inst.equals(CRM_ROUTERLINK_AVERAGE_RESPONSE_TIME))
                {
                    value1 = val;
                }
                else if (inst.equals(CRM_ROUTERLINK_THROUGHPUT))
                {
                    value2 = val;
                }
                else 
                {
                    throw new IllegalStateException("bad inst: " + inst);
                }
            }

            /**
             * Rows are merged when source_id, segment0 and source_type match; segment1 to segment9
             * and the other fields are ignored. StringBuilder writes a null field as the text
             * null, so null values still produce a usable key.
             */
            String getKey()
            {
                StringBuilder sb = new StringBuilder(128);
                sb.append(source_id);
                sb.append(",");
                sb.append(segment0);
                sb.append(",");
                sb.append(source_type);
                return sb.toString();
            }
        }

    }
}
