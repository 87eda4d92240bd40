/*
 * Finds unreferenced and stale-referenced rows in a database and lets a console user search and
 * browse its contents. A scan broker and one checked-out unit read the database under study, while
 * a work broker keeps scan results as PKValue and MissingReference rows in an HSQLDB file under a
 * temporary directory. scan first records every primary key of each concrete type (addPKValues),
 * then walks every reference column and counts hits against those keys (findKeyUsage,
 * checkForValue). search, scan and the type listing in show fill _shownElements with numbered
 * keys, and show follows those numbers, type names, property names or raw keys, keeping displayed
 * elements on _showStack. initWorkerBroker must run before scan, and release closes both brokers
 * and deletes the temporary files.
 */
package com.raldevik.datastore.cli;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderHelper;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.types.dbutil.DatastoreUtilPersistenceDefinition;
import com.raldevik.datastore.types.dbutil.impl.LocationUsage;
import com.raldevik.datastore.types.dbutil.impl.MissingReference;
import com.raldevik.datastore.types.dbutil.impl.PKValue;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.OrderByAsc;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.datastore.DataTypes;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Class for scanning the data for the DBCli utility.<br>
 * It searches the repository to see what elements are unused (no references from other
 *  elements).
 */
public class ScanDBUtil 
{
	/**
	 * Stream for all report output except printTypes, which writes to the stream it is given.
	 */
	private final PrintStream _out;
	/**
	 * Broker over the database being inspected; it serves readAll, readById and count queries, and
	 * release sets it to null.
	 */
	private Broker _scanBroker;
	/**
	 * Work broker holding PKValue, MissingReference and usage rows; it stays null until
	 * initWorkerBroker creates it, and scan and the methods it calls use it without a null check.
	 */
	private Broker _wBroker = null;
	/**
	 * Copied from the config; when true, every hand-built SQL statement here wraps table and
	 * column names, including dbTypeId, in double quotes.
	 */
	private boolean useDelimitedIDs;
	private DataHolderFactory _factory;
	/**
	 * Unit used for the raw SQL statements in this class; it is released before the scan broker is
	 * closed.
	 */
	private StoreChannelUnit _unit;
	/**
	 * _trace and _verbose only decide which progress messages addPKValues and findKeyUsage print.
	 */
	private boolean _trace = false;
	private boolean _verbose = false;
	/**
	 * Data holders shown by showByPK, newest on top; "." dumps the top and ".." steps back to the
	 * one below.
	 */
	private Stack _showStack = new Stack();
	/**
	 * Primary key strings in the order of the last numbered listing, so number n printed there
	 * refers to entry n; an empty string marks a row without a key.
	 */
	private List _shownElements = new ArrayList();
	/**
	 * Set once both scan passes have finished, so later scan calls reuse the work store and only
	 * re-filter the report.
	 */
	private boolean _scanned = false;
	private String _tmpDir = null;

	/**
	 * Opens and initializes the scan broker for the given definition and config, takes its data
	 * holder factory, and checks out one unit from a new store channel for raw queries.
	 */
	ScanDBUtil(DBMSConfig config, com.raldevik.datastore.definition.Definition def, PrintStream out)
	{
		this._out = out;
		this._scanBroker = new DBMSBroker(def, config, 
				new DatastoreUtilCommands.DatastoreUtilService());
		_scanBroker.initialize(0);
		_factory = _scanBroker.getDataHolderFactory();
		StoreChannel channel = _scanBroker.getStoreChannelConfig().openStoreChannel();
		_unit = channel.checkOut(false);
		useDelimitedIDs = config.useDelimitedIDs();
	}

	void initWorkerBroker(String dir)
	{
		// The trailing slash lets file names be appended directly: "/tmp" becomes "/tmp/", giving
		// the URL "jdbc:hsqldb:/tmp/apdbtmp".
		if (!dir.endsWith("/"))
			dir += "/";
		_tmpDir = dir;
		// We store the temporary stuff in hsqldb only if we are on java
		if (!ObjectUtil.isDotNet()) {
			// The work broker is created once; later calls only change _tmpDir.
			if (_wBroker == null) {
				// HSQLDB file database named apdbtmp inside dir; release deletes its files by
				// these names.
				DBMSConfig config = DBMSConfig.newInstance("sa", "", "org.hsqldb.jdbcDriver", "jdbc:hsqldb:" + dir + "apdbtmp");
				_wBroker = new DBMSBroker(new DatastoreUtilPersistenceDefinition(), config,
						new DatastoreUtilCommands.DatastoreUtilService());
				_wBroker.initialize(1);
			}
		}
	}

	/**
	 * Closes the work broker, then the unit and the scan broker; nulling the fields makes a second
	 * call skip the closing.
	 */
	public void release()
	{
		// close work broker 
		if (_wBroker != null) {
			_wBroker.close();
			_wBroker = null;
		}
		if (_scanBroker != null) {
			_unit.release();
			_scanBroker.close();
			_scanBroker = null;
		}
		// We store the temporary stuff in hsqldb only if we are on java
		if (!ObjectUtil.isDotNet()) {
			// delete data files
			String [] filenames = {"apdbtmp.backup", "apdbtmp.data", "apdbtmp.lck", 
					"apdbtmp.log", "apdbtmp.properties", "apdbtmp.script"};
			// Deletes each HSQLDB file of the apdbtmp database from _tmpDir; a missing file or a
			// failed delete is ignored.
			for (int i=0; i < filenames.length; i++)
			{
				String filename = filenames[i];
				try {
					File file = new File(_tmpDir + filename);
					file.delete();
				}
				catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Runs findStringMatchUsage over every type; it fills ret and _shownElements in step, so the
	 * number printed for match i lets show i open the row that matched.
	 */
	public void search(String text, boolean ignoreCase)
	{
		List ret = new ArrayList();
		_shownElements = new ArrayList();
		Iterator it = _factory.getDefinitions();
		while (it.hasNext()) {
			String typeName = (String)it.next();
			findStringMatchUsage(typeName, text, ret, ignoreCase);
		}
		if (ret.isEmpty()) {
			_out.println("No match has been found in the database for '" + text + "'.");
		}
		else {
			_out.println("The following " + ret.size() + " values have been found for '" + text +"':");
			// With 12 matches the numbers are padded to width 2, so match 3 prints as " 3".
			for (int i=0; i < ret.size(); i++) {
				_out.println(prefixNumber(i, ret.size()) + " " + ret.get(i));
			}
		}
	}
	
	/**
	 * Resolves key in a fixed order: ".", "..", an index into the last listing, an index range, a
	 * bracketed key or a type name, a property of the current element, and finally a key searched
	 * across all types. A number inside the list range is read as an index before any key lookup;
	 * a larger number falls through to the later steps.
	 */
	void show(String key)
	{
		String searchPk = key;
		// Test if the element asked is in the stack
		if (key.equals(".")) {
			if (_showStack.empty())
				return;
			_out.println(DataHolderHelper.dump((DataHolder)_showStack.peek()));
			return;
		}
		if (key.equals("..")) {
			// At least two entries are needed so that popping still leaves a current element.
			if (_showStack.size() <= 1)
				return;
			_showStack.pop();
			DataHolder dh = (DataHolder)_showStack.peek();
			// Only the type name of the now-current element is printed, not a full dump.
			_out.println(dh.dhGetDataHolderClass(_factory).getName());
			return;
		}
		try{
			int entry = Integer.parseInt(key);
			// Number given, this is the entry in the last list
			if (entry >= 0 && entry < _shownElements.size()) {
				String pkv = (String)_shownElements.get(entry);
				if (pkv == null || pkv.equals("")) {
					_out.println("This element did not have a primary key.");
					return;
				}
				// Re-enters the whole dispatch with the stored key string.
				show(pkv);
				return;
			}
		}
		catch (NumberFormatException e)
		{
		}
		// Let's look for nnn-mmm range 
		int pos = key.indexOf('-');
		// "2-5" shows entries 2 through 5 inclusive. A text like "-3" or "a-b" fails to parse and
		// falls through, and when the first number is larger than the second the loop shows
		// nothing but still returns.
		if (pos != -1) {
			String first = key.substring(0, pos);
			String second = key.substring(pos+1);
			try{ 
				int entry1 = Integer.parseInt(first);
				int entry2 = Integer.parseInt(second);
				if (entry1 >= 0 && entry2 < _shownElements.size()) {
					for (int i=entry1; i <= entry2; i++) {
						String pkv = (String)_shownElements.get(i);
						if (pkv == null || pkv.equals("")) {
							_out.println("The element n." + i + " did not have a primary key.");
							continue;
						}
						show(pkv);
					}
					return;
				}
			}
			catch (NumberFormatException e)
			{
			}
		}
		// "[text]key" keeps only the part after ']' as the key and skips the type-name search; the
		// bracketed text is not used to choose a type.
		if (key.startsWith("[")) {
			pos = key.indexOf(']');
			if (pos != -1) {
				searchPk = key.substring(pos+1);
			}
		}
		else {
			// Lets search for a type, (short or full name)
			Iterator it = _factory.getDefinitions();
			// A key equal to the full type name, the part after its last dot, or its table name
			// lists every row's key value, so "Order" matches "com.x.Order".
			while (it.hasNext()) {
				String typeName = (String)it.next();
				DataHolderClass dhc = _factory.getObjectDefinition(typeName);
				String shortName = typeName;
				pos = shortName.lastIndexOf('.');
				if (pos != -1)
					shortName = shortName.substring(pos+1);
				com.raldevik.datastore.store.dbms.SchemaManager.Table table = (com.raldevik.datastore.store.dbms.SchemaManager.Table)dhc.getSchemaMapping();
				// Types without a table mapping never match here.
				if (table != null && 
					(key.equals(typeName) || key.equals(shortName) 
							|| key.equals(table.getName()))) {
					com.raldevik.datastore.store.dbms.SchemaManager.Column keyCol = 
						table.getKeyColumn();
					if (keyCol == null) {
						_out.println("The type " + key + " does not have a primary key");
						return;
					}
					List list = _scanBroker.readAll(dhc.getName());
					// The listing replaces _shownElements, so the numbers printed below become
					// valid indexes for the next show call.
					_shownElements = new ArrayList();
					for (int i=0; i < list.size(); i++) {
						DataHolder dh = (DataHolder)list.get(i);
						String kv = dh.get(((DataClassImpl)dhc).getKeyProperty()).toString();
						_shownElements.add(kv);
						_out.println(prefixNumber(i, list.size()) + " " + kv);
					}
					// The count footer is printed only when there is more than one row.
					if (list.size() > 1) {
						_out.println("\nFound " + list.size() + " elements.");
					}
					return;
				}
			}
		}
		// Finally let's see if it does not go in a path of our elements
		if (!_showStack.empty()) {
			DataHolder dh = (DataHolder)_showStack.peek();
			DataHolderClass dhc = dh.dhGetDataHolderClass(_factory);
			List props = dhc.getProperties();
			for (int i=0; i < props.size(); i++) {
				DataHolderProperty dhp = (DataHolderProperty)props.get(i);
				if (dhp.getName().equals(searchPk)) {
					com.raldevik.datastore.store.dbms.SchemaManager.Column col = 
						(com.raldevik.datastore.store.dbms.SchemaManager.Column)dhp.getSchemaMapping();
					if (col.isKey() || col.isKeyRef() || col.isKeyProxyRef()) {
						Object value = dh.get(dhp.getName());
						if (value != null) {
							// Show!
							show(value.toString());
							return;
						}
						else
							_out.println("Cannot follow the path of a null key");
					}
				}
			}
		}
		// Ok.. find an element for this PK
		Iterator it = _factory.getDefinitions();
		// The first type whose table holds a matching key is shown; later types are not checked.
		while (it.hasNext()) {
			String typeName = (String)it.next();
			if (hasPKValue(typeName, searchPk)) {
				showByPK(typeName, searchPk);
				return;
			}
		}
		_out.println("Element not found for " + key);
	}
	
	private void showByPK(String typeName, String pk)
	{
		// A null result prints nothing and leaves the stack unchanged; a found element is pushed
		// so ".", ".." and property paths start from it.
		Object read = _scanBroker.readById(typeName, pk, true);
		if (read != null) {
			_showStack.push(read);
			_out.println("\n" + DataHolderHelper.dump((DataHolder)read));
		}
	}
	
	/**
	 * Prints one line per concrete type in name order: short name padded to 30, table name padded
	 * to 34, key column padded to 8, then the row count.
	 */
	void printTypes(String filter, PrintStream out)
	{
		
		if (filter != null) {
			// Lowercasing here and on each finished line makes the filter case-insensitive, and it
			// can match any part of the line, including the count.
			filter = filter.toLowerCase();
		}
		// SORT the types
		TreeMap sortedTypeNames = new TreeMap();
		Iterator it = _factory.getDefinitions();
		while (it.hasNext()) {
			String tName = (String)it.next();
			sortedTypeNames.put(tName, tName);
		}
		Iterator it2 = sortedTypeNames.values().iterator();
		while (it2.hasNext()) {
			StringBuffer line = new StringBuffer();
			String typeName = (String) it2.next();
			DataHolderClass dhc = _factory.getObjectDefinition(typeName);
			if (dhc.isAbstract())
				continue;
			int dot = typeName.lastIndexOf('.');
			if (dot != -1)
				typeName = typeName.substring(dot+1);
			addDataWithPadding(line, typeName, 30);
			com.raldevik.datastore.store.dbms.SchemaManager.Table table = 
				(com.raldevik.datastore.store.dbms.SchemaManager.Table)dhc.getSchemaMapping();
			addDataWithPadding(line, table.getName(), 34);
			com.raldevik.datastore.store.dbms.SchemaManager.Column col = 
				table.getKeyColumn();
			if (col != null) {
				addDataWithPadding(line, " pk:" + col.getName(), 8);
			}
			else {
				addDataWithPadding(line, " (no pk)", 8);
			}
			try{
				// typeName holds the short name at this point; if counting throws, the stack trace
				// is printed and the line is still shown without a count.
				line.append(" - ").
					append(_scanBroker.buildQuery(typeName, (Criterion) null).count());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			String lineText = line.toString();
			// Lines are filtered only after they are fully built.
			if (filter != null && lineText.toLowerCase().indexOf(filter) == -1)
				continue;
			out.println(lineText);
		}
	}

	public void scan(String filter)
	{
		// Every key must be recorded before reference usage is counted, because checkForValue
		// looks up referenced keys among the stored PKValue rows.
		if (!_scanned) {
			_out.print("Scanning for unreferenced elements");
			int counter = 0;
			Iterator it = _factory.getDefinitions();
			while (it.hasNext()) {
				// The counter carries across both passes: with 10 types the first pass prints dots
				// at counts 0, 4 and 8, and the second at 12 and 16.
				if (counter++ % 4 == 0){
					_out.print(".");
					_out.flush();
				}
				String typeName = (String)it.next();
				addPKValues(typeName);
			}
	
			_out.print("\nAnalyzing");
			Iterator it1 = _factory.getDefinitions();
			while (it1.hasNext()) {
				if (counter++ % 4 == 0){
					_out.print(".");
					_out.flush();
				}
				String typeName = (String)it1.next();
				this.findKeyUsage(typeName);
			}
			_scanned = true;
		}
		if (filter != null) {
			filter = filter.toLowerCase();
		}
		_shownElements = new ArrayList();
		List orderBy = new ArrayList();
		orderBy.add(new OrderByAsc("tableName"));
		// Unreferenced rows are PKValue rows with usageCount 0, sorted by table name; every
		// MissingReference row is reported as stale.
		List list = _wBroker.buildQuery("PKValue", new EQCriterion("usageCount", 0), orderBy).readAll();
		List listMR = _wBroker.readAll("MissingReference");
		_out.println("\n\n1. Found " + list.size() + " un-referenced instance(s)");
		_out.println("   (no other instance in the database are referencing them)\n");
		// maxElts sets one number width for both sections, and numbers come from
		// _shownElements.size(), so numbering continues across sections and skips rows removed by
		// the filter.
		int maxElts = list.size() + listMR.size();
		for (int i=0; i < list.size(); i++) {
			PKValue pkValue = (PKValue) list.get(i);
			String line = pkValue.getTableName() + " (" + pkValue.getTypeName() + ") " + pkValue.getPkValue();
			if (filter == null || line.toLowerCase().indexOf(filter) != -1) {
				_out.println(prefixNumber(_shownElements.size(), maxElts) + " " + line);
				_shownElements.add(pkValue.getPkValue());
			}
		}
		_out.println("\n\n2. Found " + listMR.size() + " instance(s) with a stale reference");
		_out.println("   (a reference points to a primary key that does not\n    exist anymore in the database)\n");
		for (int i=0; i < listMR.size(); i++) {
			MissingReference mr = (MissingReference) listMR.get(i);
			String line = (mr.getTableName() + "(" + mr.getTypeName() + ")" + "." + mr.getColName() + " -> " + mr.getMissingPKValue());
			if (filter == null || line.toLowerCase().indexOf(filter) != -1) {
				_out.println(prefixNumber(_shownElements.size(), maxElts) + " " + line);
				// The key of the row that holds the stale reference is stored, so show on this
				// number opens that row rather than the missing target.
				_shownElements.add(mr.getRowPKValue());
			}
		}
	}

	/**
	 * Reads the key column and every key-reference and key-proxy-reference column of this type's
	 * table and passes each reference value to checkForValue. allStale stays true when every
	 * reference in a row is missing, and also when the table has no reference columns; either way
	 * the row's PKValue is flagged with staleRefs.
	 */
	private void findKeyUsage(String typeName)
	{
		DataHolderClass dhc = _factory.getObjectDefinition(typeName);
		Integer id = DataTypes.getTypeIdByName(typeName);
		if (dhc.isAbstract())
			return;
		if (_verbose)
			_out.print("Parsing string values of " + typeName + "...");
		// No matter what the data type is, the table is filled with the typeid
		com.raldevik.datastore.store.dbms.SchemaManager.Table table = 
			(com.raldevik.datastore.store.dbms.SchemaManager.Table)dhc.getSchemaMapping();
		List columns = new ArrayList();
		String pkColName = null;
		Iterator cols = table.iterator();
		while (cols.hasNext()) {
			com.raldevik.datastore.store.dbms.SchemaManager.Column col = 
				(com.raldevik.datastore.store.dbms.SchemaManager.Column)cols.next();
			if (col.isKey())
				pkColName = col.getName();
			if (col.isKeyRef() || col.isKeyProxyRef()) {
				columns.add(col.getName());
			}
		}
		// Tables with neither a key nor a reference column are skipped with a message.
		if (pkColName == null && columns.size() == 0) {
			_out.println("Skipping reading string values for type " + typeName + "...");
			return;
		}
		
		// With key "id" and references "a" and "b", undelimited, this builds "select id,a,b from T
		// where dbTypeId = 7"; without a key it becomes "select a,b ...", since the comma goes
		// before every column except the first.
		StringBuffer sb = new StringBuffer("select ");
		if (pkColName != null) {
			if (useDelimitedIDs)
				sb.append("\"").append(pkColName).append("\"");
			else
				sb.append(pkColName);
		}
		for (int i = 0; i < columns.size(); i++) {
			String cName = (String) columns.get(i);
			if (pkColName != null || i > 0)
				sb.append(",");
			if (useDelimitedIDs)
				sb.append("\"").append(cName).append("\"");
			else
				sb.append(cName);
		}
		if (useDelimitedIDs) {
			sb.append(" from ").append("\"").append(table.getName()).append("\"");
			sb.append("  where ").append("\"dbTypeId\"").append(" = ");
		}
		else {
			sb.append(" from " + table.getName());
			sb.append(" where dbTypeId" + " = ");
		}
		sb.append(id);		
		QueryResult result = _unit.executeQuery(sb.toString());
		String pkRowValue = null;
		// pkRowValue stays null for every row of a table without a key column.
		while (result.next()) {
			if (pkColName != null)
				pkRowValue = result.getString(pkColName);
			boolean allStale = true;
			for (int i = 0; i < columns.size(); i++) {
				String colName = (String) columns.get(i);
				String pkRefValue = result.getString(colName);
				if (this.checkForValue(pkRefValue, table, colName, pkRowValue, typeName))
					allStale = false;
				}
			if (allStale && pkRowValue != null) {
				// Set staleRefs flag
				_wBroker.begin();
				PKValue pkv = (PKValue) _wBroker.readById("PKValue", pkRowValue, true);
				if (pkv != null) {
					pkv.setStaleRefs(true);
					_wBroker.update(pkv);
				}
				_wBroker.commit();
			}
		}
		if (_verbose)
			_out.println("done");
		result.release();
	}

	/**
	 * Returns false only when a non-empty value matches no stored key, after saving a
	 * MissingReference; empty or null values and found keys return true. For the "dbPKRef" column
	 * the usage is recorded on the current row's own PKValue, with the referenced value as a
	 * "backRef" location, instead of on the referenced key.
	 */
	private boolean checkForValue(String value, com.raldevik.datastore.store.dbms.SchemaManager.Table table, String col, String pkRowValue, String typeName)
	{
		if (value == null || value.length() == 0) 
			return true;
		_wBroker.begin();
		boolean result = true;
		Object match = _wBroker.readById("PKValue", value, true);
		if (match != null) {
			// On keyref, we need to take the backref updating the usage of the current element
			// On keyproxyref, we must get the usage on the proxy pkValue
			PKValue pkValue = null;
			if (col.equals("dbPKRef")) {
				pkValue = (PKValue) _wBroker.readById("PKValue", pkRowValue, true);
				// We do no know what's the correct table name here
				// May be table.getName() + id + type
				if (pkValue != null) {
					LocationUsage lu = new LocationUsage();
					lu.setRowPKValue(value);
					lu.setTableName("backRef");
					lu.setColName("backRef");
					// This looks backwards, but life is really upside-down...
					pkValue.getUsage().add(lu);
				}
			}
			else {
				pkValue = (PKValue)match;
				LocationUsage lu = new LocationUsage();
				lu.setRowPKValue(pkRowValue);
				lu.setTableName(table.getName());
				lu.setColName(col);
				pkValue.getUsage().add(lu);
			}
			// The usage count rises on whichever PKValue received the usage; if the current row
			// has no stored key, nothing is updated but true is still returned.
			if (pkValue != null) {
				int usageCount = pkValue.getUsageCount() + 1;
				pkValue.setUsageCount(usageCount);
				_wBroker.update(pkValue);
			}
		}
		else {
			MissingReference mr = new MissingReference();
			mr.setRowPKValue(pkRowValue);
			mr.setMissingPKValue(value);
			mr.setTableName(table.getName());
			mr.setTypeName(typeName);
			mr.setColName(col);
			_wBroker.store(mr);
			result = false;
		}
		_wBroker.commit();
		return result;
	}

	/**
	 * Stores one PKValue per key in this type's table, limited to rows with this type's id,
	 * through one update call in one transaction.
	 */
	private void addPKValues(String typeName)
	{
		StringBuffer trace = new StringBuffer();
		DataHolderClass dhc = _factory.getObjectDefinition(typeName);
		if (_verbose || _trace)
			trace.append("Scanning primary keys for " + typeName + " ... ");
		if (dhc.isAbstract()) {
			if (_verbose) {
				trace.append("abstract type has not table ... skipped");
				_out.println(trace.toString());
			}
			return;
		}
		com.raldevik.datastore.store.dbms.SchemaManager.Table table = 
			(com.raldevik.datastore.store.dbms.SchemaManager.Table)dhc.getSchemaMapping();
		com.raldevik.datastore.store.dbms.SchemaManager.Column col = table.getKeyColumn();
		if (col == null) {
			if (_verbose) {
				trace.append("table has no primary key ... skipped");
				_out.println(trace.toString());
			}
			return;
		}
		Integer id = DataTypes.getTypeIdByName(typeName);
		// A type with no registered id throws and stops the scan.
		if (id == null)
			throw new RuntimeException("Can't find id for type " + typeName);
		String query = null;
		if (useDelimitedIDs)
			query = "select \"" + col.getName() + "\" from \"" + table.getName() + "\"" 
				+ " where \"dbTypeId\"" + " = " + id;
		else
			query ="select " + col.getName() + " from " + table.getName() + " where dbTypeId" + " = " + id;
		QueryResult result = _unit.executeQuery(query);
		List toAdd = new ArrayList();
		while (result.next()) {
			// Column 1 is read because the query selects only the key column.
			String pk = result.getString(1);
			PKValue pkValue = new PKValue();
			pkValue.setPkValue(pk);
			pkValue.setTableName(table.getName());
			pkValue.setTypeName(typeName);
			toAdd.add(pkValue);
		}
		_wBroker.begin();
		_wBroker.update(toAdd);
		_wBroker.commit();
		// The trace line is printed when verbose is on, or when tracing is on and keys were found.
		if (_verbose || (_trace && !toAdd.isEmpty())) {
			trace.append("found " + toAdd.size());
			_out.println(trace.toString());
		}
		result.release();
	}

	/**
	 * Runs a substring search over the varchar and nvarchar columns of this type's rows; the
	 * prefix test also accepts sized types such as "varchar(255)". Each matching column adds one
	 * entry to both ret and _shownElements, so a row matching in two columns is listed twice.
	 */
	private void findStringMatchUsage(String typeName, String match, List ret, boolean ignoreCase)
	{
		DataHolderClass dhc = _factory.getObjectDefinition(typeName);
		Integer id = DataTypes.getTypeIdByName(typeName);
		if (ignoreCase) {
			// Lowercasing an already lowercased match on later calls changes nothing.
			match = match.toLowerCase();
		}
		if (dhc.isAbstract())
			return;
		// No matter what the data type is, the table is filled with the typeid
		com.raldevik.datastore.store.dbms.SchemaManager.Table table = 
			(com.raldevik.datastore.store.dbms.SchemaManager.Table)dhc.getSchemaMapping();
		List columns = new ArrayList();
		String pkColName = null;
		Iterator cols = table.iterator();
		while (cols.hasNext()) {
			com.raldevik.datastore.store.dbms.SchemaManager.Column col = 
				(com.raldevik.datastore.store.dbms.SchemaManager.Column)cols.next();
			if (col.isKey())
				pkColName = col.getName();
			if (col.getSqlType().startsWith("varchar") || col.getSqlType().startsWith("nvarchar")) {
				columns.add(col.getName());
			}
		}
		if (pkColName == null && columns.size() == 0)
			return;
		StringBuffer sb = new StringBuffer("select ");
		if (pkColName != null) {
			if (useDelimitedIDs)
				sb.append("\"").append(pkColName).append("\"");
			else
				sb.append(pkColName);
		}
		for (int i = 0; i < columns.size(); i++) {
			String cName = (String) columns.get(i);
			if (pkColName != null || i > 0)
				sb.append(",");
			if (useDelimitedIDs)
				sb.append("\"").append(cName).append("\"");
			else
				sb.append(cName);
		}
		if (useDelimitedIDs) {
			sb.append(" from ").append("\"").append(table.getName()).append("\"");
			sb.append("  where ").append("\"dbTypeId\"").append(" = ");
		}
		else {
			sb.append(" from " + table.getName());
			sb.append(" where dbTypeId" + " = ");
		}
		sb.append(id);		
		QueryResult result = _unit.executeQuery(sb.toString());
		String pkRowValue = null;
		while (result.next()) {
			if (pkColName != null)
				pkRowValue = result.getString(pkColName);
			for (int i = 0; i < columns.size(); i++) {
				String colName = (String) columns.get(i);
				String value = result.getString(colName);
				String orgValue = value;
				if (value != null) {
					if (ignoreCase)
						value = value.toLowerCase();
					if (value.indexOf(match) != -1) {
						if (pkColName != null)
							_shownElements.add(pkRowValue);
						else
							_shownElements.add("");
						ret.add(table.getName() + "." + colName + "=" + orgValue);
					}
				}
			}
		}
		result.release();
	}

	/**
	 * Reads every key in the type's table without a type-id filter. A value starting with "uuid:"
	 * matches any stored key that ends with it; any other value must match a stored key exactly.
	 */
	private boolean hasPKValue(String typeName, String pkValue)
	{
		boolean ret = false;
		boolean typePrefixed = !pkValue.startsWith("uuid:");
		DataHolderClass dhc = _factory.getObjectDefinition(typeName);
		if (dhc.isAbstract())
			return false;
		com.raldevik.datastore.store.dbms.SchemaManager.Table table = 
			(com.raldevik.datastore.store.dbms.SchemaManager.Table)dhc.getSchemaMapping();
		com.raldevik.datastore.store.dbms.SchemaManager.Column col = table.getKeyColumn();
		if (col == null)
			return false;
		String query = null;
		if (useDelimitedIDs)
			query = "select \"" + col.getName() + "\" from \"" + table.getName() + "\"";
		else
			query ="select " + col.getName() + " from " + table.getName();
		QueryResult result = _unit.executeQuery(query);
		while (result.next()) {
			String pk = result.getString(1);
			if (pk == null)
				continue;
			if (typePrefixed && pk.equals(pkValue)) {
				ret = true;
				break;
			}
			else if (!typePrefixed & pk.endsWith(pkValue)){
				ret = true;
				break;
			}
		}
		result.release();
		return ret;
	}

	private static int cachedMax = 0;
	private static int cachedMaxSize = 0;
	/**
	 * Left-pads value with spaces to the number of digits in max: with max 120, value 7 becomes "
	 * 7". The width is cached and recomputed only when max changes between calls.
	 */
	private static String prefixNumber(int value, int max)
	{
		int maxSize = cachedMaxSize;
		if (cachedMax != max) {
			// reset
			String maxText = String.valueOf(max);
			cachedMaxSize = maxText.length();
			maxSize = cachedMaxSize;
			cachedMax = max;
		}
		String strValue = String.valueOf(value);
		int pad = maxSize - strValue.length();
		if (pad > 0) {
			strValue = "        ".substring(0, pad) + strValue;
		}
		return strValue;
	}
	
	/**
	 * Pads value with spaces to length, then adds one separator space, so "Order" at length 30
	 * takes 31 characters; longer values are not cut and push later columns to the right.
	 */
	private void addDataWithPadding(StringBuffer sb, String value, int length)
	{
        sb.append(value);
        int padding = length - value.length();
        if (padding > 0)
            sb.append("                                           ".substring(0, padding));
        sb.append(" ");
	}

}
