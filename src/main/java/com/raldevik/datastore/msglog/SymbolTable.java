package com.raldevik.datastore.msglog;

import com.raldevik.util.text.TextManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Symbol table.
 */

public class SymbolTable {

    /**
     * One map holds three kinds of entry: table entries (type 100) under "TableEntry:" + table +
     * correlation name, references (type 101) under the caller's key, and the counter (type 300)
     * under "hwm".
     */
    protected Hashtable mSymbolTable;

    private static final String TABLE_ENTRY_PREFIX = "TableEntry:";

    private static final String CORR_NAME_PREFIX = "t";

    private static TextManager errors = com.raldevik.datastore.Package.errors;
    
    public SymbolTable() {
        mSymbolTable = new Hashtable();
    }


    public void clear() {
        // Keep around the hwm information b/c this value needs to stick
        // when you clear the symbol table, this way we won't reuse names
        // that are possibly being used.
        //
        Object hwm = mSymbolTable.get("hwm");
        // "hwm" is put back so numbering continues after a clear. Names such as t1 and t2 are then
        // not handed out again.
        mSymbolTable.clear();
        if (hwm != null) mSymbolTable.put("hwm", hwm);
    }

    /**
     *
     * This is a wrapper around tableRefKeyGetTableEntry. It
     * just returns the object.getValue2().
     *
     * @param key	The key.
     *
     * @return A string representing the correlation name.
     */
    public String tableRefKeyGetCorrelationName(String key)
    {
    	SQLGeneratorSymbolTableEntry ent = tableRefKeyGetTableEntry(key);
	if (ent != null)
	    return (String)ent.getValue2();
	return null;
    }

    /**
     *
     * Add a new table and a reference to the table. Generate
     * a correlation name for it.


     * @param refkey	Key into the symbol table.
     * @param tableName	String.
     * @param extraInfo	Object.
     *
     */
    public String addNewTableAndReference(String refkey,String tableName, Object extraInfo)
    {
	String corrName = generateSQLCorrelationName();
	// The table entry starts at reference count 0. addTableRef then raises it to 1.
	addTableEntry(tableName, corrName, extraInfo, 0);
	addTableRef(refkey, tableName, corrName);
	return corrName;
    }

    public void addTableEntry(String tableName, String corrName, Object extraInfo, int refcount)
    {
    	// Table and correlation names are joined without a separator, so "msg" and "t3" give
    	// "TableEntry:msgt3".
    	String key = TABLE_ENTRY_PREFIX+tableName+corrName;
        SQLGeneratorSymbolTableEntry tabentry =
		new SQLGeneratorSymbolTableEntry(
			tableName,
			corrName,
			extraInfo,
			SQLGeneratorSymbolTableEntry.TABLE_ENTRY,
			refcount);
	mSymbolTable.put(key, tabentry);
    }

    public void addTableRef(String refkey, String tableName, String corrName)
    {
	// Must match the key built in addTableEntry, or tableRefGetTableEntry throws.
	String tabentrykey = TABLE_ENTRY_PREFIX+tableName+corrName;
    	SQLGeneratorSymbolTableEntry ent = new SQLGeneratorSymbolTableEntry(
    				tabentrykey,
    				null,
    				null,
    				SQLGeneratorSymbolTableEntry.TABLE_REF,
    				0);
    	mSymbolTable.put(refkey, ent);
	// getReferencedTableIterator returns only tables whose count is above 0.
	tableRefGetTableEntry(ent).incRefCnt();
    }

    // In some cases, the value can be null ...
    public SQLGeneratorSymbolTableEntry getTableRef(String tableKey)
    {
	return (SQLGeneratorSymbolTableEntry)mSymbolTable.get(tableKey);
    }

    // In some cases, the value can be null ...
    public SQLGeneratorSymbolTableEntry tableRefGetTableEntry(SQLGeneratorSymbolTableEntry val)
    {
	// A null reference gives null. A non-reference entry, or a reference whose table entry is
	// missing, throws.
	if (val == null)
	    return null;

	if ((val != null) && (val.getValueType() != SQLGeneratorSymbolTableEntry.TABLE_REF)) {
		throw new RuntimeException(errors.getText("Symbol-Runtime-Exception") );
	}

	val = (SQLGeneratorSymbolTableEntry)mSymbolTable.get(val.getValue1());
	if ((val == null) || (val.getValueType() != SQLGeneratorSymbolTableEntry.TABLE_ENTRY)) {
		throw new RuntimeException (errors.getText("Symbol-Runtime-Exception2") );
	}
	return val;
    }

    public String generateSQLCorrelationName()
    {
        return CORR_NAME_PREFIX+getUniqueInteger();
    }

    public int getUniqueInteger()
    {
    	// The counter starts at 0, so the first value is 1 and the first correlation name is "t1".
    	int oldValue = 0;
    	SQLGeneratorSymbolTableEntry tmp = (SQLGeneratorSymbolTableEntry)mSymbolTable.get("hwm");
        if (tmp != null) {
                Integer  i = (Integer) tmp.getValue1();
            oldValue = i.intValue();
        }
        Integer  i = new Integer (oldValue+1);
    	mSymbolTable.put("hwm", new SQLGeneratorSymbolTableEntry(i, null, null, SQLGeneratorSymbolTableEntry.HWM, 0));
        return i.intValue();
    }

    public SQLGeneratorSymbolTableEntry tableRefKeyGetTableEntry(String  key)
    {
        return tableRefGetTableEntry(getTableRef(key));
    }

    /**
     * Scans every entry but returns only type 100 entries with a reference count above 0. The
     * order follows the Hashtable and is not fixed.
     */
    public Iterator getReferencedTableIterator()
    {
        List refTables = new ArrayList();
    	for (Iterator i = mSymbolTable.values().iterator(); i.hasNext(); ) {
    		Object o = i.next();
		if (!(o instanceof SQLGeneratorSymbolTableEntry)) continue;
		SQLGeneratorSymbolTableEntry ent = (SQLGeneratorSymbolTableEntry)o;
		if (ent.getValueType() != SQLGeneratorSymbolTableEntry.TABLE_ENTRY) continue;

		// Don't add duplicates, and don't add tables
		// that have a reference count of 0.
		//
		if (refTables.contains(ent)) continue;
		if (ent.getRefCount() <= 0) continue;
		refTables.add(ent);
    	}
        return refTables.iterator();
    }

    public String tableRefEntryGetRefName(SQLGeneratorSymbolTableEntry val)
    {
	return (String)(val.getValue1());
    }

    public String tableEntryGetTableName(SQLGeneratorSymbolTableEntry val)
    {
	return (String)(val.getValue1());
    }

    public String tableEntryGetCorrelationName(SQLGeneratorSymbolTableEntry val)
    {
	return (String)(val.getValue2());
    }
    /**
        * Returns a List of all the table entries such that the value1 of the table entry is the same String as the
        * parameter messageMetadataTableName.
        * @param messageMetadataTableName
        * @return List
        */
  	public List findTableEntries(String messageMetadataTableName)
  {

  List entries = new ArrayList();
    for (Iterator i=this.getReferencedTableIterator(); i.hasNext();){
      SQLGeneratorSymbolTableEntry e = (SQLGeneratorSymbolTableEntry)i.next();
      // Compares table names. Only tables that getReferencedTableIterator yields, with a count
      // above 0, are checked.
      if (e.getValue1().equals(messageMetadataTableName))
        entries.add(e);
    }
    return entries;

  }

  /**
   * Generate a new SQLGeneratorSymbolTableEntry and add it.
   * Return its correlation name.
   *
   * (the entry is uniquely identified by its correlation name,so there is no need for a key
   * into the  table)
   *
   *
   * @param tableName	String.
   * @param extraInfo	Object.
   *
   * @return String representing the correlation name for the
   *  SQLGeneratorSymbolTableEntry added.
   */


  public String addReferencedTable(String tableName,Object extraInfo) {
    String corrName = this.generateSQLCorrelationName();
    // Starts at count 1 without a reference entry, so getReferencedTableIterator includes it at
    // once.
    this.addTableEntry(tableName,corrName, extraInfo,1);
    return corrName;
  }

    public String tableEntryGetExtraInfo(SQLGeneratorSymbolTableEntry val)
    {
	// extraInfo is cast to String, so an entry made with any other type throws here.
	return (String)(val.getValue3());
    }

}
