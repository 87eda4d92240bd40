package com.raldevik.datastore.definition.impl;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataFactory;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderList;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.data.DataProperty;
import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.CategoryImpl;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.DefinitionGroup;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.SchemaDefinition;
import com.raldevik.datastore.definition.SchemaTypeDefinition;
import com.raldevik.datastore.definition.SchemaVTypeDefinition;
import com.raldevik.datastore.definition.Tagged;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.util.Common;
import com.raldevik.util.Assert;
import com.raldevik.util.datastore.SharedDefinitions;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SOADefinition implements Definition {
  private static final String VARTEXT_TABLE_SUFFIX = "vt";
  private static final String VIEW_TABLE_SUFFIX = "vw";
  private static final String VIEW_TABLE_ALTSUFFIX = "vv";
  private static final String INDEX_SUFFIX = "x";

  private static final String CLASS_NAME = "com.raldevik.datastore.definition.impl.SOADefinition";
  private static Logger logger = APLogManager.getLogger(CLASS_NAME);

  private static DBMSConfig.DatabaseSettings _dbSettings =
    DBMSConfig.getDatabaseSettings();

  private boolean _compiled;
  private boolean _suffixesCompiled = false;

  private static Logger initLogger = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Initialize");

/////////////////////////////////////////////////////////////////////////////
///////////////// Definition interface and helpers //////////////

  public boolean isCompiled() {
    // A definition in a group reports the group's state, and the group must be a SOADefinition.
    if (_definitionGroup != null)
      return ((SOADefinition) _definitionGroup).isCompiled();

    return _compiled;
  }

  /**
   * The schema name is the simple class name, so "a.b.Foo" gives "Foo". A name ending in '.' is
   * returned whole.
   */
  public String getSchemaName() {
    String cName = getClass().getName();
    int i = cName.lastIndexOf('.');
    if (i >= 0 && (i + 1 < cName.length())) {
      return cName.substring(i + 1);
    }
    return cName;
  }

  public String getSchemaVersion() {
    return schemaVersion;
  }

  public String getFirstUpgradeableVersion() {
    return firstUpgradeableVersion;
  }

  public void compileDefinition() {
    compileDefinition(null);
  }

  /////////////////// Compilation of the definition into lists of columns and properties

  private void compileDefinition(Integer suffix) {
    // The unsuffixed pass runs once. After any suffix has been compiled, every later call returns
    // here whatever suffix it passes, so only the first suffix value ever builds suffixed tables.
    if (_compiled && suffix == null)
      return; //already compiled, and catgory suffix not specified so just return
    if (_suffixesCompiled && suffix != null)
      return; //already compiled with at least one suffix, so just return

    List views = new ArrayList();
    List viewsTypes = new ArrayList();

    SchemaDefinition objDefs = getSchemaDefinition("object");
    SchemaVTypeDefinition dbDefs = (SchemaVTypeDefinition) getSchemaDefinition("dbms");
    Iterator it = objDefs.listCategoryNamesSorted();

    Map indexNames = new HashMap();
    Category objDef;

///////////////////////////// Create a db definition from each object definition
////////////// NOTE: This loop iterates thru the object defs ordered by their number of subclasses,
/////////////////// within that we generate the index names in order of props within the type.
    while (it.hasNext()) {
      // Per-type counter for the numbered index names below.
      int dynamicIndexes = 1;

      String objName = (String) it.next();
      objDef = objDefs.getCategory(objName);
      boolean typeHasSuffix = false;

      //determine whether or not we are building the suffixed set or not
      // ... test for presence of suffix map to determine if a suffixed table will be built for this type.
      // if we are building only the suffixed set (suffix specified), then we only want information for
      //the types that have a suffix map, we skip any types that do not have a suffix map themself.
      //if we are building the global set, we skip any suffixed types.
      if (Common.isDefined(objDef.getTag("suffixMap"))) {
        if (suffix == null) {
          // Only this skip sets _needsSuffix, so hasSuffixTypes reports it only after the
          // unsuffixed pass.
          _needsSuffix = true;
          continue; //suffixed types are built when a suffix is compiled
        } else {
          typeHasSuffix = true;
        }
      } else {
        if (suffix != null)
          continue; //if we are building thru a suffix map, we don't care about any non-suffixed types
      }

      // Determine if we need a view.  If our type is abstract(like any) and not subclassed by anything, skip it.
      // If subclassed, create a view defintion for the object type.
      String isAbstract = objDef.getTag("abstract");
      String subTypes = objDef.getTag("subclasses");
      String viewDef = null;
      if (Common.isDefined(subTypes)) //if there are subtypes
        if (Common.isTrue(isAbstract)) //and its abstract
          viewDef = "viewDef"; //we want a view only, no base table
        else
          viewDef = "viewRef"; //we want to create a view, and a dbdef
      else if (Common.isTrue(isAbstract)) //if not subclassed at all, and abstract
        continue; //drop definition on the floor.

      Category mapDef = dbDefs.getMap(objName);
      // dbDefs is a snapshot taken before the loop, so this sees only maps that existed before
      // this compile started.
      if (mapDef != null) { //if we already created a db map for objName(this is illegal!!!)
        String msg = errors.getText("soa-map-for-object-err", objName);
        DataStoreException e = new DataStoreException(msg);
        logger.log(Level.FINE, msg, e);
        throw e;
      }

      String sqlName = objDef.getTag("sqlName");
      String nsPrefix = objDef.getTag("nsPrefix");
      if (sqlName == null)
        sqlName = getDefaultTableName(objName, nsPrefix);

      // The suffix is added after the 30-character limit of getDefaultTableName is applied. For
      // example, "AmbPt_Order" with suffix 3 becomes "AmbPt_Order3".
      if (suffix != null)
        sqlName = sqlName + suffix;

      String viewName = null;
      if (Common.isDefined(viewDef)) {
        viewName = objDef.getTag("sqlViewName");
        if (viewName == null)
          viewName = getDefaultViewName(sqlName, objName, nsPrefix);
      }

      Category dbDef = null;
      mapDef = addDbmsMap(objName);
      // A view-only type has no dbDef, so the version, domain, column and index tags below are
      // recorded nowhere for it.
      if ("viewDef".equals(viewDef)) //a view-only type maps to the view name
        sqlName = viewName;
      else
        dbDef = addDbmsType(sqlName);

      // Tag the map with the sqlName
      mapDef.tag("schema", sqlName);

      String dbPkIndexName = objDef.getTag("dbPkIndex"); //authoritative index name on this object type
      Category viewDefinition = null;
      if (Common.isDefined(viewDef)) {
        mapDef.tag("view", viewDef); //the schema of the view
        mapDef.tag("viewName", viewName); //the name of the view

        viewDefinition = addDbmsType(viewName); //create the view name as a type definition
        views.add(viewDefinition); //add the view def to the list of views we need to process
        viewsTypes.add(subTypes); //add the list of subtypes of this type to be processed later

        // Tag the object definition with viewDef and viewName
        viewDefinition.tag("view", viewDef); //makes this a view
        viewDefinition.tag("sqlName", sqlName); //the base table of the view
        viewDefinition.tag("viewName", viewName); //the name of the view
      }

      // Put the version into the dbdef
      copyTagIfPresent(objDef, dbDef, "version");
      copyTagIfPresent(objDef, dbDef, "extraIndexes");
      copyTagIfPresent(objDef, dbDef, "extraTableOptions");
      copyTagIfPresent(objDef, dbDef, "fragName");
      copyTagIfPresent(objDef, dbDef, "partitionConfig");
      copyTagIfPresent(objDef, dbDef, "suffixMap");

      // Tag the dbdef with the domain name
      String domainScope = getClass().getName();
      if (dbDef != null) {
        dbDef.tag("domain", domainScope);
      }

      List propNames = objDef.listFields();

/////////// Default index name for the type, from its indexName tag or derived from the table name
      String typeDefaultIndex = objDef.getTag("indexName");
      String defaultIndexName;
      if (Common.isDefined(typeDefaultIndex))
        defaultIndexName = typeDefaultIndex;
      else
        defaultIndexName = getIndexName(sqlName);
      // This is keyed by the final sqlName, which is the view name for view-only types. The
      // default index name of a suffixed table is therefore built from the suffixed name.
      indexNames.put(sqlName, defaultIndexName);

////////// NOTE: index names are generated in order of props within the type.
      for (int i = 0; i < propNames.size(); i++) {
        Field ff = (Field) propNames.get(i);
        String pName = ff.getName();
        String colSQLName = ff.getTag("sqlName");

        //see if the property is of a reference type
        String propType = ff.getType();
        // A property whose type is another object type is a reference, and its column holds the
        // target's key.
        Category rType = objDefs.getCategory(propType);

        String sqlType = ff.getTag("sqlType");
        if (rType != null) {
          // Collection references (0N, 1N) get no column and no map entry.
          String cardinality = ff.getTag("cardinality");

          if (Common.isDefined(cardinality) &&
            (cardinality.equals("0N") || cardinality.equals("1N") ))
            continue; //collection properties get no column

          isAbstract = rType.getTag("abstract");
          subTypes = rType.getTag("subclasses");
          // The column for an abstract or subclassed target is text, so it can hold the key of
          // whichever concrete type is referenced.
          if (Common.isTrue(isAbstract) || Common.isDefined(subTypes)) {
            sqlType = "text"; //promote to text the sql primary key from the target so we can store any type of object in that field
            // text in sql means string when used logically
          } else {
            if (!Common.isDefined(sqlType)) {
              // This throws IllegalStateException if the target type has no key field.
              Field uIDProp = getUniqueKey(rType);
              sqlType = objectToSqlType(uIDProp.getType());
            }
          }
        } else {
          if (!Common.isDefined(sqlType))
            sqlType = objectToSqlType(ff.getType());

          // This applies to an explicit sqlType tag as well as a mapped one.
          if (sqlType.startsWith("vartext")) { //vartext columns use the clob type
            sqlType = objectToSqlType("clob");
          }
        }

        if (colSQLName == null) {
          colSQLName = getDefaultColumnName(pName);
        }

        String key = ff.getTag("key");
        String index = ff.getTag("index");
        boolean bIndex = false;
        boolean bUniqueIndex = false;
        // The lowercased index tag is read by its leading text: "f..." means no index, "t..."
        // means index, and "unique..." means unique index. Any other value gives no index, and a
        // key column then gets none either.
        if (Common.isDefined(index)) {
          index = index.toLowerCase();
          if (index.charAt(0) == 'f') // false
            bIndex = false;
          else if (index.charAt(0) == 't') //true
            bIndex = true;
          else if (index.startsWith("unique")) { // unique indexes
            bIndex = true;
            bUniqueIndex = true;
          }
        }

//This is the indexName to set
        String indexName = ff.getTag("indexName");
//if there was noindexname, but either the key or index attributes are set
        if (!Common.isDefined(indexName) && (Common.isDefined(index) || Common.isDefined(key))) {
          // The type's dbPkIndex tag names the dbPK column's index and uses no number.
          if (colSQLName.equals("dbPK") && Common.isDefined(dbPkIndexName)) {
            indexName = dbPkIndexName;
          } else {
            // Numbering restarts at 1 for each type and follows field order. A type whose default
            // index is "AmbPt_OIOrderx" gives "AmbPt_OIOrderx1", "AmbPt_OIOrderx2", and with
            // suffix 3 a suffixed type gets "AmbPt_OIOrderx1Z3".
            indexName = defaultIndexName + (dynamicIndexes++);
          }
        }

//If we have an index and are processing a suffixed type
        if (Common.isDefined(indexName) && typeHasSuffix) {
          // append the suffix after an upper case Z separator
          indexName = indexName + SUFFIX_INDEX_SEPARATOR + suffix;
        }

        mapDef.add(pName, colSQLName);

        Field dbProp = null;
        if (dbDef != null) {
          dbProp = dbDef.add(colSQLName, sqlType);
        }

        Field view_dbProp = null;
        if (viewDefinition != null) {
          view_dbProp = viewDefinition.add(colSQLName, sqlType);
        }

        if (Common.isDefined(key)) {
          if (view_dbProp != null)
            view_dbProp.tag("key", key);
          if (dbProp != null) {
            dbProp.tag("key", key); //add key info to the dbDef
            //db columns can be unique if the index on the property is not explicit
            // or is explicitly unique
            //keys flagged as non-unique get a non-unique index
            if (!Common.isDefined(index) || bIndex) {
              // A key column is indexed unless its index tag says otherwise. The index is unique
              // if it was tagged unique, or if the key bit (1) is set and the non-unique bit
              // (0x40) is not.
              bIndex = true;
              int keyInfo = SharedDefinitions.keyInfo(key);
              boolean isKey = (keyInfo & 1) == 1;
              boolean isNonUnique = (keyInfo & 0x40) == 64;
              bUniqueIndex = bUniqueIndex || (isKey && !isNonUnique);
            }
          }
        }

        //next copy any other tags that affect db generation.
        //like nullable, autoSetInsertDate, etc.
        copyTagIfPresent(ff, dbProp, "nullable");
        copyTagIfPresent(ff, dbProp, "sizeChanged");
        copyTagIfPresent(ff, dbProp, "autoSetInsertDate");
        copyTagIfPresent(ff, dbProp, "version");
        copyTagIfPresent(ff, dbProp, "defaultValue");
        copyTagIfPresent(ff, dbProp, "dbVersion");
        copyTagIfPresent(ff, dbProp, "dbOwner");
        //Index information only goes into the db def,
        //including whether the index should be clustered.
        if (bIndex && dbProp != null) {
          dbProp.tag("indexName", indexName);
          if (Common.isDefined(index))
            dbProp.tag("index", index);

          if (bUniqueIndex)
            dbProp.tag("unique", "true");

          String clustered = ff.getTag("clustered");
          if (Common.isDefined(clustered))
            dbProp.tag("clustered", clustered);
        }
      }
    }
/////////////////// END OF OBJECT DEFS LOOP

    Set tabNames = indexNames.keySet();
    ArrayList uniqueIndexNames = new ArrayList();
    Collection indNames = indexNames.values();
    // Default index names are cut short, so different tables can end up with the same one. For
    // example, "AmbPt_OrderItem" and "AmbPt_OrderItems" both give "AmbPt_OIOrderx". Any such
    // collision stops the compile with a RuntimeException that lists the tables, because the
    // numbered column index names built from it would clash too.
    for (Iterator iterator = indNames.iterator(); iterator.hasNext();) {
      Object indName = iterator.next();
      if (uniqueIndexNames.contains(indName)) {
        ArrayList dupTabList = new ArrayList();

        for (Iterator keyIterator = tabNames.iterator(); keyIterator.hasNext();) {
          Object key = keyIterator.next();
          Object indexName = indexNames.get(key);
          if (indexName.equals(indName)) {
            dupTabList.add(key);
          }
        }
        Assert.check(dupTabList.size() > 1, "no duplicate tables found for " + indName);
        String error = "Found duplicate table names which map to index name '" + indName + "'.\n" +
        "The tables are " + Common.listToString(dupTabList) + ".\n" +
        "Add soa:indexName=\"AmbPt_xxx\" to the schema entry for one of the corresponding types,\n" +
        "or, if the type is new then it may be easier to change the table name the type uses\n" +
        "(soa:sqlName=\"AmbPt_yyy\").";
        throw new RuntimeException(error);
      }
      uniqueIndexNames.add(indName);
    }

    /////////////////////// Tag each view with the tables of its subtypes.

    dbDefs = (SchemaVTypeDefinition) getSchemaDefinition("dbms"); //open the schema back up
    for (int i = 0; i < views.size(); i++) {
      Category viewDef = (Category) views.get(i);
      String types = (String) viewsTypes.get(i);
      Set tableNames = new HashSet(); //easy uniqueness here

      List typeNames = Common.asList(types);
      for (int j = 0; j < typeNames.size(); j++) {
        Category cMap = dbDefs.getMap((String) typeNames.get(j));
        if (cMap != null)
          tableNames.add(cMap.getTag("schema"));
      }
      viewDef.tag("viewTables", Common.asString(tableNames));
    }

    // This is also set by a suffix pass, although compileSuffixTypes only allows one after the
    // unsuffixed pass.
    _compiled = true;
    if (suffix != null)
      _suffixesCompiled = true;
  }

  public boolean suffixesCompiled() {
    return _suffixesCompiled;
  }

  /**
   * This does nothing when the tag is undefined or there is no target, as with view-only types,
   * which have no table definition.
   */
  private void copyTagIfPresent(Tagged source, Tagged target, String tagName) {
    String value = source.getTag(tagName);
    if (Common.isDefined(value) && target != null) {
      target.tag(tagName, value);
    }
  }

  /**
   * Appends "vw", or "vv" if the name already ends in "vw" in any case. For example, "AmbPt_Order"
   * becomes "AmbPt_Ordervw" and "AmbPt_Revw" becomes "AmbPt_Revwvv".
   */
  private String getDefaultViewName(String sqlName, String objName, String nsPrefix) {
    String viewName = sqlName == null ? getDefaultTableName(objName, nsPrefix) : sqlName;
    String add = VIEW_TABLE_SUFFIX;
    if (viewName.toLowerCase().endsWith(add))
      add = VIEW_TABLE_ALTSUFFIX;
    // Names up to 28 characters grow by two. Longer names lose their last two characters first, so
    // their length stays the same and a 30-character input stays within 30.
    if (viewName.length() <= (30 - VIEW_TABLE_SUFFIX.length()))
      viewName = viewName + add;
    else
      viewName = viewName.substring(0, viewName.length() - 2) + add;
    return viewName;
  }

  private Field getUniqueKey(Category objDef) {
    List fields = objDef.listFields();
    for (int i = 0; i < fields.size(); i++) {
      Field ff = (Field) fields.get(i);
      String key = ff.getTag("key");
      if ((SharedDefinitions.keyInfo(key) & 1) == 1) {
        return ff;
      }
    }
    throw new IllegalStateException(errors.getText("Couldnt-find-a-key", new Object[]{objDef.getName()}));
  }

  /////////////////////// Mapping objects to SQL types

  private String objectToSqlType(String type) {
    String value = _dbSettings.getSQLType(type);
    if (value == null) {
      String msg = errors.getText("object-type-not-supported-err", type);
      DataStoreException e = new DataStoreException(msg);
      logger.log(Level.FINE, msg, e);
      throw e;
    }
    return value;
  }

  /**
   * Builds a type's default index name from its table name, which must start with "AmbPt_". The
   * important characters of the rest are put in front of the rest, the result is cut to 13
   * characters, and "x" is appended, so the name is never longer than 14. For "AmbPt_OrderItem"
   * the important characters are "OI", so "AmbPt_OIOrderItem" is cut to "AmbPt_OIOrder", giving
   * "AmbPt_OIOrderx".
   */
  public static String getIndexName(String sqlName) {
    String prefix = "AmbPt_";
    Assert.check(sqlName.startsWith(prefix), "table " + sqlName + " does not start with " + prefix);
    String suffix = sqlName.substring(prefix.length());

    String importantChars = findImportantChars(suffix);
    String expandedName = prefix + importantChars + suffix;
    int maxSize = 13;
    if (expandedName.length() <= maxSize)
      expandedName = expandedName + INDEX_SUFFIX;
    else
      expandedName = expandedName.substring(0, maxSize) + INDEX_SUFFIX;
    return expandedName;
  }

  //
  //  Collects the important characters of a name: uppercase letters (roughly
  //  words), digits, the first character and any character following an
  //  underscore
  //
  private static String findImportantChars(String input) {
    // For example, "Order_line2" gives "Ol2": "O" is first and uppercase, "l" follows an
    // underscore, and "2" is a digit.
    StringBuffer ret = new StringBuffer();
    int len = input.length();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      if (Character.isDigit(ch) || Character.isUpperCase(ch)) {
        ret.append(ch);
      } else {
        if (i > 0) {
          char previous = input.charAt(i - 1);
          if (previous == '_')
            ret.append(ch);
        } else {
          ret.append(ch); //first char of the name
        }
      }
    }
    return ret.toString();
  }

  /**
   * Drops any package part, adds the prefix, and caps the name at 24 characters so that with
   * "AmbPt_" it is at most 30. For example, "a.b.PurchaseOrder" with prefix "ns" gives
   * "AmbPt_nsPurchaseOrder".
   */
  private String getDefaultTableName(String objName, String prefix) {
    int tableSize = 30 - "AmbPt_".length();
    String tName = objName;
    int pos = tName.lastIndexOf('.');

    if (pos != -1) {
      tName = tName.substring(pos + 1);
    }
    if (prefix != null)
      tName = prefix + tName;

    if (tName.length() > tableSize) {
      tName = tName.substring(0, tableSize);
    }
    return "AmbPt_" + tName;
  }

  private String getDefaultColumnName(String objName) {
    return objName;
  }

/////////////////////////////////////////////////////////////////////////////
///////////////////////// interface for using the definition //////////////////////////

/////////////// static helpers for definitions
  public static String getDefinitionName(Definition serviceSchema) {
    StringBuffer sb = new StringBuffer();

    if (serviceSchema instanceof SOADefinitions) {
      sb.append("[");
      SOADefinitions sd = (SOADefinitions) serviceSchema;
      List definitions = sd.getDefinitions();
      for (int i = 0; i < definitions.size(); i++) {
        if (i > 0)
          sb.append(",");

        Definition definition = (Definition) definitions.get(i);
        sb.append(definition.getClass().getName());
      }
      sb.append("]");
    } else
      sb.append(serviceSchema.getClass().getName());

    return sb.toString();
  }

///////////////////////// Schema management //////////////////
  private List _types = new ArrayList();
  private Map _typesByName = new HashMap();
  private DataHolderFactory _factory;

  static public final class ObjectType extends CategoryImpl {
    public ObjectType(String name) {
      super(name);
    }

  }

  static public final class DBMSType extends CategoryImpl {
    public DBMSType(String name) {
      super(name);
    }

  }

  static public final class DBMSMap extends CategoryImpl {
    public DBMSMap(String name) {
      super(name);
    }

  }

  static public final class DBMSVersion extends CategoryImpl {
    public DBMSVersion(String name) {
      super(name);
    }

  }


  public Category addObjectType(String name) {
    ObjectType t = new ObjectType(name);
    addType(t);
    return t;
  }

  public Category addDbmsType(String name) {
    DBMSType t = new DBMSType(name);
    return addType(t);
  }

  public Category addDbmsMap(String name) {
    DBMSMap t = new DBMSMap(name);
    addType(t);
    return t;
  }

  boolean testMode = false;
  private String schemaVersion;
  private String firstUpgradeableVersion;
  protected DefinitionGroup _definitionGroup;
  private static TextManager errors = com.raldevik.datastore.Package.errors;
  private boolean _needsSuffix = false;
  public static final String SUFFIX_INDEX_SEPARATOR = "Z";

  /**
   * This switches to test mode, which makes addDbmsVersion leave this version in place.
   */
  public void setDbmsversion(String versionNumber) {
    schemaVersion = versionNumber;
    testMode = true;
  }

  /**
   * Outside test mode, a second, different version throws. After setDbmsversion, the version set
   * there is kept and versionValue is ignored, but the first upgradeable version is always
   * replaced.
   */
  public Category addDbmsVersion(String versionValue, String firstUpgradeableVersionValue) {
    if (!testMode) {
      if (schemaVersion != null && !schemaVersion.equals(versionValue))
        throw new DataStoreException("Schema can have at most one version");

      schemaVersion = versionValue;
    }
    firstUpgradeableVersion = firstUpgradeableVersionValue;
    DBMSVersion t = new DBMSVersion(schemaVersion);
    addType(t);
    return t;
  }

  /**
   * Inside a definition group, the type is pushed to the group and not kept here. Otherwise a type
   * whose key is already registered is not added, and the existing one is returned, so only
   * callers using the return value see it. addObjectType and addDbmsMap return the new object
   * either way.
   */
  protected Category addType(Category type) {
    if (_definitionGroup != null)
      _definitionGroup.pushObjectDefinition(type);
    else {
      Object key = type.getKey();
      Category existingType = (Category) _typesByName.get(type.getKey());
      if (existingType != null)
        return existingType;

      _types.add(type);
      _typesByName.put(key, type);
    }
    return type;
  }

  public void registerDefinitionGroup(DefinitionGroup df) {
    _definitionGroup = df;
  }

  ///////////////// Iterators over object and database types //////////////
  public SchemaDefinition getSchemaDefinition(String type) {
    if ("object".equals(type)) {
      SchemaDefinitionImpl sd = new SchemaDefinitionImpl();
      for (int i = 0; i < _types.size(); i++) {
        Category cc = (Category) _types.get(i);
        if (cc instanceof ObjectType)
          sd.addSchema(cc);
      }
      return sd;
    } else if ("dbms".equals(type)) {
      SchemaVTypeDefinitionImpl sd =
        new SchemaVTypeDefinitionImpl();
      for (int i = 0; i < _types.size(); i++) {
        Category cc = (Category) _types.get(i);
        if (cc instanceof DBMSType)
          sd.addSchema(cc);
        else if (cc instanceof DBMSMap)
          sd.addMap(cc);
        else if (cc instanceof DBMSVersion)
          sd.addVersion(cc);
      }
      return sd;
    }
    throw new IllegalArgumentException(errors.getText("Unknown-schema", new Object[]{type}));
  }

  public boolean hasDefinitionFor(String type) {
    for (int i = 0; i < _types.size(); i++) {
      Category cc = (Category) _types.get(i);
      if ("dbms".equals(type) && (cc instanceof DBMSType))
        return true;
      if ("object".equals(type) && (cc instanceof ObjectType))
        return true;
    }
    return false;
  }

  ////////////// Routines to dump the schema contents to a string (for readability)
  private static final String INDENT = "  ";

  public String dumpDBMS() {
    StringBuffer sb = new StringBuffer();
    SchemaVTypeDefinition sd = (SchemaVTypeDefinition) getSchemaDefinition("dbms");
    dumpCategory(sd, "DBMS Schema", sb, DUMP_CAT);
    dumpCategory(sd, "DBMS Map", sb, DUMP_MAP);
    dumpCategory(sd, "DBMS Version", sb, DUMP_VER);
    return sb.toString();
  }

  public String dumpObjects() {
    StringBuffer sb = new StringBuffer();
    SchemaDefinition sd = getSchemaDefinition("object");
    dumpCategory(sd, "Object", sb, DUMP_CAT);
    return sb.toString();
  }

  public String dump() {
    StringBuffer sb = new StringBuffer();
    sb.append(dumpObjects()).append(dumpDBMS());
    return sb.toString();
  }

  @Override
  public String toString() {
    return dump();
  }

  private static final int DUMP_CAT = 0;
  private static final int DUMP_VER = 1;
  private static final int DUMP_MAP = 2;

  private void dumpCategory(SchemaDefinition sd, String s, StringBuffer sb, int what) {
    Iterator it;
    switch (what) {
      case DUMP_CAT:
        it = sd.listCategoryNames();
        break;
      case DUMP_VER:
        it = ((SchemaVTypeDefinition) sd).listVersionNames();
        break;
      case DUMP_MAP:
        it = ((SchemaTypeDefinition) sd).listMapNames();
        break;
      default:
        throw new IllegalStateException("bad category " + what);
    }
    while (it.hasNext()) {
      String name = (String) it.next();
      sb.append("[").append(s).append(":").append(name).append("]\n");
      Category cc = null;
      switch (what) {
        case DUMP_CAT:
          cc = sd.getCategory(name);
          break;
        case DUMP_VER:
          cc = ((SchemaVTypeDefinition)sd).getVersion(name);
          break;
        case DUMP_MAP:
          cc = ((SchemaTypeDefinition)sd).getMap(name);
          break;
      }

      if (cc == null)
        sb.append(INDENT).append("null\n");
      else
        sb.append(INDENT).append(cc.dump(INDENT)).append("\n");
    }
  }

  public class SchemaDefinitionImpl implements SchemaDefinition {
    private Map _schema = new HashMap();

    public void addSchema(Category c) {
      _schema.put(c.getName(), c);
    }

    public Category getCategory(String name) {
      return (Category) _schema.get(name);
    }

    public Iterator listCategoryNames() {
      return _schema.keySet().iterator();
    }

  //////////////////////// Sort iterator so that tables with more subclasses get created first
    public Iterator listCategoryNamesSorted() {
      // Orders types with the most subclasses first and types without subclasses last. Ties follow
      // HashMap order, which is unspecified.
      List entries = new ArrayList();

      Iterator entryIterator = _schema.entrySet().iterator();
      while (entryIterator.hasNext()) {
        Map.Entry e = (Map.Entry) entryIterator.next();
        entries.add(e);
      }

      Comparator comparator = new SubclassCountComparator();
      Collections.sort(entries, comparator);

      List names = new ArrayList();
      for (int i = 0; i < entries.size(); i++) {
        Map.Entry entry = (Map.Entry) entries.get(i);
        names.add(entry.getKey());
      }

      return names.iterator();
    }

  }


  public static class SubclassCountComparator implements Comparator {

    /**
     * Returns a negative number when o1 has more subclasses, so the sort is descending. A missing
     * tag sorts after any count.
     */
    public int compare(Object o1, Object o2) {
      //input is entry of name, Category
      Map.Entry e1 = (Map.Entry) o1;
      Map.Entry e2 = (Map.Entry) o2;
      Category val1 = (Category) e1.getValue();
      Category val2 = (Category) e2.getValue();
      String class1 = val1.getTag("subclasses");
      String class2 = val2.getTag("subclasses");

      if (class1 == null && class2 == null) {
        return 0;
      } else if (class1 == null) {
        return 1;
      } else if (class2 == null) {
        return -1;
      }

      int count1 = countSubClasses(class1);
      int count2 = countSubClasses(class2);

      return count2 - count1;
    }

    // returns number of subclases from string (default rep on the tag)
    private int countSubClasses(String subclassList) {
      // Subclass names are separated by '|'. For example, "A|B|C" counts 3, and an empty but
      // non-null tag counts 1.
      int count = 1; //if not empty, 1 subclass
      for (int i = 0; i < subclassList.length(); i++) {
        if (subclassList.charAt(i) == '|')
          count++;
      }
      return count;
    }

  }

  public class SchemaTypeDefinitionImpl extends SchemaDefinitionImpl implements SchemaTypeDefinition {
    private Map _map = new HashMap();

    protected void addMap(Category c) {
      _map.put(c.getName(), c);
    }

    public Category getMap(String name) {
      return (Category) _map.get(name);
    }

    public Iterator listMapNames() {
      return _map.keySet().iterator();
    }

  }

  public final class SchemaVTypeDefinitionImpl extends SchemaTypeDefinitionImpl implements SchemaVTypeDefinition {
    private Map _version = new HashMap();

    protected void addVersion(Category c) {
      _version.put(c.getName(), c);
    }

    public Category getVersion(String name) {
      return (Category) _version.get(name);
    }

    public Iterator listVersionNames() {
      return _version.keySet().iterator();
    }

  }

////////////////////////// Building the factory from the definition /////////////////////////

  public DataHolderFactory getObjectFactory() {
    // Built only once here. compileSuffixTypes replaces it by calling buildFactory again.
    if (_factory == null)
      buildFactory();
    return _factory;
  }

  /**
   * Builds one data class per object type from a fresh snapshot of the types, then replaces the
   * current factory.
   */
  public void buildFactory() {
    List referencedTypes = new ArrayList();

    DataFactory df = new DataFactory();
    if (initLogger.isLoggable(Level.FINEST))
      initLogger.finest("[INIT] " + "Building object factory for definition " + dumpObjects());
    SchemaDefinition objDefs = getSchemaDefinition("object");

    Iterator objNames = objDefs.listCategoryNames();
    while(objNames.hasNext()) {
      String name = (String) objNames.next();
      Category objDef = objDefs.getCategory(name);
      List props = objDef.listFields();

      DataClassImpl dc = new DataClassImpl(name, df, props.size());

      String concurrentUse = objDef.getTag("concurrentRoot");
      if (Common.isDefined(concurrentUse))
        dc.setConcurrentUse(Boolean.valueOf(concurrentUse));

      String className = objDef.getTag("className");
      if (Common.isDefined(className)) {
        dc.setClassName(className);
        dc.setCachable(objDef.getTag("cachable"));
      }

      String qName = objDef.getTag("qname");
      if (Common.isDefined(qName))
        dc.setInternalQName(qName);

      String subTypes = objDef.getTag("subclasses");
      if (Common.isDefined(subTypes))
        dc.setSubTypes(Common.asList(subTypes));

      String isAbstract = objDef.getTag("abstract");
      if (Common.isTrue(isAbstract))
        dc.setAbstract(true);

      String cannotInstantiate = objDef.getTag("noInstantiate");
      if (Common.isTrue(cannotInstantiate))
        dc.setNoInstantiate(true);

      String partitioned = objDef.getTag("partitionConfig");
      if (Common.isDefined(partitioned))
        dc.setPartitionConfig(partitioned);

      String typeProxyReference = objDef.getTag("reftype");
      if (Common.isDefined(typeProxyReference)) {
        referencedTypes.add(typeProxyReference);
        dc.setProxyReference(typeProxyReference);
     }

      for (int i = 0; i < props.size(); i++) {
        Field prop = (Field) props.get(i);

        String propName = prop.getName();
        String propType = prop.getType();

        boolean indexed = false;
        boolean generic = false;
        boolean autoDate = false;

        String key = prop.getTag("key");
        String card = prop.getTag("cardinality");
        // Collection properties (0N, 1N) are marked indexed and hold a DataHolderList unless their
        // type maps to a known class.
        if (Common.isDefined(card) &&
          (card.equals("0N") || card.equals("1N")))
          indexed = true;

        String tag = prop.getTag("generic");
        if (Common.isTrue(tag))
          generic = true;

        String autoDateTag = prop.getTag("autoSetInsertDate");
        if (Common.isTrue(autoDateTag))
          autoDate = true;

        className = prop.getTag("className");
        Class clazz = DataClassImpl.typeToClass(propType);
        // Class choice, in order: the class mapped from the property type, then a list for
        // collections, then the className tag, then DataHolderClass. A className that fails to
        // load becomes a DataStoreException.
        if (clazz == null) {
          if (indexed)
            clazz = DataHolderList.class;
          else if (Common.isDefined(className)) {
            try {
              clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
              String msg = errors.getText("failed-loading-class-err2", new Object[] {className,name,propName});
              initLogger.log(Level.FINE,msg,e);
              throw new DataStoreException(msg,e);
            }
          } else
            clazz = DataHolderClass.class;
        }

        DataHolderProperty dhp = new DataProperty(propName, propType, clazz,
                                                  indexed,prop.getDefiningClass(),prop.getPropertyIndex(),
                                                  prop.isOptional(),prop.getFlags(),generic,autoDate);

        String proxyReference = prop.getTag("reftype");
        if (Common.isDefined(proxyReference)) {
          dhp.setProxyReference(proxyReference);
          referencedTypes.add(proxyReference);
        }

        // The second argument is true when the key tag has bit 1 set.
        dc.addProperty(dhp, ((SharedDefinitions.keyInfo(key) & 1)==1) );
      }

      df.addHolderClass(dc);
    }

    _factory = df;
    if (initLogger.isLoggable(Level.FINEST))
      initLogger.finest("[INIT] Built the object factory for: " + _factory);
  }

  /**
   * This needs the unsuffixed compile first, then rebuilds the factory so the suffixed types
   * appear in it.
   */
  public void compileSuffixTypes(int suffix) {
    if (!_compiled) {
      throw new IllegalStateException("schema must already be compiled");
    }
    Integer suffixInteger = new Integer (suffix);
    compileDefinition(suffixInteger);
    buildFactory();
  }

  /**
   * This is only meaningful after compiling, because the flag is set during the unsuffixed pass.
   */
  public boolean hasSuffixTypes() {
    if (!_compiled) {
      throw new IllegalStateException("cannot check if the schema contains suffix types before it is compiled");
    }
    return _needsSuffix;
  }
}
