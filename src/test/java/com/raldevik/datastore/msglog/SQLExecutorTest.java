/*
 * Runs SQL built by the SQLGenerator statement classes through SQLExecutor against embedded HSQLDB
 * and Derby databases kept in a temporary directory. SetupDataSQL turns a query property into a
 * table name through the persistence definition, and its corr and table helpers give a statement's
 * correlation names and the schema table. Each test opens its own database by name, creates what
 * it needs, writes and reads rows, and closes the executor. The helpers at the end quote names
 * only when the executor uses delimited ids, and they flatten result rows into space-joined
 * strings so whole results can be compared as lists.
 */
package com.raldevik.datastore.msglog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.types.setupdata.SetupDataPersistenceDefinition;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Message-log SQL on embedded HSQLDB and Derby: SQLExecutor runs what the SQLGenerator statements
 * write, with SetupDataSQL (the README's example) as the caller's SQLGenerator subclass.
 */
public class SQLExecutorTest
{
	/**
	 * Shared by every test in the class; each test opens a database under its own name, so their
	 * files do not collide.
	 */
	@TempDir
	static Path dir;

	/**
	 * A category name in the object schema; its SQL_NAME tag gives the table that the tests create
	 * and query.
	 */
	private static final String TYPE = "com.raldevik.datastore.types.setupdata.impl.DBSetupData";

	/**
	 * The caller's part: a query property names an object type ("type" or "type#alias" for a
	 * second reference), and the definition gives the type's table.
	 */
	static class SetupDataSQL extends SQLGenerator
	{
		/**
		 * The same definition the superclass receives, kept here so table names can be looked up
		 * from a property.
		 */
		private final Definition mDef;

		SetupDataSQL(SQLExecutor executor, Definition def)
		{
			// The executor's DBMS configuration decides which database's SQL the generator writes.
			super(executor.getDBMSConfig(), def);
			mDef = def;
		}

		/**
		 * The whole property, alias included, is the key, so "TYPE#a" and "TYPE#b" become two
		 * separate references to one table.
		 */
		protected String objectGetTableRefKey(Object prop)
		{
			return (String) prop;
		}

		protected String objectGetTableName(Object prop)
		{
			// The alias is cut off before the lookup, so "X#a" and "X" both name the table of
			// category X.
			String type = ((String) prop).split("#")[0];
			return mDef.getSchemaDefinition(Definition.SCHEMA_OBJECT).getCategory(type).getTag(Definition.SQL_NAME);
		}

		/** The correlation name of the property's table in this statement's FROM list. */
		String corr(String prop)
		{
			// Registers the property first, so the symbol table has a correlation name to return
			// for it.
			generateTableRef(prop, null);
			return mSymbolTable.tableRefKeyGetCorrelationName(prop);
		}

		SchemaManager.Table table(String type)
		{
			// The schema table under the name that objectGetTableName derives from the type.
			return mDbSchema.getTable(objectGetTableName(type));
		}
	}

	@BeforeAll
	static void derbyLogInTempDir()
	{
		// Derby writes its log under derby.system.home. This must be set before any Derby
		// connection opens, or the log lands in the working directory.
		System.setProperty("derby.system.home", dir.toString());
	}

	/** HSQLDB opens from the arguments, Derby from a connection string. */
	private static SQLExecutor open(String db, String name)
	{
		// HSQLDB takes driver, URL, user and password as separate arguments. Derby takes one
		// comma-separated "user,password,driver,url" string, and create=true makes Derby create
		// the database when it is absent.
		if ("hsql".equals(db))
			return new SQLExecutor("org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:" + dir.resolve(name), "SA", "", 1, false);
		return new SQLExecutor("SA,,org.apache.derby.jdbc.EmbeddedDriver,jdbc:derby:" + dir.resolve(name) + ";create=true",
			false, 1);
	}

	@ParameterizedTest
	@ValueSource(strings = {"hsql", "derby"})
	public void generatedStatementsRunThroughTheExecutor(String db)
	{
		SQLExecutor ex = open(db, "job");
		int dbms = ex.getDBMSType();
		boolean hsql = "hsql".equals(db);
		boolean delim = ex.useDelimitedIDs();
		// The executor works out the database type from the connection, and that value drives
		// every toSQL and prepareQuery call below.
		assertEquals(hsql ? SQLGenerator.HSQL : SQLGenerator.DERBY, dbms);
		if (hsql)
		{
			// getTablesMatchingPattern looks in the schema named after the user (Derby makes it)
			ex.executeNonQuery("create schema SA authorization DBA");
			// Unqualified names now resolve in SA, the schema that the table lookups below search.
			ex.executeNonQuery("set schema SA");
		}
		Definition def = new SetupDataPersistenceDefinition();
		SetupDataSQL gen = new SetupDataSQL(ex, def);
		SchemaManager.Table table = gen.table(TYPE);
		String tn = table.getName();

		SQLGeneratorCreateTableStmt create = new SQLGeneratorCreateTableStmt(tn);
		// With a null correlation name the select list is the table's columns unqualified, and
		// each one becomes a column of the CREATE TABLE.
		for (Object c : SQLGenerator.getSelectList(null, table))
			create.addColumn((SQLGeneratorColumn) c);
		// With the flag false the table and the index on dbOwner are created. The index must exist
		// here, because the drops at the end expect it.
		ex.executeDDL(List.of(create.toSQL(dbms), "create index " + q(ex, "ixOwner") + " on " + q(ex, tn) + "(" + q(ex, "dbOwner") + ")"), false);
		// The CREATE runs again with the flag true on a table that already exists, and the
		// executor must return without throwing.
		ex.executeDDL(List.of(create.toSQL(dbms)), true);
		assertTrue(ex.tableExists(tn));
		assertFalse(ex.tableExists("AmbPt_NoSuchTable"));
		// HSQLDB stores an undelimited name in upper case. Derby uses delimited ids and keeps the
		// case, so it returns the name exactly as written.
		assertEquals(List.of(hsql ? tn.toUpperCase() : tn), ex.getTablesMatchingPattern("AmbPt%"));

		// one row with its values in the text, four through one cached prepared statement
		SQLGeneratorInsertValuesStmt literal = new SQLGeneratorInsertValuesStmt();
		// The values go into the statement text. The "it's" that setRow writes only reads back
		// intact if the quote inside it is escaped.
		literal.setTable(tn);
		setRow(literal, "a", "o1", 1);
		ex.executeNonQuery(literal.toSQL(dbms));
		for (Object[] r : new Object[][] {{"b", "o1", 2}, {"c", "o2", 3}, {"d", "o2", 4}, {"e", "o3", 5}})
		{
			// On the first pass the cache has nothing under "insert", so a statement is built and
			// given that key. The check at 136 shows that four rows used a single prepared query.
			SQLGeneratorInsertValuesStmt ins = (SQLGeneratorInsertValuesStmt) ex.getStatementCache().allocate("insert");
			if (ins == null)
			{
				ins = new SQLGeneratorInsertValuesStmt();
				ins.setTable(tn);
				ins.setCacheKey("insert");
			}
			setRow(ins, (String) r[0], (String) r[1], (Integer) r[2]);
			// The statement must be prepared against the executor before executeNonQuery runs it,
			// and this happens again after each new set of values.
			ins.prepareQuery(dbms, ex);
			ex.executeNonQuery(ins);
		}
		assertEquals("1", ex.gatherPreparedQueryStats().get("number of prepared queries"));
		// Each row is joined as "id owner version data", and "order by 1" sorts the rows by id.
		assertEquals(List.of("a o1 1 it's", "b o1 2 it's", "c o2 3 it's", "d o2 4 it's", "e o3 5 it's"),
			rows(ex, "select " + q(ex, "id") + "," + q(ex, "dbOwner") + "," + q(ex, "dbVersion") + "," + q(ex, "serializedData")
				+ " from " + q(ex, tn) + " order by 1"));

		// comparison with a bound parameter and IN values, ordered descending
		String t = gen.corr(TYPE);
		// The WHERE clause is dbVersion > :minVersion AND dbOwner IN ('o1','o2'). With minVersion
		// = 1, row a (version 1) and row e (owner o3) drop out, so descending order gives d, c, b.
		SQLGeneratorSelectStmt byVersion = new SQLGeneratorSelectStmt(SQLGenerator.getSelectList(t, table), gen.getFromClause(),
			and(SQLGeneratorUtils.genQual(t, "dbVersion", 1, ">", "minVersion", delim),
				new SQLGeneratorInValuesPred(new SQLGeneratorColumn("dbOwner", t), List.of("o1", "o2"), true)), null, null, null);
		byVersion.addOrderBy("id", t, SQLGeneratorColumn.DESC);
		byVersion.setCacheKey("byVersion");
		byVersion.prepareQuery(dbms, ex);
		// The named parameter gets its value after prepareQuery, and that value is used when
		// runSelect runs.
		byVersion.addParameterValues(List.of(new SQLGeneratorParameter("minVersion", 1)));
		assertEquals(List.of("d", "c", "b"), column(ex, ex.runSelect(byVersion), "id"));

		// a self join, an IN subquery and a count per owner
		SetupDataSQL join = new SetupDataSQL(ex, def);
		// Two aliases on a fresh generator put the table in its FROM list twice. The first
		// generator's FROM list keeps its single entry.
		String a = join.corr(TYPE + "#a"), b = join.corr(TYPE + "#b");
		SQLGeneratorSelectStmt early = new SQLGeneratorSelectStmt();
		early.addSelectListEntry("id", "s");
		early.addFromEntry(tn, "s");
		// The subquery returns the ids with dbVersion <= 3, which are a, b and c.
		early.setWhereClause(SQLGeneratorUtils.genQual("s", "dbVersion", 3, "<=", null, delim));
		List select = new ArrayList(List.of(new SQLGeneratorColumn("dbOwner", a),
			new SQLGeneratorAggColumn(SQLGeneratorAggColumn.AGG_COUNT, SQLGeneratorAggColumn.STAR, null)));
		// Rows join on equal dbOwner, and the id from reference a must be in {a, b, c}. For owner
		// o1, rows a and b each pair with a and b, which makes 4. For owner o2, only c pairs with
		// c and d, which makes 2. Owner o3 is cut out because e is not in the subquery.
		SQLGeneratorSelectStmt pairs = new SQLGeneratorSelectStmt(select, join.getFromClause(),
			and(new SQLGeneratorJoinPred(a, "dbOwner", b, "dbOwner", SQLGeneratorJoinPred.INNER_JOIN),
				new SQLGeneratorInSubqueryPred(new SQLGeneratorColumn("id", a), early)), null, null, null);
		pairs.addGroupBy("dbOwner", a);
		pairs.addOrderBy("dbOwner", a, SQLGeneratorColumn.ASC);
		pairs.setCacheKey("pairs");
		assertEquals(List.of("o1", "o2"), column(ex, ex.runSelect(pairs), "dbOwner"));
		// The types array reads the owner as a String and COUNT(*) as a Long, so the rows join to
		// "o1 4" and "o2 2".
		assertEquals(List.of("o1 4", "o2 2"), fetch(ex, pairs.toSQL(dbms, false), new Class[] {String.class, Long.class}));

		// union of two selects sharing the bound value, ordered by position; the caller reads the top K
		SQLGeneratorSelectStmt below = idsWhere(tn, "u", SQLGeneratorUtils.genQual("u", "dbVersion", 3, "<", "v", delim));
		below.addUnionQuery(idsWhere(tn, "w", SQLGeneratorUtils.genQual("w", "dbVersion", 3, ">", "v", delim)));
		below.addOrderBy("id", "u", SQLGeneratorColumn.DESC);
		below.setTopK(3);
		below.setCacheKey("union");
		below.prepareQuery(dbms, ex);
		below.addParameterValues(List.of(new SQLGeneratorParameter("v", 3)));
		QueryResult qr = ex.runSelect(below);
		List top = new ArrayList();
		// The loop stops at getTopK, so with K = 3 it reads e, d and b and leaves a unread.
		while (top.size() < below.getTopK() && qr.next())
			top.add(qr.getString(1));
		// The result is released by hand because the loop can stop before it reaches the last row.
		ex.releaseQueryResult(qr);
		assertEquals(List.of("e", "d", "b"), top);

		// an IN list past one chunk written out before it runs, and two statements sharing a cache key
		List owners = new ArrayList(List.of("o1"));
		// The list holds 301 values. Only o1 matches any row, so the result is a and b.
		for (int i = 0; i < 300; i++)
			owners.add("x" + i);
		SQLGeneratorSelectStmt byOwners = idsWhere(tn, "s", new SQLGeneratorInValuesPred(new SQLGeneratorColumn("dbOwner", "s"), owners, true));
		byOwners.addOrderBy("id", "s", SQLGeneratorColumn.ASC);
		byOwners.setCacheKey("byOwners");
		// The statement is written out to SQL before runSelect gets it.
		byOwners.toSQL(dbms, false);
		assertEquals(List.of("a", "b"), column(ex, ex.runSelect(byOwners), "id"));
		SQLGeneratorSelectStmt first = idsWhere(tn, "s", SQLGeneratorUtils.genQual("s", "dbVersion", 3, "<", "v", delim));
		SQLGeneratorSelectStmt second = idsWhere(tn, "s", SQLGeneratorUtils.genQual("s", "dbVersion", 3, "<", "v", delim));
		first.setCacheKey("shared");
		second.setCacheKey("shared");
		// Both statements are prepared under the one key "shared", and then the first is
		// unprepared. The second must still run with its own parameter: v = 2 leaves only a, the
		// row with dbVersion < 2.
		first.prepareQuery(dbms, ex);
		second.prepareQuery(dbms, ex);
		first.unprepareQuery();
		second.addParameterValues(List.of(new SQLGeneratorParameter("v", 2)));
		assertEquals(List.of("a"), column(ex, ex.runSelect(second), "id"));

		// update with values in the text and prepared, delete, insert ... select
		SQLGeneratorUpdateStmt bump = new SQLGeneratorUpdateStmt();
		bump.setTable(tn);
		bump.addColumn("dbVersion", "long");
		bump.addValue("dbVersion", 10);
		// A null correlation name writes the column unqualified, as an UPDATE needs. Owner o2
		// holds c and d, so 2 rows change to version 10.
		bump.setWhere(SQLGeneratorUtils.genQual(null, "dbOwner", "o2", "=", null, delim));
		assertEquals(2, ex.executeUpdate(bump.toSQL(dbms, false)));
		SQLGeneratorUpdateStmt rename = new SQLGeneratorUpdateStmt();
		rename.setTable(tn);
		rename.addColumn("dbOwner", "text");
		// The id comparison holds an unnamed parameter. Its value comes from addWhereClauseValue,
		// with position 1 as the first and only placeholder.
		rename.setWhere(SQLGeneratorUtils.genQual(null, "id", SQLGeneratorParameter.UNNAMED, "=", null, delim));
		rename.setCacheKey("rename");
		rename.prepareQuery(dbms, ex);
		rename.addValue("dbOwner", "o9");
		rename.addWhereClauseValue(1, "a", "text");
		assertEquals(1, ex.executeUpdate(rename));
		// Row b is deleted, which makes the count 1.
		assertEquals(1, ex.executeUpdate(new SQLGeneratorDeleteStmt(new SQLGeneratorFromEntry(tn, null),
			SQLGeneratorUtils.genQual(null, "id", "b", "=", null, delim)).toSQL(dbms)));
		List copyList = new ArrayList();
		List into = new ArrayList();
		// The select list and the insert list are filled in the same order, so each copied value
		// lands in its own column. The constant "o4" is paired with dbOwner last.
		for (String c : new String[] {"id", "dbVersion", "dbTypeId", "serializedData"})
		{
			copyList.add(new SQLGeneratorColumn(c, "x"));
			into.add(new SQLGeneratorColumn(c, null));
		}
		copyList.add(new SQLGeneratorConstantColumn(new SQLGeneratorConstant("o4")));
		into.add(new SQLGeneratorColumn("dbOwner", null));
		SQLGeneratorSelectStmt copy = new SQLGeneratorSelectStmt(copyList, List.of(new SQLGeneratorFromEntry(tn, "x")),
			SQLGeneratorUtils.genQual("x", "dbOwner", "o2", "=", null, delim), null, null, null);
		// The copy inserts c and d, both owned by o2 at version 10, again with owner o4. Together
		// with a (now owned by o9), the remaining o2 rows and e, this gives the six rows that
		// follow.
		ex.executeNonQuery(new SQLGeneratorInsertSelectStmt(tn, into, copy).toSQL(dbms));
		String all = "select " + q(ex, "id") + "," + q(ex, "dbOwner") + "," + q(ex, "dbVersion") + " from " + q(ex, tn) + " order by 1, 2";
		assertEquals(List.of("a o9 1", "c o2 10", "c o4 10", "d o2 10", "d o4 10", "e o3 5"), rows(ex, all));

		// rollback undoes the delete; after commit a rollback no longer does
		String dropCopies = "delete from " + q(ex, tn) + " where " + q(ex, "dbOwner") + " = 'o4'";
		// Auto-commit is turned off so that the delete stays open and rollback can undo it. After
		// the rollback all 6 rows are back.
		ex.setAutoCommit(false);
		ex.executeNonQuery(dropCopies);
		ex.rollback();
		assertEquals(6, rows(ex, all).size());
		ex.executeNonQuery(dropCopies);
		ex.commit();
		// The commit has already made the delete permanent, so this rollback finds nothing to undo
		// and the two o4 rows stay gone.
		ex.rollback();
		ex.setAutoCommit(true);
		assertEquals(List.of("a o9 1", "c o2 10", "d o2 10", "e o3 5"), rows(ex, all));

		// the second drop of the index finds none, which notFoundOk passes over
		String dropIndex = new SQLGeneratorDropIndexStmt(tn, "ixOwner").toSQL(dbms);
		ex.executeDDL(List.of(dropIndex, dropIndex), true);
		// With notFoundOk false the drop must find the table, and tableExists then confirms that
		// it is gone.
		ex.executeDDL(List.of(new SQLGeneratorDropTableStmt(tn).toSQL(dbms)), false);
		assertFalse(ex.tableExists(tn));
		// close(true) is expected to report success.
		assertTrue(ex.close(true));
	}

	/**
	 * The per-database branches of CREATE TABLE: the identity clause of an autonumber column and
	 * the null option of a nullable one are what each database accepts and fills in.
	 */
	@ParameterizedTest
	@ValueSource(strings = {"hsql", "derby"})
	public void createTableOptionsFollowTheDatabase(String db)
	{
		SQLExecutor ex = open(db, "options");
		int dbms = ex.getDBMSType();
		// The schema table supplies real column definitions, and they are used here under a new
		// table name.
		SchemaManager.Table t = new SetupDataSQL(ex, new SetupDataPersistenceDefinition()).table(TYPE);
		SQLGeneratorCreateTableStmt create = new SQLGeneratorCreateTableStmt("Numbered");
		// The column built with true and "c1" is the one written with an identity clause. The
		// serializedData column is marked nullable through setAllowNulls.
		create.addColumn(new SQLGeneratorColumn(t.getColumn("id"), null, false, null));
		create.addColumn(new SQLGeneratorColumn(t.getColumn("dbTypeId"), null, true, "c1"));
		SQLGeneratorColumn data = new SQLGeneratorColumn(t.getColumn("serializedData"), null, false, null);
		data.setAllowNulls(true);
		create.addColumn(data);
		// HSQLDB writes names undelimited, uses GENERATED BY DEFAULT and an explicit NULL, and
		// types long text as longvarchar. Derby quotes every name, uses GENERATED ALWAYS, leaves
		// the null option empty and types long text as clob.
		assertEquals("hsql".equals(db)
			? "create table Numbered(id varchar(255) NOT NULL,dbTypeId int GENERATED BY DEFAULT AS IDENTITY ( start with 1 ) NOT NULL,"
				+ "serializedData longvarchar NULL)"
			: "create table \"Numbered\"(\"id\" varchar(255) NOT NULL,\"dbTypeId\" int GENERATED ALWAYS AS IDENTITY ( start with 1 ) NOT NULL,"
				+ "\"serializedData\" clob )", create.toSQL(dbms));
		ex.executeDDL(List.of(create.toSQL(dbms)), false);
		// Neither insert names dbTypeId, so the identity column fills in 1 and then 2. The null
		// data comes back printed as "null".
		for (String id : new String[] {"x", "y"})
		{
			SQLGeneratorInsertValuesStmt ins = new SQLGeneratorInsertValuesStmt();
			ins.setTable("Numbered");
			ins.addValue("id", id, "text");
			ins.addValue("serializedData", null, "text");
			ex.executeNonQuery(ins.toSQL(dbms));
		}
		assertEquals(List.of("x 1 null", "y 2 null"), rows(ex, "select " + q(ex, "id") + "," + q(ex, "dbTypeId") + ","
			+ q(ex, "serializedData") + " from " + q(ex, "Numbered") + " order by 1"));
		ex.close(true);
	}

	/**
	 * A statement the database refuses throws a DataStoreException and counts as an error; the
	 * executor goes on. errorsok lets a list go past it, notFoundOk only a missing object, and the
	 * rollback after an error unprepares the cached statements.
	 */
	@Test
	public void refusedStatementsTakeTheErrorPath()
	{
		SQLExecutor ex = open("hsql", "errors");
		int dbms = ex.getDBMSType();
		ex.executeNonQuery("create table " + q(ex, "n") + " (" + q(ex, "v") + " int not null)");
		// The refused statement throws, and the executor stays usable for the next statement.
		assertThrows(DataStoreException.class, () -> ex.executeNonQuery("insert into nosuch values (1)"));
		assertTrue(ex.hadError());
		ex.executeNonQuery(insert(ex, 1));
		// With errorsok true the failing statement is passed over, and the insert of 2 after it
		// still runs.
		ex.executeNonQuery(List.of("insert into nosuch values (2)", insert(ex, 2)), true);
		// With errorsok false, 3 is inserted before the failure and the list stops there, so 4
		// never appears in the final rows.
		assertThrows(DataStoreException.class,
			() -> ex.executeNonQuery(List.of(insert(ex, 3), "insert into nosuch values (3)", insert(ex, 4)), false));
		// notFoundOk passes over the missing index, but the misspelled CREATE is a different error
		// and still throws.
		assertThrows(DataStoreException.class, () -> ex.executeDDL(List.of("drop index nosuchindex", "create tabel x (n int)"), true));
		assertThrows(DataStoreException.class, () -> ex.runSelect("select * from nosuch"));
		assertThrows(DataStoreException.class, () -> ex.executeUpdate("update nosuch set v = 1"));

		SQLGeneratorInsertValuesStmt ins = new SQLGeneratorInsertValuesStmt();
		ins.setTable("n");
		ins.setCacheKey("n");
		// A null into the NOT NULL column v makes the prepared insert fail. The rollback after the
		// error leaves the statement unprepared, which is why it must be prepared again at 322.
		ins.addValue("v", null, "long");
		ins.prepareQuery(dbms, ex);
		assertThrows(DataStoreException.class, () -> ex.executeNonQuery(ins));
		assertFalse(ins.hasPreparedQuery());
		ins.addValue("v", 5, "long");
		ins.prepareQuery(dbms, ex);
		ex.executeNonQuery(ins);

		// reset clears the error flag that the failures above set.
		ex.reset();
		assertFalse(ex.hadError());
		assertEquals(List.of("1", "2", "3", "5"), rows(ex, "select " + q(ex, "v") + " from " + q(ex, "n") + " order by 1"));
		ex.close(true);
	}

	/**
	 * A connection string without a user, and a list whose first statement is a direct-path
	 * insert: the statements after it still run.
	 */
	@Test
	public void aDirectPathInsertKeepsTheRestOfItsList()
	{
		// The user field before the first comma is empty. Only the driver and the URL are given.
		SQLExecutor ex = new SQLExecutor(",,org.apache.derby.jdbc.EmbeddedDriver,jdbc:derby:" + dir.resolve("direct") + ";create=true", false, 1);
		ex.executeNonQuery("create table " + q(ex, "n") + " (" + q(ex, "v") + " int not null)");
		SQLGeneratorInsertValuesStmt ins = new SQLGeneratorInsertValuesStmt();
		ins.setTable("n");
		ins.setCacheKey("n");
		ins.setUseDirectPath(true);
		ins.addValue("v", 1, "long");
		ins.prepareQuery(ex.getDBMSType(), ex);
		// The direct-path insert comes first in the list, and the plain insert of 2 after it must
		// still run.
		ex.executeNonQuery(List.of(ins, insert(ex, 2)), false);
		assertEquals(List.of("1", "2"), rows(ex, "select " + q(ex, "v") + " from " + q(ex, "n") + " order by 1"));
		ex.close(true);
	}

	/**
	 * The value goes into the statement text, and the names are quoted the way this executor's
	 * database expects.
	 */
	private static String insert(SQLExecutor ex, int v)
	{
		return "insert into " + q(ex, "n") + " values (" + v + ")";
	}

	/**
	 * Every row gets dbTypeId 7 and the data "it's". The quote in it checks that values written as
	 * text are escaped.
	 */
	private static void setRow(SQLGeneratorInsertValuesStmt ins, String id, String owner, int version)
	{
		ins.addValue("id", id, "text");
		ins.addValue("dbOwner", owner, "text");
		ins.addValue("dbVersion", version, "long");
		ins.addValue("dbTypeId", 7, "long");
		ins.addValue("serializedData", "it's", "text");
	}

	private static SQLGeneratorExpr and(SQLGeneratorExpr left, SQLGeneratorExpr right)
	{
		// The two expressions are joined with AND into one expression.
		return SQLGeneratorUtils.exprListToOpExpr(List.of(left, right), "AND", false);
	}

	/**
	 * Builds SELECT corr.id FROM table corr WHERE where. Ordering and union are left to the
	 * caller.
	 */
	private static SQLGeneratorSelectStmt idsWhere(String table, String corr, SQLGeneratorExpr where)
	{
		SQLGeneratorSelectStmt s = new SQLGeneratorSelectStmt();
		s.addSelectListEntry("id", corr);
		s.addFromEntry(table, corr);
		s.setWhereClause(where);
		return s;
	}

	/** A name as the executor's database writes it: quoted where it uses delimited ids. */
	private static String q(SQLExecutor ex, String name)
	{
		// Quoting keeps the case Derby's delimited names were created with. HSQLDB, which uses no
		// delimiters here, gets the bare name.
		return ex.useDelimitedIDs() ? "\"" + name + "\"" : name;
	}

	private static List column(SQLExecutor ex, QueryResult qr, String name)
	{
		List values = new ArrayList();
		// Reads to the end of the result and then releases it, so callers get every row and
		// nothing is left open.
		while (qr.next())
			values.add(qr.getString(name));
		ex.releaseQueryResult(qr);
		return values;
	}

	private static List fetch(SQLExecutor ex, String sql, Class[] types)
	{
		List rows = new ArrayList();
		// Each row comes back as an Object[]. Its values are joined with single spaces, and a null
		// prints as "null".
		for (Object row : ex.runAndFetchSelect(sql, types))
		{
			StringBuilder sb = new StringBuilder();
			for (Object v : (Object[]) row)
				sb.append(sb.length() > 0 ? " " : "").append(v);
			rows.add(sb.toString());
		}
		return rows;
	}

	private static List rows(SQLExecutor ex, String sql)
	{
		// The types array has one null entry for each select-list entry that
		// countSelectListEntries counts in the SQL.
		return fetch(ex, sql, new Class[SQLExecutor.countSelectListEntries(sql)]);
	}
}
