/*
 * Defines the abstract base for a query value holder with two string properties, type and value,
 * and connects it to a generic SOA property framework. Index-based accessors dispatch on the
 * defining class: calls for IDataValue are handled here, and all others pass up to BaseData. Each
 * serialization, namespace, deserialization and copy method forwards to a static overload taking
 * any IDataValue. That overload runs BaseData's static counterpart first and then a Utilities or
 * DatastoreUtilities helper with this type's propDescs. The clone overloads create a new instance,
 * copy properties and state with change tracking suppressed, and then call
 * deserializationComplete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IDataValue;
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
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import java.util.Map;

/**
 * An implementation of the DataValue class for use by the "impl" classes to
 * inherit from.
 * 
 * @see DataValue
 */
public abstract class DataValue_Base
	extends BaseData	implements IDataValue {
    /**
     * Backing store for the "type" property, index 0 in the index-based accessors and
     * getSOAPropertyInfo; null until something sets it.
     */
    private String _type;
    /**
     * Backing store for the "value" property, index 1 in the index-based accessors and
     * getSOAPropertyInfo; null until something sets it.
     */
    private String _value;

    /**
     * Constructor with values.
     */
    protected DataValue_Base(Map valuesMap) {
		// Hands the map to BaseData unchanged; neither field of this class is set from it here, so
		// both stay null.
		super(valuesMap);
    }

    /**
     * Constructor without values.
     */
    protected DataValue_Base() {
		// Routes the no-argument form through the map constructor with an empty map, so BaseData
		// is always built the same way.
		this(Utilities.emptyMap());
    }
    
    /**
     * Implementation of IDataValue.getType.
     */
    public String getType() {
        return _type;
    }

    /**
     * Implementation of IDataValue.setType.
     */
    public void setType(String theType) {
        // The touch uses the same local name "type" that propDescs and getSOAPropertyInfo use, and
        // it runs before the assignment; during clone, ignore-changes is on while this setter is
        // reached through copying.
        dhTouched("type");
        _type = theType;
    }
    
    /**
     * Implementation of IDataValue.getValue.
     */
    public String getValue() {
        return _value;
    }

    /**
     * Implementation of IDataValue.setValue.
     */
    public void setValue(String theValue) {
        // Same touch-then-assign order as setType, under the local name "value".
        dhTouched("value");
        _value = theValue;
    }
    
    /** Information about each SOA property. */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[] {
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/query", "value"),
            "value",
            null,
            8, 1, 1, 
            "value", "http://schemas.raldevik.com/datastore/types/query"
        ),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/query", "type"),
            "type",
            null,
            8, 0, 0, 
            "type", "http://schemas.raldevik.com/datastore/types/query"
        )
    };

	//**************************************************************************
	//
	//	SOA methods - Generic, implementation
	//
	//**************************************************************************

    /**
     * Implementation of DataHolder.getSOAProperty.
     */
    public Object getSOAProperty(int index, Class definingClass, PropertyDataHolder pdh, boolean boxed) {
		// Compares Class objects by identity, so only requests addressed to IDataValue itself are
		// answered here; properties of BaseData or any other defining class go to super with all
		// arguments unchanged.
		if (definingClass != IDataValue.class) return super.getSOAProperty(index, definingClass, pdh, boxed);
		switch (index) {
			case 0:
				// Index numbering follows getSOAPropertyInfo (0 for type, 1 for value), not the
				// order of entries in propDescs, which lists value first.
				return this.getType();
			case 1:
				return this.getValue();
			default:
	            // If unknownProperty returns normally, the caller receives null, the same result
	            // as a property that is simply unset.
	            Utilities.unknownProperty(index, definingClass);
	            return null;
		}
    }
    
    /**
     * Implementation of DataHolder.setSOAProperty.
     */
    public void setSOAProperty(int index, Class definingClass, PropertyDataHolder pdh, Object value, boolean boxed) {
        if (definingClass != IDataValue.class) {
            super.setSOAProperty(index, definingClass, pdh, value, boxed);
            return;
        }
		switch (index) {
			case 0:
				// The value must be a String or null, otherwise the cast throws
				// ClassCastException; going through the setter rather than the field keeps the
				// dhTouched call.
				this.setType((String)value); 
				break;
			case 1:
				this.setValue((String)value); 
				break;
			default:
	            // No return value is needed; an unknown index leaves both fields untouched unless
	            // unknownProperty throws.
	            Utilities.unknownProperty(index, definingClass);
		}
    }
    
    /**
     * Implementation of DataHolder.getSOAPropertyAsDataClass.
     */
    public Object getSOAPropertyAsDataClass(int index, Class definingClass, PropertyDataHolder pdh, boolean boxed) 
		throws com.raldevik.util.soa.utils.TypeNotFoundException {
        if (definingClass != IDataValue.class) {
            return super.getSOAPropertyAsDataClass(index, definingClass, pdh, boxed);
        }
        // The switch has only a default branch: both own properties are plain strings, so any
        // IDataValue index here is reported as unknown.
        switch (index) {
            default:
                Utilities.unknownProperty(index, definingClass);
                return null;
        }
    }
    
    /**
     * Implementation of DataHolder.setSOAPropertyAsDataClass.
     */
    public void setSOAPropertyAsDataClass(int index, Class definingClass, PropertyDataHolder pdh, Object value, boolean boxed) {
        if (definingClass != IDataValue.class) {
            super.setSOAPropertyAsDataClass(index, definingClass, pdh, value, boxed);
            return;
        }
        // As in getSOAPropertyAsDataClass, every IDataValue index reaches unknownProperty, and no
        // field is changed.
        switch (index) {
            default:
                Utilities.unknownProperty(index, definingClass);
        }
    }
    
    /**
     * Implementation of DataHolder.addSOAProperty.
     */
    public void addSOAProperty(int index, Class definingClass, Object value) {
        if (definingClass != IDataValue.class) {
            super.addSOAProperty(index, definingClass, value);
            return;
        }
        // Every IDataValue index is reported as unknown, because neither string property takes
        // added elements.
        switch (index) {
            default:
                Utilities.unknownProperty(index, definingClass);
        }
    }

	//**************************************************************************
	//
	//	SOA methods - Serialization/Deserialization, non-static
	//
	//**************************************************************************
    
    /**
     * Implementation of DataHolder.serializeFragment.
     */
    public org.w3c.dom.Element serializeFragment(org.w3c.dom.Node parent, NamespaceGenerator namespaces, 
		String tagUri, String tagLocal) 
		throws SerializationException {
		// Only tagLocal is tested; when it is null, both parts are replaced with the default
		// element dataValue in the query namespace, while a non-null tagLocal keeps whatever
		// tagUri was passed, including null.
		if (tagLocal == null) {
			tagUri = "http://schemas.raldevik.com/datastore/types/query";
			tagLocal = "dataValue";
		}
		return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
    }
    
    /**
     * Implementation of DataHolder.serializeContents.
     */
    public void serializeContents(org.w3c.dom.Element e, NamespaceGenerator namespaces) 
		throws SerializationException {
		// Forwards to the static overload, so the instance path and the static path produce the
		// same output.
		serializeContents(this, e, namespaces);
    }

	//**************************************************************************
	//
	//	SOA methods - Serialization/Deserialization, static
	//
	//**************************************************************************

    /**
     * Static method to serialize properties to the DOM.
     */
    public static void serializeContents(IDataValue dh, 
        org.w3c.dom.Element e, NamespaceGenerator namespaces)
		throws SerializationException {
		// Inherited properties are written to the element before this type's descriptors, and
		// "DataValueVersion" is passed along with the query namespace and IDataValue as the
		// defining class.
		BaseData.serializeContents(dh, e, namespaces);
		Utilities.serializeContents(dh, e, namespaces, propDescs, 
			"http://schemas.raldevik.com/datastore/types/query", "DataValueVersion", IDataValue.class);
    }

	//**************************************************************************
	//
	//	SOA methods - Serialization to Strings, non-static
	//
	//**************************************************************************
    
    /**
     * Implementation of DataHolder.serializeFragmentToString.
     */
    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String xsiType) 
		throws SerializationException {
		// Same defaulting rule as serializeFragment: a null tagLocal selects dataValue in the
		// query namespace.
		if (tagLocal == null) {
			tagUri = "http://schemas.raldevik.com/datastore/types/query";
			tagLocal = "dataValue";
		}
		// The xsiType argument goes through to the helper untouched; this method adds nothing
		// beyond the default tag.
		Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, xsiType);
    }
    
    /**
     * Implementation of DataHolder.serializeContentsToString.
     */
    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) 
		throws SerializationException {
		// Forwards to the static content pass below, not to serializeAttributesToString.
		serializeContentsToString(this, creator, namespaces);
    }

	//**************************************************************************
	//
	//	SOA methods - Serialization to Strings, static
	//
	//**************************************************************************

    /**
     * Static method to serialize properties to a string.
     */
    public static void serializeAttributesToString(IDataValue dh,
        XMLCreator creator, NamespaceGenerator namespaces)
		throws SerializationException {
		// The attribute pass calls the same helper as the content pass with the same descriptors
		// and names; the leading true is the only argument that differs from
		// serializeContentsToString.
		BaseData.serializeAttributesToString(dh, creator, namespaces);
 		Utilities.serializeContentsToString(true, dh, creator, namespaces, 
 			propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataValueVersion", IDataValue.class);
   }
   
    /**
     * Static method to serialize properties to a string.
     */
    public static void serializeContentsToString(IDataValue dh,
        XMLCreator creator, NamespaceGenerator namespaces)
		throws SerializationException {
		// Inherited content goes out first, then this type's properties with the flag false,
		// mirroring the attribute pass above.
		BaseData.serializeContentsToString(dh, creator, namespaces);
 		Utilities.serializeContentsToString(false, dh, creator, namespaces, 
 			propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataValueVersion", IDataValue.class);
   }

	//**************************************************************************
	//
	//	SOA methods - Serialization to FastInfoset, non-static
	//
	//**************************************************************************
    
    /**
     * Implementation of DataHolder.serializeFragmentToFI.
     */
    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, 
    	String tagUri, String tagLocal, String xsiType)
		throws SerializationException, java.io.IOException {
		// Same defaulting rule as the DOM and string fragment methods.
		if (tagLocal == null) {
			tagUri = "http://schemas.raldevik.com/datastore/types/query";
			tagLocal = "dataValue";
		}
		Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, xsiType);
    }

    /**
     * Implementation of DataHolder.serializeContentsToFI.
     */
    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) 
		throws SerializationException, java.io.IOException {
		// Forwards to the static FastInfoset content pass.
		serializeContentsToFI(this, fiss, namespaces);
    }

	//**************************************************************************
	//
	//	SOA methods - Serialization to FastInfoset, static
	//
	//**************************************************************************
   
    /**
     * Static method to serialize properties to FastInfoset.
     */
    public static void serializeAttributesToFI(IDataValue dh,
        FastInfosetSerializer fiss, NamespaceGenerator namespaces)
		throws SerializationException, java.io.IOException {
		// FastInfoset counterpart of serializeAttributesToString: BaseData's attributes first,
		// then this type's descriptors with the flag true.
		BaseData.serializeAttributesToFI(dh, fiss, namespaces);
 		Utilities.serializeContentsToFI(
 			true, dh, fiss, namespaces, propDescs,
 			"http://schemas.raldevik.com/datastore/types/query", "DataValueVersion", IDataValue.class
 		);
   }
   
    /**
     * Static method to serialize properties to FastInfoset.
     */
    public static void serializeContentsToFI(IDataValue dh,
        FastInfosetSerializer fiss, NamespaceGenerator namespaces)
		throws SerializationException, java.io.IOException {
		// Identical to serializeAttributesToFI except for the false flag and the BaseData method
		// called first.
		BaseData.serializeContentsToFI(dh, fiss, namespaces);
 		Utilities.serializeContentsToFI(
 			false, dh, fiss, namespaces, propDescs,
 			"http://schemas.raldevik.com/datastore/types/query", "DataValueVersion", IDataValue.class
 		);
   }

	//**************************************************************************
	//
	//	SOA methods - Miscellaneous other methods
	//
	//**************************************************************************

    /**
     * Implementation of DataHolder.collectNamespaces.
     */
    public void collectNamespaces(NamespaceGenerator namespaces) {
		// Forwards to the static overload so namespace collection matches what the static
		// serializers use.
		collectNamespaces(this, namespaces);
    }
    
    /**
     * Static method to collect namespace information for this datatype.
     */
    public static void collectNamespaces(IDataValue dh, NamespaceGenerator namespaces) {
        BaseData.collectNamespaces(dh, namespaces);
        // BaseData's namespaces are collected first, then those of propDescs under the query
        // namespace for IDataValue.
        Utilities.collectNamespaces(dh, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IDataValue.class);
    }

	//**************************************************************************
	//
	//	SOA methods - Deserialization, non-static
	//
	//**************************************************************************
    
    /**
     * Implementation of DataHolder.deserializeContents.
     */
    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) 
		throws DeserializationException {
		deserializeContents(this, deser, children, valuesMap, dctx);
    }

	//**************************************************************************
	//
	//	SOA methods - Deserialization, static
	//
	//**************************************************************************

    /**
     * Static method to deserialize this datatype's properties.
     */
    public static void deserializeContents(IDataValue dh,
        Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
		throws DeserializationException {
		// A null map becomes an empty one before either pass, so BaseData and DatastoreUtilities
		// never receive null here.
		if (valuesMap == null) { valuesMap = Utilities.emptyMap(); }
        // Both passes get the same ChildIterator object, so the inherited pass runs first and this
        // type's pass starts at whatever position the first one leaves.
        BaseData.deserializeContents(dh, deser, children, valuesMap, dctx);
 		DatastoreUtilities.deserializeContents(dh, deser, children, valuesMap, dctx, propDescs,
			"http://schemas.raldevik.com/datastore/types/query", "DataValueVersion", null, IDataValue.class);
    }

	//**************************************************************************
	//
	//	SOA methods - Clone/copy
	//
	//**************************************************************************

	/**
	 * Implementation of DataHolder.clone.
	 */
	public DataClass clone(Deserializer deser, Map valuesMap) 
		throws SerializationException {
		// Uses persistence state 1, the same default as the three-argument static clone; dhClone
		// passes 2 instead.
		return clone(this, deser, valuesMap, 1);
	}
	
	/**
	 * Implementation of DataHolder.clone with clonePersistenceState persistence state.
	 */
	public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) 
		throws SerializationException {
		// Passes the caller's persistence state through unchanged.
		return clone(this, deser, valuesMap, clonePersistenceState);
	}

	/**
     * Static factory method to create a copy of the given DataValue.
     * Uses the provided deserializer if non-null.
     */
    public static IDataValue clone(IDataValue src, Deserializer deser, Map valuesMap) 
    	throws SerializationException {
  		// Fixes the persistence state at 1, matching the instance clone(deser, valuesMap).
  		return clone(src, deser, valuesMap, 1);
	}

    /**
     * Static factory method to create a copy of the given DataValue.
     * Uses the provided deserializer if non-null.  Properties
     * are copied from src at the specified persistence state.
     */
    public static IDataValue clone(IDataValue src, Deserializer deser, Map valuesMap, int clonePersistenceState) 
    	throws SerializationException {
        IDataValue result;
        // Without a deserializer, the new instance comes from Utilities.newInstance given src;
        // with one, it is requested from the deserializer for IDataValue.class with the same map.
        if (deser == null) {
            result = (IDataValue)Utilities.newInstance(src, valuesMap);
        } else {
            result = (IDataValue)deser.newInstance(IDataValue.class, valuesMap);
        }
        // suppress touch logic during copying
        result.dhSetIgnoreChanges(true);
        // Properties are copied while ignore-changes is on; if copyFrom throws, the exception
        // propagates, the remaining steps are skipped, and the partly built result is never
        // returned.
        result.copyFrom(deser, valuesMap, src, clonePersistenceState);
        // Holder state is copied from src at the requested persistence state only after the
        // properties are in place.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, result, src);
        // Tracking is re-enabled before deserializationComplete, so that call and any later setter
        // calls on the clone run with ignore-changes off.
        result.dhSetIgnoreChanges(false);
  		// Runs last, after properties and state are both copied, so the clone is complete when
  		// this hook runs.
  		result.deserializationComplete();
        return result;
	}
    
    /**
     * Copies the properties of this object from another DataHolder of 
     * the same type at the specified persistence state.
     */
    public void copyFrom(Deserializer deser, Map valuesMap, IDataValue src, int clonePersistenceState) 
    	throws SerializationException {
		// Instance form of the static copy; this object is the destination and src the source.
		copyFrom(this, deser, valuesMap, src, clonePersistenceState);
	}
    
    /**
     * Static method to copy properties from another IDataValue data object.
     */
    public static void copyFrom(IDataValue dh, Deserializer deser, Map valuesMap, IDataValue src, int clonePersistenceState) 
    	throws SerializationException {
        // Argument order differs between the two calls: BaseData.copyFrom takes the destination
        // before src, while DatastoreUtilities.copyFrom takes src first and the destination
        // second.
        BaseData.copyFrom(dh, deser, valuesMap, src, clonePersistenceState);
        DatastoreUtilities.copyFrom(src, dh, deser, propDescs, valuesMap, clonePersistenceState, null, IDataValue.class);
    }

	//**************************************************************************
	//
	//	SOA methods - Misc.
	//
    //**************************************************************************
    
    /**
     * Implementation of DataClass.dhGetDataHolderClass.
     */
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // Looks the holder class up by the fully qualified name of the concrete DataValue class,
        // not this abstract base, so subclasses report that name unless they override this method.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.DataValue");
    }

    /**
     * Implementation of DataClass.dhClone.
     */
    public DataHolder dhClone() throws SerializationException {
        // A no-argument copy: no deserializer, so the instance comes from Utilities.newInstance,
        // with an empty map and persistence state 2.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    /**
     * Implementation of DataHolder.getSOAPropertyInfo.
     */
    protected void getSOAPropertyInfo(String propLocalName, SOAPropertyInfo pi) {
		// The defining class is set first; the super call in the last branch receives pi with
		// IDataValue already set and may replace it.
		pi.setDefiningClass(IDataValue.class);
        // Matching is by reference, so the name must be the same String instance as the literal
        // (for example an interned string); an equal but distinct instance falls through to super.
        if (propLocalName == "type") {
            pi.setIndex(0);
        } else if (propLocalName == "value") {
            pi.setIndex(1);
        } else {
			super.getSOAPropertyInfo(propLocalName, pi);
		}
    }
    
    /**
     * Implementation of DataHolder.getSchemaType.
     */
    public QName getSchemaType() {
        // Every instance, whatever its runtime subclass, reports the schema type constant declared
        // on IDataValue.
        return IDataValue.s_schemaType;
    }
}
