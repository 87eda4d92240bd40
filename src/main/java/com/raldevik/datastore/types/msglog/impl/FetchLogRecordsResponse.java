/*
 * Holds the result of fetching message-log records as a single list property of ILogRecordPair
 * elements, and carries it through index-based property access, DOM, string and Fast Infoset
 * serialization, namespace collection, deserialization, copying and cloning. Every one of these
 * paths is driven by the one-entry descriptor table _propDescs, handed to Utilities or
 * DeserializationUtilities together with the msglog namespace and the interface class. Most
 * instance methods just forward to a static twin that takes IFetchLogRecordsResponse, so the
 * static forms work on any implementation of that interface. Cloning creates an instance, copies
 * into it and only then calls deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IFetchLogRecordsResponse;
import com.raldevik.datastore.types.msglog.ILogRecordPair;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;

import java.util.Map;

public class FetchLogRecordsResponse extends com.raldevik.util.soa.utils.DataClassBase implements com.raldevik.datastore.types.msglog.IFetchLogRecordsResponse{



    /**
     * Backing field for the only property; it stays null until setLogrecords or a deserialization
     * or copy assigns it, because neither constructor sets it.
     */
    private TypedList _logrecords;
    



    public FetchLogRecordsResponse(Map valuesMap){

    }




    public FetchLogRecordsResponse(){

        // Delegates with an empty map so both constructors end in the same place.
        this(Utilities.emptyMap());

    }


    
    public TypedList getLogrecords(){
                 
          return this._logrecords;

    }
    
    public void setLogrecords(TypedList theLogrecords){
        
          this._logrecords = theLogrecords;

    }
    
    /**
     * Property table shared by serialization, namespace collection, deserialization and copying;
     * its entry at position 0 is the one that case 0 in getSOAProperty and setSOAProperty serves,
     * so the table order and those switch arms must change together. The entry names the element
     * "logrecords" in the msglog namespace with ILogRecordPair as the element type.
     */
    private static SOAPropertyDescriptor _propDescs[] = {

		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","logrecords"),"logrecords",ILogRecordPair.class,20,0,4,"logrecords","http://schemas.raldevik.com/datastore/types/msglog"),

    };


      public Object getSOAProperty(int index, Class descClazz, PropertyDataHolder holder, boolean boxed) {
        // Requests made for any other descriptor class belong to a superclass level and are passed
        // up unchanged.
        if(descClazz != IFetchLogRecordsResponse.class) return super.getSOAProperty(index, descClazz, holder, boxed);
        switch(index) {

            case 0:
                return getLogrecords();


            // Any index other than 0 is reported through Utilities.unknownProperty, and null is
            // returned.
            default: Utilities.unknownProperty(index, descClazz); return null;
            }

      }

      public void setSOAProperty(int index, Class descClazz, PropertyDataHolder holder, 
                                 Object value, boolean boxed) {
        // Same split as the getter: only requests for the interface class are handled here.
        if(descClazz != IFetchLogRecordsResponse.class) {super.setSOAProperty(index, descClazz, holder, value, boxed); return; }
        switch(index) {

            case 0:
                // The raw value is cast, so anything that is not a TypedList fails here with a
                // ClassCastException.
                setLogrecords((TypedList)value);
                return;


            // Unknown indexes are reported and the value is dropped.
            default: Utilities.unknownProperty(index, descClazz); return;
            }
      }
        
      public Object getSOAPropertyAsDataClass(int index, Class descClazz, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if(descClazz != IFetchLogRecordsResponse.class) return super.getSOAPropertyAsDataClass(index, descClazz, holder, boxed);
        // There are no case arms, so every index for this class goes to unknownProperty; the list
        // is not exposed through the data-class accessors.
        switch(index) {


            default: Utilities.unknownProperty(index, descClazz); return null;
            }

      }

      public void setSOAPropertyAsDataClass(int index, Class descClazz, PropertyDataHolder holder, 
                                 Object value, boolean boxed) {
        if(descClazz != IFetchLogRecordsResponse.class) {super.setSOAPropertyAsDataClass(index, descClazz, holder, value, boxed); return; }
        switch(index) {


            default: Utilities.unknownProperty(index, descClazz); return;
            }
      }      
    
    public org.w3c.dom.Element serializeFragment(org.w3c.dom.Node parent, NamespaceGenerator namespaces, String namespaceUri, String localName) throws SerializationException {
    	// Without a local name there is no element to write, and the missing global element for
    	// the schema type is reported before delegating.
    	if(localName == null) {
    		Utilities.noGlobalElementForType(IFetchLogRecordsResponse.s_schemaType);
    	}
        return Utilities.serializeFragment(this, parent, namespaces, namespaceUri, localName);

    } 
    
    public void serializeContents(org.w3c.dom.Element element, NamespaceGenerator namespaces) throws SerializationException {

        serializeContents(this, element, namespaces);

    }
    
    
            public static void serializeContents(IFetchLogRecordsResponse obj, org.w3c.dom.Element element, NamespaceGenerator namespaces) throws SerializationException {
        	    
                // Writes the properties into the element using the descriptor table, the msglog
                // namespace and "FetchLogRecordsResponseVersion" as the version name.
                Utilities.serializeContents(obj, element, namespaces, _propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsResponseVersion", IFetchLogRecordsResponse.class);
        
            }
            
    
    public void serializeFragmentToString(com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces, String namespaceUri, String localName, String runtimeType) throws SerializationException {
    	
    	if(localName == null) {
    		Utilities.noGlobalElementForType(IFetchLogRecordsResponse.s_schemaType);
    	}

        Utilities.serializeFragmentToString(this, creator, namespaces, namespaceUri, localName, runtimeType);

    }   
    
    
    public void serializeContentsToString(com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {

        serializeContentsToString(this, creator, namespaces);

    }
           

    public void serializeAttributesToString(com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {

        serializeAttributesToString(this, creator, namespaces);

    }
            
            
    public static void serializeAttributesToString(IFetchLogRecordsResponse obj, com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        	    
                // Passing true asks the helper for the attribute pass; the contents variant below
                // passes false over the same table, so the two calls split one descriptor table
                // between attributes and child content.
                Utilities.serializeContentsToString(true, obj, creator, namespaces, _propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsResponseVersion", IFetchLogRecordsResponse.class);
        
    }
            
            
    public static void serializeContentsToString(IFetchLogRecordsResponse obj, com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        	    
                // Contents pass of the same string serialization, true versus false being the only
                // difference from serializeAttributesToString.
                Utilities.serializeContentsToString(false,obj, creator, namespaces, _propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsResponseVersion", IFetchLogRecordsResponse.class);
        
    }    
    
    
    
    public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiser, NamespaceGenerator namespaces, String namespaceUri, String localName, String runtimeType) throws SerializationException, java.io.IOException {

    	// Same local-name check as the DOM and string fragment writers.
    	if(localName == null) {
    		Utilities.noGlobalElementForType(IFetchLogRecordsResponse.s_schemaType);
    	}

        Utilities.serializeFragmentToFI(this, fiser, namespaces, namespaceUri, localName, runtimeType);

    }
    
      public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiser, NamespaceGenerator namespaces) throws SerializationException, java.io.IOException {

        serializeContentsToFI(this, fiser, namespaces);

    }  
    
    public void serializeAttributesToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiser, NamespaceGenerator namespaces) throws SerializationException, java.io.IOException {

        serializeAttributesToFI(this, fiser, namespaces);

    }

   
      public static void serializeAttributesToFI(IFetchLogRecordsResponse obj, com.raldevik.util.fastinfoset.FastInfosetSerializer fiser, NamespaceGenerator namespaces) throws SerializationException, java.io.IOException {
        
            // Attribute pass for Fast Infoset output, mirroring the string form with true.
            Utilities.serializeContentsToFI(true, obj, fiser, namespaces, _propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsResponseVersion", IFetchLogRecordsResponse.class);
    
      }    

      
      public static void serializeContentsToFI(IFetchLogRecordsResponse obj, com.raldevik.util.fastinfoset.FastInfosetSerializer fiser, NamespaceGenerator namespaces) throws SerializationException, java.io.IOException {
        
            // Content pass for Fast Infoset output, the false counterpart of
            // serializeAttributesToFI.
            Utilities.serializeContentsToFI(false, obj, fiser, namespaces, _propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsResponseVersion", IFetchLogRecordsResponse.class);
    
      }    
    


    public void collectNamespaces(NamespaceGenerator namespaces) {
    	
        collectNamespaces(this, namespaces);

    }
    
    
            public static void collectNamespaces(IFetchLogRecordsResponse obj, NamespaceGenerator namespaces) {
        	    
                // Registers the namespaces the properties need with the generator; this takes no
                // version name, unlike the serializers.
                Utilities.collectNamespaces(obj, namespaces, _propDescs, "http://schemas.raldevik.com/datastore/types/msglog",  IFetchLogRecordsResponse.class);            
                
            }
            

    public void deserializeContents(Deserializer deserializer, ChildIterator children, Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext deserializationContext) throws com.raldevik.util.soa.utils.DeserializationException {

        deserializeContents(this, deserializer, children, valuesMap, deserializationContext);

    }
    
    
            public static void deserializeContents(IFetchLogRecordsResponse obj, Deserializer deserializer, ChildIterator children, Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext deserializationContext) throws com.raldevik.util.soa.utils.DeserializationException {
                // A null map becomes an empty map, so the helper always receives a map.
                if(valuesMap == null) valuesMap = Utilities.emptyMap();
                // Reads child elements into obj according to _propDescs; the argument after the
                // version name is passed as null.
                com.raldevik.util.soa.utils.DeserializationUtilities.deserializeContents(obj, deserializer, children, valuesMap, deserializationContext,_propDescs, "http://schemas.raldevik.com/datastore/types/msglog","FetchLogRecordsResponseVersion", null, IFetchLogRecordsResponse.class);
                
            }
            
    
            /**
             * Hook that clone calls after copyFrom; it does nothing here, so a clone is finished
             * once copying ends.
             */
            public void deserializationComplete() throws com.raldevik.util.soa.utils.DeserializationException {
            
                //no op (can be overridden in subclass)
        
            }
        

      
      public com.raldevik.util.soa.utils.DataClass clone(Deserializer deserializer, Map map) throws SerializationException {
        // Uses persistence state 1 when the caller gives none.
        return clone(this, deserializer, map, 1);
      }  
      
      
      public com.raldevik.util.soa.utils.DataClass clone(Deserializer deserializer, Map map, int persistenceState) throws SerializationException {
        return clone(this, deserializer, map, persistenceState);
      }    
    
    
        public static IFetchLogRecordsResponse clone(com.raldevik.datastore.types.msglog.IFetchLogRecordsResponse obj, Deserializer deserializer, Map valuesMap, int persistenceState) throws com.raldevik.util.soa.utils.SerializationException {
        
            com.raldevik.datastore.types.msglog.IFetchLogRecordsResponse out;

            // With no deserializer the new instance is built from obj itself; otherwise the
            // deserializer picks the implementation for the interface class, so its own mapping
            // decides the concrete type.
            if (deserializer == null) {
                out = (com.raldevik.datastore.types.msglog.IFetchLogRecordsResponse)Utilities.newInstance(obj, valuesMap);
            } else {
                out = (com.raldevik.datastore.types.msglog.IFetchLogRecordsResponse)deserializer.newInstance(IFetchLogRecordsResponse.class, valuesMap);
            }

            // Fields are filled before deserializationComplete runs, so an overriding hook sees
            // the copied values; swapping these two calls would hand the hook an empty object.
            out.copyFrom(deserializer, valuesMap, obj,persistenceState);
            out.deserializationComplete();
          
            return out;
        
        } 


    public void copyFrom(Deserializer deserializer, Map valuesMap,  IFetchLogRecordsResponse obj, int persistenceState) throws com.raldevik.util.soa.utils.SerializationException {    

        copyFrom(this,  deserializer, valuesMap,obj, persistenceState);
    
    }

            /**
             * Copies each described property from src to dest; note the helper takes src before
             * dest, the reverse of this method's parameter order.
             */
            public static void copyFrom(IFetchLogRecordsResponse dest, Deserializer deserializer, Map valuesMap, IFetchLogRecordsResponse src, int persistenceState) throws SerializationException {
        	    
                Utilities.copyFrom(src, dest, deserializer,_propDescs, valuesMap, persistenceState, null, IFetchLogRecordsResponse.class);
        
            }
        
        

    public QName getSchemaType(){
    
        // Same QName that the fragment writers report when no local name is given.
        return IFetchLogRecordsResponse.s_schemaType;

    }    


}
