package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.IObjectQuery;
import com.raldevik.util.StackTrace;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.xml.DOM;
import com.raldevik.util.xml.DocumentPrettyPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Criterion extends Criterion_Base
{

	/**
	 * Each operation code is also the index into xmlOps and sqlOps, so the order here must match
	 * both arrays; a new code needs an entry in each.
	 */
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int LT = 2;
	public static final int GT = 3;
	public static final int EQ = 4;
	public static final int NE = 5;
	public static final int LE = 6;
	public static final int GE = 7;
	public static final int CONST = 8;
	public static final int PROPERTY = 9;
	public static final int LIKE = 10;
	public static final int NOT_LIKE = 11;
	public static final int DATA_COUNT = 12;
	public static final int INTOP = 13;
	public static final int INBOTTOM = 14;

	private static final  TextManager txtMgr = com.raldevik.datastore.Package.errors;
	
	/**
	 * Array of XML operations, indexed by operation code
	 */
	private static String[] xmlOps = {	"ap:and", 
					"ap:or", 
					"ap:lessThan", 
					"ap:greaterThan", 
					"ap:equals", 
					"ap:notEquals", 
					"ap:lessOrEquals", 
					"ap:greaterOrEquals", 
					"ap:const", 
					"ap:property",
					"ap:like",
					"ap:notLike",
					"ap:count",
					"ap:inTop",
					"ap:inBottom"};

	/**
	 * Array of SQL operations
	 */
	private static String[] sqlOps = {	"and", 
						"or", 
						"<", 
						">", 
						"=", 
						"<>", 
						"<=", 
						">=", 
						"",
						"",
						"like",
						"not like",
						"",
						"",
						""};

	/**
	 * initialize stamps operands with these; sortLeftAndRight and isEquivalent use them to detect
	 * operands stored in swapped order.
	 */
	private static final int LEFT_NUMBER = 0;
	private static final int RIGHT_NUMBER = 1;


	public static String SQLOpToString(int op) {
		// Codes with no SQL form (CONST, PROPERTY, DATA_COUNT, INTOP, INBOTTOM) return an empty
		// string rather than throwing.
		if (op < sqlOps.length)
		{ return sqlOps[op]; }
		throw new IllegalArgumentException("Unknown SQL op: "+op);
	}
	
	/**
	 * Constructor needed for deserialization
	 */
	protected Criterion(Map valuesMap)
	{
		super(valuesMap);
		captureTrace(); 	// This remains if tracing
	}

	protected Criterion()
	{
		captureTrace(); 	// This remains if tracing
	}

	/**
	 * Creates a criterion over the two arguments
	 * 
	 * @param left The left data argument
	 * @param right The right data argument
	 */
	protected Criterion(ObjectQuery left, ObjectQuery right)
	{
			// initialize stores the operands and links a value to its property peer.
			initialize(left, right);
			captureTrace(); 	// This remains if tracing
	}

	/**
	 * If you create a Criterion of the 0-argument form, you can
	 * populate this Criterion by using this method.
	 *
	 * @param left The left data argument
	 * @param right The right data argument
	 */
	public void initialize(ObjectQuery left, ObjectQuery right)
	{
		// Order numbers are stamped before storing, so each operand records which side it was
		// given on.
		TypedList tl = new TypedList(ObjectQuery.class, 2);
		setOrderNumber(left, right);

		tl.add(left);
		tl.add(right);
		this.setObjectQuery(tl);
		// Reads the operands back through getLeft and getRight, so it must run after
		// setObjectQuery.
		setPeerProperty();
	}

	/**
	 * Set the orderNumber property of the criterion arguments
	 * @param left Left argument
	 * @param right Right argument
	 */
	private void setOrderNumber(ObjectQuery left, ObjectQuery right)
	{
		if (left != null)
			left.setOrderNumber(LEFT_NUMBER);
		if (right != null)
			right.setOrderNumber(RIGHT_NUMBER);
	}

	/**
	 * If the order numbers of left and right are inverted, swap them,
	 * then sort nested arguments
	 */
	public void sortLeftAndRight()
	{
		ObjectQuery left  = this.getLeft();
		ObjectQuery right = this.getRight();

		if ( right == null )
			return ;

		// A non-null right implies a non-null left here.
		int leftNum  = left.getOrderNumber();
		int rightNum = right.getOrderNumber();

		// Swap if we need to
		if (leftNum == RIGHT_NUMBER || rightNum == LEFT_NUMBER) {
			TypedList tl = new TypedList(ObjectQuery.class);
			tl.add(right);
			tl.add(left);
			setObjectQuery(tl);
		}

		// left and right still name the objects as read before any swap, so both subtrees are
		// visited either way; nested criteria recurse only when both sides are criteria.
		if ( left instanceof Criterion  &&  right instanceof Criterion ) {
			Criterion leftC  = (Criterion)left;
			Criterion rightC = (Criterion)right;
			leftC.sortLeftAndRight();
			rightC.sortLeftAndRight();
		}
		if ( left instanceof BaseDataExpression )
			((BaseDataExpression)left).sortLeftAndRight();
		if ( right instanceof BaseDataExpression )
			((BaseDataExpression)right).sortLeftAndRight();
	}


	/**
	 * This finds if there's one DataProperty and one DataValue. If so, it tries to set the DataValue
	 */
	private void setPeerProperty()
	{
		ObjectQuery left  = this.getLeft();
		ObjectQuery right = this.getRight();

		// Only a value paired with a property gets a peer; two values or two properties are left
		// alone.
		if ( left instanceof DataValue && right instanceof DataProperty )
			((DataValue)left).setPeerProperty((DataProperty)right);
		if ( right instanceof DataValue && left instanceof DataProperty )
			((DataValue)right).setPeerProperty((DataProperty)left);
	}


	/**
	 * We want to set the Peer Property
	 */
	@Override
	public void deserializationComplete() throws DeserializationException
	{
		super.deserializationComplete();
		// The Map constructor does not link peers, so this is redone once the deserialized
		// operands are complete.
		setPeerProperty();
	}


	/**
	 * Return the operation type, and
	 * throws up if you try to get this for a non-operation class.
	 * @return the operation type of this operation, if it has one.
	 * @exception UnsupportedOperationException if this is not an operation.
	 */
	public int getOperation()
	{ throw new UnsupportedOperationException(); }

	/**
	 * returns the left expression/criterion of the comparison made by this criterion
	 *
	 * @return ObjectQuery representing the left operand
	 */
	public ObjectQuery getLeft() { 
		TypedList query = getObjectQuery();
		if( null != query){
			if (query.size() > 0 )
				return (ObjectQuery)query.get(0);
		}
		return null; 
	}

	/**
	 * returns the right expression/criterion of the comparison made by this criterion
	 *
	 * @return ObjectQuery representing the right operand
	 */
	public ObjectQuery getRight() {  
		TypedList query = getObjectQuery();
		if( null != query) {
			if (query.size() > 1 )
				return (ObjectQuery)query.get(1);
		}
		return null;
	}

		
	public String toSQL()
	{
		StringBuffer sb = new StringBuffer();
		int          op = this.getOperation();
		// Both operands must be non-null, and subclasses must return a code within sqlOps.
		String    strOp = sqlOps[this.getOperation()];


		/*
		 * Handle a null value right
		 */
		if ( op == Criterion.EQ  ||  op == Criterion.NE )
		{
			// SQL comparison with null never matches, so a null value on the right turns "=" into
			// "is" and "<>" into "is not".
			ObjectQuery oq = getRight();
			if ( oq instanceof DataValue )
				if (((DataValue)oq).getValue() == null)
					strOp = ( (op==Criterion.EQ) ? "is" : "is not" );
		}


		sb.append( "(" );
			sb.append(getLeft().toSQL());
			sb.append(" "); sb.append(strOp); sb.append(" ");
			sb.append(getRight().toSQL());
		sb.append( ")" );
			
		return sb.toString();
	}


	/**
	 * TRUE if this one is the same as other, ignoring differences
	 * in the variables stored herein. It only checks operators as much as possible.
	 */
	public boolean duplicates(Criterion other)
	{
		// If they're of different classes, we can't tell, so they're not
		if (! ( this.getClass().equals(other.getClass()) ))
			return(false);

		// If they have a different # of arguments, we can't tell.
		if (this.getObjectQuery().size() != other.getObjectQuery().size() )
			return(false);

		// Equal operand counts and a non-null left on this side are assumed, so otherleft and
		// otherright line up with left and right.
		ObjectQuery left  = this.getLeft();
		ObjectQuery right = this.getRight();

		ObjectQuery otherleft  = other.getLeft();
		ObjectQuery otherright = other.getRight();

		/*
		 ** if the arguments don't match, can't be duplicates
		 */
		if ( ! left.getClass().equals(otherleft.getClass()) )
			return(false);

		if ( right != null )
			if ( ! right.getClass().equals(otherright.getClass()) )
				return(false);


		/*
		 ** Now get deeper and implement more checks
		 */
		if ( left instanceof DataValue )
			if ( ! ((DataValue)left).duplicates((DataValue)otherleft) )
				return(false);
		if ( left instanceof DataProperty )
			if ( ! ((DataProperty)left).duplicates((DataProperty)otherleft) )
				return(false);

		if ( right != null  &&  right instanceof DataValue )
			if ( ! ((DataValue)right).duplicates((DataValue)otherright) )
				return(false);
		if ( right != null  &&  right instanceof DataProperty )
			if ( ! ((DataProperty)right).duplicates((DataProperty)otherright) )
				return(false);

		// MaxValue and MinValue are compared only on the right side, and DataCount only on the
		// left.
		if ( right != null  &&  right instanceof MaxValue )
			if ( ! ((MaxValue)right).duplicates((MaxValue)otherright) )
				return(false);
		if ( right != null  &&  right instanceof MinValue )
			if ( ! ((MinValue)right).duplicates((MinValue)otherright) )
				return(false);

		// DataCounts are in LeftArgument
		if ( left instanceof DataCount )
			if ( ! ((DataCount)left).duplicates((DataCount)otherleft) )
				return(false);

		return(true);
	}




	public String toString()
	{
		StringBuffer sb = new StringBuffer();
			sb.append("(");
			if( null != getLeft()) 
				sb.append( getLeft().toString() );
			else
				sb.append("NULL");
			sb.append(" ");
			// Operators with no SQL text print as an empty string between the operands.
			sb.append(sqlOps[this.getOperation()]); sb.append(" ");
			if (null != getRight())
				sb.append(getRight().toString());
			else
				sb.append("NULL");
			sb.append(")");
		return sb.toString();
	}

	/**
	 * Given an AND, OR or single criterion, it returns the opposite
	 * @param c the criterion to switch
	 */
	public static Criterion oppositeIt(Criterion c) {
		// De Morgan: NOT(a AND b) is (NOT a) OR (NOT b), and the same in reverse for OR. Both
		// children must themselves be criteria.
		if (c instanceof ANDCriterion) {
			Criterion lc = (Criterion) c.getLeft();
			Criterion olc = oppositeIt(lc);
			Criterion rc = (Criterion) c.getRight();
			Criterion orc = oppositeIt(rc);
			return new ORCriterion(olc, orc);
		}
		
		if (c instanceof ORCriterion) {
			Criterion lc = (Criterion) c.getLeft();
			Criterion olc = oppositeIt(lc);
			Criterion rc = (Criterion) c.getRight();
			Criterion orc = oppositeIt(rc);
			return  new ANDCriterion(olc, orc);
		}
		
		if (c instanceof SingleCriterion) {
			BaseData ld = (BaseData) c.getLeft();
			BaseData rd = (BaseData) c.getRight();

			// Each comparison maps to its complement, e.g. LT becomes GE and LE becomes GT. The
			// operands are passed to the new criterion as they are.
			int op = c.getOperation();
			switch (op) {
			case LT:
				return new GECriterion(ld, rd);
			case GT:
				return new LECriterion(ld, rd);
			case EQ:
				return new NECriterion(ld, rd);
			case NE:
				return new EQCriterion(ld, rd);
			case LE:
				return new GTCriterion(ld, rd);
			case GE:
				return new LTCriterion(ld, rd);
			case LIKE:
				return new NotLikeCriterion(ld, rd);
			case NOT_LIKE:
				return new LikeCriterion(ld, rd);
			}
		}
		// Reached by any other criterion type, and by a SingleCriterion whose operation is outside
		// the switch.
		throw new IllegalArgumentException(txtMgr.getText( "Unknown-Criterion-type", new Object[]{c.getClass().getName()} ));
	}

	/**
	 * deserialize a criterion
	 * @param n the dom object
	 * @return the built criterion
	 */
	public static Criterion fromXML( Node n )
	{
		// Unwraps only one level: the node itself or its first child element must be an operation
		// element.
		if (getXMLOperation(n.getNodeName()) == -1) {
			// Assume it is the root node. It could be "DataQuery" or "DataExpression"
			n = DOM.getFirstChildElement(n);
			if (getXMLOperation(n.getNodeName()) == -1) {
				throw new IllegalArgumentException("Not a criterion document: " + (new DocumentPrettyPrinter(n)).toString());
			}			
		}
		
		ObjectQuery q = buildObjectQueryFromXML( n );
		
		// A const or property at the top is not a Criterion, so null is returned instead.
		if (q instanceof Criterion)
            return (Criterion)q;
		else 
            return null;
	}

	private static ObjectQuery buildObjectQueryFromXML( Node n)
	{
		Element elt = (Element) n;
		String name = n.getNodeName();
		int op = getXMLOperation(name);
		if (op == -1 ) {
			throw new IllegalArgumentException(txtMgr.getText( "Not-Criterion-document", new Object[]{(new DocumentPrettyPrinter(n)).toString()} ));
		}
		
		/**
		 * Check whether the node is of type ap:const
		**/
		if (op == CONST) {
			// A missing attribute gives an empty string under DOM rules, not null.
			String type = elt.getAttribute("type");
			String value = elt.getAttribute("value");
			return new DataValue(type, value);
		}

		/**
		 * Check whether the node is of type ap:property
		**/
		if (op == PROPERTY) {
			String pName = elt.getAttribute("name");
			return new DataProperty(pName);
		}
		
		/** 
		*we have to create a node only if its not a value or a property
		**/
		Element elt1 = DOM.getFirstChildElement(elt);
		// Binary operations read the first two child elements. DATA_COUNT reads only the first.
		Element elt2 = DOM.getNextElement(elt1);
		
		Criterion c1 = null;
		Criterion c2 = null;
		BaseData d1 = null;
		BaseData d2 = null;
		Object o = null;
		
		// Note this is a non-typical type comboo
		if (op == DATA_COUNT) {
			// A count wraps either a property or a whole criterion, so its child is not cast here.
			o=buildObjectQueryFromXML(elt1);
		} else if (op == AND || op == OR) {
			// A child of the wrong kind fails with a ClassCastException.
			c1	= (Criterion) buildObjectQueryFromXML( elt1 );
			c2	= (Criterion) buildObjectQueryFromXML( elt2 );
		}  else {
			d1	= (BaseData) buildObjectQueryFromXML( elt1 );
			d2	= (BaseData) buildObjectQueryFromXML( elt2 );
		}
		
		switch (op) {
		case AND:
			return new ANDCriterion (c1, c2); 
		case OR:
			return new ORCriterion (c1, c2);
		case LT:
			return new LTCriterion(d1, d2);
		case GT:
			return new GTCriterion(d1, d2);
		case EQ:
			return new EQCriterion(d1, d2);
		case NE:
			return new NECriterion(d1, d2);
		case LE:
			return new LECriterion(d1, d2);
		case GE:
			return new GECriterion(d1, d2);
		case LIKE:
			return new LikeCriterion(d1, d2);
		case NOT_LIKE:
			return new NotLikeCriterion(d1, d2);
		case DATA_COUNT:
			if (o instanceof DataProperty) {
				return new DataCount((DataProperty)o);
			} else if (o instanceof Criterion) {
				return new DataCount((Criterion)o);
			} else {
				throw new IllegalArgumentException("cannot deserialize a data count with argument "+o); 
			}
		// INTOP and INBOTTOM end here and throw, after their children have already
		// been built.
		default:
			throw new IllegalStateException(txtMgr.getText( "Failed-build-Criterion", new Object[]{ (new DocumentPrettyPrinter(n)).toString() } ));
		}
	}

	/**
	 * returns the index of the operation
	 *
	 * @param name operation name
	 *
	 * @return integer representation of operation
	 */
	private static int getXMLOperation( String name )
	{
		// Names are matched as literal strings including the "ap:" prefix. The index found doubles
		// as the operation code.
		for (int i=0; i< xmlOps.length; i++) {
			if (name.equals(xmlOps[i]))
                return i;	
		}
		return -1;
	}

	
	/**
	 * TRUE if the given query is a criterion of the same class with
	 * equivalent arguments, allowing for swapped argument order
	 */
	public boolean isEquivalent(IObjectQuery newQuery)
	{
		if (newQuery == null) 
			return false;
		if (this.getClass() != newQuery.getClass())
			return false;
		Criterion newCrit = (Criterion)newQuery;

		// If the orders are inverted we will swap them.
		ObjectQuery  xLeft		= this.getLeft();
		ObjectQuery  xRight		= this.getRight();
		ObjectQuery  newLeft	= newCrit.getLeft(); 
		ObjectQuery  newRight	= newCrit.getRight(); 

		// Swap order
		if (xLeft!=null && xRight!=null && newLeft!=null && xLeft.getOrderNumber() != newLeft.getOrderNumber())
		{
			// Treats the new criterion's operands as swapped only when both order numbers are
			// crossed, e.g. this side 0/1 and the new side 1/0.
			if (newRight!=null && xLeft.getOrderNumber() == newRight.getOrderNumber())
			{
				if (xRight.getOrderNumber() == newLeft.getOrderNumber())
				{
					ObjectQuery temp = newRight;
					newRight = newLeft;
					newLeft = temp;
				} 
			}           
		}

		if (xLeft==null && newLeft!=null)
			return false;
		if (xRight==null && newRight!=null)
			return false;

		// A true result needs non-null left and right operands on both criteria; any null operand
		// gives false.
		if (newLeft != null && xLeft.getClass() != newLeft.getClass())
			return false;
		if (newRight != null && xRight.getClass() != newRight.getClass())
			return false;

		// NOTE: if newRight is null then this will fail
		if (xLeft!=null && xLeft.isEquivalent(newLeft) && xRight!=null && xRight.isEquivalent(newRight))
			return true;
		return false;
	}

	
	/**
	 * Searches for the DataValue that corresponds to the specified DataProperty
	 * @return The corresponding DataValue or null
	 */
	public DataValue findDataValue(DataProperty theDP)
	{
		ObjectQuery left = this.getLeft();
		ObjectQuery right = this.getRight();
		
		// Operands are compared by identity, so only the exact DataProperty instance matches. When
		// it is found, the search stops even if its partner is not a DataValue.
		if (left == theDP)  {
			if (right instanceof DataValue)
				return (DataValue)right;
			else 
				return (DataValue)null;
		}

		if (right == theDP)  {
			if (left instanceof DataValue)
				return (DataValue)left;
			else 
				return (DataValue)null;
		}
			
		DataValue dv;
		
		if (left instanceof Criterion)  {
			dv = ((Criterion)left).findDataValue(theDP);
			if (dv != null)
				return dv;
		}
		
		if (right instanceof Criterion)  {
			dv = ((Criterion)right).findDataValue(theDP);
			if (dv != null)
				return dv;
		}
		
		return (DataValue)null;
	}

	// DataList - for holding collected DataProperty instances,
	// as well as DataCount instances.
	public static class DataList {
		/**
		 * _dataCounts stays null until the first count is added, so getDataCount returns null when
		 * there are no counts.
		 */
		private List _dataProperties = new ArrayList();
		private List _dataCounts;
		
		public void addDataProperty( DataProperty dp ) {
			_dataProperties.add( dp );
		}
		
		public void addDataCount( DataCount dc ) {
			if (_dataCounts==null) _dataCounts = new ArrayList();
			_dataCounts.add( dc );
		}
		
		public List getDataCount() {return _dataCounts;}
		
		public List getDataProperty() {return _dataProperties;}
	}

	public static DataList getDataProperties( Criterion criterion ) {
		DataList list = new DataList();
		// A null criterion yields an empty list with no counts.
		if (criterion!=null) gatherDataProperties( criterion, list);
		return list;
	}
	
	private static void gatherDataProperties( Criterion criterion, DataList list) {
		ObjectQuery left = criterion.getLeft();
		ObjectQuery right = criterion.getRight();

		if (left instanceof DataProperty) {
			list.addDataProperty((DataProperty)left);
		} else if (left instanceof Criterion) {
			gatherDataProperties( (Criterion)left, list);
		} else if (left instanceof DataCount) {
			// the dataCount is going to care that the expression
			// its in is equal to a certain number. So we set the count
			// here (from the right) and save the original criterion
			DataCount dc = (DataCount)left;
			// A DataCount on the left requires a DataValue on the right, e.g. count(x) = 3 records
			// "3" and keeps the whole criterion.
			dc.setCountValue( ((DataValue)right).getValueAsString() );
			dc.setCountCriterion( criterion );
			
			list.addDataCount( dc );
		} else if (left instanceof MaxValue) {
			// pull the property out of the criterion
			Criterion c = (Criterion)((MaxValue)left).getCriterion();
			if (c!=null) gatherDataProperties( c, list);
		} else if (left instanceof MinValue) {
			Criterion c = (Criterion)((MinValue)left).getCriterion();
			if (c!=null) gatherDataProperties( c, list);
		} else if (left instanceof BaseDataExpression) {
			((BaseDataExpression)left).gatherDataProperties( list );
		}
		
		if (right instanceof DataProperty) {
			list.addDataProperty((DataProperty)right);
		} else if (right instanceof Criterion) {
			gatherDataProperties( (Criterion)right, list);
		} else if (right instanceof DataCount) {
			// a DataCount is only supported as the left argument
			throw new UnsupportedOperationException("DataCount as a right value Criterion argument is not supported");
		} else if (right instanceof MaxValue) {
			// pull the property out of the criterion
			Criterion c = (Criterion)((MaxValue)right).getCriterion();
			if (c!=null) gatherDataProperties( c, list);
		} else if (right instanceof MinValue) {
			Criterion c = (Criterion)((MinValue)right).getCriterion();
			if (c!=null) gatherDataProperties( c, list);
		} else if (right instanceof BaseDataExpression) {
			((BaseDataExpression)right).gatherDataProperties( list );
		}
	}	



	//*************************************************************
	//******* DEBUG - EXTRA CODE TO TRACE WHERE EXCEPTION IS SEEN
	//*************************************************************
	/**
	 * Setup the stack trace so we know where this object was created
	 *
	 */
	private void captureTrace() 
	{
		// Only set this up if something's out there listening 
		// Otherwise stack trace construction is expensive
		if (! isTraceConfigured())
			return;
		
		// Building a stack trace is costly, so it happens only when the logger property is set.
		String trace = StackTrace.getStackTrace();
		setFriendlyName("Criterion Trace: " + stringTruncate(trace));
	}
	
	// Used to check whether logging is enabled in this environment
	private static String eventLoggerUrl = null;
	private static synchronized boolean isTraceConfigured() 
	{
		// The system property is read once and cached. Later changes to it are ignored, and an
		// unset property is cached as an empty string meaning off.
		if (eventLoggerUrl == null) {
			eventLoggerUrl = System.getProperty("DATASTORE_EVENT_LOGGER_URL");
			if (eventLoggerUrl == null) {
				eventLoggerUrl = ""; 
			}	
		}
		return (eventLoggerUrl.length() != 0);
	}
	
	// Truncate string to fit down in to friendlyName
	private static final int STR_LEN = 2000;
	private static String stringTruncate(String s) 
	{
		// Caps the trace at 2000 characters so it fits into the friendly name.
		if ( s.length() > STR_LEN ) { 
			return(s.substring(0, STR_LEN));
		} 
		return s;
	}
}
