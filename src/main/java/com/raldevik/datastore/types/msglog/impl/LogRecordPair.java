/*
 * Holds one request/response pair from a message log: each side's text, log address and long
 * timestamp, plus an optional log record descriptor and a flag. Generic SOA utilities reach the
 * fields through getSOAProperty and setSOAProperty using integer indexes 0 to 7, and serialization
 * to DOM, string or Fast Infoset, namespace collection, deserialization and copying are all handed
 * to shared utilities driven by the static propDescs table. Each instance method forwards to a
 * static twin that takes an ILogRecordPair, so the same logic works on any implementation of the
 * interface. Cloning makes a new instance, copies into it with copyFrom, then calls
 * deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ILogRecordDescriptor;
import com.raldevik.datastore.types.msglog.ILogRecordPair;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DataClassBase;
import com.raldevik.util.soa.utils.TypeNotFoundException;

/**
 * Data class for one logged request and its response, with index-based property access used by the
 * generic serializers.
 */
public class LogRecordPair
    extends DataClassBase
    implements ILogRecordPair
{
    /**
     * Property index 0, read and written through holder.booleanValue rather than the value
     * argument; set to false on construction.
     */
    private boolean _includeLogRecordDescriptor;
    /**
     * Property index 1, the only property whose descriptor carries an interface class
     * (ILogRecordDescriptor), and null until set.
     */
    private ILogRecordDescriptor _logRecordDescriptor;
    /**
     * Property index 2; the request and response strings and their log addresses stay null until
     * set.
     */
    private String _request;
    private String _requestLogaddr;
    /**
     * Property index 4, passed through holder.longValue; it stays 0 until set, and so does the
     * response timestamp at index 7.
     */
    private long _requestTimestamp;
    private String _response;
    private String _responseLogaddr;
    private long _responseTimestamp;
    
    /**
     * Sets the one field that gets an explicit default; the others keep Java defaults (null
     * strings and descriptor, 0 timestamps).
     */
    private void set__default__values()
    {
        setIncludeLogRecordDescriptor(false);
        return;
    }
    
    
    /**
     * The valuesMap argument is not read here; it only gives the utilities a constructor with a
     * map argument, and every new object starts from the same defaults.
     */
    public LogRecordPair( final java.util.Map valuesMap )
    {
        super();
        set__default__values();
        return;
    }
    
    
    /**
     * Delegates with an empty map so both constructors apply the same defaults.
     */
    public LogRecordPair()
    {
        this( com.raldevik.util.soa.utils.Utilities.emptyMap() );
    }
    
    
    
    public boolean getIncludeLogRecordDescriptor()
    {
        return this._includeLogRecordDescriptor;
    }
    
    
    public void setIncludeLogRecordDescriptor( boolean theIncludeLogRecordDescriptor )
    {
        this._includeLogRecordDescriptor = theIncludeLogRecordDescriptor;
    }
    
    
    public ILogRecordDescriptor getLogRecordDescriptor()
    {
        return this._logRecordDescriptor;
    }
    
    
    public void setLogRecordDescriptor( com.raldevik.datastore.types.msglog.ILogRecordDescriptor theLogRecordDescriptor )
    {
        this._logRecordDescriptor = theLogRecordDescriptor;
    }
    
    
    public String getRequest()
    {
        return this._request;
    }
    
    
    public void setRequest( String theRequest )
    {
        this._request = theRequest;
    }
    
    
    public String getRequestLogaddr()
    {
        return this._requestLogaddr;
    }
    
    
    public void setRequestLogaddr( String theRequestLogaddr )
    {
        this._requestLogaddr = theRequestLogaddr;
    }
    
    
    public long getRequestTimestamp()
    {
        return this._requestTimestamp;
    }
    
    
    public void setRequestTimestamp( long theRequestTimestamp )
    {
        this._requestTimestamp = theRequestTimestamp;
    }
    
    
    public String getResponse()
    {
        return this._response;
    }
    
    
    public void setResponse( String theResponse )
    {
        this._response = theResponse;
    }
    
    
    public String getResponseLogaddr()
    {
        return this._responseLogaddr;
    }
    
    
    public void setResponseLogaddr( String theResponseLogaddr )
    {
        this._responseLogaddr = theResponseLogaddr;
    }
    
    
    public long getResponseTimestamp()
    {
        return this._responseTimestamp;
    }
    
    
    public void setResponseTimestamp( long theResponseTimestamp )
    {
        this._responseTimestamp = theResponseTimestamp;
    }
    
    
    
    
    /**
     * Each descriptor links a qualified name in the msglog namespace to a property; its fifth
     * argument is the index that the getSOAProperty and setSOAProperty switches use for that
     * property, for example requestLogaddr at array position 0 carries index 3. Array position and
     * index differ, so adding or moving a property needs the entry, both switches and any field
     * kept in step. Entry 6 has no name and index -1, so it matches no switch case. The whole
     * table is passed to every serialize, deserialize, namespace and copy utility below.
     */
    private static com.raldevik.util.soa.utils.SOAPropertyDescriptor propDescs[] =
        {
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[0]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "requestLogaddr" ),
                "requestLogaddr", null, 8, 3, 0, "requestLogaddr", "http://schemas.raldevik.com/datastore/types/msglog" ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[1]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "requestTimestamp" ),
                "requestTimestamp", null, 4, 4, 0, "requestTimestamp", "http://schemas.raldevik.com/datastore/types/msglog" ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[2]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "request" ),
                "request", null, 8, 2, 1, "request", "http://schemas.raldevik.com/datastore/types/msglog" ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[3]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "responseLogaddr" ),
                "responseLogaddr", null, 8, 6, 1, "responseLogaddr", "http://schemas.raldevik.com/datastore/types/msglog" ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[4]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "response" ),
                "response", null, 8, 5, 1, "response", "http://schemas.raldevik.com/datastore/types/msglog" ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[5]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "responseTimestamp" ),
                "responseTimestamp", null, 4, 7, 0, "responseTimestamp", "http://schemas.raldevik.com/datastore/types/msglog" ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[6]*/null, null, null, 21, -1, 2048, null, null ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[7]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "includeLogRecordDescriptor" ),
                "includeLogRecordDescriptor", null, 7, 0, 1, "includeLogRecordDescriptor", "http://schemas.raldevik.com/datastore/types/msglog" ),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor( /*[8]*/new com.raldevik.util.xml.QName( "http://schemas.raldevik.com/datastore/types/msglog", "logRecordDescriptor" ),
                "logRecordDescriptor", com.raldevik.datastore.types.msglog.ILogRecordDescriptor.class, 20, 1, 1, "logRecordDescriptor", "http://schemas.raldevik.com/datastore/types/msglog" )
        };
    
    
    /**
     * Returns object-typed properties directly. For the primitive properties at indexes 0, 4 and 7
     * it writes the value into the caller's holder and returns null, so a caller must read the
     * holder for those indexes. For example, index 4 sets holder.longValue to the request
     * timestamp and returns null.
     */
    public Object getSOAProperty( final int index,
            final java.lang.Class propertyInterfaceClass,
            final com.raldevik.util.soa.utils.PropertyDataHolder holder,
            final boolean boxed ) 
    {
        // Requests made for any interface class other than ILogRecordPair go to the superclass, so
        // this switch only answers for this interface's own indexes.
        if( propertyInterfaceClass != ILogRecordPair.class )
        {
            return super.getSOAProperty( index, propertyInterfaceClass, holder, boxed );
        }
        switch( index )
        {
            case 0:
                holder.booleanValue = getIncludeLogRecordDescriptor();
                break;
            case 1:
                return getLogRecordDescriptor();
            case 2:
                return getRequest();
            case 3:
                return getRequestLogaddr();
            case 4:
                holder.longValue = getRequestTimestamp();
                break;
            case 5:
                return getResponse();
            case 6:
                return getResponseLogaddr();
            case 7:
                holder.longValue = getResponseTimestamp();
                break;
            default:
                // Any index outside 0 to 7 is reported through unknownProperty; if that call
                // returns, the method falls through and returns null.
                com.raldevik.util.soa.utils.Utilities.unknownProperty( index, propertyInterfaceClass );
                break;
        }
        return null;
    }
    
    
    /**
     * Mirror of getSOAProperty: primitive indexes take their value from the holder, and the other
     * indexes cast the value argument. A value of the wrong class raises ClassCastException, while
     * a null value passes the cast and clears the field.
     */
    public void setSOAProperty( final int index,
            final java.lang.Class propertyInterfaceClass,
            final com.raldevik.util.soa.utils.PropertyDataHolder holder,
            final Object value,
            final boolean boxed ) 
    {
        if( propertyInterfaceClass != ILogRecordPair.class )
        {
            super.setSOAProperty( index, propertyInterfaceClass, holder, value, boxed );
            return;
        }
        switch( index )
        {
            case 0:
                // Here the value argument is not read at all; only holder.booleanValue counts.
                setIncludeLogRecordDescriptor( holder.booleanValue);
                break;
            case 1:
                // The descriptor is stored as given, so this object and the caller share the same
                // descriptor instance.
                setLogRecordDescriptor((com.raldevik.datastore.types.msglog.ILogRecordDescriptor) value );
                break;
            case 2:
                setRequest((String) value );
                break;
            case 3:
                setRequestLogaddr((String) value );
                break;
            case 4:
                setRequestTimestamp( holder.longValue);
                break;
            case 5:
                setResponse((String) value );
                break;
            case 6:
                setResponseLogaddr((String) value );
                break;
            case 7:
                setResponseTimestamp( holder.longValue);
                break;
            default:
                com.raldevik.util.soa.utils.Utilities.unknownProperty( index, propertyInterfaceClass );
                break;
        }
    }
    
    
    /**
     * No property of this interface is exposed in data-class form, so every index goes to
     * unknownProperty; other interface classes go to the superclass.
     */
    public Object getSOAPropertyAsDataClass( final int index,
            final java.lang.Class propertyInterfaceClass,
            final com.raldevik.util.soa.utils.PropertyDataHolder holder,
            final boolean boxed )
        throws TypeNotFoundException
    {
        if( propertyInterfaceClass != ILogRecordPair.class )
        {
            return super.getSOAPropertyAsDataClass( index, propertyInterfaceClass, holder, boxed );
        }
        switch( index )
        {
            default:
                com.raldevik.util.soa.utils.Utilities.unknownProperty( index, propertyInterfaceClass );
                break;
        }
        return null;
    }
    
    
    /**
     * Like the getter above, every index of this interface is reported as unknown, and only other
     * interface classes get a real handler through the superclass.
     */
    public void setSOAPropertyAsDataClass( final int index,
        final java.lang.Class propertyInterfaceClass,
        final com.raldevik.util.soa.utils.PropertyDataHolder holder,
        final Object value,
        final boolean boxed ) 
    {
        if( propertyInterfaceClass != ILogRecordPair.class )
        {
            super.setSOAPropertyAsDataClass( index, propertyInterfaceClass, holder, value, boxed );
            return;
        }
        switch( index )
        {
            default:
                com.raldevik.util.soa.utils.Utilities.unknownProperty( index, propertyInterfaceClass );
                break;
        }
    }
    
    
    
    
    
    /**
     * Builds a DOM element for this object under parentNode through the shared utility.
     */
    public org.w3c.dom.Element serializeFragment( org.w3c.dom.Node parentNode, com.raldevik.util.soa.utils.NamespaceGenerator namespaces, String tagUri, String tagLocal ) 
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // With no local tag name there is no element name to write, since the type has no global
        // element; noGlobalElementForType reports this, keyed by the interface's schema type.
        if( tagLocal == null )
            com.raldevik.util.soa.utils.Utilities.noGlobalElementForType( ILogRecordPair.s_schemaType );
        return com.raldevik.util.soa.utils.Utilities.serializeFragment( this, parentNode, namespaces, tagUri, tagLocal );
    }
    
    
    public void serializeContents( org.w3c.dom.Element elem, com.raldevik.util.soa.utils.NamespaceGenerator namespaces ) 
        throws com.raldevik.util.soa.utils.SerializationException
    {
        serializeContents( this, elem, namespaces );
    }
    
    
    /**
     * Static form used by the instance method; writes the child content under the msglog
     * namespace, using the descriptor table and the version name "LogRecordPairVersion".
     */
    public static void serializeContents( ILogRecordPair thisObject, org.w3c.dom.Element elem, com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        com.raldevik.util.soa.utils.Utilities.serializeContents( thisObject, elem, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordPairVersion", ILogRecordPair.class );
    }
    
    
    /**
     * String-output version of serializeFragment, with the same null check on tagLocal;
     * runtimeType is passed through to the utility unchanged.
     */
    public void serializeFragmentToString( com.raldevik.util.xml.XMLCreator out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces,
            java.lang.String tagUri,
            java.lang.String tagLocal,
            java.lang.String runtimeType )
        throws com.raldevik.util.soa.utils.SerializationException
    {
            if( tagLocal == null )
                com.raldevik.util.soa.utils.Utilities.noGlobalElementForType( ILogRecordPair.s_schemaType );
            com.raldevik.util.soa.utils.Utilities.serializeFragmentToString( this, out, namespaces, tagUri, tagLocal, runtimeType );
    }
    
    
    public void serializeContentsToString( com.raldevik.util.xml.XMLCreator out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        serializeContentsToString( this, out, namespaces );
    }
    
    
    public void serializeAttributesToString( com.raldevik.util.xml.XMLCreator out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        serializeAttributesToString( this, out, namespaces );
    }
    
    
    /**
     * Attributes and contents go through the same utility call; only the leading boolean differs,
     * true in this method and false in serializeContentsToString.
     */
    public static void serializeAttributesToString( ILogRecordPair thisObject, com.raldevik.util.xml.XMLCreator out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToString( true, thisObject, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordPairVersion", ILogRecordPair.class );
    }
    
    
    /**
     * Contents pass of the string writer, identical in arguments to the attributes pass except for
     * the leading false.
     */
    public static void serializeContentsToString( ILogRecordPair thisObject, com.raldevik.util.xml.XMLCreator out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToString( false, thisObject, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordPairVersion", ILogRecordPair.class );
    }
    
    
    /**
     * Fast Infoset version of serializeFragmentToString; besides SerializationException it can
     * throw IOException from the output stream.
     */
    public void serializeFragmentToFI( FastInfosetSerializer out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces,
            java.lang.String tagUri,
            java.lang.String tagLocal,
            java.lang.String runtimeType )
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
            if( tagLocal == null )
                com.raldevik.util.soa.utils.Utilities.noGlobalElementForType( ILogRecordPair.s_schemaType );
            com.raldevik.util.soa.utils.Utilities.serializeFragmentToFI( this, out, namespaces, tagUri, tagLocal, runtimeType );
    }
    
    
    public void serializeContentsToFI( FastInfosetSerializer out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        serializeContentsToFI( this, out, namespaces );
    }
    
    
    public void serializeAttributesToFI( FastInfosetSerializer out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        serializeAttributesToFI( this, out, namespaces );
    }
    
    
    /**
     * As with the string form, the attribute and content passes share one utility and differ only
     * in the leading true or false.
     */
    public static void serializeAttributesToFI( ILogRecordPair thisObject, FastInfosetSerializer out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToFI( true, thisObject, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordPairVersion", ILogRecordPair.class );
    }
    
    
    public static void serializeContentsToFI( ILogRecordPair thisObject, FastInfosetSerializer out,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToFI( false, thisObject, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordPairVersion", ILogRecordPair.class );
    }
    
    
    public void collectNamespaces( com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
    {
        collectNamespaces( this, namespaces );
    }
    
    
    /**
     * Registers the namespaces this object's properties need before writing, from the same
     * descriptor table and base namespace used for serialization.
     */
    public static void collectNamespaces( ILogRecordPair thisObject,
            com.raldevik.util.soa.utils.NamespaceGenerator namespaces )
    {
        com.raldevik.util.soa.utils.Utilities.collectNamespaces( thisObject, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", ILogRecordPair.class );
    }
    
    
    public void deserializeContents( com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator children, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dc )
        throws com.raldevik.util.soa.utils.DeserializationException
    {
        deserializeContents ( this, deser, children, valuesMap, dc );
    }

    
    /**
     * Reads child nodes into thisObject by matching them against propDescs. The null argument
     * before the interface class is passed as given.
     */
    public static void deserializeContents( ILogRecordPair thisObject, com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator children, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dc )
        throws com.raldevik.util.soa.utils.DeserializationException
    {
        // A null valuesMap is replaced with an empty map, so the utility always receives a map and
        // callers may pass null.
        if( valuesMap == null )
            valuesMap = com.raldevik.util.soa.utils.Utilities.emptyMap();
        com.raldevik.util.soa.utils.DeserializationUtilities.deserializeContents( thisObject, deser, children, valuesMap, dc, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordPairVersion", null, ILogRecordPair.class );
    }
    
    
    /**
     * Hook called after the fields are filled; it is empty here, but clone calls it on every copy,
     * so logic added here also runs after cloning.
     */
    public void deserializationComplete() 
        throws com.raldevik.util.soa.utils.DeserializationException
    {
    }
    
    
    /**
     * Uses 1 as the default clonePersistentState for callers that do not give one.
     */
    public DataClass clone( com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone( this, deser, valuesMap, 1 );
    }
    
    
    public DataClass clone( com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistentState )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone( this, deser, valuesMap, clonePersistentState );
    }
    
    
    /**
     * Creates the new object in one of two ways. With no deserializer it uses
     * Utilities.newInstance based on the original; with one, deser.newInstance picks the
     * implementation for ILogRecordPair. The fields are then copied, and only after that is
     * deserializationComplete run, so the hook sees a fully filled object.
     */
    public static ILogRecordPair clone( ILogRecordPair original, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistentState )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        ILogRecordPair newObj;
        if( deser == null )
            newObj = (ILogRecordPair) com.raldevik.util.soa.utils.Utilities.newInstance( original, valuesMap );
        else
            newObj = (ILogRecordPair) deser.newInstance( ILogRecordPair.class, valuesMap );
        newObj.copyFrom( deser, valuesMap, original, clonePersistentState );
        newObj.deserializationComplete();
        return newObj;
    }
    
    
    public void copyFrom( com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, ILogRecordPair original, int clonePersistentState )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        copyFrom( this, deser, valuesMap, original, clonePersistentState );
    }
    
    
    /**
     * The utility takes the source before the target, the reverse of this method's order
     * (thisObject, then original); descriptor and timestamp values are copied according to
     * propDescs and clonePersistentState.
     */
    public static void copyFrom( ILogRecordPair thisObject, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, ILogRecordPair original, int clonePersistentState )
        throws com.raldevik.util.soa.utils.SerializationException
    {
        com.raldevik.util.soa.utils.Utilities.copyFrom( original, thisObject, deser, propDescs, valuesMap, clonePersistentState, null, ILogRecordPair.class );
    }
    
    
    /**
     * Returns the same schema type that the fragment serializers pass to noGlobalElementForType.
     */
    public com.raldevik.util.xml.QName getSchemaType()
    {
        return ILogRecordPair.s_schemaType;
    }
    
    
}
