/*
 * Builds an in-memory model of the tables, columns, views and indexes that a definition's "dbms"
 * schema asks for, reads the tables that actually exist through store metadata, and compares the
 * two into a SchemaStatus. The load methods all run through internalLoad (or the offline load),
 * which calls buildUpgradeSchema for the wanted model and readDatabaseSchema for the current one,
 * then analyze and analyzePartitions. analyze puts the differences onto change Tables: new columns
 * as ordinary columns, and dropped, kept and resized columns in named extra-column groups. Indexes
 * to change carry needCreate and needDrop flags. buildDDL later turns those Tables into SQL
 * statement lists and clears the index flags as it emits them. Static helpers also recognise
 * fragment and suffix table names and parse extra index and partition specifications.
 */
package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.dbms.DBMSTypeConverter;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.SchemaDefinition;
import com.raldevik.datastore.definition.SchemaVTypeDefinition;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.datastore.oracle.PartitionHelper;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.StoreConfig;
import com.raldevik.datastore.store.StoreMetaData;
import com.raldevik.datastore.util.Common;
import com.raldevik.datastore.util.UtilityMethods;
import com.raldevik.datastore.util.Utils;
import com.raldevik.util.Assert;
import com.raldevik.util.StringUtil;
import com.raldevik.util.datastore.SharedDefinitions;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SchemaManager {
  private static final String CLASS_NAME = SchemaManager.class.getName();
  private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;
  private static final Logger logger = APLogManager.getLogger(CLASS_NAME);
  /**
   * Keys for the three extra-column groups of a change Table. analyze fills them and buildDDL,
   * makeCreateTable and makeInsertIntoFrom read them back, so writer and readers must use the same
   * constants.
   */
  public static final String COLUMNS_TO_DROP = "columns to drop";
  public static final String EXISTING_COLUMNS = "existing columns";
  public static final String RESIZE_COLUMNS = "resized columns";
  /**
   * The runtime class of byte[], which rawTypeToClassType returns for raw types starting with
   * "blob".
   */
  private static final Class BLOB_CLASS = new byte[0].getClass();
  /**
   * Per-instance counter that gives a unique "Z<n>" suffix to index names that clash in
   * buildUpgradeSchema. It is never reset, so numbering carries on across later loads on the same
   * SchemaManager.
   */
  private int clashingIndexCount = 0;

  //	 The names of SQL scripts we can generate for this schema
  public static final int DDL_CREATE = 1;
  public static final int DDL_ALTER = 2;
  /**
   * DDL_DROP and DDL_DELETE only produce statements for names starting with AMBPT_
   * (case-insensitive); for any other table buildDDL returns an empty list.
   */
  public static final int DDL_DROP = 3;
  public static final int DDL_DROP_INDEXES = 4;
  public static final int DDL_DELETE = 5;

  public SchemaManager() {
  }

  /**
   * Returns true only for names of the form PREFIX_N_M, where PREFIX is one of fragNames (already
   * upper case) and both N and M pass getFragmentIntVal with a value of at least 100. Example:
   * with fragNames ["FRAG"], "frag_123_456" gives suffix "_123_456", num1 "123" and num2 "456", so
   * it returns true. "FRAG_12_456" fails on 12, and "FRAG_0123_456" fails because a leading zero
   * yields -1.
   */
  public static boolean isFragmentDataTableName(String name, List fragNames) {
    if (StringUtil.isEmpty(name))
      throw new IllegalArgumentException("isFragmentDataTableName called with empty argument " + name);
    String sUpper = name.toUpperCase();
    String prefix = null;
    for (int i = 0; i < fragNames.size(); i++) {
      String fragmentTablePrefix = (String) fragNames.get(i);
      if (sUpper.startsWith(fragmentTablePrefix)) {
        prefix = fragmentTablePrefix;
        break;
      }
    }
    if (prefix == null)
      return false;
    // The prefix was matched on the upper-cased copy, but the suffix is cut from the original name
    // by length, which keeps the digits as written.
    String suffix = name.substring(prefix.length());
    if (suffix.length() == 0 || suffix.charAt(0) != '_')
      return false;
    // Searches from index 1 to skip the underscore already checked at index 0. The second number
    // is everything after this underscore, so "_123_456_7" gives num2 "456_7", which then fails to
    // parse.
    int middleUnderscore = suffix.indexOf("_", 1);
    if (middleUnderscore == -1)
      return false;
    String num1 = suffix.substring(1, middleUnderscore);
    String num2 = suffix.substring(middleUnderscore + 1);
    if (getFragmentIntVal(num1) < 100)
      return false;
    if (getFragmentIntVal(num2) < 100)
      return false;
    return true;
  }

  /**
   * Returns the parsed value, or -1 when the string is empty, starts with '0', does not end in a
   * digit, or cannot be parsed as an int (including overflow). Examples: "123" gives 123, "0123"
   * gives -1, "12a" gives -1, and "99999999999" gives -1 because of the caught
   * NumberFormatException.
   */
  public static int getFragmentIntVal(String num) {
    int val = -1;
    if (num.length() == 0 || num.startsWith("0"))
      return val;
    if (!Character.isDigit(num.charAt(num.length() - 1)))
      return val;
    try {
      val = Integer.valueOf(num).intValue();
    } catch (NumberFormatException e) {
      // eat it
    }
    return val;
  }

  /**
   * Collects the upper-cased "fragName" tag of every category in the "dbms" schema that has one,
   * which gives the prefix list that isFragmentDataTableName expects. Categories without the tag
   * add nothing, so the list may be empty.
   */
  public static List getFragmentNameList(Definition definition) {
    List fragNames = new ArrayList();
    SchemaDefinition sDef = definition.getSchemaDefinition("dbms");
    Iterator objDefs = sDef.listCategoryNames();
    while (objDefs.hasNext()) {
      String objName = (String) objDefs.next();
      Category objDef = sDef.getCategory(objName);
      String fragName = objDef.getTag("fragName");
      if (fragName != null)
        fragNames.add(fragName.toUpperCase());
    }
    return fragNames;
  }

  /**
   * Unlike getFragmentNameList, this adds the upper-cased category name, not the tag value, for
   * each category that has a "suffixMap" tag. The definition must already have compiled its suffix
   * types, or IllegalStateException is thrown.
   */
  public static List getSuffixNameList(SOADefinition definition) {
    if (!definition.suffixesCompiled())
      throw new IllegalStateException("suffixes not compiled for definition " + SOADefinition.getDefinitionName(definition));
    List fragNames = new ArrayList();
    SchemaDefinition sDef = definition.getSchemaDefinition("dbms");
    Iterator objDefs = sDef.listCategoryNames();
    while (objDefs.hasNext()) {
      String objName = (String) objDefs.next();
      Category objDef = sDef.getCategory(objName);
      String fragName = objDef.getTag("suffixMap");
      if (fragName != null)
        fragNames.add(objName.toUpperCase());
    }
    return fragNames;
  }

  /**
   * Uses "99" as the suffix to compile and strip.
   */
  public static List getBareSuffixNameList(SOADefinition definition) {
    return getBareSuffixNameList(definition, "99");
  }

  /**
   * Compiles suffix types for the decoded number, then returns the upper-cased suffixed category
   * names with the suffix string cut off. Example with "99": "ORDERS99" becomes "ORDERS", and a
   * name not ending in "99" is left out. Integer.decode also accepts hex and octal forms, so the
   * number compiled may differ from the literal text, but stripping always uses the text.
   */
  public static List getBareSuffixNameList(SOADefinition definition, String suffixStr) {
    int suffix = Integer.decode(suffixStr).intValue();
    definition.compileSuffixTypes(suffix);
    List suffixNames = getSuffixNameList(definition);

    List suffixNamesBare = new ArrayList();
    for (int i = 0; i < suffixNames.size(); i++) {
      String name = (String) suffixNames.get(i);
      if (name.endsWith(suffixStr)) {
        String tabName = name.substring(0, name.length() - suffixStr.length());
        suffixNamesBare.add(tabName);
      }
    }
    return suffixNamesBare;
  }

  /**
   * Builds DDL_DROP statements for each name in tableList that isFragmentDataTableName accepts.
   * Each name is wrapped in a bare Table with no schema qualifier, and buildDDL still emits a drop
   * only for names starting with AMBPT_.
   */
  public static List getDropFragmentsDDL(SQLConverter converter,
      List fragNames, List tableList) {
    boolean useDelimitedIDs = converter.useDelimitedIDs();
    List script = new ArrayList();
    for (int i = 0; i < tableList.size(); i++) {
      String name = (String) tableList.get(i);
      if (isFragmentDataTableName(name, fragNames)) {
        Table tableData = new Table(name, null, useDelimitedIDs);
        script.addAll(buildDDL(tableData, SchemaManager.DDL_DROP, converter, null, false));
      }
    }
    return script;
  }

  public static boolean schemaHasPartitioning(Definition definition) {
    return tableSchemaHasTag(definition, "partitionConfig");
  }

  /**
   * Compiles the definition before asking, because hasSuffixTypes is read from compiled state.
   */
  public static boolean schemaHasSuffixes(Definition definition) {
    definition.compileDefinition();
    return definition.hasSuffixTypes();
  }

  /**
   * Loads and compiles the definition if needed, then returns true as soon as any "dbms" category
   * has the tag with a defined value, as judged by Common.isDefined.
   */
  public static boolean tableSchemaHasTag(Definition definition, String tagName) {
    checkDefinition(definition);
    SchemaVTypeDefinition schema =
        (SchemaVTypeDefinition) definition.getSchemaDefinition("dbms");
    Iterator iter = schema.listCategoryNames();
    while (iter.hasNext()) {
      Category table = schema.getCategory((String) iter.next());
      String tag = table.getTag(tagName);
      if (Common.isDefined(tag))
        return true;
    }
    return false;
  }

  /**
   * Converts an index position tag to a zero-based slot. "unique.3" gives 2, "true.1" gives 0 and
   * "2.oid" gives 1, while any other form gives 0. A non-numeric number part throws
   * NumberFormatException.
   */
  static int positionToInt(String position) {
    int pos = 0;
    if (position.startsWith("unique.")) {
      pos = Integer.parseInt(position.substring(7)) - 1;
    } else if (position.startsWith("true.")) {
      pos = Integer.parseInt(position.substring(5)) - 1;
    } else if (position.endsWith(".oid")) {
      pos = Integer.parseInt(position.substring(0, position.indexOf("."))) - 1;
    }
    return pos;
  }

  /**
   * A list of Table and View objects that also records a parallel version-number and version-name
   * list and the last exception met while building it. readDatabaseSchema and buildUpgradeSchema
   * report failure through that exception rather than by throwing.
   */
  public static final class DatabaseSchema extends ArrayList {
    public static final long serialVersionUID = 1L;
    private Exception _lastException;
    private ArrayList _versionNumber = new ArrayList();
    private ArrayList _versionName = new ArrayList();
    private HashMap _lcMap = null;

    public Table getTable(int index) {
      return (Table) get(index);
    }

    public String getTableName(int index) {
      return getTable(index).getName();
    }

    public String getTableNameLowerCase(int index) {
      return getTable(index).getNameLowerCase();
    }

    public void setException(Exception e) {
      _lastException = e;
    }

    public Exception getException() {
      return _lastException;
    }

    public boolean hasError() {
      return _lastException != null;
    }

    public boolean containsTable(String tableName) {
      return (getTable(tableName) != null);
    }

    /**
     * The lower-case name cache is built on the first name lookup from the tables present at that
     * moment. Later add or clear calls do not refresh it, so the list must be fully filled before
     * the first lookup by name.
     */
    public Table getTable(String tableName) {
      String name = tableName.toLowerCase();
      if (_lcMap == null) {
        _lcMap = new HashMap();
        for (int i = 0; i < size(); i++) {
          Table t = getTable(i);
          _lcMap.put(t.getNameLowerCase(), t);
        }
      }
      return (Table) _lcMap.get(name);
    }

    /**
     * Numbers and names are stored at matching indexes; versionName relies on that pairing.
     */
    public void addVersion(String vNumber, String vName) {
      _versionNumber.add(vNumber);
      _versionName.add(vName);
    }

    public ArrayList getVersionNumbers() {
      return _versionNumber;
    }

    public ArrayList getVersionNames() {
      return _versionName;
    }

    /**
     * Returns the most recently added version number, or null when none was added.
     */
    public String get_versionNumber() {
      if (_versionNumber.size() != 0) {
        return (String) _versionNumber.get(_versionNumber.size() - 1);
      } else
        return null;
    }

    /**
     * Looks up the name at the same index as the first matching number, so for versions "1","2"
     * named "a","b", versionName("2") returns "b". An unknown number gives null.
     */
    public String versionName(String version) {
      int i = _versionNumber.indexOf(version);
      if (i != -1) {
        return (String) _versionName.get(i);
      } else
        return null;
    }

    /**
     * Equal only when both hold the same number of entries and every table here has a same-named
     * table there (looked up case-insensitively) with the same column count and column names.
     * Types and sizes are not compared.
     */
    public boolean compare(DatabaseSchema ds) {
      if (ds.size() != this.size())
        return false;
      for (int i = 0; i < this.size(); i++) {
        Table t = (Table) get(i);
        Table t2 = ds.getTable(t.getName());
        if (t2 == null)
          return false;
        else if (!t.compare(t2))
          return false;
      }
      return true;
    }
  }

  /**
   * A union view over several tables. Its columns are declared like a Table's, and buildDDL emits
   * one select per listed table, joined with union all.
   */
  public static final class View extends Table {
    private List _tables;

    /**
     * Rewrites the passed list in place, so each entry becomes its qualified SQL name
     * (schema-prefixed and quoted as configured). The caller's list object is the one stored and
     * changed. A null list stays null.
     */
    public View(String n, String targetSchema, List tables, boolean useDelimitedIDs) {
      super(n, targetSchema, useDelimitedIDs);
      this._tables = tables;
      if (tables != null) {
        for (int i = 0; i < tables.size(); i++) {
          if (useDelimitedIDs) {
            if (targetSchema != null) {
              tables.set(i, "\"" + targetSchema + "\".\"" + tables.get(i) + "\"");
            } else {
              tables.set(i, "\"" + tables.get(i) + "\"");
            }
          } else {
            if (targetSchema != null) {
              tables.set(i, targetSchema + "." + tables.get(i));
            } else {
              tables.set(i, tables.get(i));
            }
          }
        }
      }
    }

    public List getTables() {
      return this._tables;
    }

    public boolean isView() {
      return true;
    }

    /**
     * Joins the qualified table names with commas, such as "s.t1,s.t2".
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < this._tables.size(); i++) {
        if (i > 0)
          buf.append(",");
        buf.append(this._tables.get(i).toString());
      }
      return buf.toString();
    }
  }

  /**
   * One table as either wanted by the definition or read from the database. It is also used by
   * analyze as a change set, whose ordinary columns are the columns to add and whose extra-column
   * groups hold the other column categories.
   */
  public static class Table {
    private String _name;
    private String _lcName;
    private String _targetSchema;
    private String _sqlName;
    private String _version;
    private boolean _useDelimitedIDs;
    /**
     * Keyed by lower-case column name, so getColumn is case-insensitive and a second column
     * differing only in case replaces the first.
     */
    Map columns = new HashMap();
    /**
     * Maps a group description (see the COLUMNS_TO_DROP family) to its own
     * lower-case-name-to-Column map. Groups are created on first access, even by read-only calls.
     */
    Map extraColumns = new HashMap();
    ArrayList indexes = new ArrayList();
    private Column keyRefColumn;
    private Column keyOIDColumn;
    private Column keyProxyColumn;
    private Column keyColumn;
    private Column typeIDColumn;
    private boolean _isMultiMapped;
    private String pkFetchString;
    private String fkFetchString;
    private boolean computedPKFetchString = false;
    private boolean computedFKFetchString = false;
    private String _partitionConfig = null;
    private String _extraTableOptions = null;

    public Table(String n, String targetSchema, boolean useDelimitedIDs) {
      this._name = n;
      this._lcName = n.toLowerCase();
      this._targetSchema = targetSchema;
      this._useDelimitedIDs = useDelimitedIDs;
      // Fixed at construction: the name, schema and quoting choice cannot change later.
      this._sqlName = computeSQLName();
      this._isMultiMapped = false;
    }

    public String getName() {
      return _name;
    }

    public String getNameLowerCase() {
      return _lcName;
    }

    public String getSQLName() {
      return _sqlName;
    }

    /**
     * Example: name "AMBPT_X" with schema "S" gives "S.AMBPT_X", or "\"S\".\"AMBPT_X\"" with
     * delimited IDs. A null or empty schema drops the qualifier.
     */
    private String computeSQLName() {
      if (_useDelimitedIDs) {
        if (_targetSchema != null && _targetSchema.length() > 0)
          return "\"" + _targetSchema + "\".\"" + _name + "\"";
        else
          return "\"" + _name + "\"";
      } else {
        if (_targetSchema != null && _targetSchema.length() > 0)
          return _targetSchema + "." + _name;
        else
          return _name;
      }
    }

    public boolean isMultiMapped() {
      return _isMultiMapped;
    }

    public void setMultiMapped() {
      _isMultiMapped = true;
    }

    public Column getColumn(String name) {
      return (Column) columns.get(name.toLowerCase());
    }

    public void addColumn(Column c) {
      this.columns.put(c.getNameLowerCase(), c);
    }

    public int size() {
      return this.columns.size();
    }

    public Iterator iterator() {
      return this.columns.values().iterator();
    }

    public void addAll(List colsToAdd) {
      for (int i = 0; i < colsToAdd.size(); i++)
        addColumn((Column) colsToAdd.get(i));
    }

    /**
     * Adds each column to the named group, creating the group if it does not exist.
     */
    public void addExtraColumns(List dropColumns, String description) {
      for (int i = 0; i < dropColumns.size(); i++) {
        Column column = (Column) dropColumns.get(i);
        addExtraColumn(column, description);
      }
    }

    public void addExtraColumn(Column c, String description) {
      Map nameToCol = getNameToColMap(description);
      nameToCol.put(c.getNameLowerCase(), c);
    }

    /**
     * Creates and registers an empty group when the description is new, so iteratorExtraColumns
     * and sizeExtraColumns never see null.
     */
    public Map getNameToColMap(String description) {
      Map nameToCol = (Map) extraColumns.get(description);
      if (nameToCol == null) {
        nameToCol = new HashMap();
        extraColumns.put(description, nameToCol);
      }
      return nameToCol;
    }

    public Iterator iteratorExtraColumns(String description) {
      Map nameToCol = getNameToColMap(description);
      return nameToCol.values().iterator();
    }

    public int sizeExtraColumns(String description) {
      Map nameToCol = getNameToColMap(description);
      return nameToCol.values().size();
    }

    /**
     * Tables are equal when names match exactly (case-sensitive) and column counts agree. The
     * column contents are not compared, and hashCode uses only the name, which keeps it consistent
     * with equals.
     */
    public boolean equals(Object oth) {
      if (oth == null)
        return false;
      if (!(oth instanceof Table))
        return false;
      Table other = (Table) oth;
      return (_name.equals(other._name) && size() == other.size());
    }

    public int hashCode() {
      return _name.hashCode();
    }

    public String toString() {
      return getName();
    }

    public void setVersion(String tableVersion) {
      this._version = tableVersion;
    }

    public String getVersion() {
      return _version;
    }

    /**
     * Resolves each listed column name against this table and attaches the Column to the index. An
     * unknown name throws IllegalStateException with the no-column-named text, and the index is
     * then not added.
     */
    public void addIndex(Index index) {
      List names = index.getColumnNames();
      Iterator i = names.iterator();
      while (i.hasNext()) {
        String name = (String) i.next();
        Column col = getColumn(name);
        if (col == null)
          throw new IllegalStateException(txtMgr.getText("no-column-named", new Object[] { getName(), index.getName(), name }));
        index.addColumn(col);
      }
      indexes.add(index);
    }

    /**
     * Indexes built in buildUpgradeSchema and analyze already hold Column objects, so they are
     * added with newIndex false to skip name resolution.
     */
    public void addIndex(Index index, boolean newIndex) {
      if (newIndex)
        addIndex(index); //using addIndex resolves the index columns by name
      else
        indexes.add(index);
    }

    public ArrayList getIndexes() {
      return indexes;
    }

    /**
     * Exact, case-sensitive name match. The first hit wins and null means no such index.
     */
    public Index getIndex(String name) {
      for (int i = 0; i < indexes.size(); i++) {
        Index idx = (Index) indexes.get(i);
        if (idx.getName().equals(name))
          return idx;
      }
      return null;
    }

    /**
     * Same column count and every column name found here found again in t2, case-insensitively.
     * Types and sizes are ignored.
     */
    public boolean compare(Table t2) {
      if (this.size() != t2.size())
        return false;
      Iterator cols = this.iterator();
      while (cols.hasNext()) {
        Column col = (Column) cols.next();
        Column c2 = t2.getColumn(col.getName());
        if (c2 == null)
          return false;
      }
      return true;
    }

    /**
     * Caches the schema mapping of the class's ref-key property the first time it is found. A null
     * result is not cached, so the lookup repeats on every call until it succeeds.
     */
    public Column getKeyRefColumn(DataClassImpl dhc) {
      if (keyRefColumn != null)
        return keyRefColumn;
      DataHolderProperty krProp = dhc.getRefKeyProperty();
      if (krProp != null) {
        keyRefColumn = (Column) krProp.getSchemaMapping();
        return keyRefColumn;
      }
      return null;
    }

    /**
     * Scans the columns for the first one whose key flags have the OID bit and caches it. Because
     * columns sit in a HashMap, if several columns carry the bit, the one returned follows map
     * iteration order.
     */
    public Column getKeyOIDColumn() {
      if (keyOIDColumn != null)
        return keyOIDColumn;
      Iterator cols = this.iterator();
      while (cols.hasNext()) {
        Column col = (Column) cols.next();
        if (col.isKeyOid()) {
          keyOIDColumn = col;
          return col;
        }
      }
      return null;
    }

    public Column getKeyProxyColumn() {
      if (keyProxyColumn != null)
        return keyProxyColumn;
      Iterator cols = this.iterator();
      while (cols.hasNext()) {
        Column col = (Column) cols.next();
        if (col.isKeyProxyRef()) {
          keyProxyColumn = col;
          return col;
        }
      }
      return null;
    }

    /**
     * Same scan-and-cache pattern as getKeyOIDColumn, for the key bit. getPKFetchString depends on
     * this result.
     */
    public Column getKeyColumn() {
      if (keyColumn != null)
        return keyColumn;
      Iterator cols = this.iterator();
      while (cols.hasNext()) {
        Column col = (Column) cols.next();
        if (col.isKey()) {
          keyColumn = col;
          return col;
        }
      }
      return null;
    }

    public Column getTypeColumn() {
      if (typeIDColumn != null)
        return typeIDColumn;
      Iterator cols = this.iterator();
      while (cols.hasNext()) {
        Column col = (Column) cols.next();
        if (col.isTypeId()) {
          typeIDColumn = col;
          return col;
        }
      }
      return null;
    }

    public boolean isView() {
      return false;
    }

    /**
     * Returns the first index flagged clustered, in list order. buildDDL turns its columns into
     * the PRIMARY KEY clause.
     */
    public Index getClusteredIndex() {
      Iterator idxiter = getIndexes().iterator();
      while (idxiter.hasNext()) {
        Index i = (Index) idxiter.next();
        if (i.isClustered())
          return i;
      }
      return null;
    }

    /**
     * Computes the select-by-key statement once and caches it, including a null result when the
     * table has no key column. Synchronized, so concurrent first callers do not race on the two
     * fields.
     */
    public synchronized String getPKFetchString() {
      if (this.computedPKFetchString)
        return this.pkFetchString;
      Column col = getKeyColumn();
      if (col != null)
        this.pkFetchString = "select * from " + this.getSQLName() + " where " + col.getSQLName() + " = ?";
      computedPKFetchString = true;
      return this.pkFetchString;
    }

    /**
     * Builds "select * from T where <refKey> = ? and <typeColumn> = ?" once and caches it. As with
     * the PK string, a missing ref-key column caches null.
     */
    public synchronized String getFKFetchString(DataClassImpl dhc) {
      if (this.computedFKFetchString)
        return this.fkFetchString;
      Column col = getKeyRefColumn(dhc);
      Column tCol = getTypeColumn();
      if (col != null)
        this.fkFetchString = "select * from " + this.getSQLName() + " where "
            + col.getSQLName() + " = ? and " + tCol.getSQLName() + " = ?";
      computedFKFetchString = true;
      return this.fkFetchString;
    }

    public void setPartitionConfig(String partitionConfig) {
      _partitionConfig = partitionConfig;
    }

    public String getPartitionConfig() {
      return _partitionConfig;
    }

    public void setExtraTableOptions(String extraTableOptins) {
      _extraTableOptions = extraTableOptins;
    }

    public String getExtraTableOptions() {
      return _extraTableOptions;
    }
  }

  /**
   * A column as declared by the definition (first constructor: raw type, SQL type, key flags, Java
   * type) or as read from database metadata (second constructor: JDBC type code and size).
   */
  public static final class Column {
    private String _name;
    private String _defaultValue;
    private String _lcName;
    private boolean _isNullable;
    private boolean _useDelimitedIDs;
    private String _version;
    private String _rawType;
    private String _sqlType;
    /**
     * Bit set returned by SharedDefinitions.keyInfo for the "key" tag; each isKey* method tests
     * one bit. 0 when no key tag was given.
     */
    private int _key = 0;
    private Class _typeClass;
    private boolean _isVariableText;
    private boolean _isTypeID;
    private boolean _isDbVersion;
    private DataHolderProperty _dataHolderProperty;
    boolean _isDbOwner;
    /**
     * -1 for definition columns. Metadata columns hold COLUMN_SIZE, or 0 when none was reported.
     */
    private int _size = -1;
    private int _vartextLength;
    private int _vartextChunkSize;
    private int oldPhysicalSize = 0;
    private boolean _sizeChanged;
    private boolean _missing = false;

    /**
     * Derives the Java type from the raw type, so an unsupported raw type makes this constructor
     * throw the DataStoreException from rawTypeToClassType. A column named "dbtypeid" in any case
     * is flagged as the type-id column.
     */
    public Column(String name,
        String type,
        String sqlType,
        boolean nullable,
        String key,
        boolean isDBVersion,
        boolean isDBOwner,
        boolean useDelimitedIDs,
        boolean sizeChanged,
        String defaultValue) {
      this._name = name;
      this._lcName = _name.toLowerCase();
      this._isTypeID = _lcName.equals("dbtypeid");
      this._rawType = type;
      this._sqlType = sqlType;
      this._isNullable = nullable;
      this._isDbVersion = isDBVersion;
      this._isDbOwner = isDBOwner;
      this._useDelimitedIDs = useDelimitedIDs;
      this._sizeChanged = sizeChanged;
      this._defaultValue = defaultValue;

      if (key != null) {
        this._key = SharedDefinitions.keyInfo(key);
      }
      this._typeClass = rawTypeToClassType(this._rawType);
    }

    /**
     * Metadata constructor: the SQL type is stored as "sqlType=<code>", so it never contains
     * "char(" and the raw type and Java type stay null.
     */
    public Column(String colName, int dataType, int size, boolean nullable, boolean isDBVersion, boolean useDelimitedIDs) {
      this._name = colName;
      this._lcName = _name.toLowerCase();
      this._isTypeID = _lcName.equals("dbtypeid");
      this._sqlType = SchemaManager.jdbcTypeToString(dataType);
      this._size = size;
      this._isNullable = nullable;
      this._isDbVersion = isDBVersion;
      this._useDelimitedIDs = useDelimitedIDs;
    }

    /**
     * Equality and hashCode both use the exact name and SQL type string, so a definition column
     * and a metadata column of the same name never compare equal.
     */
    public boolean equals(Object oth) {
      if (oth == null)
        return false;
      if (!(oth instanceof Column))
        return false;
      Column other = (Column) oth;
      return (_name.equals(other._name) && _sqlType.equals(other._sqlType));
    }

    public int hashCode() {
      return _name.hashCode() + _sqlType.hashCode();
    }

    /**
     * True when the SQL type contains "char" anywhere, such as "varchar(40)"; metadata columns
     * never match because their type text is "sqlType=<n>".
     */
    public boolean isStringType() {
      return this._sqlType.indexOf("char") >= 0;
    }

    public String getNameLowerCase() {
      return _lcName;
    }

    public String toString() {
      return getName();
    }

    public String getName() {
      return this._name;
    }

    public String getSQLName() {
      if (_useDelimitedIDs)
        return "\"" + this._name + "\"";
      else
        return this._name;
    }

    public boolean isTypeId() {
      return _isTypeID;
    }

    public boolean isNullable() {
      return this._isNullable;
    }

    public boolean hasSizeChanged() {
      return this._sizeChanged;
    }

    public void setVersion(String version) {
      this._version = version;
    }

    public Class getTypeClass() {
      return _typeClass;
    }

    public String getRawType() {
      return _rawType;
    }

    public String getSqlType() {
      return this._sqlType;
    }

    public String getVersion() {
      return _version;
    }

    public int getSize() {
      return _size;
    }

    public boolean isDbVersionColumn() {
      return _isDbVersion;
    }

    public boolean isDbOwnerColumn() {
      return _isDbOwner;
    }

    public String getDefaultValue() {
      return this._defaultValue;
    }

    public void setHolderReference(DataHolderProperty dhp) {
      this._dataHolderProperty = dhp;
    }

    public DataHolderProperty getHolderReference() {
      return this._dataHolderProperty;
    }

    /**
     * Each of these tests one bit of the key flag set: 2 for isKeyOid, 1 for isKey, 0x20 for
     * isLocalKey, 4 for isKeyRef and 0x10 for isKeyProxyRef. A column can carry several at once.
     */
    public boolean isKeyOid() {
      return (this._key & 2) == 2;
    }

    public boolean isKey() {
      return (this._key & 1) == 1;
    }

    public boolean isLocalKey() {
      return (this._key & 0x20) == 0x20;
    }

    public boolean isKeyRef() {
      return (this._key & 4) == 4;
    }

    public boolean isKeyProxyRef() {
      return (this._key & 0x10) == 0x10;
    }

    public boolean isVariableText() {
      return _isVariableText;
    }

    /**
     * Set only when both vartext tags were present. isVariableText stays false otherwise, and the
     * length and chunk stay 0.
     */
    public void setVariableText(int length, int chunk) {
      this._vartextLength = length;
      this._vartextChunkSize = chunk;
      this._isVariableText = true;
    }

    public int getVariableTextLength() {
      return _vartextLength;
    }

    public int getVariableTextChunkSize() {
      return _vartextChunkSize;
    }

    /**
     * Filled by analyze with the size read from the database when the column is queued for
     * resizing; 0 otherwise.
     */
    public void setOldPhysicalSize(int size) {
      this.oldPhysicalSize = size;
    }

    public int getOldPhysicalSize() {
      return this.oldPhysicalSize;
    }

    public void setMissing() {
      this._missing = true;
    }

    public boolean isMissing() {
      return this._missing;
    }
  }

  /**
   * An index over ordered table columns. analyze uses needCreate and needDrop to mark it for
   * buildDDL's ALTER path, which clears them through updated().
   */
  public static final class Index {
    private String _name;
    private String _targetSchema;
    private String _sqlName;
    private boolean _isUnique;
    private boolean _useDelimitedIDs;
    private String _version;
    private List _columnNameList;
    private ArrayList _columnList;
    private boolean _isClustered;
    private boolean _needCreate;
    private boolean _needDrop;

    /**
     * Column names are given but Column objects are not. Table.addIndex(Index) or
     * addColumn(Column) must fill them before createIndex can render the index.
     */
    public Index(String name, String targetSchema, List columnNames, boolean isUnique, boolean isClustered, boolean useDelimitedIDs) {
      this._name = name;
      this._columnList = new ArrayList(columnNames.size());
      this._columnNameList = columnNames;
      this._isUnique = isUnique;
      this._isClustered = isClustered;
      this._useDelimitedIDs = useDelimitedIDs;
      this._targetSchema = targetSchema;
      this._sqlName = computeSQLName();
    }

    /**
     * Single-column start used by buildUpgradeSchema. The name list stays null and is derived
     * later by getColumnNames, and clustering is set only through addColumn at slot 0.
     */
    public Index(String name, String targetSchema, String columnName, boolean isUnique, Table t, String indexPosition, boolean isClustered, boolean useDelimitedIDs) {
      this._name = name;
      this._columnList = new ArrayList(1);
      this._isUnique = isUnique;
      this._useDelimitedIDs = useDelimitedIDs;
      this._targetSchema = targetSchema;
      this._sqlName = computeSQLName();
      addColumn(t, columnName, indexPosition, isClustered);
    }

    /**
     * Used for indexes read from the database: no uniqueness or clustering is recorded, and
     * columns are resolved later by Table.addIndex.
     */
    public Index(String name, String targetSchema, List columnNames, boolean useDelimitedIDs) {
      this._name = name;
      this._useDelimitedIDs = useDelimitedIDs;
      this._targetSchema = targetSchema;
      this._sqlName = computeSQLName();
      this._columnNameList = columnNames;
      this._columnList = new ArrayList(columnNames.size());
    }

    public String toString() {
      return getName();
    }

    public String getName() {
      return this._name;
    }

    public String getSQLName() {
      return _sqlName;
    }

    private String computeSQLName() {
      if (_useDelimitedIDs) {
        if (_targetSchema != null && _targetSchema.length() > 0)
          return "\"" + _targetSchema + "\".\"" + _name + "\"";
        else
          return "\"" + _name + "\"";
      } else {
        if (_targetSchema != null && _targetSchema.length() > 0)
          return _targetSchema + "." + _name;
        else
          return _name;
      }
    }

    /**
     * Clears both flags once buildDDL has emitted the statement, so a second ALTER build on the
     * same Table does not repeat it.
     */
    public void updated() {
      this._needCreate = false;
      this._needDrop = false;
    }

    public void setNeedCreate() {
      this._needCreate = true;
    }

    public void setNeedDrop() {
      this._needDrop = true;
    }

    public boolean needCreate() {
      return this._needCreate;
    }

    public boolean needDrop() {
      return this._needDrop;
    }

    public void setVersion(String version) {
      this._version = version;
    }

    public String getVersion() {
      return _version;
    }

    /**
     * When no name list was supplied, builds it once from the current columns and keeps it.
     * Columns added afterwards are not reflected in the list.
     */
    public List getColumnNames() {
      if (this._columnNameList == null) {
        this._columnNameList = new ArrayList(this._columnList.size());
        for (int i = 0; i < this._columnList.size(); i++) {
          this._columnNameList.add(((Column) this._columnList.get(i)).getName());
        }
      }
      return _columnNameList;
    }

    /**
     * Ignores a column whose name matches an existing one case-insensitively, so repeated names in
     * a specification do not duplicate.
     */
    public void addColumn(Column c) {
      for (int i = 0; i < this._columnList.size(); i++) {
        Column column = (Column) this._columnList.get(i);
        if (column.getName().equalsIgnoreCase(c.getName()))
          return;
      }
      this._columnList.add(c);
    }

    public ArrayList getColumns() {
      return this._columnList;
    }

    public boolean isUnique() {
      return this._isUnique;
    }

    public boolean isClustered() {
      return _isClustered;
    }

    /**
     * Places the column at the slot given by positionToInt. Lower slots are padded with plain
     * Object placeholders until the list is long enough. Example: position "unique.3" gives slot
     * 2, so an empty list receives two placeholders and then the column at index 2. A null
     * position means slot 0.
     */
    public void addColumn(Table t, String columnName, String position, boolean isClustered) {
      int pos = 0;
      if (position != null) {
        pos = positionToInt(position);
        if (pos == 0)
          _isClustered = isClustered;
      }

      Column col = t.getColumn(columnName);
      while (_columnList.size() <= pos) {
        _columnList.add(new Object());
      }
      this._columnList.set(pos, col);
    }

    /**
     * Calls getColumnNames first because match reads this._columnNameList directly and would fail
     * on a still-null list.
     */
    public boolean isWithin(List indexes) {
      getColumnNames();
      for (int i = 0; i < indexes.size(); i++) {
        Index index = (Index) indexes.get(i);
        if (index.match(this))
          return true;
      }
      return false;
    }

    /**
     * Matches on the same number of columns and each of this index's names appearing in the
     * other's list, case-insensitively; order is ignored. So (a,b) matches (B,A).
     */
    public boolean match(Index index) {
      if (index == null)
        return false;

      List otherColumnNameList = index.getColumnNames();
      if (this._columnNameList.size() != otherColumnNameList.size())
        return false;

      for (int i = 0; i < this._columnNameList.size(); i++) {
        String colName = (String) this._columnNameList.get(i);
        if (!hasValue(colName, otherColumnNameList))
          return false;
      }
      return true;
    }

    private boolean hasValue(String name, List names) {
      for (int i = 0; i < names.size(); i++) {
        if (name.equalsIgnoreCase((String) names.get(i))) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Reads the current tables into a fresh DatabaseSchema. With bootstrap names, each name is
   * queried separately and no filter schema is applied; otherwise all tables are queried and, when
   * schema is non-null, only its table names are kept. Errors are returned in the result, not
   * thrown.
   */
  private DatabaseSchema readDatabaseSchema(StoreMetaData dMeta,
      StoreChannel channel,
      DatabaseSchema schema,
      boolean needIndexInfo,
      String targetSchema,
      boolean useDelimitedIDs,
      String[] bootstrapTableNames,
      List fragmentTableNames) {
    DatabaseSchema ds = new DatabaseSchema();

    // Allows at most six attempts. A deadlock or query timeout before the last attempt clears the
    // stored exception, waits 100 ms and tries again. Any other failure stays recorded in ds and
    // stops the loop.
    for (int retries = 0;
        retries++ < 6;
        ) {
      try {
        // Empties any tables a failed earlier attempt had already added, so a retry starts from
        // nothing.
        ds.clear();
        if (bootstrapTableNames != null) {
          for (int i = 0; i < bootstrapTableNames.length; i++) {
            String tableName = bootstrapTableNames[i];
            QueryResult result = dMeta.getTables(channel, targetSchema,
                tableName);
            processTableMetadata(dMeta, result, ds, null, targetSchema, needIndexInfo, useDelimitedIDs, fragmentTableNames);
          }
        } else {
          QueryResult result = dMeta.getTables(channel, targetSchema, null);
          processTableMetadata(dMeta, result, ds, schema, targetSchema, needIndexInfo, useDelimitedIDs, fragmentTableNames);
        }
      } catch (Exception e) {
        DataStoreException dse = new DataStoreException("getTables failed", e);
        ds.setException(dse);
        if (Utils.isDeadLockOrQueryTimeoutError(dse) && retries < 6) {
          ds.setException(null);
          try {
            Thread.sleep(100);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          continue;
        }
      }
      break;
    }
    return ds;
  }

  /**
   * Turns one table listing into Table and View entries and releases both result sets in finally
   * blocks. Each non-view table costs a column query and, when index info is wanted, an index
   * query.
   */
  private void processTableMetadata(StoreMetaData dMeta,
      QueryResult result,
      DatabaseSchema ds,
      DatabaseSchema schema,
      String targetSchema,
      boolean needIndexInfo,
      boolean useDelimitedIDs,
      List fragmentTableNames) {
    try {
    while (result.next()) {
      String tName = result.getString("TABLE_NAME");
      // Only names starting with AMBPT_ are considered; fragment data tables and, when a filter
      // schema is given, tables absent from it are skipped as well.
      if (!tName.toUpperCase().startsWith("AMBPT_"))
        continue;
      if (isFragmentDataTableName(tName, fragmentTableNames))
        continue;
      if (schema != null && !schema.containsTable(tName))
        continue;
      // Views get an entry but no columns or indexes, so analyze counts them and skips any
      // comparison.
      boolean isView = Boolean.valueOf(result.getString("VIEW")).booleanValue();
      if (isView) {
        View view = new View(tName, targetSchema, null, useDelimitedIDs);
        ds.add(view);
        continue;
      }
      Table tableData = new Table(tName, targetSchema, useDelimitedIDs);
      ds.add(tableData);
      String cat = result.getString("TABLE_CATALOG");
      String schem = result.getString("TABLE_SCHEMA");
      QueryResult resultCol = dMeta.getColumns(cat, schem, tName);
      Map indexMap = null;
      if (needIndexInfo) {
        indexMap = new HashMap();
      }
      try {
      while (resultCol.next()) {
        String colName = resultCol.getString("COLUMN_NAME");
        String sqlDataType = resultCol.getString("DATA_TYPE");
        String colSize = resultCol.getString("COLUMN_SIZE");
        String nullableValue = resultCol.getString("NULLABLE");
        String indexName = null;
        if (needIndexInfo)
          indexName = resultCol.getString("INDEX");
        int size = 0;
        int dataType = Integer.parseInt(sqlDataType);
        if (Common.isDefined(colSize))
          size = Integer.parseInt(colSize);
        int nullable = Integer.parseInt(nullableValue);
        // Nullable only when the driver reports DatabaseMetaData.columnNullable; the
        // nullable-unknown code counts as not nullable.
        Column columnData = new Column(colName, dataType, size, nullable == java.sql.DatabaseMetaData.columnNullable, false, useDelimitedIDs);
        tableData.addColumn(columnData);
        if (indexName != null) {
          List indexCols = (List) indexMap.get(indexName);
          if (indexCols == null) {
            indexCols = new ArrayList();
            indexMap.put(indexName, indexCols);
          }
          indexCols.add(colName);
        }
      }
      } finally {
        resultCol.release();
      }
      if (needIndexInfo) {
        Map map = dMeta.getIndexes(cat, schem, tName);
        Set keys = map.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
          String indexName = (String) iterator.next();
          List colNames = (List) map.get(indexName);
          List realCols = new ArrayList();
          for (int i = 0; i < colNames.size(); i++) {
            String realColName = (String) colNames.get(i);
            // Maps each index column name from the metadata to the table's own Column to use its
            // stored name. Table.addIndex then resolves those names again and attaches the Column
            // objects.
            Column realColumn = tableData.getColumn(realColName);
            realCols.add(realColumn.getName());
          }

          Index index = new Index(indexName, targetSchema, realCols, useDelimitedIDs);
          tableData.addIndex(index);
        }
      }
    }
    } finally {
      result.release();
    }
  }

  /**
   * True for names starting with AMBPT_ or APM_ in any case, or equal to "t" ignoring case.
   */
  public static boolean isBTM_Table(String tName) {
    return tName.toUpperCase().startsWith("AMBPT_") || tName.toUpperCase().startsWith("APM_") || tName.equalsIgnoreCase("t");
  }

  /**
   * Builds the wanted schema from the definition's "dbms" part. The first version category
   * supplies the version list, and an optional versionName restricts tables, fields and indexes to
   * versions at or below that number. Parse failures come back as the result's exception, while a
   * missing versionName or version category throws IllegalStateException.
   */
  private DatabaseSchema buildUpgradeSchema(Definition definition,
      SQLConverter converter,
      String versionName,
      String targetSchema,
      String[] bootstrapTableNames) {
    SchemaVTypeDefinition schema = (SchemaVTypeDefinition) definition.getSchemaDefinition("dbms");
    int restrictToVersion = -1;
    DatabaseSchema ds = new DatabaseSchema();
    Iterator iter = schema.listVersionNames();
    // Only the first version category is read; any further ones are ignored.
    if (iter.hasNext()) {
      Category cc = schema.getVersion((String) iter.next());
      List fields = cc.listFields();
      for (int i = 0; i < fields.size(); i++) {
        Field field = (Field) fields.get(i);
        String vNumber = field.getName();
        String vName = field.getType();
        // Every version is recorded, but only the one whose name equals versionName sets the
        // restriction. Example: fields 1="base" and 2="ext" with versionName "base" give
        // restrictToVersion 1, so items tagged version 2 are skipped below.
        if (versionName != null && vName.equals(versionName)) {
          try {
            restrictToVersion = Integer.parseInt(vNumber);
          } catch (java.lang.NumberFormatException e) {
            ds.setException(e);
            return ds;
          }
        }
        ds.addVersion(vNumber, vName);
      }
      if (versionName != null && restrictToVersion == -1)
        throw new IllegalStateException(txtMgr.getText("version-specified2", new Object[] { versionName, definition.dumpDBMS() }));
      iter = schema.listCategoryNames();
      while (iter.hasNext()) {
        Table tableData = null;
        View viewData = null;

        Category table = schema.getCategory((String) iter.next());
        String tVersion = table.getTag("version");
        // Tables with no or empty version tag are always kept; versioned ones above the
        // restriction are skipped whole.
        if (restrictToVersion != -1 && !undefined(tVersion)) {
          try {
            int ver = Integer.parseInt(tVersion);
            if (ver > restrictToVersion) {
              continue;
            }
          } catch (java.lang.NumberFormatException e) {
            ds.setException(e);
            return ds;
          }
        }
        String tName = table.getName();
        boolean wantThisTable = true;
        // With bootstrap names, only categories whose name matches one of them case-insensitively
        // are built.
        if (bootstrapTableNames != null) {
          wantThisTable = false;
          for (int i = 0; i < bootstrapTableNames.length; i++) {
            if (bootstrapTableNames[i].equalsIgnoreCase(tName))
              wantThisTable = true;
          }
        }
        if (!wantThisTable) {
          continue;
        }
        String viewDef = table.getTag("view");
        boolean viewOnly = false;
        boolean needView = false;
        // "viewDef" makes a view from the viewTables list alone. "viewRef" also adds the base
        // table's sqlName to that list. In both cases only a View is built and no Table.
        if (viewDef != null) {
          if (viewDef.equals("viewDef")) {
            viewOnly = true;
            needView = true;
          } else if (viewDef.equals("viewRef")) {
            needView = true;
          }
        }
        if (needView) {
          String viewName = table.getTag("viewName");
          String baseTableName = table.getTag("sqlName");
          List tNames = Common.asDistinctList(table.getTag("viewTables"));
          if (!viewOnly && !tNames.contains(baseTableName)) {
            tNames.add(baseTableName);
          }
          // A view needs at least two source tables, so a category that ends up with one or none
          // produces nothing.
          if (tNames.size() <= 1)
            continue;
          viewData = new View(viewName, targetSchema, tNames, converter.useDelimitedIDs());
        } else {
          tableData = new Table(tName, targetSchema, converter.useDelimitedIDs());
          String partitionConfig = table.getTag("partitionConfig");
          tableData.setPartitionConfig(partitionConfig);
        }

        if (tVersion != null && tableData != null)
          tableData.setVersion(tVersion);

        List tableFields = table.listFields();
        boolean hasDbVersion = false;
        boolean hasDbOwner = false;
        for (int i = 0; i < tableFields.size(); i++) {
          Field field = (Field) tableFields.get(i);
          String fVersion = field.getTag("version");
          // Fields inherit the table's version when they have none, and are skipped when above the
          // restriction.
          if (fVersion == null)
            fVersion = tVersion;
          if (restrictToVersion != -1 && fVersion != null) {
            try {
              int ver = Integer.parseInt(fVersion);
              if (ver > restrictToVersion)
                continue;
            } catch (java.lang.NumberFormatException e) {
              ds.setException(e);
              return ds;
            }
          }
          String vtSize = field.getTag("vartextSize");
          String vtChunkSize = field.getTag("vartextChunkSize");

          String colName = field.getName();
          String dbversionField = field.getTag("dbVersion");
          boolean isdbVersion = false;
          if (dbversionField != null)
            isdbVersion = Boolean.valueOf(dbversionField).booleanValue();
          // A field is the version column when its dbVersion tag is "true" or its name is exactly
          // "dbVersion". A second such field in the same table throws RuntimeException, as does a
          // second dbOwner field below.
          isdbVersion = isdbVersion || colName.equals("dbVersion");
          if (isdbVersion) {
            if (hasDbVersion)
              throw new RuntimeException("only one element may be designated as the dbVersion element");
            hasDbVersion = true;
          }

          String dbownerField = field.getTag("dbOwner");
          boolean isdbOwner = false;
          if (dbownerField != null)
            isdbOwner = Boolean.valueOf(dbownerField).booleanValue();
          if (isdbOwner) {
            if (hasDbOwner)
              throw new RuntimeException("only one element may be designated as the dbOwner element");
            hasDbOwner = true;
          }

          String type = field.getType();
          String key = field.getTag("key");
          String sqlType = converter.convert(type);
          String nullable = field.getTag("nullable");
          // Columns are nullable unless the nullable tag says otherwise, and sizeChanged defaults
          // to false.
          boolean isNullable = true;
          if (nullable != null)
            isNullable = Boolean.valueOf(nullable).booleanValue();
          String sizeChanged = field.getTag("sizeChanged");
          boolean hasSizeChanged = false;
          if (sizeChanged != null)
            hasSizeChanged = Boolean.valueOf(sizeChanged).booleanValue();
          String defValueString = field.getTag("defaultValue");
          Column columnData = new Column(colName, type, sqlType, isNullable, key, isdbVersion, isdbOwner, converter.useDelimitedIDs(), hasSizeChanged, defValueString);
          columnData.setVersion(fVersion);
          if (tableData != null)
            tableData.addColumn(columnData);
          if (viewData != null)
            viewData.addColumn(columnData);
          if (vtSize != null && vtChunkSize != null)
            columnData.setVariableText(Integer.parseInt(vtSize), Integer.parseInt(vtChunkSize));
          // Index membership comes from the field tags. The slot comes from the "index" tag or,
          // failing that, the key tag, and the index version defaults to the table's.
          String indexName = field.getTag("indexName");
          if (indexName != null && tableData != null) {
            String unique = field.getTag("unique");
            String iVersion = field.getTag("indexVersion");
            String indexPosition = field.getTag("index");
            if (indexPosition == null)
              indexPosition = key;
            if (iVersion == null)
              iVersion = tVersion;
            boolean isUnique = false;
            if (unique != null)
              isUnique = Boolean.valueOf(unique).booleanValue();
            Index indexData = tableData.getIndex(indexName);
            if (indexData == null) {
              indexData = new Index(indexName, targetSchema, colName, isUnique, tableData, indexPosition, "true".equals(field.getTag("clustered")), converter.useDelimitedIDs());
              indexData.setVersion(iVersion);
              tableData.addIndex(indexData, false);
            } else {
              List existingCols = indexData.getColumns();
              // Checks whether the slot this field wants is already held by another column. If so,
              // a separate index named indexName plus "Z" and the counter is started instead, such
              // as "byDateZ0", and the loop moves on to the next field.
              int colPosition = positionToInt(indexPosition);
              if (existingCols.size() > colPosition) {
                Object colObj = existingCols.get(colPosition);
                if (colObj instanceof Column) {
                  Column column = (Column) colObj;
                  String existingColName = column.getName();
                  if (!colName.equals(existingColName)) {
                    String newIndex = indexName + "Z" + (clashingIndexCount++);
                    indexData = new Index(newIndex, targetSchema, colName, isUnique, tableData, indexPosition, "true".equals(field.getTag("clustered")), converter.useDelimitedIDs());
                    indexData.setVersion(iVersion);
                    tableData.addIndex(indexData, false);
                    continue;
                  }
                }
              }
              // Otherwise the column joins the existing index at its slot, replacing any
              // placeholder there.
              indexData.addColumn(tableData, colName, indexPosition, "true".equals(field.getTag("clustered")));
            }
          }
        }
        // Extra indexes from the table tag are resolved against the columns built above, so they
        // must name columns of this table.
        String extraIndexes = table.getTag("extraIndexes");
        if (!StringUtil.isEmpty(extraIndexes)) {
          List extraIndexList = getExtraIndexes(extraIndexes, tableData, targetSchema, converter.useDelimitedIDs());
          for (int i = 0; i < extraIndexList.size(); i++) {
            Index index = (Index) extraIndexList.get(i);
            tableData.addIndex(index);
          }
        }
        String extraTableOptions = table.getTag("extraTableOptions");
        if (!StringUtil.isEmpty(extraTableOptions)) {
          tableData.setExtraTableOptions(extraTableOptions);
        }
        if (tableData != null) {
          ds.add(tableData);
        }
        if (viewData != null) {
          ds.add(viewData);
        }
      }
    } else
      throw new IllegalStateException(txtMgr.getText("upgrade-document2", new Object[] { definition.dumpDBMS() }));
    return ds;
  }

  /*
   * index = 'index1;index2' where index1 = "index1Name:unique(col1,col2,col3)"
   */
  public static List getExtraIndexes(String input, Table table, String targetSchema, boolean useDelimitedIDs) {
    // Parses "name[:unique](col1,col2);..." into Index objects whose columns are looked up in
    // table. Example: "byCust:unique(custId,orderDate);byDate(orderDate)" gives a unique
    // two-column index byCust and a one-column index byDate. A missing parenthesis, an option
    // other than "unique" or an unknown column throws IllegalArgumentException naming the
    // position.
    List ret = new ArrayList();
    String[] strings = input.split(";");
    for (int i = 0; i < strings.length; i++) {
      String exceptionString =
          "In extraIndexes string " + "'" + input + "'"
              + ", the index specification in "
              + "position "
              + i + "";
      //  find name, options, colList
      boolean isUnique = false;
      String indexString = strings[i];
      int leftParen = indexString.indexOf("(");
      if (leftParen == -1) {
        throw new IllegalArgumentException(exceptionString + " has no '(' character");
      }
      //  find ')'
      int rightParen = indexString.indexOf(")");
      if (rightParen == -1) {
        throw new IllegalArgumentException(exceptionString + " has no ')' character");
      }
      // Text between the first '(' and the first ')'. Names are not trimmed, so "(a, b)" looks up
      // " b", which is not found and throws.
      String colList = indexString.substring(leftParen + 1, rightParen);
      String prefix = indexString.substring(0, leftParen);
      //  find ':'
      int colonIndex = prefix.indexOf(":");
      String indexName;
      if (colonIndex != -1) {
        indexName = prefix.substring(0, colonIndex);
        String optionsList = prefix.substring(colonIndex + 1);
        String[] options = optionsList.split(",");
        for (int j = 0; j < options.length; j++) {
          String option = options[j];
          if (option.equals("unique")) {
            isUnique = true;
            continue;
          }
          throw new IllegalArgumentException(exceptionString + " has invalid option " + "'" + option
              + "'");
        }
      } else {
        indexName = prefix;
      }
      String[] cols = colList.split(",");
      ArrayList colNameList = new ArrayList();
      for (int j = 0; j < cols.length; j++) {
        String colName = cols[j];
        colNameList.add(colName);
      }
      Index index = new Index(indexName, targetSchema, colNameList, isUnique, false, false);
      for (int j = 0; j < cols.length; j++) {
        String colName = cols[j];
        Column column = table.getColumn(colName);
        if (column == null)
          throw new IllegalArgumentException(exceptionString + " has invalid column name "
              + "'" + colName + "'");
        index.addColumn(column);
      }
      index.getColumnNames();
      ret.add(index);
    }
    return ret;
  }

  /**
   * Loads and compiles the definition when it is not yet compiled; null passes through untouched.
   * The definition must be an SOADefinition for the cast to succeed.
   */
  public static void checkDefinition(Definition definition) {
    if (definition != null && !((SOADefinition) definition).isCompiled()) {
      definition.loadDefinition();
      definition.compileDefinition();
    }
  }

  /**
   * Offline analysis: compares the wanted schema with an empty current schema, so the status ends
   * as STATUS_NO_TABLE and every table and view is listed to create.
   */
  public SchemaStatus load(Definition definition, SQLConverter converter, String targetSchema) {
    checkDefinition(definition);
    SchemaStatus status = new SchemaStatus(converter);
    DatabaseSchema curSchema = new DatabaseSchema();
    DatabaseSchema newSchema = buildUpgradeSchema(definition, converter, null, targetSchema, null);
    if (hasError(newSchema, status))
      return status;
    analyze(curSchema, newSchema, status, targetSchema, true, converter.useDelimitedIDs());
    return status;
  }

  public static List readTableNames(StoreChannel channel) {
    return readTableNames(channel, null);
  }

  /**
   * The channel unit is checked out only to obtain the metadata object and is committed and
   * released before the table query runs on that metadata. The result set is released even when
   * reading fails.
   */
  public static List readTableNames(StoreChannel channel, String schema) {
    List tables = new ArrayList();
    StoreChannelUnit unit = channel.checkOut(false);
    StoreMetaData metaData = null;
    try {
      metaData = unit.getMetaData();
    } finally {
      unit.commit(null);
      unit.release();
    }
    QueryResult result = null;
    try {
      result = metaData.getTables(channel, schema, null);
      while (result.next()) {
        tables.add(result.getString("TABLE_NAME"));
      }
    } finally {
      if (result != null) {
        result.release();
      }
    }
    return tables;
  }

  /**
   * Sorts every listed name into views or tables by the "VIEW" column parsed as a boolean, so
   * anything other than "true" (any case) counts as a table.
   */
  public static void getTableAndViewNames(StoreChannel channel, String schema, List tables, List views) {
    StoreChannelUnit unit = channel.checkOut(false);
    StoreMetaData metaData = null;
    try {
      metaData = unit.getMetaData();
    } finally {
      unit.commit(null);
      unit.release();
    }
    QueryResult result = null;
    try {
      result = metaData.getTables(channel, schema, null);
      while (result.next()) {
        String isView = result.getString("VIEW");
        if (Boolean.valueOf(isView).booleanValue()) {
          views.add(result.getString("TABLE_NAME"));
        } else {
          tables.add(result.getString("TABLE_NAME"));
        }
      }
    } finally {
      if (result != null) {
        result.release();
      }
    }
  }

  /**
   * Shared path of the channel-based loads. It builds the wanted schema, reads fragment prefixes
   * and partition info, reads the current tables filtered to the wanted ones, and analyzes them.
   * Any error is returned as STATUS_ERROR in the status rather than thrown, except the
   * IllegalStateException for a null definition.
   */
  private SchemaStatus internalLoad(Definition definition,
      StoreChannel channel,
      SQLConverter converter,
      String targetSchema,
      String[] bootstrapTableNames,
      boolean checkIndexes) {
    checkDefinition(definition);
    SchemaStatus status = new SchemaStatus(channel, converter, definition);
    if (definition == null) {
      throw new IllegalStateException("no schema definition");
    }
    DatabaseSchema newSchema = buildUpgradeSchema(definition, converter, null, targetSchema, bootstrapTableNames);
    if (hasError(newSchema, status))
      return status;
    List fragmentTableNames = getFragmentNameList(definition);
    StoreChannelUnit unit = channel.checkOut(false);
    StoreMetaData metaData = null;
    List existingPartitionsList = null;
    try {
      metaData = unit.getMetaData();
      // The partition list is fetched only when interval partitioning is enabled; a null list
      // later marks partitioning unavailable.
      PartitionHelper ph = new PartitionHelper(unit);
      if (ph.isIntervalPartitioningEnabled()) {
        existingPartitionsList = ph.getPartitions();
      }
    } finally {
      unit.commit(null);
      unit.release();
    }
    boolean useDelimitedIDs = converter.useDelimitedIDs();
    DatabaseSchema dbSchema = readDatabaseSchema(metaData, channel, newSchema, checkIndexes, targetSchema, useDelimitedIDs, bootstrapTableNames, fragmentTableNames);
    if (hasError(dbSchema, status))
      return status;
    analyze(dbSchema, newSchema, status, targetSchema, checkIndexes, useDelimitedIDs);
    analyzePartitions(status, newSchema, existingPartitionsList, dbSchema);
    /*
     * An upgrade is needed: re-read the full schema with index info and analyze again.
     */
    if (status.getStatus() == SchemaStatus.STATUS_NEED_UPGRADE) {
      // The second pass uses a fresh status and reads every AMBPT_ table with index info, so the
      // upgrade plan is built from a complete picture even when the first pass skipped indexes.
      status = new SchemaStatus(channel, converter, definition);
      dbSchema = readDatabaseSchema(metaData, channel, null, true, targetSchema, useDelimitedIDs, bootstrapTableNames, fragmentTableNames);
      if (hasError(dbSchema, status))
        return status;
      analyze(dbSchema, newSchema, status, targetSchema, true, useDelimitedIDs);
      analyzePartitions(status, newSchema, existingPartitionsList, dbSchema);
    }
    return status;
  }

  /**
   * Records whether partitioning is available. When it is and the database has tables, each wanted
   * table that has a partition config and exists but appears in no partition is reported as
   * partitionable but not partitioned.
   */
  private void analyzePartitions(SchemaStatus status, DatabaseSchema newSchema, List existingPartitionsList, DatabaseSchema dbSchema) {
    if (existingPartitionsList == null) {
      //partitioning not available on this database.
      status.setPartitioningAvailable(false);
      return;
    }
    status.setPartitioningAvailable(true);
    if (dbSchema.size() == 0) {
      return;
    }
    for (int i = 0; i < newSchema.size(); i++) {
      Table tab = newSchema.getTable(i);
      if (tab.getPartitionConfig() != null) {
        String tabName = tab.getName();
        if (dbSchema.containsTable(tabName) && !partitionListContains(existingPartitionsList, tabName)) {
          status.addUnPartitonedPartionableTable(dbSchema.getTable(tabName));
        }
      }
    }

  }

  /**
   * Case-insensitive match on the partition's table name.
   */
  private boolean partitionListContains(List partitionsList, String tabName) {
    for (int i = 0; i < partitionsList.size(); i++) {
      PartitionHelper.Partition partition = (PartitionHelper.Partition) partitionsList.get(i);
      if (partition.tableName.equalsIgnoreCase(tabName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Full load against all tables in the default schema, with index comparison as requested.
   */
  public SchemaStatus load(Definition definition, StoreChannel channel, SQLConverter converter, boolean checkIndexes) {
    return internalLoad(definition, channel, converter, null, null, checkIndexes);
  }

  public SchemaStatus loadStatus(Definition definition,
      StoreChannel channel,
      SQLConverter converter,
      String targetSchema) {
    return internalLoad(definition, channel, converter, targetSchema, null, false);
  }

  public SchemaStatus loadBootstrapTables(String[] tableNames,
      Definition definition,
      StoreChannel channel,
      SQLConverter converter,
      String targetSchema) {
    return internalLoad(definition, channel, converter, targetSchema, tableNames, false);
  }

  /**
   * Builds the wanted schema and stores it as both current and new without reading the database or
   * setting a status value. A build error stays inside the schema and is not logged here.
   */
  public SchemaStatus loadWithoutAnalyzing(Definition definition,
      StoreChannel channel,
      SQLConverter converter,
      String targetSchema) {
    SchemaStatus status = new SchemaStatus(channel, converter, definition);
    DatabaseSchema newSchema = buildUpgradeSchema(definition, converter, null, targetSchema, null);
    status.setSchemas(newSchema, newSchema);
    return status;
  }

  /**
   * Moves a schema's recorded exception into the status log and sets STATUS_ERROR. Callers return
   * immediately when it yields true.
   */
  private boolean hasError(DatabaseSchema schema, SchemaStatus status) {
    if (schema.hasError()) {
      status.log("Schema processing threw exception: " + schema.getException().getMessage());
      status.log(schema.getException());
      status.setStatus(SchemaStatus.STATUS_ERROR);
      return true;
    } else
      return false;
  }

  /**
   * Compares current and wanted schemas table by table and fills the status with tables to create,
   * update and leave alone. Every wanted table must land in exactly one bucket or be an existing
   * view; otherwise the status becomes STATUS_ERROR with a listing of each bucket.
   */
  private void analyze(DatabaseSchema curSchema,
      DatabaseSchema newSchema,
      SchemaStatus status,
      String targetSchema,
      boolean checkIndex,
      boolean useDelimitedIDs) {
    status.setSchemas(curSchema, newSchema);
    // An empty current schema means nothing exists yet, so every wanted table and view is queued
    // for creation.
    if (curSchema.size() == 0) {
      status.setStatus(SchemaStatus.STATUS_NO_TABLE);
      for (int i = 0; i < newSchema.size(); i++) {
        status.log(newTableText(newSchema.getTable(i)));
        status.addTablesToCreate(newSchema.getTable(i));
      }
    } else {
      for (int i = 0; i < newSchema.size(); i++) {
        if (!curSchema.containsTable(newSchema.getTableName(i))) {
          status.log(newTableText(newSchema.getTable(i)));
          status.addTablesToCreate(newSchema.getTable(i));
        }
      }
      // Counts existing views so the total check at the end can include them, since they go into
      // no status bucket.
      int sumViews = 0;
      for (int i = 0; i < newSchema.size(); i++) {
        if (curSchema.containsTable(newSchema.getTableName(i))) {
          Table upgradeTable = newSchema.getTable(i);
          Table schemaTable = curSchema.getTable(upgradeTable.getName());
          List updateIndexes = new ArrayList();
          if (schemaTable.isView()) {
            sumViews++;
            continue;
          }
          // A wanted index with no current index over the same column set is marked for creation.
          // A current index with the same name is marked for dropping so it can be rebuilt with
          // the new columns.
          if (checkIndex) {
            List curIndexes = schemaTable.getIndexes();
            List newIndexes = upgradeTable.getIndexes();
            for (int j = 0; j < newIndexes.size(); j++) {
              Index index = (Index) newIndexes.get(j);
              if (!index.isWithin(curIndexes)) {
                index.setNeedCreate();
                updateIndexes.add(index);
                for (int ex = 0; ex < curIndexes.size(); ex++) {
                  Index curIndex = (Index) curIndexes.get(ex);
                  if (curIndex.getName().equalsIgnoreCase(index.getName())) {
                    curIndex.setNeedDrop();
                    updateIndexes.add(curIndex);
                  }
                }
              }
            }
          }
          ArrayList newColumns = new ArrayList();
          for (Iterator cols = upgradeTable.iterator(); cols.hasNext();) {
            Column column = (Column) cols.next();
            Column schemaColumn = schemaTable.getColumn(column.getName());
            if (schemaColumn == null) {
              newColumns.add(column);
            }
          }
          ArrayList dropColumns = new ArrayList();
          ArrayList existingColumns = new ArrayList();
          ArrayList resizeColumns = new ArrayList();
          for (Iterator cols = schemaTable.iterator(); cols.hasNext();) {
            Column physicalCol = (Column) cols.next();
            Column schemaColumn = upgradeTable.getColumn(physicalCol.getName());
            // The declared char size is parsed only when the column exists in both schemas; 0
            // means it could not be parsed.
            int charSize = 0;
            if (schemaColumn != null) {
              String schemaSqlType = schemaColumn.getSqlType();
              charSize = getSizePartOfVarchar(schemaSqlType);
            }
            int physicalSize = physicalCol.getSize();
            // A physical column missing from the definition is queued for dropping, and every
            // current index that uses it is marked for dropping too.
            if (schemaColumn == null) {
              dropColumns.add(physicalCol);
              List curIndexes = schemaTable.getIndexes();
              for (int j = 0; j < curIndexes.size(); j++) {
                Index curIndex = (Index) curIndexes.get(j);
                List indexCols = curIndex.getColumns();
                for (int k = 0; k < indexCols.size(); k++) {
                  Column indexCol = (Column) indexCols.get(k);
                  if (indexCol.getName().equalsIgnoreCase(physicalCol.getName())) {
                    curIndex.setNeedDrop();
                    updateIndexes.add(curIndex);
                  }
                }
              }
            } else if (!schemaColumn.hasSizeChanged() || charSize == 0 || charSize == physicalSize) {
              existingColumns.add(schemaColumn);
            } else {
              // Resize is chosen only when sizeChanged is set and the declared char size is known
              // and differs from the physical size. Example: "varchar(255)" with sizeChanged and a
              // physical size of 128 is queued with old size 128, while equal sizes or no
              // sizeChanged tag count as existing.
              schemaColumn.setOldPhysicalSize(physicalSize);
              resizeColumns.add(schemaColumn);
            }
          }
          // Index changes count only when index checking is on; otherwise a table with only index
          // differences is reported unchanged.
          if (newColumns.size() == 0 && dropColumns.size() == 0 && resizeColumns.size() == 0 && (!checkIndex || updateIndexes.size() == 0)) {
            status.log("No upgrade is required for the table " + upgradeTable.getName());
            status.addTablesUnchanged(schemaTable);
          } else {
            status.log("The table " + upgradeTable.getName() + " needs a schema upgrade");
            // The change Table holds the new columns as its own columns and the other categories
            // as extra-column groups, which is the layout buildDDL's ALTER path expects.
            Table changeTable = new Table(upgradeTable.getName(), targetSchema, useDelimitedIDs);
            changeTable.addAll(newColumns);
            changeTable.addExtraColumns(dropColumns, COLUMNS_TO_DROP);
            changeTable.addExtraColumns(existingColumns, EXISTING_COLUMNS);
            changeTable.addExtraColumns(resizeColumns, RESIZE_COLUMNS);
            for (int j = 0; j < newColumns.size(); j++) {
              Column column = (Column) newColumns.get(j);
              status.log("The column " + column.getName() + "(" + column.getSqlType() + ") needs to be added to " + upgradeTable.getName() + " (version " +
                  newSchema.versionName(column.getVersion()) + ")");
            }
            for (int j = 0; j < dropColumns.size(); j++) {
              Column column = (Column) dropColumns.get(j);
              status.log("The column " + column.getName() + "(" + column.getSqlType() + ") needs to be dropped from " + upgradeTable.getName() + " (version " +
                  newSchema.versionName(column.getVersion()) + ")");
            }
            for (int j = 0; j < resizeColumns.size(); j++) {
              Column column = (Column) resizeColumns.get(j);
              status.log("The column " + column.getName() + "(" + column.getSqlType() + ") needs to be resized in table " + upgradeTable.getName() + " (version " +
                  newSchema.versionName(column.getVersion()) + ")");
            }
            for (int j = 0; j < updateIndexes.size(); j++) {
              Index index = (Index) updateIndexes.get(j);
              changeTable.addIndex(index, false);
              status.log("The index " + index.getName() + "(" + schemaTable.getName() + "." + Common.asString(index.getColumnNames()) + ") needs to be " + (index.needDrop() ? "removed" : "added"));
            }
            status.addTablesToUpdate(changeTable);
          }
        }
      }
      // Each wanted table should be counted exactly once across create, update, unchanged and
      // existing views; any other total is treated as an analysis error.
      int sum = status.getTablesToCreate().size();
      sum += status.getTablesToUpdate().size();
      sum += status.getTablesUnchanged().size();
      sum += sumViews;
      if (sum != newSchema.size()) {
        status.setStatus(SchemaStatus.STATUS_ERROR);
        status.log("The number of analyzed tables doesn't match the number of tables");
        status.log("listed in the schema definition.");
        status.log("Following is the list of tables from the upgrade schema defintion:");
        for (int i = 0; i < newSchema.size(); i++)
          status.log("   " + newSchema.getTableName(i));
        status.log("Following is the list of tables found to create:");
        for (int i = 0; i < status.getTablesToCreate().size(); i++)
          status.log("   " + status.getTablesToCreate().get(i));
        status.log("Following is the list of tables found to update:");
        for (int i = 0; i < status.getTablesToUpdate().size(); i++)
          status.log("   " + status.getTablesToUpdate().get(i));
        status.log("Following is the list of tables found up-to-date:");
        for (int i = 0; i < status.getTablesUnchanged().size(); i++)
          status.log("   " + status.getTablesUnchanged().get(i));
      } else if (status.getTablesToCreate().size() == 0 && status.getTablesToUpdate().size() == 0)
        status.setStatus(SchemaStatus.STATUS_UP_TO_DATE);
      else
        status.setStatus(SchemaStatus.STATUS_NEED_UPGRADE);
    }
  }

  //returns 0 in any error condition, so consuming code must decide what to do with a 0 size.
  private static int getSizePartOfVarchar(String schemaSqlType) {
    // Extracts the number between "char(" and the first ")". "varchar(255)" gives 255, while
    // "int", "char()" or "char(x)" give 0.
    int ret = 0;
    if (Common.isDefined(schemaSqlType)) {
      String leadStr = "char(";
      String tailStr = ")";
      int offset = schemaSqlType.indexOf(leadStr);
      int tail = schemaSqlType.indexOf((tailStr));
      if (offset == -1 || tail == -1) {
        return ret;
      }
      String size = schemaSqlType.substring(offset + leadStr.length(), tail);
      try {
        ret = Integer.parseInt(size);
      } catch (NumberFormatException e) {
        return ret;
      }
    }
    return ret;
  }

  /**
   * Log line for a table or view that analyze queues for creation.
   */
  private String newTableText(Table table) {
    if (table.isView()) {
      return "Found new view to create: " + table.getName();
    } else {
      return "Found new table to create: " + table.getName();
    }
  }

  // Build the DDL scripts we need to create, modify, drop or empty a table.
  // ... command is one of the DDL_* constants
  // ... return a list of scripts, most frequently just one script
  public static List buildDDL(Table table,
      int command,
      SQLConverter converter,
      Definition definition,
      boolean usePartitions) {
    // Returns the statements for one command on one Table, each passed through converter.clean.
    // CREATE can yield a table statement plus index statements, and ALTER can yield many
    // statements whose order matters.
    ArrayList ddl = new ArrayList();
    StringBuffer cmd = new StringBuffer(1024);
    if (command == DDL_CREATE) {
      // Produces "create view V (cols) as select cols from T1 union all select cols from T2 ...".
      // addColumnDeclarations leaves a space after each name, which separates the last column from
      // "from".
      if (table instanceof View) {
        View view = (View) table;
        cmd.append("create view ");
        cmd.append(view.getSQLName()).append(" (");
        boolean first = true;
        addColumnDeclarations(view.iterator(), first, cmd, converter, false);
        cmd.append(") as ");
        StringBuffer sel = new StringBuffer();
        sel.append("select ");
        first = true;
        addColumnDeclarations(view.iterator(), first, sel, converter, false);
        sel.append("from ");
        String select = sel.toString();
        Iterator viewTables = view.getTables().iterator();
        int tableNo = 0;
        while (viewTables.hasNext()) {
          String tName = (String) viewTables.next();
          if (tableNo > 0)
            cmd.append(" union all ");
          cmd.append(select);
          cmd.append(tName);
          tableNo++;
        }
        ddl.add(converter.clean(cmd.toString()));
      } else {
        cmd.append(converter.convert("ddl-create-table")).append(" ");
        cmd.append(table.getSQLName()).append(" (");
        boolean first = true;
        addColumnDeclarations(table.iterator(), first, cmd, converter, true);

        // The clustered index, if any, becomes the table's PRIMARY KEY clause, using the index's
        // columns in slot order.
        Index clustered = table.getClusteredIndex();
        if (clustered != null) {
          cmd.append(",\n");
          cmd.append("    PRIMARY KEY(");
          boolean isFirst = true;
          for (Iterator coliter = clustered.getColumns().iterator(); coliter.hasNext();) {
            Column c = (Column) coliter.next();
            if (!isFirst) {
              cmd.append(",");
            }
            cmd.append(c.getSQLName());
            isFirst = false;
          }
          cmd.append(")");
        }

        cmd.append(")");

        //append extra table options
        if (converter.databaseType().equals("oracle")) {
          String extraTableOptions = table.getExtraTableOptions();
          if (Common.isDefined(extraTableOptions)) {
            cmd.append(" ");
            cmd.append(extraTableOptions);
            cmd.append(" ");
          }
        }
        // The partition clause is added only when the caller asks for partitions and the table has
        // a config. The same flag makes every index created below get " compress local".
        boolean tablePartitoned = false;
        if (usePartitions) {
          String partConfig = table.getPartitionConfig();
          if (Common.isDefined(partConfig)) {
            String sql = getPartitionSqlSuffix(table, partConfig);
            cmd.append(sql);
            tablePartitoned = true;
          }
        }

        // The converter appears to return the key itself when it has no mapping, so the
        // organization keyword is appended only when a real value exists and the table has a
        // clustered index.
        String indexOrg = converter.convert("ddl-clustered_organization");
        if (clustered != null && !indexOrg.equals("ddl-clustered_organization"))
          cmd.append(" ").append(indexOrg);
        ddl.add(converter.clean(cmd.toString()));

        // createIndex returns null for a clustered index when an organization keyword exists,
        // since the PRIMARY KEY clause already covers it, so such an index adds no statement.
        ArrayList indexes = table.getIndexes();
        for (int i = 0; i < indexes.size(); i++) {
          Index index = (Index) indexes.get(i);
          String createIndexStr = createIndex(index, converter, table.getSQLName(), tablePartitoned);
          if (createIndexStr != null)
            ddl.add(createIndexStr);
        }
      }
    } else if (command == DDL_ALTER) {
      // Calls getPartitionSqlSuffix here too, which throws when the config's field is not a column
      // of the change table. The flag decides whether indexes created below are local.
      boolean tablePartitoned = false;
      String partConfig = table.getPartitionConfig();
      if (Common.isDefined(partConfig)) {
        String sql = getPartitionSqlSuffix(table, partConfig);
        cmd.append(sql);
        tablePartitoned = true;
      }
      // One add statement per new column. The database type decides the wording: one type wraps
      // the declaration in parentheses, three use a bare add, and the rest use add column.
      Map tableToType = null; //built lazily, only when a default value is needed
      columnLoop:
      for (Iterator cols = table.iterator(); cols.hasNext();) {
        // ALTER TABLE tName ADD COLUMN cName cType;
        // ALTER TABLE tName ADD cName cType;
        cmd = new StringBuffer("alter table ");
        cmd.append(table.getSQLName());

        Column column = (Column) cols.next();
        cmd.append(" add ");
        if (converter.databaseType().equals("oracle"))
          cmd.append("( ");
        else if (converter.databaseType().equals("sql-server") || converter.databaseType().equals("firebird") || converter.databaseType().equals("sybase")) ;
        else
          cmd.append("column ");

        cmd.append(column.getSQLName());
        cmd.append(" ").append(converter.convert(column.getRawType()));
        // NULL or NOT NULL ?
        if (column.isNullable()) {
          cmd.append(" ").append(converter.convert("ddl-null"));
        } else {
          cmd.append(" ").append(converter.convert("ddl-not-null"));
        }
        if (converter.databaseType().equals("oracle"))
          cmd.append(")");

        ddl.add(converter.clean(cmd.toString()));

        //TODO make sure all this works for multi-valued maps
        String defVal = column.getDefaultValue();
        // A new column with a default value (other than the type-id column) gets an update
        // statement that fills existing rows. The default is read from a fresh instance of a type
        // mapped to this table.
        if (defVal != null && !column.isTypeId()) {
          if (tableToType == null) {
            tableToType = getTableToTypeMap(definition);
          }
          // Types are grouped by the map's "schema" tag and looked up here by the table's SQL
          // name. With no entry, the column gets no update.
          List typeList = (List) tableToType.get(table.getSQLName());
          if (typeList == null) {
            continue;
          }
          Assert.check(!typeList.isEmpty(), "unexpected empty array");
          DBMSTypeConverter typeConverter =
              new DBMSTypeConverter((StoreConfig) converter);
          Object val = null;
          Class clazz = null;
          String columnName = column.getName();

          List exceptionList = new ArrayList();
          // Tries each mapped type in turn. A type with no field for this column is skipped. The
          // first non-DataHolder type abandons the update for this column. Exceptions, including a
          // null default, are collected, and the first non-null value ends the search.
          for (int i = 0; i < typeList.size(); i++) {
            TypeInformation t = (TypeInformation) typeList.get(i);
            clazz = t._clazz;
            String fieldName = getFieldName(columnName, t._map);
            if (fieldName == null)
              continue;
            try {
              // a type that is not a DataHolder ends the search without an update
              if (!DataHolder.class.isAssignableFrom(clazz))
                continue columnLoop;
              DataHolder dh = (DataHolder) clazz.newInstance();
              val = dh.get(fieldName);
              //if get any exceptions, continue trying
              if (val == null)
                throw new RuntimeException("got unexpected null from field " + columnName +
                    " of newly instantiated type " + clazz.getName() +
                    " when we expected to find a default value");
              break;
            } catch (Exception e) {
              //fall through case of exception
              exceptionList.add(e);
            }
          }
          //check to see if we can't find it!
          if (val == null) {
            // Reaching here with no value throws RuntimeException, listing every collected
            // exception and chaining the first as cause.
            String className = "unknown";
            if (clazz != null)
              className = clazz.getName();
            throw new RuntimeException("Could not find default value for field " +
                columnName + " of type " + className + ". Exceptions (" +
                exceptionList.size() + ") were: " +
                Common.listToString(exceptionList),
                exceptionList.isEmpty() ? null : (Exception) exceptionList.get(0));
          }

          cmd = new StringBuffer("update ");
          cmd.append(table.getSQLName());
          cmd.append(" set ");
          cmd.append(column.getSQLName());
          cmd.append(" = ");
          //now write the type specific value to sql statement
          Class typeClass = column.getTypeClass();
          // Converts the default to its SQL literal with a DBMSTypeConverter, so the converter
          // must also be a StoreConfig for the cast above to work.
          Object objVal = typeConverter.convert(
              typeClass,
              typeClass,
              val,
              true);
          cmd.append(objVal);
          ddl.add(converter.clean(cmd.toString()));
        }
      }

      // Drops come before creates so an index marked for both drop and create under the same name
      // can be recreated. updated() clears each flag once the statement is emitted.
      List indexes = table.getIndexes();
      for (int j = 0; j < indexes.size(); j++) {
        Index index = (Index) indexes.get(j);
        if (index.needDrop()) {
          ddl.add(dropIndex(index, converter, table.getSQLName()));
          index.updated();
        }
      }
      for (int j = 0; j < indexes.size(); j++) {
        Index index = (Index) indexes.get(j);
        if (index.needCreate()) {
          String idxCreate = createIndex(index, converter, table.getSQLName(), tablePartitoned);
          if (idxCreate != null)
            ddl.add(idxCreate);
          index.updated();
        }
      }

      // For all but one database type, each dropped column gets its own "alter table ... drop
      // [column]" statement, with two types omitting the column keyword.
      if (!converter.databaseType().equals("db2"))
        for (Iterator cols = table.iteratorExtraColumns(COLUMNS_TO_DROP); cols.hasNext();) {
          // ALTER TABLE tName DROP COLUMN cName;
          cmd = new StringBuffer("alter table ");
          cmd.append(table.getSQLName());
          Column column = (Column) cols.next();
          cmd.append(" drop ");
          if (converter.databaseType().equals("firebird") || converter.databaseType().equals("sybase"))
            ;
          else
            cmd.append("column ");
          cmd.append(column.getSQLName());

          ddl.add(converter.clean(cmd.toString()));
        }
      else if (table.sizeExtraColumns(COLUMNS_TO_DROP) > 0) {
        // For the remaining type, the table is renamed to Ambpt_Temporary, recreated with only the
        // new, existing and resized columns, refilled from the temporary copy, and the copy is
        // dropped.
        cmd.setLength(0);
        cmd.append("rename ");
        cmd.append(table.getSQLName());
        cmd.append(" to Ambpt_Temporary");
        ddl.add(converter.clean(cmd.toString()));

        makeCreateTable(cmd, converter, table, table.getSQLName());
        ddl.add(converter.clean(cmd.toString()));

        makeInsertIntoFrom(cmd, table, converter, table.getSQLName(), "Ambpt_Temporary");
        ddl.add(converter.clean(cmd.toString()));

        cmd.setLength(0);
        cmd.append("drop table Ambpt_Temporary");
        ddl.add(converter.clean(cmd.toString()));
      }

      //TODO refactor
      if (table.sizeExtraColumns(RESIZE_COLUMNS) > 0) {
        // Resizing copies the data into Ambpt_Temporary, drops and recreates the table with the
        // new declarations, copies the data back and drops the copy. That makes six statements
        // whose order must be kept.
        makeCreateTable(cmd, converter, table, "Ambpt_Temporary");
        ddl.add(converter.clean(cmd.toString()));

        makeInsertIntoFrom(cmd, table, converter, "Ambpt_Temporary", table.getSQLName());
        ddl.add(converter.clean(cmd.toString()));

        cmd.setLength(0);
        cmd.append("drop table ");
        cmd.append(table.getSQLName());
        ddl.add(converter.clean(cmd.toString()));

        makeCreateTable(cmd, converter, table, table.getSQLName());
        ddl.add(converter.clean(cmd.toString()));

        makeInsertIntoFrom(cmd, table, converter, table.getSQLName(), "Ambpt_Temporary");
        ddl.add(converter.clean(cmd.toString()));

        cmd.setLength(0);
        cmd.append("drop table Ambpt_Temporary");
        ddl.add(converter.clean(cmd.toString()));
      }
    } else if (command == DDL_DROP_INDEXES) {
      // Emits a drop for every index on the table regardless of its flags.
      ArrayList indexes = table.getIndexes();
      if (indexes.size() > 0) {
        for (int i = 0; i < indexes.size(); i++) {
          Index index = (Index) indexes.get(i);
          ddl.add(dropIndex(index, converter, table.getSQLName()));
        }
      }
    } else if (command == DDL_DROP) {
      // Views get "drop view" and tables "drop table"; names outside the AMBPT_ prefix produce
      // nothing.
      if (table.getName().toUpperCase().startsWith("AMBPT_")) {
        if (table instanceof View) {
          cmd.append("drop view ");
          cmd.append(table.getSQLName());
          ddl.add(converter.clean(cmd.toString()));
        } else {
          cmd.append("drop table ");
          cmd.append(table.getSQLName());
          ddl.add(converter.clean(cmd.toString()));
        }
      }
    } else if (command == DDL_DELETE) {
      // Empties AMBPT_ tables with an unconditional delete; views are left alone.
      if (table.getName().toUpperCase().startsWith("AMBPT_")) {
        if (table instanceof View) {
          // Don't do that.
        } else {
          cmd.append("delete from ");
          cmd.append(table.getSQLName());
          ddl.add(converter.clean(cmd.toString()));
        }
      }
    }
    return ddl;
  }

  /**
   * Parses the config into a field and interval and requires the field to equal a column name
   * exactly. The result is a compressed range partition clause with one static partition below
   * getRoundedCurrentTime, growing in steps of the interval. A mismatch throws RuntimeException.
   */
  private static String getPartitionSqlSuffix(Table table, String partConfig) {
    PartitionHelper.SOAPartitionConfig soaPartitionConfig =
        PartitionHelper.parsePartitionConfig(partConfig);
    String fieldName = soaPartitionConfig.fieldName;
    long interval = soaPartitionConfig.interval;
    boolean colMatch = matchColumnName(table, fieldName);
    if (!colMatch) {
      throw new RuntimeException("Error matching field '" + fieldName + "': " +
          "partition config '" + partConfig + "' should be of the form " +
          "field:number");
    }

    StringBuffer sb = new StringBuffer();
    sb.append(" compress for oltp ");
    sb.append("partition");
    sb.append(" by ");
    sb.append("range(");
    sb.append(fieldName);
    sb.append(")");
    sb.append(" interval (");
    sb.append(interval);
    sb.append(") ");
    sb.append("(");
    sb.append("partition ");
    sb.append("STATIC_PARTITION");
    sb.append(" values less than (");
    sb.append(getRoundedCurrentTime(interval));
    sb.append("))");
    return sb.toString();
  }

  /**
   * Returns the start of the interval before the current one. Example: now 1050 and interval 100
   * give 1050 - (50 + 100) = 900. A zero interval throws ArithmeticException from the remainder.
   */
  public static long getRoundedCurrentTime(long interval) {
    long now = System.currentTimeMillis();
    return (now - (now % interval + interval));
  }

  /**
   * Case-sensitive name match, unlike Table.getColumn, so the partition field must be spelled
   * exactly as the column.
   */
  private static boolean matchColumnName(Table table, String col) {
    boolean colMatch = false;
    for (Iterator cols = table.iterator(); cols.hasNext(); ) {
      Column column = (Column) cols.next();
      if (col.equals(column.getName())) {
        colMatch = true;
      }
    }
    return colMatch;
  }

  /**
   * In a type's map category the field type holds the column name and the field name holds the
   * property name. This returns the property for the given column, or null when the type does not
   * map it.
   */
  private static String getFieldName(String columnName, Category map) {
    List li = map.listFields();
    for (int i = 0; i < li.size(); i++) {
      Field field = (Field) li.get(i);
      if (field.getType().equals(columnName))
        return field.getName();
    }
    return null;
  }

  /**
   * Groups the "dbms" type maps by their "schema" tag, skipping abstract and no-instantiate
   * classes, so every listed class can be created with newInstance when defaults are read.
   */
  private static Map getTableToTypeMap(Definition definition) {
    SchemaVTypeDefinition dbDefs = (SchemaVTypeDefinition)
        definition.getSchemaDefinition("dbms");
    Iterator mapNames = dbDefs.listMapNames();
    DataHolderFactory factory = definition.getObjectFactory();
    Map tableToType = new HashMap();
    while (mapNames.hasNext()) {
      String typeName = (String) mapNames.next();
      Category map = dbDefs.getMap(typeName);
      String tableName = map.getTag("schema");

      DataHolderClass dhc = factory.getObjectDefinition(typeName);
      Class clazz = dhc.getTypeClass();
      if (dhc.isAbstract() || dhc.isNoInstantiate())
        continue;
      //add to the table to type mapping to the array
      List arr = (List) tableToType.get(tableName);
      if (arr == null)
        tableToType.put(tableName, arr = new ArrayList());
      arr.add(new TypeInformation(clazz, map));
    }
    return tableToType;
  }

  /**
   * Pairs a mapped Java class with its map category so buildDDL can find the property for a
   * column.
   */
  private static class TypeInformation {
    Class _clazz;
    Category _map;

    TypeInformation(Class clazz, Category map) {
      this._clazz = clazz;
      this._map = map;
    }
  }

  /**
   * Builds a positional "insert into X select ... from Y". Columns are listed as new, then
   * existing, then resized, the same order makeCreateTable uses, so values land in matching
   * positions.
   */
  private static void makeInsertIntoFrom(StringBuffer cmd,
      Table table,
      SQLConverter converter,
      String intoTable,
      String fromTable) {
    // insert into tName
    //   select c1, c2 from tempName;
    cmd.setLength(0);
    cmd.append("insert into ");
    cmd.append(intoTable);
    cmd.append(" select ");
    boolean first = true;
    first = addColumnDeclarations(table.iterator(), first, cmd, converter, false);
    first = addColumnDeclarations(table.iteratorExtraColumns(EXISTING_COLUMNS), first, cmd, converter, false);
    addColumnDeclarations(table.iteratorExtraColumns(RESIZE_COLUMNS), first, cmd, converter, false);
    cmd.append(" from  ").append(fromTable);
  }

  /**
   * Declares the new, existing and resized columns with type and nullability; dropped columns are
   * left out on purpose.
   */
  private static void makeCreateTable(StringBuffer
      cmd,
      SQLConverter converter,
      Table
          table,
      String tableName) {
    cmd.setLength(0);
    cmd.append(converter.convert("ddl-create-table")).append(" ");
    cmd.append(tableName).append(" (");
    boolean first = true;
    first = addColumnDeclarations(table.iterator(), first, cmd, converter, true);
    first = addColumnDeclarations(table.iteratorExtraColumns(EXISTING_COLUMNS), first, cmd, converter, true);
    addColumnDeclarations(table.iteratorExtraColumns(RESIZE_COLUMNS), first, cmd, converter, true);
    cmd.append(")");
  }

  /**
   * Appends each column on its own line, indented, with a trailing space and optionally its
   * converted type and null keyword. The returned flag lets several iterators chain into one
   * comma-separated list without a leading comma.
   */
  private static boolean addColumnDeclarations(Iterator
      cols,
      boolean
          first,
      StringBuffer
          cmd,
      SQLConverter
          converter,
      boolean
          addTypeDeclarations) {
    while (
        cols.hasNext()) {
      Column column = (Column) cols.next();
      if (first) {
        first = false;
      } else {
        cmd.append(",");
      }
      cmd.append("\n");
      cmd.append("    ").append(column.getSQLName()).append(" ");
      if (addTypeDeclarations) {
        cmd.append(converter.convert(column.getRawType()));
        if (column.isNullable()) {
          cmd.append(" ").append(converter.convert("ddl-null"));
        } else {
          cmd.append(" ").append(converter.convert("ddl-not-null"));
        }
      }
    }
    return first;
  }

  /**
   * Renders one create index statement. The clustered keyword goes before "index" for
   * "after_create" or after the column list for "end", and " compress local" is added when the
   * table is partitioned.
   */
  private static String createIndex(Index index,
      SQLConverter converter,
      String tableName,
      boolean usePartitions) {
    // CREATE [UNIQUE] [CLUSTERED] INDEX iName ON tName(c1, c2);
    // CREATE [UNIQUE] INDEX iName ON tName(c1, c2) [CLUSTERED];
    String clusteredText = converter.convert("ddl-clustered-index-keyword");
    String clusteredLocation = converter.convert("ddl-clustered-index-location");
    String indexOrganization = converter.convert("ddl-clustered_organization");

    // A clustered index is skipped when the converter defines an organization keyword, because
    // buildDDL then declares it as the table's PRIMARY KEY.
    if (index.isClustered() && !indexOrganization.equals("ddl-clustered_organization"))
      return null;
    StringBuffer cmd = new StringBuffer(256);
    cmd.append("create ");
    if (index.isUnique())
      cmd.append("unique ");

    if (index.isClustered() && "after_create".equals(clusteredLocation))
      cmd.append(clusteredText).append(" ");
    cmd.append("index ");
    cmd.append(index.getSQLName());
    cmd.append(" on ");
    cmd.append(tableName).append("(");

    ArrayList cols = index.getColumns();
    for (int j = 0; j < cols.size(); j++) {
      Column col = (Column) cols.get(j);
      if (j > 0)
        cmd.append(", ");
      cmd.append(col.getSQLName());
    }
    cmd.append(")");

    if (index.isClustered() && "end".equals(clusteredLocation))
      cmd.append(" ").append(clusteredText);

    if (usePartitions) {
      cmd.append(" compress local");
    }

    return converter.clean(cmd.toString());
  }

  /**
   * Fills the converter's drop template, putting the qualified index name in {0} and the table
   * name in {1}.
   */
  private static String dropIndex(Index index, SQLConverter converter, String tableName) {
    String iName = index.getSQLName();
    String dropCmd = converter.convert("ddl-drop-index");
    String drop = UtilityMethods.replaceAll(dropCmd, "{0}", iName, false);
    drop = UtilityMethods.replaceAll(drop, "{1}", tableName, false);
    return converter.clean(drop);
  }

  private static boolean undefined(String str) {
    return (str == null || "".equals(str));
  }

  /**
   * Debug text: one line per table with its version, then one tab-indented line per column with
   * SQL type, size when positive, nullability and version.
   */
  static String dumpSchema(DatabaseSchema schema) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < schema.size(); i++) {
      Table table = (Table) schema.get(i);
      sb.append("\n").append(table.getName()).append(" ").append(formatVersion(table.getVersion()));
      for (Iterator cols = table.iterator(); cols.hasNext();) {
        Column column = (Column) cols.next();
        sb.append("\n\t").append(column.getName());
        sb.append(" ").append(column.getSqlType());
        int size = column.getSize();
        if (size > 0)
          sb.append(" (").append(Integer.toString(size)).append(")");
        sb.append(" ").append(column.isNullable() ? "null" : "not_null");
        sb.append(" ").append(formatVersion(column.getVersion()));
      }
    }
    return sb.toString();
  }

  private static String formatVersion(String str) {
    return (undefined(str)
        ? ""
        : "v." + str);
  }

  /**
   * Encodes a JDBC type code as text, such as 4 becoming "sqlType=4"; analyze and dumpSchema only
   * see this text.
   */
  public static String jdbcTypeToString(int type) {
    return "sqlType=" + type;
  }

  /**
   * Maps a raw definition type to the Java class for values. "text" is matched case-sensitively,
   * while "varchar" and "vartext" are matched in any case. Numeric and clob types map to String
   * and blob types to byte[]. Anything else is logged at FINE and thrown as DataStoreException.
   */
  private static Class rawTypeToClassType(String rawType) {
    if (rawType.startsWith("text") || rawType.toLowerCase().startsWith("varchar")
        || rawType.toLowerCase().startsWith("vartext")) {
      return String.class;
    } else if (rawType.equals("long")) {
      return Long.class;
    } else if (rawType.equals("double precision")) {
      return Double.class;
    } else if (rawType.equals("int")) {
      return Integer.class;
    } else if (rawType.equals("timestamp")) {
      return Date.class;
    } else if (rawType.equals("boolean")) {
      return Boolean.class;
    } else if (rawType.startsWith("numeric")) {
      return String.class;
    } else if (rawType.startsWith("clob")) {
      return String.class;
    } else if (rawType.startsWith("blob")) {
      return BLOB_CLASS;
    } else {
      String msg = txtMgr.getText("unsupported-raw-sql-type-err", rawType);
      DataStoreException e = new DataStoreException(msg);
      logger.log(Level.FINE, msg, e);
      throw e;
    }
  }
}
