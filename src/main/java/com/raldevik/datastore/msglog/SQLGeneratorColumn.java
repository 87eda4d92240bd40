package com.raldevik.datastore.msglog;

import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.util.text.TextManager;

import java.util.List;

/**
 * This class represents a column reference used when generating SQL statements.
 */

public class SQLGeneratorColumn {

    /**
     * Null when the column is built from names only; then CREATE_TABLE rendering and isStringType
     * cannot be used.
     */
    private SchemaManager.Column mColumn;
	private String mColumnName; // column name
	private String mCorrName;   // table or table correlation
    private boolean mIsAutoNumber;
    private String mCursorName;
    private int mSortOrder; // get sort order for order by clause.
    private boolean mAllowNulls = false; // allows nulls for create table 

	// get constants
    public static final int CREATE_TABLE  = 1; // gets the column as part of a create table statement.
	public static final int FQ_COLUMN_SELECT_LIST  = 2; // gets "select" list (fully qualified columns)
	public static final int AUTONUMBER_SELECT_LIST  = 3; // gets autonumber select list
	public static final int NAME_ONLY  = 4; // gets the column name w/o correlation name
	public static final int ORDER_BY_LIST = 5; // get corr_name.col_name asc|desc for order-by list
	public static final int INSERT_NAME = 6; // gets column name for insert stmt w/autonumber naming support
    public static final int ORDER_BY_LIST_ORDINAL = 7; // get ordinal position only for order-by list
    /**
     * 1000 and 1001 stay clear of the type constants 1..7. Rendering treats any value other than
     * ASC as DESC.
     */
    public static final int ASC  = 1000; // sort order
	public static final int DESC = 1001;
	private static TextManager errors = com.raldevik.datastore.Package.errors;
    private String mPQNullType = null; // null type specifier for prepared queries

    /**
     * -1 means unset; getOrderByOrdinalPositon throws until a position is set.
     */
    private int mOrderByOrdinalPosition = -1; 

    /**
     * c must be non-null because the name is taken from it. Sort order defaults to ASC and the
     * NULL type is left unset.
     */
    public SQLGeneratorColumn(SchemaManager.Column c, String corrName, boolean isAutonumber, String cursor) {
        mColumn = c;
        mColumnName = c.getName();
        mIsAutoNumber = isAutonumber;
        mCursorName = cursor;
        mCorrName = corrName;
        mSortOrder = ASC;
    }
	

    /**
     * Constructor to create a new instance of SQLGeneratorColumn class
     *
     * @param colName the name of the column to generate a reference to.
     * @param corrName the correlation (table or alias) of the column to include in
     *  the reference.
     *
     */
    public SQLGeneratorColumn(String colName, String corrName) {
        this(colName, corrName, null);
    }

	/**
     * Constructor to create a new instance of SQLGeneratorColumn class
     *
     * @param colName the name of the column to generate a reference to.
     * @param corrName the correlation (table or alias) of the column to include in
     *  the reference.
	 * @param nulltype NULL type of the column for prepared queries
     *
     */
	public SQLGeneratorColumn(String colName, String corrName, String nulltype) {
        this(colName, corrName, nulltype, ASC); // default sort order
	}

    /**
     * Constructor to create a new instance of SQLGeneratorColumn class
     *
     * @param colName the name of the column to generate a reference to.
     * @param corrName the correlation (table or alias) of the column to include in
     *  the reference.
	 * @param nulltype NULL type of the column for prepared queries
	 * @param sortorder the sort order (ASC=1000, DESC=1001). Used by order by clause
     *
     */
	public SQLGeneratorColumn(String colName, String corrName, String nulltype, int sortorder) {
        // mColumn stays null here. nulltype may be null, in which case getPreparedQueryNULLType
        // throws until it is set.
        mColumnName = colName;
		mCorrName = corrName;
        mIsAutoNumber = false;
		mSortOrder = sortorder;
		setPreparedQueryNULLType(nulltype);
	}


    /**
     * Get the ordinal position for the order by statement (corresponds to position in select list)
     */
	public int getOrderByOrdinalPositon() {
        // ORDER_BY_LIST_ORDINAL rendering calls this, so the position must be set first.
        if (mOrderByOrdinalPosition < 0)
            throw new RuntimeException("order by must be generated using select list numbering, but none was available");
        return mOrderByOrdinalPosition;
	}

    /**
     * Set the ordinal position for the order by statement (corresponds to position in select list)
     */
	public void setSetOrdinalPositionForOrderBy(int i) {
        mOrderByOrdinalPosition = i;
	}

    public String getName() {
        return mColumnName;
    }

    private String getDelimitedName() {
        // "*" stays bare because a quoted "*" would name a column called *.
        if (!"*".equals( mColumnName ))
            return "\""+ mColumnName + "\"";
        else
            return mColumnName;
    }

    /**
     * Never quotes. Use getFQName(int) when the target database needs delimited identifiers.
     */
    public String getFQName() {
        if (mCorrName != null)
            return mCorrName + "." + getName();
        else
            return getName();
    }


    /**
     * For example, correlation "t" and column "msgId" give t."msgId" on Derby and t.msgId on
     * Oracle. The correlation name itself is never quoted.
     */
    public String getFQName(int dbms) {
        String name = SQLGenerator.useDelimitedIDs(dbms) ? getDelimitedName() : getName();

        if (mCorrName != null)
            return mCorrName + "." + name;
        else
            return name;
    }

    /**
     * Whether this is a string type or not.
     * @throws RuntimeException if this SQLGeneratorColumn was not constructed with an underlying column.
     * @return whether this is a string type.
     */
    boolean isStringType() {

        // Name-only columns carry no type information to check.
        if (mColumn == null)
            throw new RuntimeException("can't determine column type because no underlying column set");

        return mColumn != null && mColumn.isStringType();
    }

    // generates a column definition
   void getCreateTableColumnDefintion(StringBuffer sb, int dbms) {
	   // Needs the schema column for its SQL type. For example, column "id" of type "int",
	   // autonumber on MySQL, gives: id int AUTO_INCREMENT PRIMARY KEY  NOT NULL
	   boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);

	    if (useDelimitedIDs)
		    sb.append(getDelimitedName()).append( " " );
	    else 
		    sb.append(mColumnName).append( " " );

	    // add sql type name
        sb.append(mColumn.getSqlType())
            .append(mIsAutoNumber ? getCreateTableAutoNumOptions(dbms) : "")
            .append(" ")
            .append(getNullColumnOption(dbms));
	}

    /**
     * Columns default to NOT NULL. A nullable column gets the keyword NULL, except on DB2, Derby
     * and Firebird, which get nothing.
     */
    private String getNullColumnOption(int dbms) {
        if (mAllowNulls) {
            switch(dbms) {
                // these db's get no null keyword in the create table stmt
                case SQLGenerator.DB2:
                case SQLGenerator.DERBY:
                case SQLGenerator.FIREBIRD: 
                    return "";
                default:
                    return "NULL";
            }
        }
        else 
            return "NOT NULL";
    }


	public boolean isAutonumber() {
        return mIsAutoNumber;
    }

    /**
     * For example, cursor "c1" gives "c1_a".
     */
    public static String getAutoNumberObjectName(String cursorname) {
        return cursorname + "_a";
    }

    /**
     * Oracle and unrecognised types get no clause, so the column is a plain column of its SQL
     * type. The returned clauses start with a space so they follow the type name directly.
     */
    private String getCreateTableAutoNumOptions(int dbtype) {
			    
        switch (dbtype) {
            case SQLGenerator.SYBASE:
            case SQLGenerator.MSSQL:  {
                 return " identity ";
            }

            case SQLGenerator.MYSQL: {
                    return " AUTO_INCREMENT PRIMARY KEY ";
            }

            case SQLGenerator.DB2:
            case SQLGenerator.DERBY: {
                    return " GENERATED ALWAYS AS IDENTITY ( start with 1 )";
            }

            case SQLGenerator.HSQL: {
                return " GENERATED BY DEFAULT AS IDENTITY ( start with 1 )";
            }

            case SQLGenerator.ORACLE:
            default: {
                return "";
            }

        }

	}

    // autonumber columns contribute nothing to the select list
    private void genIdentitySelectListElmt(StringBuffer sb, String cursor_name, int dbtype) {
    }


    /**
     * Gets the column name as used in an insert list.
     *
     * @return insert list element
     */
    private String getInsertEntry() {
        return mColumnName;
    }

    
    public String toSQL(int dbms, int type) {
        StringBuffer sb = new StringBuffer(100);
        toSQL(sb, dbms, type);
        return sb.toString();
    }

    
    public void toSQL(StringBuffer sb, int dbms, int type) { 

        String so; // sort order
        boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);

		// An unrecognised type constant throws.
		switch (type) {
            case NAME_ONLY:
				if (useDelimitedIDs)
					sb.append(getDelimitedName());
				else
					sb.append(getName());
                break;
            case FQ_COLUMN_SELECT_LIST:
                sb.append(getFQName(dbms));
                break;
            case AUTONUMBER_SELECT_LIST:
				// Autonumber columns add nothing to this list, so the caller receives an empty
				// element for them.
				if (mIsAutoNumber)
					genIdentitySelectListElmt(sb, mCursorName, dbms);
				else
					sb.append(getFQName(dbms));
                break;
            case CREATE_TABLE: 
                getCreateTableColumnDefintion(sb, dbms);
                break;
            case ORDER_BY_LIST: {
                    so = (mSortOrder == ASC) ? "ASC" : "DESC";
                    sb.append(getFQName(dbms)).append(" ").append(so);
                    break;
                }
            case ORDER_BY_LIST_ORDINAL: {
                    so = (mSortOrder == ASC) ? "ASC" : "DESC";
                    // Throws if no ordinal position was set, for example "2 DESC" needs
                    // setSetOrdinalPositionForOrderBy(2).
                    sb.append(getOrderByOrdinalPositon()).append(" ").append(so);
                    break;
                }

            case INSERT_NAME: {
                if (mIsAutoNumber)
                    genIdentityInsertListElmt(sb, dbms);
                else {
    				// Insert lists use the plain column name without a correlation, quoted only on
    				// Derby and Firebird.
    				if (useDelimitedIDs)
						sb.append(getDelimitedName());
                    else 
						sb.append(getName());
                }
				break;

            }

			default:  
				throw new RuntimeException( errors.getText("unknown-column-type") );
		}
    }


    // autonumber columns contribute nothing to the insert list
    private void genIdentityInsertListElmt(StringBuffer sb, int dbms) {
    }




    private void setAutonumber(boolean b) { 
        mIsAutoNumber = b;
    }



    /**
     * null is allowed, but the getter then throws.
     */
    public void setPreparedQueryNULLType(String type) {
        mPQNullType = type;
    }


    public String getPreparedQueryNULLType() {
        if (mPQNullType == null)
            throw new RuntimeException("SQLGeneratorColumn: NULL type not set for prepared query");            
        return mPQNullType;
    }

    public void setAllowNulls(boolean b) {
        mAllowNulls = b;
    }

    public boolean containsFullColDefn() {
        return mColumn != null;
    }

    /**
     * Names are compared exactly. A null corr matches any correlation, including none; a non-null
     * corr needs an equal, non-null correlation. An empty list gives false. Elements that are not
     * SQLGeneratorColumn throw ClassCastException.
     */
    public static boolean listContainsColumn(List list, String name, String corr) {
        for (int i = 0; i < list.size(); i++) {
            SQLGeneratorColumn column = (SQLGeneratorColumn)list.get(i);
            if (column.getName().equals(name)) {
                String corrName = column.getCorrName();
                if ( (corr == null) || (corrName != null && corrName.equals(corr)) )
                    return true;
            }
        }
        return false;
    }

    public String getCorrName() {
        return mCorrName;
    }

    /**
     * Sybase gets numeric(19,0); every other type gets int.
     */
    public static String getAutoNumberColumnType(int dbms) {

        switch (dbms) {
            case SQLGenerator.SYBASE: return "numeric(19,0)";
            default:
                return "int";
        }

    }

}
