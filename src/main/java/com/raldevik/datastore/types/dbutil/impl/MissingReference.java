/*
 * Holds one record of seven string properties and two int properties and lets a generic framework
 * read, write, serialize, deserialize and clone it by numeric property index. Each setter passes
 * the property name to dhTouched and then stores the value. The static propDescs table is handed
 * to Utilities and DatastoreUtilities for XML, string and Fast Infoset output, namespace
 * collection, deserialization and copying. The getSOAProperty/setSOAProperty switches and
 * getSOAPropertyInfo map names and indexes 0 to 8 onto the fields, and any call whose
 * definingClass is not IMissingReference is passed to PersistentDataClassBase. Instance methods
 * forward to static overloads that accept any IMissingReference, so the same logic works for other
 * implementations of the interface.
 */
package com.raldevik.datastore.types.dbutil.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.dbutil.IMissingReference;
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

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * _cdh and s_schemaType are not declared in this class and come from a supertype; the overrides
 * below either use them or fall back to the superclass for properties this class does not define.
 */
public class MissingReference extends PersistentDataClassBase implements IMissingReference
{	// define property fields

	/**
	 * The string fields start as null, while the two int fields are set to 0 through
	 * set__default__values when the object is constructed.
	 */
	private String _colName;
	private String _dbOwner;
	private String _dbPK;
	private int _dbTypeId;
	private int _dbVersion;
	private String _missingPKValue;
	private String _rowPKValue;
	private String _tableName;
	private String _typeName;

	/**
	 * Goes through the setters rather than assigning fields, so construction also calls dhTouched
	 * for dbTypeId and dbVersion.
	 */
	private void set__default__values()
	{
		// set property default values
		setDbTypeId(0);
		setDbVersion(0);
	}

	public MissingReference( Map valuesMap )
	{
		set__default__values();
	}

	/**
	 * Delegates with an empty map so both constructors end up applying the same defaults.
	 */
	public MissingReference()
	{
		this( Utilities.emptyMap() );
	}
	public String getColName( )
	{
		return _colName;
	}
	/**
	 * Every setter follows this order: dhTouched gets the property name first, then the field is
	 * overwritten; the name is the same string used in propDescs and getSOAPropertyInfo.
	 */
	public void setColName( String theColName )
	{
		dhTouched("colName");
		_colName = theColName;


	}
	public String getDbOwner( )
	{
		return _dbOwner;
	}
	public void setDbOwner( String theDbOwner )
	{
		dhTouched("dbOwner");
		_dbOwner = theDbOwner;


	}
	public String getDbPK( )
	{
		return _dbPK;
	}
	public void setDbPK( String theDbPK )
	{
		dhTouched("dbPK");
		_dbPK = theDbPK;


	}
	public int getDbTypeId( )
	{
		return _dbTypeId;
	}
	public void setDbTypeId( int theDbTypeId )
	{
		dhTouched("dbTypeId");
		_dbTypeId = theDbTypeId;


	}
	public int getDbVersion( )
	{
		return _dbVersion;
	}
	public void setDbVersion( int theDbVersion )
	{
		dhTouched("dbVersion");
		_dbVersion = theDbVersion;


	}
	public String getMissingPKValue( )
	{
		return _missingPKValue;
	}
	public void setMissingPKValue( String theMissingPKValue )
	{
		dhTouched("missingPKValue");
		_missingPKValue = theMissingPKValue;


	}
	public String getRowPKValue( )
	{
		return _rowPKValue;
	}
	public void setRowPKValue( String theRowPKValue )
	{
		dhTouched("rowPKValue");
		_rowPKValue = theRowPKValue;


	}
	public String getTableName( )
	{
		return _tableName;
	}
	public void setTableName( String theTableName )
	{
		dhTouched("tableName");
		_tableName = theTableName;


	}
	public String getTypeName( )
	{
		return _typeName;
	}
	public void setTypeName( String theTypeName )
	{
		dhTouched("typeName");
		_typeName = theTypeName;


	}
	/**
	 * Entries are not in index order, but the second number in each descriptor equals that
	 * property's index in the switches below, for example rowPKValue 6, colName 0 and dbTypeId 3.
	 * Adding a property therefore means adding a field, a descriptor, switch cases and a name
	 * lookup that all agree.
	 */
	private static SOAPropertyDescriptor[] propDescs =
{
  	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "rowPKValue" ),  "rowPKValue",null,8,6,0,"rowPKValue","http://schemas.raldevik.com/datastore/types/dbutil"),
  	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "tableName" ),  "tableName",null,8,7,0,"tableName","http://schemas.raldevik.com/datastore/types/dbutil"),
  	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "typeName" ),  "typeName",null,8,8,0,"typeName","http://schemas.raldevik.com/datastore/types/dbutil"),
  	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "colName" ),  "colName",null,8,0,0,"colName","http://schemas.raldevik.com/datastore/types/dbutil"),
  	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "missingPKValue" ),  "missingPKValue",null,8,5,0,"missingPKValue","http://schemas.raldevik.com/datastore/types/dbutil"),
	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "dbVersion" ),  "dbVersion",null,3,4,0,"dbVersion","http://schemas.raldevik.com/datastore/types/dbutil"),
	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "dbOwner" ),  "dbOwner",null,8,1,1,"dbOwner","http://schemas.raldevik.com/datastore/types/dbutil"),
	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "dbPK" ),  "dbPK",null,8,2,1537,"dbPK","http://schemas.raldevik.com/datastore/types/dbutil"),
	new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/dbutil", "dbTypeId" ),  "dbTypeId",null,3,3,8193,"dbTypeId","http://schemas.raldevik.com/datastore/types/dbutil")
};

	// indexed property access

	public Object getSOAProperty( int index, Class definingClass, PropertyDataHolder holder, boolean boxed )
	{
		// Only indexes that belong to IMissingReference are handled here; a different defining
		// class means the index refers to a superclass property.
		if ( definingClass != IMissingReference.class )
			return super.getSOAProperty( index, definingClass, holder, boxed );

		switch ( index )
		{
			case 0:
				return getColName();
			case 1:
				return getDbOwner();
			case 2:
				return getDbPK();
			// For the two int properties a boxed caller gets an Integer back. An unboxed caller
			// receives the value in holder.intValue, and after the break the method returns null.
			// For example, index 4 with boxed false sets holder.intValue to getDbVersion() and
			// returns null.
			case 3   :		if ( boxed )
								return new Integer(getDbTypeId());
							else
							{
								holder.intValue = getDbTypeId();
								break;
							}
			case 4   :		if ( boxed )
								return new Integer(getDbVersion());
							else
							{
								holder.intValue = getDbVersion();
								break;
							}
			case 5:
				return getMissingPKValue();
			case 6:
				return getRowPKValue();
			case 7:
				return getTableName();
			case 8:
				return getTypeName();
			default:
				// An index outside 0 to 8 goes to Utilities.unknownProperty; if that call returns
				// normally, the method returns null.
				Utilities.unknownProperty( index, definingClass );
		}
		return null;
	}

	public void setSOAProperty( int index, Class definingClass, PropertyDataHolder holder, Object value, boolean boxed )
	{
		// Mirrors getSOAProperty: properties of other defining classes are written by the
		// superclass, and the method returns at once.
		if ( definingClass != IMissingReference.class )
		{
			super.setSOAProperty( index, definingClass, holder, value, boxed );
			return;
		}

		switch ( index )
		{
		case 0:
			// String properties are cast directly, so value must be a String or null for indexes
			// 0, 1, 2, 5, 6, 7 and 8.
			setColName((String) value);
			break;
		case 1:
			setDbOwner((String) value);
			break;
		case 2:
			setDbPK((String) value);
			break;
		// boxed chooses the source of the int: Utilities.unboxIntVal(value) when boxed is true,
		// otherwise holder.intValue, in which case value is not read at all.
		case 3   :		if ( boxed )
							setDbTypeId(Utilities.unboxIntVal(value));
						else
							setDbTypeId(holder.intValue);
						break;
		case 4   :		if ( boxed )
							setDbVersion(Utilities.unboxIntVal(value));
						else
							setDbVersion(holder.intValue);
						break;
		case 5:
			setMissingPKValue((String) value);
			break;
		case 6:
			setRowPKValue((String) value);
			break;
		case 7:
			setTableName((String) value);
			break;
		case 8:
			setTypeName((String) value);
			break;
		default:
				Utilities.unknownProperty( index, definingClass );
		}
	}

	public Object getSOAPropertyAsDataClass( int index, Class definingClass, PropertyDataHolder holder, boolean boxed ) throws TypeNotFoundException
	{
		if ( definingClass != IMissingReference.class )
			return super.getSOAPropertyAsDataClass( index, definingClass, holder, boxed );

		// None of the nine properties is handled as a data class, so for IMissingReference every
		// index reaches unknownProperty and the method returns null after it.
		switch ( index )
		{
			default:
				Utilities.unknownProperty( index, definingClass );
		}

		return null;
	}

	public void setSOAPropertyAsDataClass( int index, Class definingClass, PropertyDataHolder holder, Object value, boolean boxed )
	{
		if ( definingClass != IMissingReference.class )
		{
			super.setSOAPropertyAsDataClass( index, definingClass, holder, value, boxed );
			return;
		}

		// As in the getter, no IMissingReference index is accepted here.
		switch ( index )
		{
		default:
				Utilities.unknownProperty( index, definingClass );
		}
	}

	public void addSOAProperty( int index, Class definingClass, Object value )
	{
		if ( definingClass != IMissingReference.class )
		{
			super.addSOAProperty( index, definingClass, value );
			return;
		}

		// There is no case for any index, so adding a value to any IMissingReference property is
		// reported as unknown.
		switch ( index )
		{
		default:
				Utilities.unknownProperty( index, definingClass );
		}
	}



	// DOM serialization

	public Element serializeFragment( Node parentNode, NamespaceGenerator nsGen, String tagUri, String tagLocal )
		throws SerializationException
	{
		// A null tagLocal is reported through noGlobalElementForType with this type's schema QName
		// before the fragment is written.
		if ( tagLocal == null )
			Utilities.noGlobalElementForType( s_schemaType );
		return Utilities.serializeFragment( this, parentNode, nsGen, tagUri, tagLocal );
	}

	public void serializeContents( Element parentNode, NamespaceGenerator nsGen )
		throws SerializationException
	{
		serializeContents( this, parentNode, nsGen );
	}

	// static implementation of serializeContents

	public static void serializeContents( IMissingReference obj, Element parentNode, NamespaceGenerator nsGen )
		throws SerializationException
	{
		// The namespace and the name MissingReferenceVersion are passed with propDescs to the
		// shared writer, which receives the object and the interface class.
		Utilities.serializeContents( obj, parentNode, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "MissingReferenceVersion", IMissingReference.class );
	}

	// serialization to string

	public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator nsGen, String tagUri, String tagLocal, String runtimeTypeTag )
		throws  SerializationException
	{
		if( tagLocal == null )
			Utilities.noGlobalElementForType( s_schemaType );
		Utilities.serializeFragmentToString( this, creator, nsGen, tagUri, tagLocal, runtimeTypeTag );
	}

	public void serializeContentsToString( XMLCreator creator, NamespaceGenerator nsGen )
		throws  SerializationException
	{
		serializeContentsToString( this, creator, nsGen );
	}

	public void serializeAttributesToString( XMLCreator creator, NamespaceGenerator nsGen )
		throws  SerializationException
	{
		serializeAttributesToString( this, creator, nsGen );
	}

	/**
	 * Differs from serializeContentsToString only in the leading flag passed to the shared
	 * utility: true here, false there.
	 */
	public static void serializeAttributesToString( IMissingReference obj, XMLCreator creator, NamespaceGenerator nsGen )
		throws  SerializationException
	{
		Utilities.serializeContentsToString( true, obj, creator, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "MissingReferenceVersion", IMissingReference.class );
	}

	public static void serializeContentsToString( IMissingReference obj, XMLCreator creator, NamespaceGenerator nsGen )
		throws  SerializationException
	{
		Utilities.serializeContentsToString( false, obj, creator, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "MissingReferenceVersion", IMissingReference.class );
	}

	// Fast Infoset serialization

	public void serializeFragmentToFI(
			FastInfosetSerializer fi,
			NamespaceGenerator namespaces,
			String tagUri,
			String tagLocal,
			String runtimeTypeTag )
		throws  SerializationException, IOException
	{
		if( tagLocal == null )
			Utilities.noGlobalElementForType( s_schemaType );
		Utilities.serializeFragmentToFI( this, fi, namespaces, tagUri, tagLocal, runtimeTypeTag );
	}

	public void serializeContentsToFI( FastInfosetSerializer fi, NamespaceGenerator namespaces )
		throws  SerializationException, IOException
	{
		serializeContentsToFI( this, fi, namespaces );
	}

	public void serializeAttributesToFI( FastInfosetSerializer fi, NamespaceGenerator namespaces )
		throws  SerializationException, IOException
	{
		serializeAttributesToFI( this, fi, namespaces );
	}

	/**
	 * The Fast Infoset pair follows the same split: true for the attribute variant, false for the
	 * contents variant, with otherwise identical arguments.
	 */
	public static void serializeAttributesToFI(
			IMissingReference obj,
			FastInfosetSerializer fi,
			NamespaceGenerator namespaces )
		throws  SerializationException, IOException
	{
		Utilities.serializeContentsToFI( true, obj, fi, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "MissingReferenceVersion", IMissingReference.class );
	}

	public static void serializeContentsToFI( IMissingReference obj, FastInfosetSerializer fi, NamespaceGenerator namespaces )
		throws  SerializationException, IOException
	{
		Utilities.serializeContentsToFI( false, obj, fi, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "MissingReferenceVersion", IMissingReference.class );
	}

	public void collectNamespaces( NamespaceGenerator nsGen )
	{
		collectNamespaces( this, nsGen );
	}

	/**
	 * Uses the same descriptor table and namespace as serialization, so the collected namespaces
	 * come from the same property list.
	 */
	public static void collectNamespaces( IMissingReference obj, NamespaceGenerator nsGen )
	{
		Utilities.collectNamespaces( obj, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", IMissingReference.class );
	}


	// deserialization

	public void deserializeContents(
			Deserializer deserializer,
			ChildIterator si,
			Map valuesMap,
			DeserializationContext context )
		throws DeserializationException
	{
		deserializeContents( this, deserializer, si, valuesMap, context );
	}

	// static implementation of deserializeContents

	public static void deserializeContents(
			IMissingReference obj,
			Deserializer deserializer,
			ChildIterator si,
			Map valuesMap,
			DeserializationContext context )
		throws DeserializationException
	{
		// A null map is replaced by an empty one before delegating, so the utility always receives
		// a map.
		if (valuesMap == null)
			valuesMap = Utilities.emptyMap();
		DatastoreUtilities.deserializeContents( obj, deserializer, si, valuesMap, context, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "MissingReferenceVersion", null,IMissingReference.class );
	}

	/**
	 * clone calls this as its last step; this class does nothing here.
	 */
	public void deserializationComplete() throws DeserializationException
	{
 		// nothing to do
	}

	public DataClass clone(
			Deserializer deserializer,
			Map valuesMap )
		throws SerializationException
	{
		return clone( this, deserializer, valuesMap, 1 );
	}

	public DataClass clone(
			Deserializer deserializer,
			Map valuesMap,
			int clonePersistenceState )
		throws SerializationException
	{
		return clone( this, deserializer, valuesMap, clonePersistenceState );
	}

	public static IMissingReference clone(
			IMissingReference obj,
			Deserializer deserializer,
			Map valuesMap,
    		int clonePersistenceState )
			throws SerializationException
	{
		// Without a deserializer the new instance comes from Utilities.newInstance, which receives
		// obj; with one, the deserializer creates the IMissingReference, so the concrete class of
		// the copy is its choice.
		IMissingReference t = ( deserializer == null ) ? (IMissingReference) Utilities.newInstance( obj, valuesMap )
													   : (IMissingReference) deserializer.newInstance( IMissingReference.class, valuesMap );
		// Property copying and state copying run while ignore-changes is set on the new object.
		// The flag is cleared before deserializationComplete runs and before t is returned, so
		// setter calls made after clone are not under it.
		t.dhSetIgnoreChanges( true );
		t.copyFrom( deserializer, valuesMap, obj, clonePersistenceState );
		// Persistence state is copied after the property values, using the same
		// clonePersistenceState that copyFrom received.
		CommonDataHolder.dhCopyStateFrom( clonePersistenceState, t, obj );
		t.dhSetIgnoreChanges( false );
		t.deserializationComplete();
		return t;
	}

	public static IMissingReference clone(
			IMissingReference obj,
			Deserializer deserializer,
			Map valuesMap )
		throws SerializationException
	{
		return clone( obj, deserializer, valuesMap, 1 );
	}

	public void copyFrom( Deserializer deserializer, Map valuesMap, IMissingReference srcObj, int clonePersistenceState )
		throws SerializationException
	{
		copyFrom( this, deserializer, valuesMap, srcObj, clonePersistenceState );
	}

	/**
	 * Both objects are typed as the interface, so any IMissingReference implementation can be the
	 * source or the target; the caller's clonePersistenceState is passed through unchanged.
	 */
	public static void copyFrom( IMissingReference destObj, Deserializer deserializer, Map valuesMap, IMissingReference srcObj, int clonePersistenceState )
		throws SerializationException
	{
		DatastoreUtilities.copyFrom( srcObj, destObj, deserializer, propDescs, valuesMap, clonePersistenceState, null, IMissingReference.class );
	}

	// implementation of DataHolder methods deferring to _cdh as necessary

	public DataHolderClass dhGetDataHolderClass( DataHolderFactory dhFactory )
	{
		// The class name is a string literal rather than taken from getClass(), so it has to be
		// kept in step with the package and class name.
		return _cdh.dhGetDataHolderClass( dhFactory, "com.raldevik.datastore.types.dbutil.impl.MissingReference" );
	}

	/**
	 * A null deserializer makes clone create the copy through Utilities.newInstance with an empty
	 * values map.
	 */
	public DataHolder dhClone() throws SerializationException
	{
		// Uses clonePersistenceState 2, while the public clone overloads without clonePersistenceState use 1.
		return clone( this, null, Utilities.emptyMap(), 2 );
	}

	// property name to index lookup

	protected void getSOAPropertyInfo( String propertyName, SOAPropertyInfo info)
	{
		// The defining class is set first for every name, so even a name handed to the superclass
		// arrives with info already carrying IMissingReference.
		info.setDefiningClass( IMissingReference.class );

		// The indexes assigned here must agree with the switch cases and the descriptor table, for
		// example dbPK 2 and missingPKValue 5; names not listed fall through to the superclass
		// lookup.
		if ( propertyName == "colName" )
	    {
			info.setIndex( 0 );
		}
		else if ( propertyName == "dbOwner" )
	    {
			info.setIndex( 1 );
		}
		else if ( propertyName == "dbPK" )
	    {
			info.setIndex( 2 );
		}
		else if ( propertyName == "dbTypeId" )
	    {
			info.setIndex( 3 );
		}
		else if ( propertyName == "dbVersion" )
	    {
			info.setIndex( 4 );
		}
		else if ( propertyName == "missingPKValue" )
	    {
			info.setIndex( 5 );
		}
		else if ( propertyName == "rowPKValue" )
	    {
			info.setIndex( 6 );
		}
		else if ( propertyName == "tableName" )
	    {
			info.setIndex( 7 );
		}
		else if ( propertyName == "typeName" )
	    {
			info.setIndex( 8 );
		}
		else
			super.getSOAPropertyInfo( propertyName, info );
		return;
	}

	/**
	 * Returns s_schemaType, the same QName that the serializeFragment methods pass to
	 * noGlobalElementForType.
	 */
	public QName getSchemaType()
	{
		return s_schemaType;
	}
}
