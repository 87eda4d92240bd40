package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.IObjectQuery;
import com.raldevik.util.TypedList;

import java.util.List;
import java.util.Map;

/**
 * A set of data values.
 * 
 */
@SuppressWarnings({"unchecked"})
public class DataSet extends DataSet_Base {

  /** Create DataSet from a values map. */
  public DataSet(Map valuesMap) {
    super(valuesMap);
  }

  /** Create empty DataSet. */
  public DataSet() {
    super();
  }

  /** Create DataSet with initial values. */
  public DataSet(String dv1) {
    super();
    // Constructors append their arguments in order, so dv1 is always the first entry.
    addDataValue(dv1);
  }

  /** Create DataSet with initial values. */
  public DataSet(String dv1, String dv2) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
  }

  /** Create DataSet with initial values. */
  public DataSet(String dv1, String dv2, String dv3) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
    addDataValue(dv3);
  }

  /** Create DataSet with initial values. */
  public DataSet(String dv1, String dv2, String dv3, String dv4) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
    addDataValue(dv3);
    addDataValue(dv4);
  }

  /** Create DataSet with initial values. */
  public DataSet(String dv1, String dv2, String dv3, String dv4, String dv5) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
    addDataValue(dv3);
    addDataValue(dv4);
    addDataValue(dv5);
  }

  /** Create DataSet with initial values. */
  public DataSet(String dv1, String dv2, String dv3, String dv4, String dv5, String dv6) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
    addDataValue(dv3);
    addDataValue(dv4);
    addDataValue(dv5);
    addDataValue(dv6);
  }

  /** Create DataSet with initial values. */
  public DataSet(String dv1, String dv2, String dv3, String dv4, String dv5, String dv6, String dv7) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
    addDataValue(dv3);
    addDataValue(dv4);
    addDataValue(dv5);
    addDataValue(dv6);
    addDataValue(dv7);
  }

  /** Create DataSet with initial values. */
  public DataSet(int dv1) {
    super();
    // The int constructors behave like the String ones but wrap each int in a DataValue.
    addDataValue(dv1);
  }

  /** Create DataSet with initial values. */
  public DataSet(int dv1, int dv2) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
  }

  /** Create DataSet with initial values. */
  public DataSet(int dv1, int dv2, int dv3) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
    addDataValue(dv3);
  }

  /** Create DataSet with initial values. */
  public DataSet(int dv1, int dv2, int dv3, int dv4) {
    super();
    addDataValue(dv1);
    addDataValue(dv2);
    addDataValue(dv3);
    addDataValue(dv4);
  }

  /**
   * Add String value to the dataValue list.
   */
  public void addDataValue(String s) {
    List dataValues = getDataValues();
    if (dataValues == null) {
      dataValues = new TypedList(DataValue.class);
    }
    // Appends to the end of the list returned by getDataValues. The order of calls is the order of
    // the list.
    dataValues.add(new DataValue(s));
  }

  /**
   * Add int value to the dataValue list.
   */
  public void addDataValue(int i) {
    List dataValues = getDataValues();
    if (dataValues == null) {
      dataValues = new TypedList(DataValue.class);
    }
    // Each overload wraps its argument in a new DataValue. Only the DataValue overload adds the
    // given object itself.
    dataValues.add(new DataValue(i));
  }

  /**
   * Add long value to the dataValue list.
   */
  public void addDataValue(long l) {
    List dataValues = getDataValues();
    if (dataValues == null) {
      dataValues = new TypedList(DataValue.class);
    }
    dataValues.add(new DataValue(l));
  }

  /**
   * Add double value to the dataValue list.
   */
  public void addDataValue(double d) {
    List dataValues = getDataValues();
    if (dataValues == null) {
      dataValues = new TypedList(DataValue.class);
    }
    dataValues.add(new DataValue(d));
  }

  /**
   * Add DataValue to the dataValue list.
   */
  public void addDataValue(DataValue dataValue) {
    List dataValues = getDataValues();
    if (dataValues == null) {
      dataValues = new TypedList(DataValue.class);
    }
    // The given instance is added without copying. A null argument is added as a null entry, which
    // toString prints as "null".
    dataValues.add(dataValue);
  }

  /**
   * Get the Data values List.
   */
  public List getDataValues() {
    // Returns the same list as the base-class getDataValue.
    return super.getDataValue();
  }

  /**
   * Always returns <code>true</code>.
   */
  public boolean isEquivalent (IObjectQuery newQuery) {
    // The argument is not inspected, so any query, including null, counts as equivalent.
    return true;
  }

  /**
   * Render this object as a comma-separated list of values.
   */
  public String toString () {
    // Each entry uses DataValue's own toString. For entries rendering as a and b the result is
    // DataSet(a,b). An empty list gives DataSet().
    StringBuffer buf = new StringBuffer ("DataSet(");
    List list = getDataValues ();
    for (int i=0; i<list.size (); i++) {
      DataValue dv = (DataValue)list.get (i);
      // The comma goes only between entries, never before the first or after the last.
      if (i>0) {
        buf.append (',');
      }
      if (dv == null) {
        buf.append ("null");
      } else {
        buf.append (dv.toString ());
      }
    }
    return buf.append (')').toString ();
  }
}
