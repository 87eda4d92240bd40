/*
 * Generated data-binding code for an expression type that holds a list of IBaseData items under
 * one property, baseData. Each property operation takes a class token and an index. Requests for
 * IBaseDataExpression.class are answered here, and every other token goes to the superclass, so
 * each level of the hierarchy keeps its own index space. Serialization to DOM, text and Fast
 * Infoset, namespace collection, deserialization and copying all run the superclass step first and
 * then this level's single descriptor through shared Utilities or DatastoreUtilities routines.
 * Cloning builds the new object with change tracking off while its state is copied.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderList;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IBaseData;
import com.raldevik.datastore.types.query.IBaseDataExpression;
import com.raldevik.util.TypedList;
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

public abstract class BaseDataExpression_Base extends BaseData implements IBaseDataExpression 
{
    /**
     * Passes the values map straight to the superclass; the no-argument constructor below supplies
     * an empty map instead.
     */
    protected BaseDataExpression_Base(final Map valuesMap)
    {
        super(valuesMap);
    }

    protected BaseDataExpression_Base()
    {
        this(Utilities.emptyMap());
    }

    /**
     * Starts as an empty DataHolderList tied to this object and typed to IBaseData, so getBaseData
     * returns a non-null list unless setBaseData later stores null.
     */
    private TypedList _baseData = new DataHolderList(this,IBaseData.class);
    public TypedList getBaseData()
    {
        return _baseData;
    }

    /**
     * Replaces the list reference itself rather than copying elements, so the caller's list
     * becomes this object's list and changes made through either reference are shared.
     */
    public void setBaseData(TypedList theBaseData)
    {
        _baseData = theBaseData;
    }

    /**
     * Position 0 here is the baseData property, and it must line up with case 0 in the get, set
     * and add switches and with the index set in getSOAPropertyInfo; the array is passed to every
     * utility call below so they can walk this level's properties.
     */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]{
        /*0*/ new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/query","baseData"),"baseData",IBaseData.class,20,0,
            4132,
            "baseData","http://schemas.raldevik.com/datastore/types/query"),
    };


    @Override
    public Object getSOAProperty(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final boolean boxed)
    {
        // The token says which level of the hierarchy declared the property, so an index is only
        // meaningful per class; for example, index 0 with IBaseDataExpression.class returns the
        // baseData list, while index 0 with any other token is resolved by the superclass.
        if (_clazz != IBaseDataExpression.class)
        {
            return super.getSOAProperty(_index,_clazz,dataHolder,boxed);
        }
        switch (_index)
        {
            case 0:
            return getBaseData();
             // Unrecognised indexes are reported to Utilities.unknownProperty; if that call
             // returns, the caller gets null.
             default:
            Utilities.unknownProperty(_index,_clazz);
            return null;
        }
    }

    @Override
    public void setSOAProperty(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final Object _value,final boolean boxed)
    {
        if (_clazz != IBaseDataExpression.class)
        {
            super.setSOAProperty(_index,_clazz,dataHolder,_value,boxed);
            return;
        }
        switch (_index)
        {
            case 0:
            // The cast expects a TypedList; a value of any other type fails with
            // ClassCastException instead of being reported as an unknown property.
            setBaseData((TypedList)_value);
            break;
            default:
            Utilities.unknownProperty(_index,_clazz);
            break;
        }
    }

    @Override
    public Object getSOAPropertyAsDataClass(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final boolean boxed)
        throws TypeNotFoundException
    {
        if (_clazz != IBaseDataExpression.class)
        {
            return super.getSOAPropertyAsDataClass(_index,_clazz,dataHolder,boxed);
        }
        switch (_index)
        {
            // No property at this level is read as a data class, so every index for this token
            // goes to the unknown-property report.
            default:
            Utilities.unknownProperty(_index,_clazz);
            return null;
        }
    }

    @Override
    public void setSOAPropertyAsDataClass(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final Object _value,final boolean boxed)
    {
        if (_clazz != IBaseDataExpression.class)
        {
            super.setSOAPropertyAsDataClass(_index,_clazz,dataHolder,_value,boxed);
            return;
        }
        switch (_index)
        {
            // As with the getter, no index is accepted here for this token.
            default:
            Utilities.unknownProperty(_index,_clazz);
        }
    }

    @Override
    public void addSOAProperty(final int _index,final Class _clazz,final Object _value)
    {
        if (_clazz != IBaseDataExpression.class)
        {
            super.addSOAProperty(_index,_clazz,_value);
            return;
        }
        switch (_index)
        {
            case 0:
            // Appends to whatever list getBaseData returns at the time of the call, so after
            // setBaseData new items go into the replacement list; any element type check is left
            // to that list.
            getBaseData().add(_value);
            break;
            default:
            Utilities.unknownProperty(_index,_clazz);
            break;
        }
    }


    @Override
    public Element serializeFragment(final Node _parent,final NamespaceGenerator _namespaces,final String _tagUri,String _tagLocal)
        throws SerializationException
    {
        // Unlike BaseData_Base, this type has no default element name, so a missing local tag is
        // reported through noGlobalElementForType with this type's schema QName before the generic
        // fragment serializer is called.
        if (_tagLocal == null)
        {
            Utilities.noGlobalElementForType(IBaseDataExpression.s_schemaType);
            
        }
        return Utilities.serializeFragment(this,_parent,_namespaces,_tagUri,_tagLocal);
    }

    public void serializeContents(final Element _element,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        // Delegates to the static form so that code holding only the interface uses the same
        // routine.
        serializeContents(this,_element,_namespaces);
    }

    public static void serializeContents(final IBaseDataExpression thisObj,final Element _element,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        // Superclass content is written first and baseData afterwards, so the output follows
        // inheritance order; swapping the two calls would change the element order.
        BaseData.serializeContents(thisObj,_element,_namespaces);
        Utilities.serializeContents(thisObj,_element,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataExpressionVersion",IBaseDataExpression.class);
    }

    public void serializeFragmentToString(final XMLCreator _creator,final NamespaceGenerator _namespaces,final String _tagUri,final String _tagLocal,final String _runtimeTypeTag)
        throws SerializationException
    {
        if (_tagLocal == null)
        {
           Utilities.noGlobalElementForType(IBaseDataExpression.s_schemaType);
        }
        Utilities.serializeFragmentToString(this,_creator,_namespaces,_tagUri,_tagLocal,_runtimeTypeTag);
    }

    public void serializeContentsToString(final XMLCreator _creator,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        serializeContentsToString(this,_creator,_namespaces);
    }

    public static void serializeAttributesToString(final IBaseDataExpression thisObj,final XMLCreator _creator,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        BaseData.serializeAttributesToString(thisObj,_creator,_namespaces);
        // Passes true where serializeContentsToString passes false, so the same Utilities routine
        // performs the attribute pass for this level after the superclass attributes.
        Utilities.serializeContentsToString(true,thisObj,_creator,_namespaces,propDescs,
                "http://schemas.raldevik.com/datastore/types/query","BaseDataExpressionVersion",IBaseDataExpression.class);
    }

    public static void serializeContentsToString(final IBaseDataExpression thisObj,final XMLCreator _creator,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        BaseData.serializeContentsToString(thisObj,_creator,_namespaces);
        Utilities.serializeContentsToString(false,thisObj,_creator,_namespaces,propDescs,
                "http://schemas.raldevik.com/datastore/types/query","BaseDataExpressionVersion",IBaseDataExpression.class);
    }

    public void serializeFragmentToFI(final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces,final String _tagUri,final String _tagLocal,final String _runtimeTypeTag)
        throws SerializationException,IOException
    {
        if (_tagLocal == null)
        {
            Utilities.noGlobalElementForType(IBaseDataExpression.s_schemaType);
        }
        Utilities.serializeFragmentToFI(this,_fis,_namespaces,_tagUri,_tagLocal,_runtimeTypeTag);
    }

    public void serializeContentsToFI(final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces)
        throws SerializationException,IOException
    {
        serializeContentsToFI(this,_fis,_namespaces);
    }

    public static void serializeAttributesToFI(final IBaseDataExpression thisObj,final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces)
        throws SerializationException,IOException
    {
        BaseData.serializeAttributesToFI(thisObj,_fis,_namespaces);
        // Uses the same attribute-then-content split as the text form, but writes through the Fast
        // Infoset serializer; stream failures can surface as IOException.
        Utilities.serializeContentsToFI(true,thisObj,_fis,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataExpressionVersion",IBaseDataExpression.class);
    }

    public static void serializeContentsToFI(final IBaseDataExpression thisObj,final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces)
        throws SerializationException,IOException
    {
        BaseData.serializeContentsToFI(thisObj,_fis,_namespaces);
        Utilities.serializeContentsToFI(false,thisObj,_fis,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataExpressionVersion",IBaseDataExpression.class);
    }

    public void collectNamespaces(final NamespaceGenerator _namespaces)
    {
        collectNamespaces(this,_namespaces);
    }

    public static void collectNamespaces(IBaseDataExpression thisObj,final NamespaceGenerator _namespaces)
    {
        BaseData.collectNamespaces(thisObj,_namespaces);
        // This level's descriptors are registered after the superclass has registered its own
        // namespaces with the same generator.
        Utilities.collectNamespaces(thisObj,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query",IBaseDataExpression.class);
    }

    public void deserializeContents(final Deserializer _ds,final ChildIterator _it,Map valuesMap,final DeserializationContext _dctx)
        throws DeserializationException
    {
        deserializeContents(this,_ds,_it,valuesMap,_dctx);
    }

    public static void deserializeContents(final IBaseDataExpression thisObj,final Deserializer _ds,final ChildIterator _it,Map valuesMap,final DeserializationContext _dctx)
        throws DeserializationException
    {
        // A null map is replaced with an empty one before either level reads it, so BaseData and
        // DatastoreUtilities always receive a non-null map.
        if (valuesMap == null)
        {
            valuesMap = Utilities.emptyMap();
        }
        BaseData.deserializeContents(thisObj,_ds,_it,valuesMap,_dctx);
        // The child iterator is shared, so this level continues from wherever the superclass left
        // it.
        DatastoreUtilities.deserializeContents(
            thisObj,_ds,_it,valuesMap,_dctx,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataExpressionVersion",null,IBaseDataExpression.class);
    }

    public DataClass clone(final Deserializer _ds,final Map valuesMap) throws SerializationException
    {
        // Defaults the persistence state to 1, while dhClone below passes 2; the value goes
        // unchanged into copyFrom and dhCopyStateFrom.
        return clone(this,_ds,valuesMap,1);
    }

    public DataClass clone(final Deserializer _ds,final Map valuesMap,final int desiredPersistenceState) throws SerializationException
    {
        return clone(this,_ds,valuesMap,desiredPersistenceState);
    }

    public static IBaseDataExpression clone(final IBaseDataExpression oldObj,final Deserializer _ds,final Map valuesMap,final int desiredPersistenceState)
        throws SerializationException
    {
        // Without a deserializer, the new object is built from the old one and the values map
        // through Utilities.newInstance; with one, the deserializer creates an instance for the
        // IBaseDataExpression interface.
        final IBaseDataExpression newObj = (IBaseDataExpression)(_ds == null ? Utilities.newInstance(oldObj,valuesMap) : _ds.newInstance(IBaseDataExpression.class,valuesMap));
        // Change tracking stays off during the field copy and the holder-state copy, so those
        // writes are not recorded as edits; tracking is turned back on before
        // deserializationComplete runs.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(_ds,valuesMap,oldObj,desiredPersistenceState);
        CommonDataHolder.dhCopyStateFrom(desiredPersistenceState,newObj,oldObj);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();
        return newObj;
    }

    public static IBaseDataExpression clone(final IBaseDataExpression oldObj,final Deserializer _ds,final Map valuesMap) throws SerializationException
    {
        return clone(oldObj,_ds,valuesMap,1);
    }

    public void copyFrom(final Deserializer _ds,final Map valuesMap,final IBaseDataExpression _src,final int desiredPersistenceState) throws SerializationException
    {
        copyFrom(this,_ds,valuesMap,_src,desiredPersistenceState);
    }

    public static void copyFrom(final IBaseDataExpression thisObj,final Deserializer _ds,final Map valuesMap,final IBaseDataExpression _src,final int desiredPersistenceState)
        throws SerializationException
    {
        BaseData.copyFrom(thisObj,_ds,valuesMap,_src,desiredPersistenceState);
        // Superclass fields are copied before this level's baseData property, in the same order
        // used for serialization.
        DatastoreUtilities.copyFrom(_src,thisObj,_ds,propDescs,valuesMap,desiredPersistenceState,null,IBaseDataExpression.class);
    }

    public DataHolderClass dhGetDataHolderClass(final DataHolderFactory factory)
    {
        // The literal names the concrete BaseDataExpression class, not this _Base class, so
        // renaming that class means changing this string.
        return _cdh.dhGetDataHolderClass(factory,"com.raldevik.datastore.types.query.impl.BaseDataExpression");
    }

    public DataHolder dhClone() throws SerializationException
    {
        // Clones with no deserializer, an empty values map and persistence state 2, unlike the
        // public clone overloads, which default to 1.
        return clone(this,null,Utilities.emptyMap(),2);
    }

    protected void getSOAPropertyInfo(final String propName,final SOAPropertyInfo info)
    {
        info.setDefiningClass(IBaseDataExpression.class);
        // The baseData name maps to index 0, matching the descriptor array; the defining class is
        // already set, and other names go to the superclass.
        if (propName == "baseData")
        {
            info.setIndex(0);
            return;
        }
        super.getSOAPropertyInfo(propName,info);
    }

    public QName getSchemaType()
    {
        return IBaseDataExpression.s_schemaType;
    }
}
