/*
 * Holds a function's name and its parameter data set, and exposes both to a generic property
 * framework by index, with 0 for name and 1 for parameters. Each index-based accessor handles only
 * requests whose defining class is exactly IFunction.class and passes every other request to
 * BaseData. Serialization to DOM, to XML strings and to Fast Infoset, namespace collection,
 * deserialization and copying each run BaseData's step first and then a shared utility routine
 * driven by the propDescs table. Cloning creates a new instance and copies fields and persistence
 * state into it with change tracking switched off, then switches tracking back on and marks
 * deserialization complete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IDataSet;
import com.raldevik.datastore.types.query.IFunction;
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

public abstract class Function_Base extends BaseData implements IFunction
{
	private String _name;
	private IDataSet _parameters;


    /**
     * Construct a Function
     */
    protected Function_Base(Map valuesMap)
    {
        super(valuesMap);
    }


    protected Function_Base()
    {
        this(Utilities.emptyMap());
    }


	public String getName()
	{
		return _name;
	}


	/**
	 * Marks the "name" property as changed before storing the value, using the same property name
	 * that appears in propDescs and getSOAPropertyInfo.
	 */
	public void setName(String theName)
	{
    	dhTouched("name");
		_name = theName;
	}


	public IDataSet getParameters()
	{
		return _parameters;
	}


	public void setParameters(IDataSet theParameters)
	{
        // The old parameter set is reported removed whenever it is cleared or replaced. This must run
        // before the assignment, while _parameters still refers to it.
        if (_parameters != null && _parameters != theParameters)
        {
            dhRemoved(_parameters);
        }

        // The property is marked as touched even when the same set is passed in again; only the
        // removal report above depends on the value changing.
        dhTouched("parameters");
		_parameters = theParameters;
	}


	/**
	 * Entry order matches the indices used by the switch statements, so entry 0 describes name and
	 * entry 1 describes parameters; every static serialize, deserialize, collect and copy helper
	 * below receives this array.
	 */
	private static SOAPropertyDescriptor[] propDescs = {
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "name"),
       		"name", null, 8,
            0, 0,
            "name",
            "http://schemas.raldevik.com/datastore/types/query"),
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "parameters"),
       		"parameters", com.raldevik.datastore.types.query.IDataSet.class,
            20,
            1,
            1,
            "parameters",
            "http://schemas.raldevik.com/datastore/types/query")
	};


	public Object getSOAProperty(int propertyIndex, Class definingClass,
		PropertyDataHolder holder, boolean boxed)
	{
		// The comparison is by reference, so requests for properties declared on BaseData or on a
		// subclass interface go to super, and only IFunction's own indices are handled here. For
		// example, index 1 with IFunction.class returns getParameters().
		if (definingClass != IFunction.class)
		{
        	return super.getSOAProperty(propertyIndex, definingClass, holder, boxed);
		}
		switch (propertyIndex)
		{
			case 0:
        		return getName();
			case 1:
        		return getParameters();
			default:
        		// An unknown index is reported to Utilities.unknownProperty, and null is returned
        		// only if that call returns normally.
        		Utilities.unknownProperty(propertyIndex, definingClass);
        		return null;
		}
	}


	public void setSOAProperty(int propertyIndex, Class definingClass,
		PropertyDataHolder holder, Object value, boolean boxed)
	{
		if (definingClass != IFunction.class)
		{
        	super.setSOAProperty(propertyIndex, definingClass, holder, value, boxed);
			return;
		}
		// Values go through the public setters, so setting a value this way also triggers change
		// tracking. The casts throw ClassCastException on a value of the wrong type, for example a
		// non-String at index 0.
		switch (propertyIndex)
		{
			case 0:
        		setName((String) value);
        		break;
			case 1:
        		setParameters((IDataSet) value);
        		break;
			default:
        		Utilities.unknownProperty(propertyIndex, definingClass);
        		break;
		}
	}


	public Object getSOAPropertyAsDataClass(int propertyIndex, Class definingClass,
		PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException
	{
		if (definingClass != IFunction.class)
		{
        	return super.getSOAPropertyAsDataClass(propertyIndex, definingClass, holder, boxed);
		}
		// IFunction declares no properties handled as data classes, so every index at this level
		// reaches unknownProperty.
		switch (propertyIndex)
		{
			default:
        		Utilities.unknownProperty(propertyIndex, definingClass);
        		return null;
		}
	}


	public void setSOAPropertyAsDataClass(int propertyIndex, Class definingClass,
		PropertyDataHolder holder, Object value, boolean boxed)
	{
		if (definingClass != IFunction.class)
		{
        	super.setSOAPropertyAsDataClass(propertyIndex, definingClass, holder, value, boxed);
			return;
		}
		switch (propertyIndex)
		{
			default:
        		Utilities.unknownProperty(propertyIndex, definingClass);
        		return;
		}
	}


	/**
	 * As above, this level has no list-valued properties that can be appended to, so any index is
	 * reported as unknown.
	 */
	public void addSOAProperty(int propertyIndex, Class definingClass, Object value)
	{
		if (definingClass != IFunction.class)
		{
        	super.addSOAProperty(propertyIndex, definingClass, value);
			return;
		}
		switch (propertyIndex)
		{
			default:
        		Utilities.unknownProperty(propertyIndex, definingClass);
        		return;
		}
	}


	public Element serializeFragment(Node parent, NamespaceGenerator namespaces,
		String namespace, String localname) throws SerializationException
	{
		// A null local name is reported through noGlobalElementForType; serialization continues
		// below only if that call returns.
		if (localname == null)
		{
			Utilities.noGlobalElementForType(IFunction.s_schemaType);
		}

		return Utilities.serializeFragment(this, parent, namespaces, namespace, localname);
	}


	public void serializeContents(Element e, NamespaceGenerator namespaces)
		throws SerializationException
	{
		serializeContents(this, e, namespaces);
	}


	public static void serializeContents(IFunction that, Element e, NamespaceGenerator namespaces)
		throws SerializationException
	{
		// BaseData's content is written before name and parameters, so inherited elements come
		// first in the output.
		BaseData.serializeContents(that, e, namespaces);
		Utilities.serializeContents(that, e, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "FunctionVersion", IFunction.class);
	}


	public void serializeFragmentToString(XMLCreator xc,
		NamespaceGenerator namespaces, String namespace, String localname, String runtimeType) throws SerializationException
	{
		if (localname == null)
		{
			Utilities.noGlobalElementForType(IFunction.s_schemaType);
		}

		Utilities.serializeFragmentToString(this, xc, namespaces, namespace, localname, runtimeType);
	}


	public void serializeContentsToString(XMLCreator xc,
		NamespaceGenerator namespaces) throws SerializationException
	{
		serializeContentsToString(this, xc, namespaces);
	}


	public static void serializeAttributesToString(IFunction that, XMLCreator xc,
		NamespaceGenerator namespaces) throws SerializationException
	{
		BaseData.serializeAttributesToString(that, xc, namespaces);
		// The true flag selects the attribute pass, while serializeContentsToString passes false
		// for the element-content pass over the same descriptors.
		Utilities.serializeContentsToString(true, that, xc, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "FunctionVersion", IFunction.class);
	}


	public static void serializeContentsToString(IFunction that, XMLCreator xc,
		NamespaceGenerator namespaces) throws SerializationException
	{
		BaseData.serializeContentsToString(that, xc, namespaces);
		Utilities.serializeContentsToString(false, that, xc, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "FunctionVersion", IFunction.class);
	}


	public void serializeFragmentToFI(FastInfosetSerializer fis,
		NamespaceGenerator namespaces, String namespace, String localname, String runtimeType)
		throws SerializationException, IOException
	{
		if (localname == null)
		{
			Utilities.noGlobalElementForType(IFunction.s_schemaType);
		}

		Utilities.serializeFragmentToFI(this, fis, namespaces, namespace, localname, runtimeType);
	}


	public void serializeContentsToFI(FastInfosetSerializer fis,
		NamespaceGenerator namespaces) throws SerializationException, IOException
	{
		serializeContentsToFI(this, fis, namespaces);
	}


	public static void serializeAttributesToFI(IFunction that, FastInfosetSerializer fis,
		NamespaceGenerator namespaces) throws SerializationException, IOException
	{
		BaseData.serializeAttributesToFI(that, fis, namespaces);
		// The Fast Infoset counterpart of the string attribute pass: true writes attributes and
		// false, below, writes element content.
		Utilities.serializeContentsToFI(true, that, fis, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "FunctionVersion", IFunction.class);
	}


	public static void serializeContentsToFI(IFunction that, FastInfosetSerializer fis,
		NamespaceGenerator namespaces) throws SerializationException, IOException
	{
		BaseData.serializeContentsToFI(that, fis, namespaces);
		Utilities.serializeContentsToFI(false, that, fis, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "FunctionVersion", IFunction.class);
	}


    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }


    public static void collectNamespaces(IFunction that, NamespaceGenerator namespaces)
    {
        BaseData.collectNamespaces(that, namespaces);
        Utilities.collectNamespaces(that, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", IFunction.class);
    }


	public void deserializeContents(Deserializer deser,
    	ChildIterator children, Map valuesMap, DeserializationContext dctx)
		throws DeserializationException
	{
		deserializeContents(this, deser, children, valuesMap, dctx);
	}


	public static void deserializeContents(IFunction that, Deserializer deser,
    	ChildIterator children, Map valuesMap, DeserializationContext dctx)
		throws DeserializationException
	{
        // A null map is replaced by an empty one, so both BaseData and DatastoreUtilities receive
        // a non-null map.
        if (valuesMap == null)
        {
            valuesMap = Utilities.emptyMap();
        }
		BaseData.deserializeContents(that, deser, children, valuesMap, dctx);
    	DatastoreUtilities.deserializeContents(that, deser, children, valuesMap, dctx,
			propDescs, "http://schemas.raldevik.com/datastore/types/query", "FunctionVersion", null, IFunction.class);
	}


	public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException
	{
		// Uses persistence-state argument 1, whereas dhClone passes 2.
		return clone(this, deser, valuesMap, 1);
	}


	public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException
	{
		return clone(this, deser, valuesMap, clonePersistenceState);
	}


	public static IFunction clone(IFunction that, Deserializer deser, Map valuesMap,
        int clonePersistenceState) throws SerializationException
	{
        // Without a deserializer, the instance is created from the source object's own type; with
        // one, the deserializer chooses the implementation for IFunction.
        IFunction newObj = (IFunction) (deser == null ? Utilities.newInstance(that, valuesMap) : deser.newInstance(IFunction.class, valuesMap));
        // Change tracking is suppressed while fields and persistence state are copied in, and
        // restored before deserializationComplete runs, so the copy itself is not recorded as
        // edits.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, that, clonePersistenceState);
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, that);
	newObj.dhSetIgnoreChanges(false);
	newObj.deserializationComplete();
	return newObj;
    }


    public static IFunction clone(IFunction that, Deserializer deser, Map valuesMap)
    	throws SerializationException
    {
        return clone(that, deser, valuesMap, 1);
    }


    public void copyFrom(Deserializer deser, Map valuesMap, IFunction from, int clonePersistenceState)
    	throws SerializationException
    {
        copyFrom(this, deser, valuesMap, from, clonePersistenceState);
    }


    public static void copyFrom(IFunction that, Deserializer deser, Map valuesMap,
        IFunction from, int clonePersistenceState) throws SerializationException
    {
        BaseData.copyFrom(that, deser, valuesMap, from, clonePersistenceState);
        // BaseData's fields are copied first, then IFunction's own properties as described by
        // propDescs.
        DatastoreUtilities.copyFrom(from, that, deser, propDescs, valuesMap,
            clonePersistenceState, null, IFunction.class);
    }


	public DataHolderClass dhGetDataHolderClass(DataHolderFactory dhf)
	{
		// The holder class is looked up under the concrete Function class name rather than this
		// abstract base.
		return _cdh.dhGetDataHolderClass(dhf, "com.raldevik.datastore.types.query.impl.Function");
	}


	public DataHolder dhClone() throws SerializationException
	{
		return clone(this, null, Utilities.emptyMap(), 2);
	}


	protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
	{
		// The defining class is set before matching, so a recognised name leaves both class and
		// index filled in; any other name is passed to super to resolve.
		info.setDefiningClass(IFunction.class);
        if (propName == "name")
        {
            info.setIndex(0);
            return;
        }
        if (propName == "parameters")
        {
            info.setIndex(1);
            return;
        }
        super.getSOAPropertyInfo(propName, info);
    }


	public QName getSchemaType()
	{
		return IFunction.s_schemaType;
	}
}
