/*
 * Holds the seven persisted properties of a clustered task and maps them onto the generic SOA
 * property machinery by the indexes 0 to 6. Each setter reports its property name through
 * dhTouched before storing, and the get/set SOA property methods reach the fields through those
 * accessors. The static propDescs array drives XML, string and Fast Infoset serialization,
 * namespace collection, deserialization and copying, all through shared utility methods. Requests
 * whose defining class is not IClusteredTask go to PersistentDataClassBase. Cloning creates a
 * fresh instance, copies values with change tracking suspended, then copies persistence state.
 */
package com.raldevik.datastore.types.scheduler.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.datastore.types.scheduler.IClusteredTask;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SOAPropertyInfo;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class ClusteredTask_Base extends PersistentDataClassBase implements IClusteredTask
{
	/**
	 * Backing fields for the properties. In the SOA switches the index order is dbOwner 0,
	 * dbTypeId 1, dbVersion 2, id 3, interval 4, lease 5, nextRunTime 6.
	 */
	private String _dbOwner;
	private int _dbTypeId;
	private int _dbVersion;
	private String _id;
	private long _interval;
	private ILeasedObject _lease;
	private long _nextRunTime;
	
	
	/**
	 * Uses setDbTypeId rather than the field, so even the default 0 goes through dhTouched.
	 */
	private void set__default__values() {
		setDbTypeId( 0 );
	};
	
	protected ClusteredTask_Base( Map valuesMap ) {
		set__default__values();
	}
	
	/**
	 * Delegates with an empty map, so the defaults are applied exactly as in the map constructor.
	 */
	protected ClusteredTask_Base() 	{
		this( com.raldevik.util.soa.utils.Utilities.emptyMap() );
	}
	
	/**
	 * @return String
	 */
	public String getDbOwner() {
		
		return _dbOwner ;
	}
	
	/**
	 * @param theDbOwner
	 */
	public void setDbOwner( String theDbOwner ) {
		// Each setter calls dhTouched with the property's name before assigning. That is the same
		// name used in propDescs and getSOAPropertyInfo.
		dhTouched( "dbOwner" );
		
		_dbOwner = theDbOwner;
	}
	
	/**
	 * @return int
	 */
	public int getDbTypeId() {
		
		return _dbTypeId ;
	}
	
	/**
	 * @param theDbTypeId
	 */
	public void setDbTypeId( int theDbTypeId ) {
		dhTouched( "dbTypeId" );
		
		_dbTypeId = theDbTypeId;
	}
	
	/**
	 * @return int
	 */
	public int getDbVersion() {
		
		return _dbVersion ;
	}
	
	/**
	 * @param theDbVersion
	 */
	public void setDbVersion( int theDbVersion ) {
		dhTouched( "dbVersion" );
		
		_dbVersion = theDbVersion;
	}
	
	/**
	 * @return String
	 */
	public String getId() {
		
		return _id ;
	}
	
	/**
	 * @param theId
	 */
	public void setId( String theId ) {
		dhTouched( "id" );
		
		_id = theId;
	}
	
	/**
	 * @return long
	 */
	public long getInterval() {
		
		return _interval ;
	}
	
	/**
	 * @param theInterval
	 */
	public void setInterval( long theInterval ) {
		dhTouched( "interval" );
		
		_interval = theInterval;
	}
	
	/**
	 * @return ILeasedObject
	 */
	public ILeasedObject getLease() {
		
		return _lease ;
	}
	
	/**
	 * @param theLease
	 */
	public void setLease( ILeasedObject theLease ) {
		// When an existing lease is cleared, the old lease object goes to dhRemoved before the
		// field is nulled. Replacing one lease with another, or clearing an already null lease,
		// does not call dhRemoved.
		if ( theLease == null && _lease != null ) {
			dhRemoved( _lease );
		}
		dhTouched( "lease" );
		
		_lease = theLease;
	}
	
	/**
	 * @return long
	 */
	public long getNextRunTime() {
		
		return _nextRunTime ;
	}
	
	/**
	 * @param theNextRunTime
	 */
	public void setNextRunTime( long theNextRunTime ) {
		dhTouched( "nextRunTime" );
		
		_nextRunTime = theNextRunTime;
	}
	
	/**
	 * Descriptor array handed to every serialization, deserialization, namespace and copy utility
	 * below. Its order (id, dbVersion, dbOwner, nextRunTime, interval, lease, dbTypeId) differs
	 * from the index order. The fifth constructor argument of each entry equals that property's
	 * index, e.g. 3 for id and 6 for nextRunTime. Only lease names a class, ILeasedObject.
	 */
	private static SOAPropertyDescriptor[] propDescs = {
		new SOAPropertyDescriptor( new QName( "http://schemas.raldevik.com/datastore/types/scheduler", "id" ),"id", null, 8, 3, 1, "id", "http://schemas.raldevik.com/datastore/types/scheduler" ),
		new SOAPropertyDescriptor( new QName( "http://schemas.raldevik.com/datastore/types/scheduler", "dbVersion" ),"dbVersion", null, 3, 2, 0, "dbVersion", "http://schemas.raldevik.com/datastore/types/scheduler" ),
		new SOAPropertyDescriptor( new QName( "http://schemas.raldevik.com/datastore/types/scheduler", "dbOwner" ),"dbOwner", null, 8, 0, 1, "dbOwner", "http://schemas.raldevik.com/datastore/types/scheduler" ),
		new SOAPropertyDescriptor( new QName( "http://schemas.raldevik.com/datastore/types/scheduler", "nextRunTime" ),"nextRunTime", null, 4, 6, 0, "nextRunTime", "http://schemas.raldevik.com/datastore/types/scheduler" ),
		new SOAPropertyDescriptor( new QName( "http://schemas.raldevik.com/datastore/types/scheduler", "interval" ),"interval", null, 4, 4, 0, "interval", "http://schemas.raldevik.com/datastore/types/scheduler" ),
		new SOAPropertyDescriptor( new QName( "http://schemas.raldevik.com/datastore/types/scheduler", "lease" ),"lease", ILeasedObject.class, 20, 5, 1, "lease", "http://schemas.raldevik.com/datastore/types/scheduler" ),
		new SOAPropertyDescriptor( new QName( "http://schemas.raldevik.com/datastore/types/scheduler", "dbTypeId" ),"dbTypeId", null, 3, 1, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/scheduler" )
	};
	
	public Object getSOAProperty( int propertyIndex, Class definingClass, PropertyDataHolder holder, boolean boxed ) {
		// Indexes are only meaningful for the class that defines them, so any other defining class
		// is passed up to the superclass unchanged.
		if ( definingClass != IClusteredTask.class ) {
			return super.getSOAProperty( propertyIndex, definingClass, holder, boxed );
		}
		// Example: index 6 unboxed copies nextRunTime into holder.longValue and breaks to the
		// final return null, while index 3 returns the id string directly.
		switch ( propertyIndex ) {
			case 0:
				return (getDbOwner()) ;
			case 1:
				// With boxed the primitive is returned boxed. Otherwise it goes into the
				// holder and the method returns null. Reference-typed properties are returned
				// directly either way.
				if ( boxed ) {
					return ( new Integer( getDbTypeId() ) );
				} else {
					holder.intValue = getDbTypeId();
				}
				break;
			case 2:
				if ( boxed ) {
					return ( new Integer( getDbVersion() ) );
				} else {
					holder.intValue = getDbVersion();
				}
				break;
			case 3:
				return (getId()) ;
			case 4:
				if ( boxed ) {
					return ( new Long( getInterval() ) );
				} else {
					holder.longValue = getInterval();
				}
				break;
			case 5:
				return (getLease()) ;
			case 6:
				if ( boxed ) {
					return ( new Long( getNextRunTime() ) );
				} else {
					holder.longValue = getNextRunTime();
				}
				break;
			default:
				// If unknownProperty returns, control reaches the final return null.
				Utilities.unknownProperty( propertyIndex, definingClass );
		}
		return null;
	}
	
	public void setSOAProperty( int propertyIndex, Class definingClass, PropertyDataHolder holder, Object value, boolean boxed ) {
		if ( definingClass != IClusteredTask.class ) {
			super.setSOAProperty( propertyIndex, definingClass, holder, value, boxed );
			return;
		}
		// Writes go through the public setters, so each change is marked via dhTouched. In boxed
		// mode the value is unboxed with Utilities; otherwise the matching holder field is read:
		// intValue for 1 and 2, longValue for 4 and 6.
		switch ( propertyIndex ) {
			case 0:
				// Reference properties cast value directly, so a value of the wrong type raises
				// ClassCastException, and null is stored as null.
				setDbOwner( (String) value );
				break;
			case 1:
				if ( boxed ) {
					setDbTypeId( Utilities.unboxIntVal( value ) );
				} else {
					setDbTypeId( holder.intValue );
				}
				break;
			case 2:
				if ( boxed ) {
					setDbVersion( Utilities.unboxIntVal( value ) );
				} else {
					setDbVersion( holder.intValue );
				}
				break;
			case 3:
				setId( (String) value );
				break;
			case 4:
				if ( boxed ) {
					setInterval( Utilities.unboxLongVal( value ) );
				} else {
					setInterval( holder.longValue );
				}
				break;
			case 5:
				setLease( (ILeasedObject) value );
				break;
			case 6:
				if ( boxed ) {
					setNextRunTime( Utilities.unboxLongVal( value ) );
				} else {
					setNextRunTime( holder.longValue );
				}
				break;
			default:
				Utilities.unknownProperty( propertyIndex, definingClass );
		}
	}
	
	public Object getSOAPropertyAsDataClass( int propertyIndex, Class definingClass, PropertyDataHolder holder, boolean boxed ) throws TypeNotFoundException {
		if ( definingClass != IClusteredTask.class ) {
			return super.getSOAPropertyAsDataClass( propertyIndex, definingClass, holder, boxed );
		}
		// No property of this type is exposed as a data class, so every index for IClusteredTask
		// is reported as unknown; only other defining classes reach the superclass.
		switch ( propertyIndex ) {
			default:
				Utilities.unknownProperty( propertyIndex, definingClass );
		}
		return null;
	}
	
	public void setSOAPropertyAsDataClass( int propertyIndex, Class definingClass, PropertyDataHolder holder, Object data, boolean boxed ) {
		if ( definingClass != IClusteredTask.class ) {
			super.setSOAPropertyAsDataClass( propertyIndex, definingClass, holder, data, boxed );
			return;
		}
		// As in getSOAPropertyAsDataClass, no index is handled here for IClusteredTask.
		switch ( propertyIndex ) {
			default:
				Utilities.unknownProperty( propertyIndex, definingClass );
		}
	}
	
	public void addSOAProperty( int propertyIndex, Class definingClass, Object value ) {
		if ( definingClass != IClusteredTask.class ) {
			super.addSOAProperty( propertyIndex, definingClass, value );
			return;
		}
		// No property of this type accepts added values, so every index for IClusteredTask is
		// reported as unknown.
		switch ( propertyIndex ) {
			default:
				Utilities.unknownProperty( propertyIndex, definingClass );
		}
	}
	
	public Element serializeFragment( Node parent, NamespaceGenerator namespaces, String namespaceNameHint, String localNameHint ) throws SerializationException {
		// Begin Constraint Validater.Global Element
		if ( localNameHint == null ) {
			// A null localNameHint is reported to noGlobalElementForType with this type's schema
			// type before the utility serializes. The string and Fast Infoset variants repeat the
			// same check.
			com.raldevik.util.soa.utils.Utilities.noGlobalElementForType( s_schemaType );
		}
		// End Constraint Validater.Global Element
		return com.raldevik.util.soa.utils.Utilities.serializeFragment(
			this,
			parent,
			namespaces,
			namespaceNameHint,
			localNameHint
		) ;
	}
	
	public void serializeContents( Element parent, NamespaceGenerator namespaces ) throws SerializationException {
		// Instance serializers delegate to static versions that take an IClusteredTask, so the
		// same logic runs for any implementation of the interface.
		serializeContents( this, parent, namespaces );
	}
	
	
	/**
	 * Serializes the properties listed in propDescs under the scheduler namespace, passing
	 * "ClusteredTaskVersion" and IClusteredTask as the defining class.
	 */
	public static void serializeContents( IClusteredTask obj, Element parent, NamespaceGenerator namespaces ) throws SerializationException {
		com.raldevik.util.soa.utils.Utilities.serializeContents(
			obj,
			parent,
			namespaces,
			propDescs,
			"http://schemas.raldevik.com/datastore/types/scheduler",
			"ClusteredTaskVersion",
			IClusteredTask.class
		);
	}
	
	public void serializeFragmentToString( XMLCreator xc, NamespaceGenerator namespaces, String namespaceNameHint, String localNameHint, String runtimeType ) throws SerializationException {
		// Begin Constraint Validater.Global Element
		if ( localNameHint == null ) {
			com.raldevik.util.soa.utils.Utilities.noGlobalElementForType( s_schemaType );
		}
		// End Constraint Validater.Global Element
		com.raldevik.util.soa.utils.Utilities.serializeFragmentToString(
			this,
			xc,
			namespaces,
			namespaceNameHint,
			localNameHint,
			runtimeType
		);
	}
	
	public void serializeContentsToString( XMLCreator xc, NamespaceGenerator namespaces ) throws SerializationException {
		serializeContentsToString( this, xc, namespaces );
	}
	
	public void serializeAttributesToString( XMLCreator xc, NamespaceGenerator namespaces ) throws SerializationException {
		serializeAttributesToString( this, xc, namespaces );
	}
	
	
	/**
	 * The attribute and content writers share one utility call and differ only in the leading
	 * flag: true here, false in serializeContentsToString. The Fast Infoset pair follows the same
	 * split.
	 */
	public static void serializeAttributesToString( IClusteredTask obj, XMLCreator xc, NamespaceGenerator namespaces ) throws SerializationException {
		com.raldevik.util.soa.utils.Utilities.serializeContentsToString(
			true,
			obj,
			xc,
			namespaces,
			propDescs,
			"http://schemas.raldevik.com/datastore/types/scheduler",
			"ClusteredTaskVersion",
			IClusteredTask.class
		);
	}
	
	public static void serializeContentsToString( IClusteredTask obj, XMLCreator xc, NamespaceGenerator namespaces ) throws SerializationException {
		com.raldevik.util.soa.utils.Utilities.serializeContentsToString(
			false,
			obj,
			xc,
			namespaces,
			propDescs,
			"http://schemas.raldevik.com/datastore/types/scheduler",
			"ClusteredTaskVersion",
			IClusteredTask.class
		);
	}
	
	public void serializeFragmentToFI( FastInfosetSerializer fis, NamespaceGenerator namespaces, String namespaceNameHint, String localNameHint, String runtimeType ) throws SerializationException, java.io.IOException {
		// Begin Constraint Validater.Global Element
		if ( localNameHint == null ) {
			com.raldevik.util.soa.utils.Utilities.noGlobalElementForType( s_schemaType );
		}
		// End Constraint Validater.Global Element
		com.raldevik.util.soa.utils.Utilities.serializeFragmentToFI(
			this,
			fis,
			namespaces,
			namespaceNameHint,
			localNameHint,
			runtimeType
		);
	}
	
	public void serializeContentsToFI( FastInfosetSerializer fis, NamespaceGenerator namespaces ) throws SerializationException, java.io.IOException {
		serializeContentsToFI( this, fis, namespaces );
	}
	
	public void serializeAttributesToFI( FastInfosetSerializer fis, NamespaceGenerator namespaces ) throws SerializationException, java.io.IOException {
		serializeAttributesToFI( this, fis, namespaces );
	}
	
	
	public static void serializeAttributesToFI( IClusteredTask obj, FastInfosetSerializer fis, NamespaceGenerator namespaces ) throws SerializationException, java.io.IOException {
		com.raldevik.util.soa.utils.Utilities.serializeContentsToFI(
			true,
			obj,
			fis,
			namespaces,
			propDescs,
			"http://schemas.raldevik.com/datastore/types/scheduler",
			"ClusteredTaskVersion",
			IClusteredTask.class
		);
	}
	
	public static void serializeContentsToFI( IClusteredTask obj, FastInfosetSerializer fis, NamespaceGenerator namespaces ) throws SerializationException, java.io.IOException {
		com.raldevik.util.soa.utils.Utilities.serializeContentsToFI(
			false,
			obj,
			fis,
			namespaces,
			propDescs,
			"http://schemas.raldevik.com/datastore/types/scheduler",
			"ClusteredTaskVersion",
			IClusteredTask.class
		);
	}
	
	public void collectNamespaces( NamespaceGenerator namespaces ) {
		collectNamespaces( this, namespaces );
	}
	
	
	public static void collectNamespaces( IClusteredTask obj, NamespaceGenerator namespaces ) {
		// Gathers namespaces for this object from propDescs and the scheduler namespace into the
		// given generator.
		com.raldevik.util.soa.utils.Utilities.collectNamespaces(
			obj,
			namespaces,
			propDescs,
			"http://schemas.raldevik.com/datastore/types/scheduler",
			IClusteredTask.class
		);
	}
	
	public void deserializeContents( Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
		deserializeContents( this, deser, children, valuesMap, dctx );
	}
	
	public static void deserializeContents( IClusteredTask object, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
		// A null valuesMap is replaced by an empty map, so the datastore utility never receives
		// null. Deserialization goes through DatastoreUtilities rather than the Utilities class
		// used for serialization.
		if ( valuesMap == null ) {
			valuesMap = Utilities.emptyMap();
		}
		com.raldevik.datastore.data.DatastoreUtilities.deserializeContents(
			object,
			deser,
			children,
			valuesMap,
			dctx,
			propDescs,
			"http://schemas.raldevik.com/datastore/types/scheduler",
			"ClusteredTaskVersion",
			null,
			IClusteredTask.class
		);
	}
	
	/**
	 * No work is done after deserialization, although clone still calls this as its last step.
	 */
	public void deserializationComplete() throws DeserializationException {
	}
	
	public DataClass clone( Deserializer deser, Map valuesMap ) throws SerializationException {
		// The instance clone uses persistence state 1 unless given one; dhClone uses 2.
		return clone( this, deser, valuesMap, 1 );
	}
	
	public DataClass clone( Deserializer deser, Map valuesMap, int clonePersistenceState ) throws SerializationException {
		return clone( this, deser, valuesMap, clonePersistenceState );
	}
	
	public static IClusteredTask clone( IClusteredTask obj, Deserializer deser, Map valuesMap, int clonePersistenceState ) throws SerializationException {
		
		// With no deserializer the new object comes from Utilities.newInstance based on obj;
		// otherwise the deserializer creates an IClusteredTask.
		IClusteredTask result = (IClusteredTask)
			( (deser == null) 
			? Utilities.newInstance( obj, valuesMap )
			: deser.newInstance( IClusteredTask.class, valuesMap ) );
		
		// Change tracking is suspended around both the value copy and the persistence-state copy,
		// so copied values are not recorded as new changes. It is turned back on only if both
		// succeed; on a SerializationException the partly built result is never returned.
		result.dhSetIgnoreChanges( true );
		result.copyFrom( deser, valuesMap, obj, clonePersistenceState );
		CommonDataHolder.dhCopyStateFrom( clonePersistenceState, result, obj );
		result.dhSetIgnoreChanges( false );
		// Runs only after tracking is back on and state is copied, so the clone finishes with the
		// same step as a deserialized object.
		result.deserializationComplete();
		return result;
	}
	
	public static IClusteredTask clone( IClusteredTask obj, Deserializer deser, Map valuesMap ) throws SerializationException {
		return clone( obj, deser, valuesMap, 1 );
	}
	
	public void copyFrom( Deserializer deser, Map valuesMap, IClusteredTask src, int clonePersistenceState ) throws SerializationException {
		// called within clone
		copyFrom( this, deser, valuesMap, src, clonePersistenceState );
	}
	
	
	public static void copyFrom( IClusteredTask object, Deserializer deser, Map valuesMap, IClusteredTask src, int clonePersistenceState ) throws SerializationException {
		
		// Values flow from src into object; the utility takes the source first, then the target,
		// and walks propDescs.
		DatastoreUtilities.copyFrom(
			src,
			object,
			deser,
			propDescs,
			valuesMap,
			clonePersistenceState,
			null,
			IClusteredTask.class
		);
	}
	
	public DataHolderClass dhGetDataHolderClass( DataHolderFactory dhf ) {
		// Looks up the holder class through the inherited _cdh helper by the concrete
		// ClusteredTask class name, not by this base class's name.
		return _cdh.dhGetDataHolderClass( dhf, "com.raldevik.datastore.types.scheduler.impl.ClusteredTask");
	}
	
	public DataHolder dhClone() throws SerializationException {
		// Passing null as the deserializer makes the clone come from Utilities.newInstance based
		// on this object.
		return clone( this, null, Utilities.emptyMap(), 2 );
	}
	
	protected void getSOAPropertyInfo( String propertyName, SOAPropertyInfo info ) {
		// The defining class is set before matching, so a name found here is tied to
		// IClusteredTask. Names are compared with ==, so only a string identical to these
		// literals, such as an interned one, matches; any other name reaches the superclass.
		info.setDefiningClass( IClusteredTask.class );
		if ( propertyName == "dbOwner" ) { info.setIndex( 0 ); return; }
		if ( propertyName == "dbTypeId" ) { info.setIndex( 1 ); return; }
		if ( propertyName == "dbVersion" ) { info.setIndex( 2 ); return; }
		if ( propertyName == "id" ) { info.setIndex( 3 ); return; }
		if ( propertyName == "interval" ) { info.setIndex( 4 ); return; }
		if ( propertyName == "lease" ) { info.setIndex( 5 ); return; }
		if ( propertyName == "nextRunTime" ) { info.setIndex( 6 ); return; }
		super.getSOAPropertyInfo( propertyName, info );
	}
	
	public QName getSchemaType() {
		return IClusteredTask.s_schemaType;
	}
	
}
