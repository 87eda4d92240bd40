/*
 * Holds the settings of a message-log query (a nested IQuery, a free-text search and its case
 * flag, cursor lifetime, execution time, row limit and two query-kind flags) and connects them to
 * a generic, table-driven serialization framework. The static propDescs table describes each
 * property to the shared Utilities and DeserializationUtilities routines. Those routines serialize
 * to DOM, text or Fast Infoset output, collect namespaces, deserialize and copy. The routines
 * reach the fields through getSOAProperty and setSOAProperty by integer index, so the table, the
 * two switches and the fields have to be kept in step. Each instance method forwards to a static
 * twin that takes any ILogQuery, so the same logic also works on other implementations of the
 * interface.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ILogQuery;
import com.raldevik.datastore.types.query.IQuery;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DataClassBase;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.DeserializationUtilities;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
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
 * Every property accessor below handles only the exact ILogQuery interface and hands requests for
 * any other interface to DataClassBase.
 */
public class LogQuery extends DataClassBase implements com.raldevik.datastore.types.msglog.ILogQuery {

   /**
    * Nested query, property index 0; it stays null until set.
    */
   private com.raldevik.datastore.types.query.IQuery _query;


   /**
    * Boxed, so unlike the primitive fields it stays null until set; property index 1.
    */
   private java.lang.Long _cursorLifetime;


   private java.lang.String _freeTextQuery;


   private java.lang.Boolean _freeTextQueryCaseSensitive;


   /**
    * Primitive, so it defaults to false; it is exchanged through holder.booleanValue rather than
    * as an Object (index 4).
    */
   private boolean _isEndpointAndOperationBasedQuery;


   private java.lang.Boolean _isExchangeQuery;


   /**
    * Primitive int defaulting to 0, exchanged through holder.intValue (index 6).
    */
   private int _maximumExecutionTime;


   /**
    * Set to 0 by set__default__values and exchanged through holder.intValue (index 7).
    */
   private int _rowLimit;



   /**
    * Both constructors pass through the map constructor, so every new instance runs this once; all
    * fields other than rowLimit keep their Java defaults (null, false or 0).
    */
   private void set__default__values()
   {
   		setRowLimit(0);
   }

   public LogQuery(Map valuesMap) {
   	  set__default__values();
   }

   public LogQuery() {
      this(Utilities.emptyMap());
   }

   public IQuery getQuery()
   {
   return			this._query;
   }

   public void setQuery(IQuery theQuery)
   {
   	this._query = theQuery;
   }
   public Long getCursorLifetime()
   {
   return			this._cursorLifetime;
   }

   public void setCursorLifetime(Long theCursorLifetime)
   {
   	this._cursorLifetime = theCursorLifetime;
   }
   public String getFreeTextQuery()
   {
   return			this._freeTextQuery;
   }

   public void setFreeTextQuery(String theFreeTextQuery)
   {
   	this._freeTextQuery = theFreeTextQuery;
   }
   public Boolean getFreeTextQueryCaseSensitive()
   {
   return			this._freeTextQueryCaseSensitive;
   }

   public void setFreeTextQueryCaseSensitive(Boolean theFreeTextQueryCaseSensitive)
   {
   	this._freeTextQueryCaseSensitive = theFreeTextQueryCaseSensitive;
   }
   public boolean getIsEndpointAndOperationBasedQuery()
   {
   return			this._isEndpointAndOperationBasedQuery;
   }

   public void setIsEndpointAndOperationBasedQuery(boolean theIsEndpointAndOperationBasedQuery)
   {
   	this._isEndpointAndOperationBasedQuery = theIsEndpointAndOperationBasedQuery;
   }
   public Boolean getIsExchangeQuery()
   {
   return			this._isExchangeQuery;
   }

   public void setIsExchangeQuery(Boolean theIsExchangeQuery)
   {
   	this._isExchangeQuery = theIsExchangeQuery;
   }
   public int getMaximumExecutionTime()
   {
   return			this._maximumExecutionTime;
   }

   public void setMaximumExecutionTime(int theMaximumExecutionTime)
   {
   	this._maximumExecutionTime = theMaximumExecutionTime;
   }
   public int getRowLimit()
   {
   return			this._rowLimit;
   }

   public void setRowLimit(int theRowLimit)
   {
   	this._rowLimit = theRowLimit;
   }

   /**
    * Property table shared by every serialize, namespace, deserialize and copy call in this class.
    * The second integer of each named entry equals that property's case index in getSOAProperty
    * and setSOAProperty (Query 0, cursorLifetime 1, freeTextQuery 2, freeTextQueryCaseSensitive 3,
    * isEndpointAndOperationBasedQuery 4, isExchangeQuery 5, maximumExecutionTime 6, rowLimit 7).
    * Entry order is not index order, and the two unnamed entries carry -1 instead of an index.
    */
   private static SOAPropertyDescriptor[] propDescs = {
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "Query"), "query", com.raldevik.datastore.types.query.IQuery.class, 20, 0, 0, "Query", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "isExchangeQuery"), "isExchangeQuery", null, 7, 5, 17, "isExchangeQuery", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "cursorLifetime"), "cursorLifetime", null, 4, 1, 17, "cursorLifetime", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "isEndpointAndOperationBasedQuery"), "isEndpointAndOperationBasedQuery", null, 7, 4, 0, "isEndpointAndOperationBasedQuery", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "maximumExecutionTime"), "maximumExecutionTime", null, 3, 6, 0, "maximumExecutionTime", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(null, null, null, 21, -1, 2048, null, null),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "freeTextQuery"), "freeTextQuery", null, 8, 2, 1, "freeTextQuery", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "freeTextQueryCaseSensitive"), "freeTextQueryCaseSensitive", null, 7, 3, 17, "freeTextQueryCaseSensitive", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(null, null, null, 21, -1, 0, null, null),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "rowLimit"), "rowLimit", null, 3, 7, 1, "rowLimit", "http://schemas.raldevik.com/datastore/types/msglog")
   };

   /**
    * Object-typed properties are returned directly. For the primitive-typed ones (indices 4, 6 and
    * 7), the value is written into holder and null is returned, so callers must read the holder
    * for those indices and holder must be non-null. For example, index 7 on a fresh instance sets
    * holder.intValue to 0 and returns null.
    */
   public Object getSOAProperty(int index, Class iface, PropertyDataHolder holder, boolean boxed) {
       // Class identity comparison: a subinterface or any other interface is not matched here and
       // goes to the superclass.
       if(iface != com.raldevik.datastore.types.msglog.ILogQuery.class) return super.getSOAProperty(index, iface, holder, boxed);

       switch(index)
       {
       case 0: return getQuery();
       case 1: return getCursorLifetime();
       case 2: return getFreeTextQuery();
       case 3: return getFreeTextQueryCaseSensitive();
       case 4: holder.booleanValue = getIsEndpointAndOperationBasedQuery();
         return null;
       case 5: return getIsExchangeQuery();
       case 6: holder.intValue = getMaximumExecutionTime();
         return null;
       case 7: holder.intValue = getRowLimit();
         return null;
       // Indices outside 0..7 are reported through Utilities.unknownProperty, and null is returned
       // if that call comes back.
       default: Utilities.unknownProperty(index, iface);
         return null;
       }
   }

   /**
    * Mirror of getSOAProperty. Object properties are cast from value, so a value of the wrong type
    * throws ClassCastException. Indices 4, 6 and 7 take their value from the matching holder field
    * and ignore value.
    */
   public void setSOAProperty(int index, Class iface, PropertyDataHolder holder, Object value, boolean boxed) {
       if(iface != com.raldevik.datastore.types.msglog.ILogQuery.class) super.setSOAProperty(index, iface, holder, value, boxed);

       else switch(index)
       {
       case 0: setQuery((IQuery) value); return;
       case 1: setCursorLifetime((Long) value); return;
       case 2: setFreeTextQuery((String) value); return;
       case 3: setFreeTextQueryCaseSensitive((Boolean) value); return;
       case 4: setIsEndpointAndOperationBasedQuery(holder.booleanValue); return;
       case 5: setIsExchangeQuery((Boolean) value); return;
       case 6: setMaximumExecutionTime(holder.intValue); return;
       case 7: setRowLimit(holder.intValue); return;
       default: Utilities.unknownProperty(index, iface); return;
       }
   }


   /**
    * No ILogQuery property is offered in data-class form: every index for this interface falls to
    * unknownProperty, and only other interfaces reach the superclass.
    */
   public Object getSOAPropertyAsDataClass(int index, Class iface, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
       if(iface != com.raldevik.datastore.types.msglog.ILogQuery.class) return super.getSOAPropertyAsDataClass(index, iface, holder, boxed);
       switch(index)
       {
       default: Utilities.unknownProperty(index, iface);
         return null;
       }
   }

   /**
    * Like the getter, every ILogQuery index is reported as unknown and nothing is stored.
    */
   public void setSOAPropertyAsDataClass(int index, Class iface, PropertyDataHolder holder, Object value, boolean boxed) {
       if(iface != com.raldevik.datastore.types.msglog.ILogQuery.class) super.setSOAPropertyAsDataClass(index, iface, holder, value, boxed);
       else switch(index)
       {
       default: Utilities.unknownProperty(index, iface); return;
       }
   }


   /**
    * Builds an element named by tagNamespaceURI and tagLocalName under parent and fills it through
    * Utilities.serializeFragment, returning that element.
    */
   public Element serializeFragment(Node parent,
   							 NamespaceGenerator namespaces,
                             String tagNamespaceURI,
                             String tagLocalName)
   								throws SerializationException
   {
	      // With no local name, this type's schema name is first reported to
	      // noGlobalElementForType.
	      if(tagLocalName == null) {
	        Utilities.noGlobalElementForType(com.raldevik.datastore.types.msglog.ILogQuery.s_schemaType);
	      }
	      return Utilities.serializeFragment(this, parent, namespaces, tagNamespaceURI, tagLocalName);
   }

   public void serializeContents(Element elt,
                                 NamespaceGenerator namespaces
                                ) throws SerializationException
   {
       serializeContents(this, elt, namespaces);
   }

   /**
    * Static so it can write any ILogQuery implementation into elt, property by property as listed
    * in propDescs, under the msglog namespace.
    */
   public static void serializeContents(com.raldevik.datastore.types.msglog.ILogQuery obj,
                                        Element elt,
                                        NamespaceGenerator namespaces) throws SerializationException
   {
       Utilities.serializeContents(obj, elt, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogQueryVersion", com.raldevik.datastore.types.msglog.ILogQuery.class);
   }

   /**
    * Text counterpart of serializeFragment: it writes to an XMLCreator, passes runtimeType
    * through, and applies the same null-name check.
    */
   public void serializeFragmentToString( XMLCreator xmlCreator,
   							 NamespaceGenerator namespaces,
                             String tagNamespaceURI,
                             String tagLocalName,
                             String runtimeType)
   								throws SerializationException
   {
	      if(tagLocalName == null) {
	        Utilities.noGlobalElementForType(com.raldevik.datastore.types.msglog.ILogQuery.s_schemaType);
	      }
	      Utilities.serializeFragmentToString(this, xmlCreator, namespaces, tagNamespaceURI, tagLocalName, runtimeType);
   }

   public void serializeContentsToString(XMLCreator xmlCreator,
                                         NamespaceGenerator namespaces
                                        ) throws SerializationException
   {
    serializeContentsToString(this, xmlCreator, namespaces);
   }

   public void serializeAttributesToString(XMLCreator xmlCreator,
                                           NamespaceGenerator namespaces
                                          ) throws SerializationException
   {
      serializeAttributesToString(this, xmlCreator, namespaces);
   }

   /**
    * Differs from serializeContentsToString only in the leading true flag passed to the shared
    * routine, where that method passes false.
    */
   public static void serializeAttributesToString(com.raldevik.datastore.types.msglog.ILogQuery obj,
                                                  XMLCreator xmlCreator,
                                                  NamespaceGenerator namespaces) throws SerializationException
   {
     Utilities.serializeContentsToString(true, obj, xmlCreator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogQueryVersion", com.raldevik.datastore.types.msglog.ILogQuery.class);
   }

   public static void serializeContentsToString(com.raldevik.datastore.types.msglog.ILogQuery obj,
                                                XMLCreator xmlCreator,
                                                NamespaceGenerator namespaces) throws SerializationException
   {
      Utilities.serializeContentsToString(false, obj, xmlCreator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogQueryVersion", com.raldevik.datastore.types.msglog.ILogQuery.class);
   }

   /**
    * Fast Infoset counterpart of serializeFragmentToString; IOException from the serializer
    * propagates to the caller.
    */
   public void serializeFragmentToFI( FastInfosetSerializer fastInfosetSerializer,
   							 NamespaceGenerator namespaces,
                             String tagNamespaceURI,
                             String tagLocalName,
                             String runtimeType)
   								throws SerializationException, IOException
   {
	      if(tagLocalName == null) {
	        Utilities.noGlobalElementForType(com.raldevik.datastore.types.msglog.ILogQuery.s_schemaType);
	      }
	      Utilities.serializeFragmentToFI(this, fastInfosetSerializer, namespaces, tagNamespaceURI, tagLocalName, runtimeType);
   }

   public void serializeContentsToFI(FastInfosetSerializer fastInfosetSerializer,
                                     NamespaceGenerator namespaces
                                    ) throws SerializationException, IOException
   {
    serializeContentsToFI(this, fastInfosetSerializer, namespaces);
   }

   public void serializeAttributesToFI(FastInfosetSerializer fastInfosetSerializer,
                                       NamespaceGenerator namespaces
                                      ) throws SerializationException, IOException
   {
   	serializeAttributesToFI(this, fastInfosetSerializer, namespaces);
   }

   /**
    * Uses the same flag split as the text variants: true here and false in serializeContentsToFI,
    * with every other argument identical.
    */
   public static void serializeAttributesToFI(com.raldevik.datastore.types.msglog.ILogQuery obj,
                                              FastInfosetSerializer fastInfosetSerializer,
                                              NamespaceGenerator namespaces) throws SerializationException, IOException
   {
     Utilities.serializeContentsToFI(true, obj, fastInfosetSerializer, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogQueryVersion", com.raldevik.datastore.types.msglog.ILogQuery.class);
   }

   public static void serializeContentsToFI(com.raldevik.datastore.types.msglog.ILogQuery obj,
                                            FastInfosetSerializer fastInfosetSerializer,
                                            NamespaceGenerator namespaces) throws SerializationException, IOException
   {
      Utilities.serializeContentsToFI(false, obj, fastInfosetSerializer, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogQueryVersion", com.raldevik.datastore.types.msglog.ILogQuery.class);
   }


   public void collectNamespaces(NamespaceGenerator namespaces)
   {
   	collectNamespaces(this, namespaces);
   }

   /**
    * Registers with namespaces whatever the properties listed in propDescs need under the msglog
    * namespace.
    */
   public static void collectNamespaces(com.raldevik.datastore.types.msglog.ILogQuery obj,
                                                   NamespaceGenerator namespaces)
   {
       Utilities.collectNamespaces(obj, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", com.raldevik.datastore.types.msglog.ILogQuery.class);
   }

   public void deserializeContents(Deserializer deserializer,
                        ChildIterator childIterator,
                        Map valuesMap,
                        DeserializationContext deserializationContext
                       ) throws DeserializationException
   {
       deserializeContents(this, deserializer, childIterator, valuesMap, deserializationContext);
   }

   /**
    * Static so a deserializer can fill any ILogQuery implementation from the children yielded by
    * childIterator, guided by propDescs.
    */
   public static void deserializeContents(com.raldevik.datastore.types.msglog.ILogQuery obj,
                             Deserializer deserializer,
                             ChildIterator childIterator,
                             Map valuesMap,
                             DeserializationContext deserializationContext) throws DeserializationException
   {
       // A null valuesMap is replaced with an empty one, so the shared deserializer never
       // receives null.
       if(valuesMap == null) {
       		valuesMap = Utilities.emptyMap();
       }
       DeserializationUtilities.deserializeContents(obj, deserializer, childIterator, valuesMap, deserializationContext, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogQueryVersion", null, com.raldevik.datastore.types.msglog.ILogQuery.class);
   }

	/**
	 * Completion hook that clone calls after copying; in this class it leaves the object
	 * unchanged.
	 */
	public void deserializationComplete() throws DeserializationException
	{
		/* default implementation does nothing */
	}
   /**
    * Callers that give no persistence state get a fixed state of 1.
    */
   public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException
   {
       return clone(this, deser, valuesMap, 1);
   }

   public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException
   {
       return clone(this, deser, valuesMap, clonePersistenceState);
   }


   /**
    * Creates the target, copies the described properties from src into it, then runs the target's
    * completion hook. Because of this order, the hook sees the copied values.
    */
   public static com.raldevik.datastore.types.msglog.ILogQuery clone(com.raldevik.datastore.types.msglog.ILogQuery src,
   														 Deserializer deser,
                                            		     Map valuesMap, int clonePersistenceState)
                                                        throws SerializationException
   {
       // With no deserializer, the instance comes from Utilities.newInstance given src and
       // valuesMap; otherwise deser.newInstance builds one for ILogQuery. The cast throws
       // ClassCastException if the result is not an ILogQuery.
       com.raldevik.datastore.types.msglog.ILogQuery clonedValue = (com.raldevik.datastore.types.msglog.ILogQuery) ((deser == null) ? Utilities.newInstance( src, valuesMap) : deser.newInstance(com.raldevik.datastore.types.msglog.ILogQuery.class, valuesMap));

       clonedValue.copyFrom(deser, valuesMap, src, clonePersistenceState);
	   clonedValue.deserializationComplete();
       return clonedValue;
   }

   public void copyFrom(Deserializer deser, Map valuesMap, com.raldevik.datastore.types.msglog.ILogQuery src, int clonePersistenceState) throws SerializationException
   {
       copyFrom(this, deser, valuesMap, src, clonePersistenceState);
   }


   /**
    * Copies from src to dst through Utilities.copyFrom, driven by the same propDescs table as
    * serialization, and forwards deser, valuesMap and clonePersistenceState unchanged.
    */
   public static void copyFrom(com.raldevik.datastore.types.msglog.ILogQuery dst,
   							   Deserializer deser,
   							   Map valuesMap,
                               com.raldevik.datastore.types.msglog.ILogQuery src,
                               int clonePersistenceState)
                               throws SerializationException
   {
      Utilities.copyFrom(src, dst, deser, propDescs, valuesMap, clonePersistenceState, null, com.raldevik.datastore.types.msglog.ILogQuery.class);
   }



   /**
    * The same schema name that the serializers report to noGlobalElementForType when no element
    * name is given.
    */
   public QName getSchemaType() {
      return ILogQuery.s_schemaType;
   }
}
