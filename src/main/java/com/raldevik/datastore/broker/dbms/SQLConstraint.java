/*
 * Translates a query criterion tree into the SQL where clause and join list for one root type. The
 * constructor removes duplicate AND leaves and 1=1 tests from the criterion, then picks a Joins
 * object and the prepared-statement default. precompile must run before compile. It adds the root
 * table as the first join, builds a QueryPath for each DataProperty and a QueryCount for each
 * DataCount, all sharing one Joins. compile turns property-to-property equalities into joins,
 * orders and checks the joins, then renders the where clause recursively, collecting statement
 * parameters in _dataValues as values are rendered. getWhereClause, getJoinClause and
 * getParameters read the results; the nested QueryCount builds correlated count subselects through
 * the SQLEngine.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.QuerySyntaxException;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.types.query.impl.ANDCriterion;
import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.BaseDataExpression;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.DataCount;
import com.raldevik.datastore.types.query.impl.DataProperty;
import com.raldevik.datastore.types.query.impl.DataSet;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.MaxValue;
import com.raldevik.datastore.types.query.impl.MinValue;
import com.raldevik.datastore.types.query.impl.ORCriterion;
import com.raldevik.datastore.types.query.impl.PlusExpression;
import com.raldevik.datastore.types.query.impl.SingleCriterion;
import com.raldevik.datastore.util.Common;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SQL Constraint class that translates Criterion to SQL Constraint clause
 */
public class SQLConstraint {
	
	private static final String CLASS_NAME = "com.raldevik.datastore.broker.dbms.SQLConstraint";
    
    /**
     * Used to log each QuerySyntaxException at FINE level just before it is thrown.
     */
    public static Logger logger = APLogManager.getLogger(CLASS_NAME);

    /**
     * Type the query selects from; every property path is parsed from it, and precompile adds its
     * table as the first join.
     */
    protected DataHolderClass _rootType;

    // DataObjectDefs cache
    protected DataHolderFactory _factory; 
    
    /**
     * Supplies the store config, the type converter and, when it is a DBMSBroker, the
     * prepared-statement default.
     */
    protected Broker _broker;
    
    /**
     * Keyed by the DataProperty objects found in the criterion; filled by precompile and read
     * during compile, so a property with no entry here cannot be rendered.
     */
    private Map _queryPaths;
    /**
     * Stays null unless the criterion holds at least one DataCount; hasSubquery tests exactly
     * that.
     */
    private Map _queryCounts;
    
    /**
     * May be replaced during pruning when a duplicate sits directly under the root AND.
     */
    protected Criterion _criterion;    
    
    /**
     * Null until compile runs, so getWhereClause must not be called before compile.
     */
    private StringBuffer _whereClauseValue;
    
    /**
     * Statement parameters in the order their values are rendered; cleared at the start of each
     * compile and returned by getParameters in prepared mode.
     */
    List _dataValues = new ArrayList();
    
    // TextManager to access the translatable text messages.
    public static TextManager errors = com.raldevik.datastore.Package.errors;
    
    // Logger for Datastore query translation.
    private static Logger queryLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Query");
    
    /**
     * Shared with every QueryPath and QueryCount built here, so all of their tables land in one
     * join set.
     */
    protected Joins _joins; 
    
    private SQLEngine _engine;
    /**
     * For a subtyped root, this selects the view mapping instead of the schema mapping; it is also
     * handed to Joins and QueryPath.
     */
    protected boolean _subQuery;
    
    /**
     * Set from the broker in the constructor and overwritten by every compile(boolean) call;
     * getDataValue and getParameters read it.
     */
    private boolean mUsePreparedStatements;
    	  
    /**
     * Status codes returned by duplicateRemovedHere to steer descendAndPrune.
     */
    private static final int DUPLICATE_CRITERION_REMOVED = 1;
    private static final int SUBTREE_CONTAINS_ORS = 2;
    private static final int SUBTREE_CHECK_COMPLETE = 3;
    
    
    
	/**
	 * Constructor 
	 * @param rootType DataHolderClass 
	 * @param criterion Criterion
	 * @param joins Join
	 * @param factory DataHolderFactory
	 * @param broker Broker
	 * @param engine SQLEngine
	 * @param subQuery query is a subquery
	 */
	public 	SQLConstraint(DataHolderClass rootType, Criterion criterion, 
    		Joins joins,
    		DataHolderFactory factory,
    		Broker broker, SQLEngine engine, boolean subQuery) {
		_rootType = rootType;
        _factory = factory;

        _queryPaths = new HashMap();
        _broker = broker;
        
        _criterion = criterion;
        // Pruning runs before anything else reads the criterion, because it may replace _criterion
        // and must finish before precompile collects its properties.
        pruneRedundantCriteria();
        
        _engine = engine;
        DBMSConfig cfg = broker.getStoreChannelConfig();
        // A null joins argument means this constraint builds its own join set from the store
        // config.
        if (joins==null) {
            _joins = new Joins(cfg, subQuery);
        } else {
            _joins = joins;
        }
    	
        _subQuery = subQuery;
        
        // use the broker default; compile(boolean) may override it
        boolean prepared = false;
        // Only a DBMSBroker supplies a preference; any other broker leaves prepared statements
        // off.
        if( _broker instanceof DBMSBroker )
        {
    		DBMSBroker b = (DBMSBroker) _broker;
	    	prepared = b.usePreparedStatements();
        }     
    	mUsePreparedStatements = prepared;
    }
	
	/**
	 * Create a query path, i.e. the table joins needed to navigate
	 * from the given class along the given property names.
	 * @param rootClass DataHolderClass
	 * @param names List
	 */
    protected QueryPath newQueryPath(DataHolderClass rootClass, List names) {
        // Passes the shared _joins so the tables this path needs are added to the same join set as
        // the rest of the query.
        return new QueryPath(_rootType, rootClass, names, _factory, 
        		_broker, _joins, _criterion, _subQuery);
    }
      
	/**
	 * Create a query path for each data property and a count subquery
	 * for each data count in the criterion.
	 */
	public void precompile() {
        // time1 is only set when FINEST logging is on, and only then is the elapsed time logged.
        long time1 = 0;
        if (queryLog.isLoggable(Level.FINEST)) {
            queryLog.finest("[QUERY] Precompiling - type='"+_rootType+"'");
            time1 = System.currentTimeMillis();
        }
        // add the first join
        SchemaManager.Table table = null;
        // A subquery over a subtyped root uses the view mapping; if that is null, or in any other
        // case, the schema mapping is used.
        if (_rootType.hasSubtypes() && _subQuery)
        {
        	table =(SchemaManager.Table) 
        		_rootType.getViewMapping();
        }
        if( table == null )
        {
	        table =(SchemaManager.Table) 
	        	_rootType.getSchemaMapping();
        }
        // The root table goes in first, before any QueryPath adds tables joined from it.
        _joins.addSingleTable(_rootType, table, true);

        // find all properties in the criterion 
        Criterion.DataList dataList = Criterion.getDataProperties(_criterion);
        List dps = dataList.getDataProperty();

        // for each property, creates a QueryPath
        for (int i=0; i < dps.size(); i++) {
            DataHolderClass curRootType = _rootType;
            DataProperty dataProperty = (DataProperty)dps.get(i);
            List names = new ArrayList();
            // parsePath fills names with the remaining path and may move the root to a type named
            // by the first path element, so the QueryPath starts from the returned type.
            curRootType = parsePath(curRootType, dataProperty, names, _factory, _criterion);
            if (queryLog.isLoggable(Level.FINEST)) {
                queryLog.finest("[QUERY] Parsing joins - type='"+curRootType+"' path="+Common.asString(names));
            }
            QueryPath qp = newQueryPath(curRootType, names);
            _queryPaths.put(dataProperty, qp);
        }
        List dcl = dataList.getDataCount();
        
        // A null list means there are no counts; _queryCounts then stays null and the join SQL is
        // built without subquery handling.
        if (dcl != null) //contains at least 1 subquery
        {
        	_queryCounts = new HashMap();
        	for (int i=0; i < dcl.size(); i++) {
        	DataCount dc = (DataCount)dcl.get(i);
        	// Each QueryCount gets the shared _joins so its correlation can refer to the main
        	// table's short name.
        	_queryCounts.put(dc, new QueryCount(_rootType, dc, _factory, _engine, _joins));
        }        	
        }
        if (queryLog.isLoggable(Level.FINEST)) {
            long timeIt = System.currentTimeMillis()-time1;
            queryLog.finest("[QUERY] Precompiled - "+timeIt+"ms");
        }
    }

	/**
	 * parse the property path in the data property. 
	 * For Example, consider the following type structure:
	 *  Customer --Person--> Person  --lastName, firstName  
	 * 		     
	 *  Order --customer--> Customer --- Person 
	 * 
	 * For orders in Order type, if we want to be able to further eliminate 
	 * the order, we may want to include a constraint on the common last name
	 * of the orderer, i.e. DS's criterion would be:
	 *  Criterion clause 
     *  = new EQCriterion(new DataProperty("customer.Person.lastName"), 
     *  new DataValue("Rose"));
	 * If the first name is a type name rather than a property, the path
	 * starts at that type.
	 * @param curRootType DataHolderClass
	 * @param dataProperty DataProperty
	 * @param newNames List
	 * @param factory DataHolderFactory
	 * @param criterion Criterion has exception printed when data element is empty.
	 * @return DataHolderClass
	 */
    static DataHolderClass parsePath(DataHolderClass curRootType, 
    		DataProperty dataProperty, List newNames, DataHolderFactory factory,
    		Criterion criterion) {
        // Index of the first name that is a property; it becomes 1 when the first name turns out
        // to be a type name.
        int firstProp = 0;
        List names = dataProperty.getNames();
        // A DataProperty with no names cannot be resolved, so this is a syntax error.
        if (names.size()==0)
        {
            String msg = errors.getText("empty-property-name-err", 
            		criterion);
            QuerySyntaxException e = 
            	new QuerySyntaxException( msg);
            logger.log(Level.FINE, msg, e);
        	throw e;
        }
        String rootName = (String) names.get(0);
        
        // A name containing '@' after its first character is a reverse reference; the whole path
        // is kept and the root type stays the same.
        if( isReverseRefTraversal( rootName ) )
        {
        	// reverse reference traversal: keep the whole path
        	newNames.addAll( names );
        	return curRootType;
        }
        
        // First try the name as a property of the current type, then as a property of that type's
        // proxy reference type.
        DataHolderProperty dhp = curRootType.getProperty(rootName);
        
        if (dhp == null) {
        	String refType = curRootType.getProxyReferenceTypeName();
            if (refType != null) {
            	dhp = factory.getObjectDefinition(refType)
            		.getProperty(rootName);
            }
        }
        // When neither holds, the first name must be a type name. For names [Order, customer,
        // lastName], if Order is no property the root becomes Order's definition and the names
        // passed on are [customer, lastName].
        if (dhp == null) {
            String typeName = factory.getQualifiedName(rootName);
            if (typeName == null) {
            	String msg = errors.getText("neither-property-nor-type-err", 
            			new Object[]
            			{ rootName, curRootType.getName(), dataProperty, criterion });
                QuerySyntaxException e = 
                	new QuerySyntaxException( msg);
                logger.log(Level.FINE, msg, e);
                throw e;
            }
            curRootType = factory.getObjectDefinition(typeName);
            firstProp = 1;
        }

        // Copies the remaining names into the caller's list rather than keeping the subList view.
        newNames.addAll(names.subList(firstProp, names.size()));
        return curRootType;
    }
   
    /**
     * Uses whichever mode was set last: the broker default or the argument of an earlier
     * compile(boolean).
     */
    public void compile() {
    	compile(mUsePreparedStatements);
    }
    
    /**
     * Returns null in literal mode; in prepared mode it returns the live list itself, which the
     * next compile clears and refills.
     */
    public List getParameters() {
    	if (!mUsePreparedStatements) {
    		return null;
    	}
    	else {
    		return _dataValues;
    	}
    }
    
    /**
     * compile 
	 * Resolves explicit joins, orders and checks the joins and
	 * builds the where clause.
	 * @param prepared boolean
	 */
	public void compile(boolean prepared) {
		// Stored so getDataValue, processExpression and getParameters follow the same mode as this
		// compile.
		mUsePreparedStatements = prepared;
        long time1 = 0;
        // Cleared so a recompile does not append a second copy of the parameters.
        _dataValues.clear();
        
        if (queryLog.isLoggable(Level.FINEST)) {
            time1 = System.currentTimeMillis();
        }
        // Explicit joins are added before ordering and the reachability check, so those steps see
        // them.
        processExplicitJoins(_criterion);
        _joins.orderTheJoins();
        _joins.checkForReachableJoins();
        _whereClauseValue = processCriterion(_criterion,prepared);                
        // processCriterion returns null when the whole criterion is join-only, such as a single EQ
        // between two properties; the where clause then becomes empty.
        if (_whereClauseValue==null) {
            _whereClauseValue = new StringBuffer();
        }
        if (queryLog.isLoggable(Level.FINEST)) {
            long timeIt = System.currentTimeMillis()-time1;
            queryLog.finest("[QUERY] Compiled - type='"+_rootType.getName()+"' "+
                            "joins='"+_joins.toSQL(hasSubquery())+"' "+
                            "where='"+_whereClauseValue+"' - "+timeIt+"ms");
        }
    }

	/**
	 * @return boolean
	 */
	private boolean hasSubquery () {
        return (_queryCounts != null);
    }
	
    String getJoinClause(){
        return _joins.toSQL(hasSubquery());
    }
	
    /**
     * @return String
     */
    public String getWhereClause(){
    	return _whereClauseValue.toString();
	}
         
    /**
     * Search the criterion for explicit joins. 
     * @param c Criterion
     */
    private void processExplicitJoins(Criterion c) {
        // Walks AND and OR nodes; any leaf whose two sides are both properties becomes a join
        // here, whatever its operator, and processCriterion later rejects every such leaf that is
        // not an EQ.
        if ( (c instanceof ANDCriterion) || 
                (c instanceof ORCriterion) ){
            processExplicitJoins((Criterion)c.getLeft());
            processExplicitJoins((Criterion)c.getRight());
            
        } else if (c instanceof SingleCriterion) {
            BaseData left  = (BaseData) c.getLeft();
            BaseData right = (BaseData) c.getRight();
            
            // left and right must both be DataProperty
            if (left instanceof DataProperty 
                && right instanceof DataProperty )
            {
                convertExplicitJoinToImplicit( 
                        (QueryPath) _queryPaths.get(left),
                        (QueryPath) _queryPaths.get(right) );
            }                    
        }
    }

    /**
     * @param c Criterion
     * @param prepared boolean
     * @exception DataStoreException 
     * @exception IllegalArgumentException 
     * @return StringBuffer
     */
    private StringBuffer processCriterion(Criterion c, boolean prepared) 
		{
        // A null criterion ends the compile with a NullPointerException.
        if (c == null)
            throw new NullPointerException("null criterion");
        StringBuffer sb = new StringBuffer(512);
        // Children that render to null are dropped. If both are null the node returns null too;
        // with one missing the survivor is wrapped in parentheses without a connector.
        if ( (c instanceof ANDCriterion) || 
                (c instanceof ORCriterion) ){
            StringBuffer left  = processCriterion((Criterion)c.getLeft(),prepared);
            StringBuffer right = processCriterion((Criterion)c.getRight(),prepared);
            if (left==null && right==null) {
                return null;
            } else {
                sb.append("(");
                if (left  != null) sb.append(left);
                if (left  != null && right != null) sb.append(c instanceof ANDCriterion ?
                                                 " and " : " or ");
                if (right != null) sb.append(right);
                sb.append(")");
                return sb;
            }
        } else if (c instanceof SingleCriterion) {
            BaseData left  = (BaseData) c.getLeft();
            BaseData right = (BaseData) c.getRight();
            
            DataProperty peerProperty = null;
            
            // handle the DataCount
            if (left instanceof DataCount) {
            	// A count renders as its correlated subselect, and that subselect's parameters are
            	// appended to _dataValues; the right side of the leaf is not rendered.
            	QueryCount queryCount = (QueryCount) _queryCounts.get(left);
                SubQuery sq = queryCount.getSubQuery();
                sb.append(sq.getSQL());
                List params = sq.getParams();
                if (params != null)
                {
                    _dataValues.addAll(params);
                }
                return sb;            
            }
                                     
            // handle the DataProperty
            if (left instanceof DataProperty 
                && right instanceof DataProperty )
            {
            	// An EQ between two properties was turned into a join by processExplicitJoins, so
            	// it adds no where text.
            	if (c instanceof EQCriterion)
            	{
            		return null;
            	}
				throw new DataStoreException(
					"Only an EQCriterion may have two DataProperty children, but this is a " +
					c.getClass().getName() + " with children " +
					left + " and " + right);
            }
            
            String leftValueEqui = null, rightValueEqui = null; 
            boolean rightIsParameter = false;
            boolean leftIsParameter = false;
            List leftValue = null, rightValue = null;
            QueryPath qp = null;
            
            // For data expressions (addition/subtraction), resolve 
            // them before proceeding with the rest of the criterion
            if (left instanceof BaseDataExpression) {
                // A + or - expression on the left renders to its SQL text; peerProperty stays
                // null, so any value on the right is converted to String.
                leftValueEqui = processExpression((BaseDataExpression)left);
            }
            if (left instanceof DataProperty) {
                peerProperty = (DataProperty)left;
                // The path's equi constraint is the column text; when the path yields none, the
                // whole leaf is dropped from the where clause.
                qp      = (QueryPath) _queryPaths.get(left);
                leftValueEqui = qp.getEquiConstraint();
                if (leftValueEqui == null) {
                    return null;
                }
            }
            // If the right side is the property, it becomes the peer whose column type the left
            // value is converted to.
            if (right instanceof DataProperty) {
            	peerProperty = (DataProperty)right;
                qp = (QueryPath) _queryPaths.get(right);
                rightValueEqui = qp.getEquiConstraint();
                if (rightValueEqui == null) {
                    return null;
                }
            }
            
            // Plain values and sets are converted against the peer column type and, in prepared
            // mode, recorded as parameters and marked for "?" output.
            if ( (left instanceof DataValue) || (left instanceof DataSet) ) {
                leftValue = getDataValue(left, peerProperty);
                if (mUsePreparedStatements)
                {
                	leftIsParameter = true;
                }
            } else if ( (left instanceof MaxValue) || (left instanceof MinValue) ) {
                // A min or max becomes a single subselect string, never a parameter itself, though
                // its nested criterion may add parameters.
                leftValue = getMinMaxDataValue(left, peerProperty, prepared);
            } 

            if ( (right instanceof DataValue) || (right instanceof DataSet) ) {            	
                rightValue = getDataValue(right, peerProperty);
                if (mUsePreparedStatements)
                {
                	rightIsParameter = true;
                }
            } else if ( (right instanceof MaxValue) || (right instanceof MinValue)){
            	rightValue = getMinMaxDataValue(right, peerProperty, prepared);
            } 
            
            // Two constant values such as 1 = 1: getDataValue recorded both as the last two
            // parameters, so both are removed and the values are written inline.
            if (left instanceof DataValue && right instanceof DataValue
            	&& leftIsParameter && rightIsParameter)
           	{
           		// remove the values and select as literals since the static
           		// value doesn't need to be a parameter
           		leftIsParameter = false;
           		rightIsParameter = false;
           		int dvlen = _dataValues.size();
           		_dataValues.remove(dvlen-1); // strip out the now unneeded parms
           		_dataValues.remove(dvlen-2); // strip out the now unneeded parms
           	}

            // One clause is built per value; the clauses are joined by OR
            // (AND for not-equal). The right side's value count wins.
            int loop = 0;
            // One clause is built per value; if both sides carry values, the right side's count
            // wins. A DataSet of 3 on the right gives 3 clauses.
            if( leftValue != null )
            {
            	loop = leftValue.size();
            }
            if( rightValue != null )
            {
            	loop = rightValue.size();
            } 
            if( loop == 0 )
            {
         	   loop = 1;
            }
            // The right side's parameters are the last ones recorded, one per value.
            int rightParamBase = _dataValues.size() - loop;
            // Each removal shifts later entries down. If the value at i=1 was null, the value at
            // i=2 is then found at 2+2-1=3.
            int nullParamsRemoved = 0;
            
            sb.append("(");
            int op = c.getOperation();
            // When the left side is a column and there are several values, an extra "(" is opened
            // before the first clause and closed after the loop, giving ((col op ? or col op ?)).
            boolean oredEqui = false; // equi constraints with multiple oned sides need special parenthesis
      	   	for( int i=0; i< loop; i++ )
    	   	{    	   		
 		   		String strOp = Criterion.SQLOpToString(op);
 		   		
	      	   	if( i > 0 )
	      	   	{
	      	   		// For not-equal the clauses are joined with and, so the column must differ
	      	   		// from every value in the set.
	      	   		if( op == Criterion.NE ) // not-equal
	      	   		{
	      	   			// Convert operation to AND instead of OR
	      	   			// to ensure that you get all the values
	      	   			// that aren't equal.
	      	   			sb.append(" and ");
	      	   		}
	      	   		else
	      	   		{
	      	   			sb.append(" or ");
	      	   		}
	      	   	} 
	      	   	if( leftValue != null )
	      	   	{
	      	   		// A "?" is written only when the value was recorded as a parameter and this
	      	   		// compile is prepared; otherwise the converted value's text is written.
	      	   		if( leftIsParameter && prepared )
	      	   		{
	      	   			sb.append("?");
	      	   		}
	      	   		else
	      	   		{
	      	   			sb.append(leftValue.get(i).toString());
	      	   		}
	      	   	}
	      	   	else if( leftValueEqui != null ) {
	      	   		if( i==0 && loop > 1 )
	      	   		{
	      	   		   	sb.append("(");
	      	   		   	oredEqui = true;
	      	   		}
	      	   		sb.append(leftValueEqui);
	      	   	}
	      	   	
	      	   	boolean nullTest = false;
	      	   	// For EQ, NE and LIKE, a right value that is the string "null" or a NullType
	      	   	// becomes an is or is not test. Its parameter is removed because no "?" is written
	      	   	// for it, and the property path is told that a null test follows.
	      	   	if( (op == Criterion.EQ || op == Criterion.NE || op == Criterion.LIKE) && rightValue != null )
	      	   	{
	      	   		Object convertedValue = rightValue.get(i);
	      	   		if( "null".equals(convertedValue) || convertedValue instanceof NullType )
	      	   		{
	      	   			nullTest = true;
	      	   			if( rightIsParameter && prepared )
	      	   			{
	      	   				_dataValues.remove( rightParamBase + i - nullParamsRemoved );
	      	   				nullParamsRemoved++;
	      	   			}
	      	   			strOp = op == Criterion.NE ? "is not" : "is";
	      	   			qp.checkJoinForNullValue();
	      	   		}
	      	   	}
	      	   	sb.append(" ").append(strOp).append(" ");
	      	   	
	      	   	if( rightValue != null )
	      	   	{
	      	   		if( rightIsParameter && prepared && ! nullTest)
	      	   		{
	      	   			sb.append("?");
	      	   		}
	      	   		else
	      	   		{
	      	   			sb.append(rightValue.get(i).toString());
	      	   		}
	      	   	}
	      	   	else if( rightValueEqui != null ) {
	      	   		sb.append(rightValueEqui);
	      	   	}
	     	}
      	   
      	   if (oredEqui)
      	   {
      	       sb.append(")");
      	   }
      	   sb.append(")");
               
            return sb;
        } else {
            // Criteria that are neither AND, OR nor single leaves are rejected.
            throw new IllegalArgumentException(
                    errors.getText( "Unknown-Criterion-type",  
                            new Object[]{ c.getClass().getName() }) );
        }        
    }
   
	/**
	 * Process all the BaseData types which defined as expressions of '+' or '-'.
	 * @param bde BaseDataExpression
	 * @return String
	 */
	private String processExpression(BaseDataExpression bde) {
        // Renders a + or - expression recursively. The left side must be a property or an
        // expression; the right side may also be a value.
        BaseData left = bde.getLeft();
        BaseData right = bde.getRight();        
        String leftOperand = "";
        String rightOperand = "";
        boolean rightIsParameter  = false;
        
        if (left instanceof DataProperty) {
        	QueryPath qp = (QueryPath) _queryPaths.get(left);
            leftOperand  = qp.getEquiConstraint();
        } else if (left instanceof BaseDataExpression) {
            leftOperand = processExpression((BaseDataExpression)left);
        } else {
            throw new IllegalArgumentException(
                    errors.getText( "Unknown-Criterion-type",  
                            new Object[]{ ((java.lang.Object) left).getClass().getName() }) );            
        }
        if (right instanceof DataProperty) {
        	QueryPath qp = (QueryPath) _queryPaths.get(right);
            rightOperand  = qp.getEquiConstraint();
        } else if (right instanceof BaseDataExpression) {
            rightOperand = processExpression((BaseDataExpression)right);
        } else if ( (right instanceof DataValue) || (right instanceof DataSet) ) {            	
            // A value on the right is converted against the left property's column type, and only
            // its first value is used. In prepared mode getDataValue has already recorded it as a
            // parameter, so "?" is written in its place.
            List rightValue = getDataValue(right, (DataProperty)left);
            if (mUsePreparedStatements)
            {
            	rightOperand = "?";
            }
            else
            {
            	rightOperand = rightValue.get(0).toString();
            }
        } else {
            throw new IllegalArgumentException(
                    errors.getText( "Unknown-Criterion-type",  
                            new Object[]{ ((java.lang.Object) left).getClass().getName() }) );            
        }
        
        // PlusExpression gives +, and every other expression gives -. For example, a property plus
        // a value renders as (t.col+?) in prepared mode.
        String oper = (bde instanceof PlusExpression) ? "+": "-";
        return "("+leftOperand+oper+rightOperand+")";
    }
    
    @Override
    public String toString() {
        // Returns an empty string before compile instead of failing.
        return (_whereClauseValue != null)?_whereClauseValue.toString():"";
    }
    
	/**
	 * @return boolean
	 */
	boolean hasJoin()
	{
		return _joins.hasJoin();
	}
	
    /**
     * Return the name of the type representing a reference to the specified property
     */
    public static String getReferenceType(DataHolderProperty dhp, 
    		DataHolderFactory factory) {
        // Prefers the property's own proxy reference type and falls back to that of its declared
        // type's definition; the result is null when dhp is null or neither is set.
        String refType = null;
        if (dhp != null) {
            refType = dhp.getProxyReferenceTypeName();
            if (refType == null) {
                DataHolderClass dhc = factory.getObjectDefinition(dhp.getTypeName());
                if (dhc!=null) {
                	refType = dhc.getProxyReferenceTypeName();
                }
            }
        }        
        return refType;
    }
    
    public static boolean isReverseRefTraversal( String propertyName )
    {
    	// The '@' must come after the first character, so "@Order" is not a reverse reference but
    	// "items@Order" is.
    	return propertyName.indexOf( "@" ) > 0 ? true : false;
    }
    
    private static String getReverseRefProperty( String propertyName )
    {
    	// For "items@Order" this returns "items", the text before the first '@'.
    	return propertyName.substring( 0, propertyName.indexOf( "@" ) );
    }
    
    private static String getReverseRefType( String propertyName )
    {
    	// For "items@Order" this returns "Order", the text after the first '@'.
    	return propertyName.substring( propertyName.indexOf( "@" ) + 1 );
    }
    
    public static DataHolderClass getReverseRefHolderDhc( String propertyName, 
    		DataHolderFactory factory )
    {    	
    	// Resolves the type after the '@' through its qualified name to the class holding the
    	// reference.
    	return factory.getObjectDefinition(factory.getQualifiedName( getReverseRefType( propertyName ) ));
    }
    
    public static DataHolderProperty getReverseRefHolderDhp( String propertyName, 
    		DataHolderClass dhc ) 
    {
    	// Looks up the property before the '@' on the holding class.
    	return dhc.getProperty( getReverseRefProperty( propertyName ) );
    }

    public static DataHolderClass getReverseRefType( String propertyName, 
    		DataHolderProperty dhp, DataHolderFactory factory )
    {
    	// A missing holder property makes the reverse path a syntax error; otherwise the result is
    	// the definition of that property's type.
    	if( dhp == null )
    	{
        	throw new QuerySyntaxException( errors.getText( "Invalid-reverse-ref",
        			new Object[]{ propertyName } ) );    		
    	}
    	return factory.getObjectDefinition( factory.getQualifiedName( dhp.getTypeName() ) );
    }

    /**
     * Returns one converted value per DataValue, or one per element of a DataSet, converted to the
     * peer path's column type, or to String when there is no peer.
     */
    private List getDataValue(BaseData bd, DataProperty peer) {
        List ret = new ArrayList();
        TypeConverter converter = _broker.getTypeConverter();
        List dataValues = null;
        int dvLoop = 1; // loop 1 time
        if( bd instanceof DataSet )
        {
            dataValues = ((DataSet) bd).getDataValues();
            dvLoop = dataValues.size();
            // An empty set would yield no values and no clauses, so it is rejected.
            if( dvLoop == 0 )
            {
            	// empty DataSet is not legal.
                throw new QuerySyntaxException(
                        "An empty DataSet is not valid in a Datastore Criterion");
            }
        }
        for( int jj=0; jj<dvLoop; jj++ )
        {
	        DataValue dv;
	        if( dataValues == null )
	        {
	        	dv = (DataValue) bd;
	        }
	        else
	        {
	        	dv = (DataValue) dataValues.get( jj );
	        }
	     	        
	        Object value = dv.getDataValue();
	        Class valueType = dv.getDataValueType();
	        
	        QueryPath qp = null;
	        Class targetType;
	        if (peer == null) {
	            targetType = String.class;
	        } else {
	            qp = (QueryPath) _queryPaths.get(peer);
	            // A value compared with a property that has no QueryPath cannot be typed, so this
	            // is a syntax error.
	            if( qp == null )
	            {
                    String msg = errors.getText( "no-peer-property-err", 
                    		_criterion.toString() );
	                QuerySyntaxException e = 
	                	new QuerySyntaxException( msg );
	                logger.log(Level.FINE, msg, e);
	                throw e;
	            }
	            targetType = qp.getColumnType();
	        }
	        // Prepared mode keeps the converted object for binding; literal mode stores the
	        // converted value's string for inline SQL.
	        if (mUsePreparedStatements)
	        {
	            value = converter.convertParameterValue(
	            		valueType, targetType, value);
	        }
	        else
	        {
		        value = converter.convert(
		                valueType, targetType, value).toString();
	        }
	        ret.add(value);
	    	// One parameter is recorded per value, so a set of 3 adds 3 entries; processCriterion
	    	// relies on this count when it locates the right side's parameters.
	    	if (mUsePreparedStatements) {
	    		// record the value as a statement parameter
	    		_dataValues.add(value);
	    	}	    	
        }
        return ret;
    }
        
    /**
     * Builds "(select max(alias.col) from table alias where ...)" for the peer path's leaf table
     * and column, returned as a one-element list so the caller builds a single clause.
     */
    private List getMinMaxDataValue(BaseData bd, DataProperty peerProperty, boolean prepared) {
        List ret = new ArrayList();
        
        QueryPath qp = (QueryPath) _queryPaths.get(peerProperty);
        if( qp == null )
        {
            String msg = errors.getText( "no-peer-property-err", _criterion.toString() );
            QuerySyntaxException e = new QuerySyntaxException( msg );
            logger.log(Level.FINE, msg, e);
            throw e;
        }
        String tName = qp.getLeafTableSQLName();
        String cName = qp.getLeafColumnSQLName();
        
        StringBuffer sb = new StringBuffer("(select ");
        
        Criterion c = null;
        if (bd instanceof MaxValue) {
            sb.append("max");
            c = (Criterion) ((MaxValue)bd).getCriterion();
        } else {
            sb.append("min");
            c = (Criterion) ((MinValue)bd).getCriterion();
        }
        
        // use the auxiliary short name "m2" for the leaf table inside the subselect
        qp.getLeafTableJoin().setAuxShortName("m2");
        sb.append("(").append(qp.getLeafTableJoin().getShortName());
        sb.append(".").append(cName).append(")");
        sb.append(" from ").append(tName).append(" ");
        sb.append(qp.getLeafTableJoin().getShortName());
        
        if (c != null) {
        	sb.append(" where ");
        	// The nested criterion is rendered with the same prepared flag, so its parameters join
        	// _dataValues in order.
        	StringBuffer crit = processCriterion(c, prepared);
        	if( crit != null )
        	{
        		sb.append(crit);
        	}
        }
        // restore the regular short name
        qp.getLeafTableJoin().setAuxShortName(null);
        
        sb.append(")");
        ret.add(sb.toString());
        return ret;
    }
    
    /**
     * Turns an explicit property-to-property join into a reference join from the side already
     * connected to the root to the side that is not. If both are connected nothing is added, and
     * if neither is, a syntax error is raised.
     */
    private void convertExplicitJoinToImplicit(QueryPath left, 
    		QueryPath right ) 
    {
        Joins.Join j = null;
        //check the left side of the join
        if (_joins.isDirectlyConnectedFromRoot(left.getLeafTableJoin(), 0)) 
        {
            if (!_joins.isDirectlyConnectedFromRoot(right.getLeafTableJoin(), 0)) 
            {
                j = _joins.addJoin(
                        left.getLeafTableJoin(), left.getLeafColumn().getSQLName(), 
                        right.getLeafTableJoin(), right.getLeafColumn().getSQLName(), Joins.JOIN_TYPE_REFERENCE);                                
            } else 
            {
            	// both sides already connected: nothing to add
            }
        } else if (_joins.isDirectlyConnectedFromRoot(right.getLeafTableJoin(), 0)){
            if (!_joins.isDirectlyConnectedFromRoot(left.getLeafTableJoin(), 0)) 
            {
                //reverse the left & right
                j = _joins.addJoin(
                        right.getLeafTableJoin(), right.getLeafColumn().getSQLName(), 
                        left.getLeafTableJoin(), left.getLeafColumn().getSQLName(), Joins.JOIN_TYPE_REFERENCE);                
            }
        } else
        {
        	throw new QuerySyntaxException(
        			"Neither branch of the explicit join between "+left.getLeafTableJoin()+
                    "["+left.getLeafColumn().getName()+"] and "+right.getLeafTableJoin()+
                    "["+right.getLeafColumn().getName()+"] is directly connected from "+
                    "the root type "+_rootType);
        }
        
        if (j != null) {           
            // A newly added join is linked into the existing join graph.
            _joins.connectTheJoins(j);
        }
    }

	/**
	 * @return String
	 */
	public String getMainTableShortName()
	{
		return _joins.getMainTableShortName();
	}
	
    /**
     * Returns the alias the shared join set gives this class and table; QueryCount uses it to
     * correlate with a subquery's table.
     */
    public String getTableShortName( DataHolderClass dhc, SchemaManager.Table table ) {
        
        return _joins.getShortName(dhc, table);
    }

	/**
	 * Prune out redundant duplicate constraints anywhere in the criterion
	 */
	private void pruneRedundantCriteria()
	{
		while( descendAndPrune( _criterion ) );
	}

	/**
	 * Returns true as soon as one criterion has been removed. At an AND with no ORs among its
	 * flattened leaves the check is complete and nested ANDs are skipped; with ORs, it descends to
	 * reach ANDs inside them.
	 */
	private boolean descendAndPrune( Criterion criterion )
	{
		if( criterion instanceof ANDCriterion )
		{
			int subtreeStatus = duplicateRemovedHere( criterion );
			if( subtreeStatus == DUPLICATE_CRITERION_REMOVED )
			{
				return true;
			}
			if( subtreeStatus == SUBTREE_CHECK_COMPLETE )
			{
				return false;
			}
			if( descendAndPrune( (Criterion) criterion.getLeft() ) )
			{
				return true;
			}
			if( descendAndPrune( (Criterion) criterion.getRight() ) )
			{
				return true;
			}
		}
		else if( criterion instanceof ORCriterion )
		{
			if( descendAndPrune( (Criterion) criterion.getLeft() ) )
			{
				return true;
			}
			if( descendAndPrune( (Criterion) criterion.getRight() ) )
			{
				return true;
			}
		}
	
		return false;
	}

	/**
	 * Flattens the AND chain under this node into its leaves and OR nodes, removes the first 1=1
	 * test or the later of the first duplicate pair it meets, and otherwise reports whether any OR
	 * was among the leaves.
	 */
	private int duplicateRemovedHere( Criterion criterion )
	{
		boolean foundAnOr = false;
		// compare children of this AND, if any duplicates, remove them
		ArrayList leafCriteria = new ArrayList();
		findLeafCriteria( criterion, leafCriteria );
		for( int c1 = 0; c1 < leafCriteria.size(); ++c1 )
		{
			Criterion crit1 = (Criterion) leafCriteria.get( c1 );
			if( isOneEqualsOne( crit1 ) )
			{
				removeDuplicateCriterion( criterion, crit1 );
				return DUPLICATE_CRITERION_REMOVED;
			}
			if( crit1 instanceof ORCriterion )
			{
				foundAnOr = true;
			}
			for( int c2 = c1 + 1; c2 < leafCriteria.size(); ++c2 )
			{
				Criterion crit2 = (Criterion) leafCriteria.get( c2 );
				if( crit1.duplicates( crit2 ) )
				{
					removeDuplicateCriterion( criterion, crit2 );
					return DUPLICATE_CRITERION_REMOVED;
				}
			}
		}
		return foundAnOr ? SUBTREE_CONTAINS_ORS : SUBTREE_CHECK_COMPLETE;
	}

	/**
	 * AND nodes are expanded, while OR nodes and single leaves are collected whole, so ORs are
	 * compared as units.
	 */
	private void findLeafCriteria( Criterion subtree, ArrayList accum )
	{
		if( subtree instanceof ANDCriterion )
		{
			findLeafCriteria( (Criterion) subtree.getLeft(), accum );
			findLeafCriteria( (Criterion) subtree.getRight(), accum );
		}
		else if( subtree instanceof ORCriterion ||
				 subtree instanceof SingleCriterion )
		{
			accum.add( subtree );
		}
		else
		{
			throw new RuntimeException(
				"Shouldn't get down to Property level" );
		}
	}

	/**
	 * Replaces the leaf's parent with the leaf's sibling. For AND(X, dup) at the root, _criterion
	 * becomes X; deeper down, the grandparent is re-initialized with the sibling in the parent's
	 * slot.
	 */
	private void removeDuplicateCriterion( Criterion root, Criterion leaf )
	{
        Criterion parent = findParent( root, leaf );
        // The grandparent is searched in the whole criterion, since the parent may be the subtree
        // root passed in.
        Criterion grandParent = findParent( _criterion, parent );

        Criterion keep;
        if( leaf == parent.getLeft() )
        {
        	keep = (Criterion) parent.getRight();
        }
        else
        {
        	keep = (Criterion) parent.getLeft();
        }
        
        if( grandParent == null )
        {
			// the parent was the root: the remaining sibling becomes the criterion
			_criterion = keep;
			return;
        }
        
        if( parent == grandParent.getLeft() )
        {
        	grandParent.initialize( keep, grandParent.getRight() );
        }
        else
        {
        	grandParent.initialize( grandParent.getLeft(), keep );
        }
	}

	/**
	 * Depth-first search by object identity, not equality; returns null for a leaf or when the
	 * child is not found.
	 */
	private Criterion findParent( Criterion c, Criterion child )
	{
		if( c instanceof ORCriterion || c instanceof ANDCriterion )
		{
			if( child == c.getLeft() || child == c.getRight() )
			{
				return c;
			}
			Criterion candidate = findParent( (Criterion) c.getLeft(), child );
			if( candidate != null )
			{
				return candidate;
			}
			candidate = findParent( (Criterion) c.getRight(), child );
			if( candidate != null )
			{
				return candidate;
			}
		}
		return null;
	}

	private boolean isOneEqualsOne( Criterion c )
	{
		// Matches an EQ whose two sides are both DataValues whose value is the string "1".
		return c instanceof EQCriterion &&
			c.getLeft() instanceof DataValue &&
			c.getRight() instanceof DataValue &&
			"1".equals( ((DataValue)c.getLeft()).getValue() ) &&
			"1".equals( ((DataValue)c.getRight()).getValue() );
	}

	/**
	 * Joins will be evaluated independently
	 */
	public void evaluateJoinsIndependently()
	{
		// Does nothing when there is no join set.
		if( _joins != null )
		{
			_joins.setEvaluateIndependently();
		}
	}
	
	/**
	 * Holds a count subselect's SQL and its parameter list; the list is null when the subquery is
	 * not prepared or has no constraint.
	 */
	public static class SubQuery{
		String mSQL;
		List mParams;
		
		public SubQuery(String sql,List Parameters) {
			super();
			mSQL = sql;
			mParams = Parameters;
		}
		
		public String getSQL(){
			return mSQL;
		}
		
		public List getParams() {
			return mParams;
		}
	}
	
	
	
	/**
	 * Builds a correlated "count of related rows compared with a number" subselect for one
	 * DataCount, using the shared join set of the outer query.
	 */
	public static class QueryCount  {
		
		/**
		 * Comparison operator and number the row count is compared with, both taken from the
		 * DataCount.
		 */
		private int _op; //opCriterion
		private int _countValue;
		/**
		 * Type whose rows are counted; the engine builds the subquery from it.
		 */
		private String _subQueryRootName;
		private SQLEngine _engine;
		private DataHolderFactory _factory;
		/**
		 * For a reverse reference, these hold the class and property named around the '@' and the
		 * property's type, which is the counted type.
		 */
		private boolean _subqRootIsReverseRef;
		private DataHolderClass _reverseRefHolderDhc;
		private DataHolderProperty _reverseRefHolderDhp;
		private DataHolderClass _reverseRefDhc;
		private Criterion _criterion;
		private Joins _joins;
		
		/**
		 * Property on the outer root that links to the counted rows; for a reverse reference it is
		 * the root's key property.
		 */
		DataHolderProperty _dhp;
		
		public QueryCount(DataHolderClass rootType, DataCount dc,
				DataHolderFactory factory, SQLEngine engine, Joins joins){
			_engine = engine;
			_factory = factory;
			_joins = joins;
			// Everything is resolved up front; getSubQuery later only builds the SQL.
			initialize( rootType, dc );
		}
		
		
		void initialize(DataHolderClass rootDhc, DataCount dc){		
			_op = dc.getCountCriterion();
			_countValue = dc.getCountValue();
			
			// if the count names a property, use it without a criterion;
			// otherwise take the properties from the count's criterion
			List dps;
			// A count over a property counts all related rows, so _criterion stays null; otherwise
			// the properties come from the count's own criterion.
			if (dc.getDataProperty() != null) {
				dps = new ArrayList();
				dps.add(dc.getDataProperty());	
			}
			else {
				_criterion = (Criterion)dc.getCriterion();
		        Criterion.DataList dl = Criterion.getDataProperties((Criterion)dc.getCriterion());
		        dps = dl.getDataProperty();
		        // A count nested inside a count's criterion is rejected.
		        if(dl.getDataCount() != null)
		        {
		            throw new IllegalStateException("DataCount queries cannot be nested");
		        }
			} 
			// Strips the shared first name from each criterion path in place, so the criterion
			// then reads relative to the counted type. For "orders.total" on Customer, the root is
			// "orders" and the path becomes "total".
			String rootName = changePropertiesRoot(dps);			
	    	_subqRootIsReverseRef = SQLConstraint.isReverseRefTraversal( rootName );

	        // For a reverse reference, the counted type is the type of the holder's property, and
	        // the outer side links through the root's key.
	        if( _subqRootIsReverseRef ){
	        	_reverseRefHolderDhc = SQLConstraint.getReverseRefHolderDhc( rootName, _factory );
	        	_reverseRefHolderDhp = SQLConstraint.getReverseRefHolderDhp( rootName, _reverseRefHolderDhc );
	        	_reverseRefDhc = SQLConstraint.getReverseRefType( rootName, _reverseRefHolderDhp, _factory );
	        	_dhp = ((DataClassImpl) rootDhc).getKeyProperty();
	        	_subQueryRootName = _reverseRefDhc.getName();
	        }
	        else{
	        	// Otherwise the first name must be a property of the outer root, and its type is
	        	// the counted type.
	        	_dhp = rootDhc.getProperty( rootName );
	        	if( _dhp == null )
	        	{
	        		// subquery root must be a valid property
	        		throw new QuerySyntaxException( "DataCount property " + rootName +
	        				" is not known in the root type " + rootDhc.getName() );
	        	}
	        	 
	        	_subQueryRootName = _dhp.getTypeName();
	        }
		}
		
		/**
		 * Produces ((countSQL where (outer.key2=sub.key1)) op n), using and in place of where when
		 * the count SQL already has a " where ".
		 */
		public SubQuery getSubQuery(){
			
			//this is the select count(*) part of the query
			SQLQuery query = _engine.buildQuery( _subQueryRootName, _criterion, null, true );			
			// Only the first statement from toSQLCount is used.
			String s = (String)query.toSQLCount().get(0);
			
			//get the col for use as where clause with the primary table
			SchemaManager.Table subQRootTable = null;
			DataHolderClass subQueryRoot = _factory.getObjectDefinition(_subQueryRootName);
			// As with the outer root, a subtyped counted type uses its view mapping, and falls
			// back to the schema mapping when that is null.
			if (subQueryRoot.hasSubtypes())
			{
				subQRootTable = (SchemaManager.Table)subQueryRoot.getViewMapping();				
			}
			if (subQRootTable == null)
			{
				subQRootTable = (SchemaManager.Table )subQueryRoot.getSchemaMapping();
			}
			SchemaManager.Table rootTable = _joins.getMainTable();
			String key2;
			String key1;

			// A reverse reference joins the outer key to the column mapped by the counted type's
			// key proxy property.
			if (_subqRootIsReverseRef){
				key2 = rootTable.getKeyColumn().getSQLName();
				SchemaManager.Column targetCol =(SchemaManager.Column)((DataClassImpl)_reverseRefDhc).getKeyProxyProperty().getSchemaMapping();
				key1 = targetCol.getSQLName();	
			}
			else {
		        // An indexed property joins the subquery's key-reference column to the outer key;
		        // any other property joins the subquery's key to the outer property's column.
		        if( _dhp.isIndexed() )
		        {		 
			        key1 = subQRootTable.getKeyRefColumn((DataClassImpl)subQueryRoot).getSQLName();	        
			        key2 = rootTable.getKeyColumn().getSQLName();
			    	}
		    	else {
		    		key1 = subQRootTable.getKeyColumn().getSQLName();
		    		SchemaManager.Column col =(SchemaManager.Column) _dhp.getSchemaMapping();
		    		key2 = col.getSQLName();
		    	   }			
			}					
		
			SQLConstraint subQConstraint = query.getSQLConstraint();
			// "tt1" is used only when the built query has no constraint to supply an alias.
			String subQTableShortName = "tt1";
			if (subQConstraint != null) {
				subQTableShortName = subQConstraint.getTableShortName(subQueryRoot, subQRootTable);
			}
			String str = _joins.getMainTableShortName()+ "."+key2 +"="+
			subQTableShortName+
			"."+key1;
						
			String x = String.valueOf(_countValue);

			String opV = Criterion.SQLOpToString(_op);
			
			StringBuffer sb = new StringBuffer();
			// The check is case-sensitive and needs the spaces around where.
			if (s.indexOf(" where ")<0 ) {
				sb.append("((").append(s).append(" where (").append(str).append("))");
			}
			else {
				sb.append("((").append(s).append(" and (").append(str).append("))");
			}  

			sb.append(opV).append(x).append(")");
			
			// The count's parameters are handed back so processCriterion can append them to the
			// outer parameter list.
			List params = subQConstraint != null ? subQConstraint.getParameters() : null;
			
			return new SubQuery(sb.toString(), params );
			
		}
		
		/**
		 * Check that all properties start with the same root name and,
		 * unless it is a reverse reference, strip it from their paths.
		 * @return the common root name
		 */
		private String changePropertiesRoot(List properties)
		{
			// Returns the first name shared by all properties, or null for an empty list; a
			// different first name on any property is an error.
			String root = null;

			for (int i=0; i<properties.size(); i++)
			{
				DataProperty dp = (DataProperty)properties.get(i);
				List names = dp.getNames();
				String name = (String) names.get(0);
				if (root == null)
				{
					root = name; // just save the name for the first name
				}
				else 
				{
					if (!root.equals(name))
					{
						throw new IllegalStateException("All criterion properties within a single count query must start with the same property name: "+root+"/"+name);
					}
				}
				
				// Except for a reverse reference, the first name is removed from each property's
				// own name list, which changes that DataProperty for later use.
				if( ! SQLConstraint.isReverseRefTraversal( root ) )
				{	
					names.remove(0);
					dp.setNames(names);
				}
			}
			return root;			
		}
	}
}
