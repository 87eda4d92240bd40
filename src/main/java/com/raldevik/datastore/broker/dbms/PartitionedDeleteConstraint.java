package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.oracle.PartitionHelper;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.types.query.impl.ANDCriterion;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.DataProperty;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.LECriterion;
import com.raldevik.datastore.types.query.impl.LTCriterion;
import com.raldevik.datastore.types.query.impl.ObjectQuery;
import com.raldevik.util.Assert;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.List;
import java.util.logging.Logger;

/**
 * The PartitionedDeleteConstraint is a special type of delete constraint that
 * attempts to do partitioned object deletions, dropping whole partitions
 * instead of issuing the DELETE SQL statement.
 * <p>
 * Currently the PartitionedDeleteConstraint can only do partitioned delete
 * operations if the DataHolderClass is declared partitioned AND the
 * criterion is the appropriate form. Otherwise, the DELETE sql statement is
 * issued.
 * <p>
 * This constraint can only handle the following query styles:
 * <pre>
 * LECriterion {partitionedColumn &lt;= partitioningValue}
 * ANDCriterion { CriterionA(partitionedColumn, partitionedValue) and CriterionB(otherColumn, otherValue)}
 * </pre>
 */
public class PartitionedDeleteConstraint extends DeleteConstraint {

    private static final Logger queryLog =
            APLogManager.getLogger("com.raldevik.datastore.util.Trace.Query");


    public PartitionedDeleteConstraint (DataHolderClass rootType, Criterion criterion,
                                        Joins joins, DataHolderFactory factory, Broker broker,
                                        SQLEngine engine, boolean subQuery,
                                        SchemaManager.Table table) {

        super(rootType, criterion, joins, factory, broker, engine, subQuery, table);

        // Because of this check, every instance has a root type with a partition config.
        if (canDoPartitionedDelete() == false) {
            throw new IllegalStateException("Cannot do partitioned delete on non-partitioned type '"+rootType + '\'');
        }

    }

    /**
     * Returns true only when at least one partition was dropped. The DELETE statement runs only
     * when the joins, the table or the criterion shape rule out dropping partitions. A supported
     * shape that finds nothing to drop returns false without deleting any rows.
     */
    public boolean executePartitionDelete(StoreChannelUnit scu) {
        queryLog.finest("executePartitionDelete");
        if (canDoPartitionedDelete() && _joins.isSimpleEnoughForPartitionedDelete()) {
            DBMSBroker b = (DBMSBroker) _broker;
            String tabName = deleteTable.getSQLName();
            if (b.isTablePartioned(tabName)) {
                PartitionHelper ph = new PartitionHelper(scu);

                String pc = _rootType.getPartitionConfig();
                PartitionHelper.SOAPartitionConfig soaPartitionConfig = PartitionHelper.parsePartitionConfig(pc);

                // The upper-cased name goes to the partition cache and PartitionHelper, while the
                // partitioning check above receives the name as mapped.
                String tableName = deleteTable.getSQLName().toUpperCase();

                if (_criterion instanceof LECriterion) {
                    LECriterion le = (LECriterion) _criterion;
                    DataProperty dp = (DataProperty) le.getLeft();
                    DataValue dv = (DataValue) le.getRight();
                    String dpName = dp.getName();

                    if (soaPartitionConfig.fieldName.equals(dpName)) {
                        //
                        // if the cached lowest partition already lies above the value,
                        // there is nothing to drop
                        //
                        Number number = (Number) dv.getDataValue();
                        long val = number.longValue();
                        PartitionHelper.Partition cachedPartition = _broker.getPartitionCache().getCachedLowPartition(tableName);
                        // For example, a cached lowest partition with highValue 1000 and a value
                        // of 800 means the lookup is skipped and false is returned.
                        if ((cachedPartition != null) && (cachedPartition.highValue > val)) {
                            queryLog.finest ("PartitionCache hit avoids call to getPartitionsLessThan()");
                            return false;
                        }

                        //
                        // drop every partition lying below the value
                        //
                        List li = ph.getPartitionsLessThan(tableName, val, _broker);
                        boolean didDrop = false;
                        for (int i = 0; i < li.size(); i++) {
                            PartitionHelper.Partition dropPart = (PartitionHelper.Partition) li.get(i);
                            ph.dropPartition(tableName, dropPart, _broker);
                            didDrop = true;
                        }
                        return didDrop;
                    }
                    else {
                        // An LE criterion on a field other than the partition field falls back
                        // to the plain DELETE.
                        this.executeDelete(scu);
                        return false;
                    }

                } else if (_criterion instanceof ANDCriterion) {
                    //
                    // attempt to do a partitioned delete on (a < b) && (c < d), or the same with <=
                    //
                    ANDCriterion and = (ANDCriterion) _criterion;
                    ObjectQuery leftQuery = and.getLeft();
                    ObjectQuery rightQuery = and.getRight();
                    Assert.isNotNull(leftQuery, "left criterion from and");
                    Assert.isNotNull(rightQuery, "right criterion from and");
                    // Both sides must use the same operator. A mixed LT/LE pair, or any other
                    // operand type, falls through to the plain DELETE.
                    if  (((leftQuery instanceof LTCriterion) && (rightQuery instanceof LTCriterion)) ||
                         ((leftQuery instanceof LECriterion) && (rightQuery instanceof LECriterion))) {
                        Criterion left = (Criterion) leftQuery;
                        Criterion right = (Criterion) rightQuery;

                        DataProperty leftDp = (DataProperty) left.getLeft();
                        String leftDpName = leftDp.getName();
                        DataValue leftDv = (DataValue) left.getRight();

                        DataProperty rightDp = (DataProperty) right.getLeft();
                        String rightDpName = rightDp.getName();
                        DataValue rightDv = (DataValue) right.getRight();

                        // If both sides name the partition field, the left side selects the
                        // partitions.
                        if (soaPartitionConfig.fieldName.equals(leftDpName)) {
                            return doTwoCriterionDrop (ph, tableName, leftDv, rightDpName, rightDv);
                        }
                        else if (soaPartitionConfig.fieldName.equals(rightDpName)) {
                            return doTwoCriterionDrop (ph, tableName, rightDv, leftDpName, leftDv);
                        }
                        else {
                            //
                            // Neither column in the where clause had
                            // anything to do with the partitioned column,
                            // so the plain DELETE is issued
                            //
                            this.executeDelete(scu);
                            return false;
                        }
                    }
                }
            }
        }
        this.executeDelete(scu);
        return false;
    }

    /**
     * Drops each partition returned for partDv whose largest value in the other column is still
     * below otherDv (or equal to it for the LE form), so each of its rows also meets the other condition.
     */
    private boolean doTwoCriterionDrop (PartitionHelper ph, String tableName, DataValue partDv, String otherDpName, DataValue otherDv) {
        boolean didDrop = false;
        Number partitionNumber = (Number) partDv.getDataValue();
        long partitionVal = partitionNumber.longValue();

        PartitionHelper.Partition cachedPartition = _broker.getPartitionCache().getCachedLowPartition(tableName);
        if ((cachedPartition != null) && (cachedPartition.highValue > partitionVal)) {
            queryLog.finest("PartitionCache.2 hit avoids call to getPartitionsLessThan()");
            return false;
        }
        List li = ph.getPartitionsLessThan(tableName, partitionVal, _broker);
        // An empty list returns before the other property is resolved, so an unknown other
        // property only fails when there are partitions to check.
        if (li.size() == 0) {
            return false;
        }
        com.raldevik.datastore.data.DataProperty holderProperty =
                (com.raldevik.datastore.data.DataProperty) _rootType.getProperty(otherDpName);
        SchemaManager.Column c = (SchemaManager.Column) holderProperty.getSchemaMapping();
        String colName = c.getSQLName();
        boolean inclusive = ((ANDCriterion) _criterion).getLeft() instanceof LECriterion;

        for (int i = 0; i < li.size(); i++) {
            PartitionHelper.Partition partition = (PartitionHelper.Partition) li.get(i);
            long maxOtherSize = ph.getPartitionMaxSize (tableName, partition, colName);
            Number otherNumber = (Number) otherDv.getDataValue();
            long otherVal = otherNumber.longValue();

            // The comparison is strict for the LT form and inclusive for the LE form. With an other
            // value of 500, a partition whose column maximum is 499 is dropped and one whose
            // maximum is 500 is dropped only for the LE form.
            if ((maxOtherSize < otherVal) || (inclusive && (maxOtherSize == otherVal))) {
                ph.dropPartition(tableName, partition, _broker);
                didDrop = true;
            }
        }
        return didDrop;
    }

    /**
     * True whenever the root type has any partition config; the config's contents are not checked
     * here.
     */
    public boolean canDoPartitionedDelete() {
        if (_rootType.getPartitionConfig() != null) {
            return true;
        }
        return false;
    }

}
