/*
 * Generated data-binding code for the IBaseData type, which adds no properties of its own on top
 * of ObjectQuery. Its descriptor array is empty and every property switch has only a default
 * branch, so requests tagged IBaseData.class are reported as unknown, and requests for other
 * classes go to ObjectQuery. Serialization, namespace collection, deserialization and copying run
 * the ObjectQuery step first and then this level's empty descriptor set through shared utility
 * routines. When no element name is given, fragments are written under the baseData element in the
 * query namespace.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IBaseData;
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

public abstract class BaseData_Base extends ObjectQuery implements IBaseData 
{
    /**
     * Passes the values map to ObjectQuery unchanged; the no-argument form below substitutes an
     * empty map.
     */
    protected BaseData_Base(final Map valuesMap)
    {
        super(valuesMap);
    }

    protected BaseData_Base()
    {
        this(Utilities.emptyMap());
    }

    /**
     * Empty because this level declares no properties, but still passed, with this level's
     * namespace and version name, to every utility call below; adding a property means adding a
     * descriptor here plus a matching case in each switch.
     */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]{
    };


    @Override
    public Object getSOAProperty(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final boolean boxed)
    {
        // A token for any other class is forwarded to ObjectQuery; with IBaseData.class no index
        // is valid, so the default branch reports it and returns null if the report returns.
        if (_clazz != IBaseData.class)
        {
            return super.getSOAProperty(_index,_clazz,dataHolder,boxed);
        }
        switch (_index)
        {
             default:
            Utilities.unknownProperty(_index,_clazz);
            return null;
        }
    }

    @Override
    public void setSOAProperty(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final Object _value,final boolean boxed)
    {
        // Uses the same split as the getter: a value tagged IBaseData.class is never stored, only
        // reported as an unknown property.
        if (_clazz != IBaseData.class)
        {
            super.setSOAProperty(_index,_clazz,dataHolder,_value,boxed);
            return;
        }
        switch (_index)
        {
            default:
            Utilities.unknownProperty(_index,_clazz);
            break;
        }
    }

    @Override
    public Object getSOAPropertyAsDataClass(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final boolean boxed)
        throws TypeNotFoundException
    {
        if (_clazz != IBaseData.class)
        {
            return super.getSOAPropertyAsDataClass(_index,_clazz,dataHolder,boxed);
        }
        switch (_index)
        {
            default:
            Utilities.unknownProperty(_index,_clazz);
            return null;
        }
    }

    @Override
    public void setSOAPropertyAsDataClass(final int _index,final Class _clazz,final PropertyDataHolder dataHolder,final Object _value,final boolean boxed)
    {
        if (_clazz != IBaseData.class)
        {
            super.setSOAPropertyAsDataClass(_index,_clazz,dataHolder,_value,boxed);
            return;
        }
        switch (_index)
        {
            default:
            Utilities.unknownProperty(_index,_clazz);
        }
    }

    @Override
    public void addSOAProperty(final int _index,final Class _clazz,final Object _value)
    {
        // There is no list-valued property at this level, so an add tagged IBaseData.class is only
        // reported, and other tokens go to ObjectQuery.
        if (_clazz != IBaseData.class)
        {
            super.addSOAProperty(_index,_clazz,_value);
            return;
        }
        switch (_index)
        {
            default:
            Utilities.unknownProperty(_index,_clazz);
            break;
        }
    }


    @Override
    public Element serializeFragment(final Node _parent,final NamespaceGenerator _namespaces,String _tagUri,String _tagLocal)
        throws SerializationException
    {
        if (_tagLocal == null)
        {
            // A null local tag replaces both the namespace and the local name, so any _tagUri the
            // caller passed is dropped; for example, ("urn:x", null) becomes the query namespace
            // with "baseData".
            _tagUri = "http://schemas.raldevik.com/datastore/types/query";
            _tagLocal = "baseData";
        }
        return Utilities.serializeFragment(this,_parent,_namespaces,_tagUri,_tagLocal);
    }

    public void serializeContents(final Element _element,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        serializeContents(this,_element,_namespaces);
    }

    public static void serializeContents(final IBaseData thisObj,final Element _element,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        // ObjectQuery content is written first; this level's call then runs over the empty
        // descriptor array with the BaseDataVersion name.
        ObjectQuery.serializeContents(thisObj,_element,_namespaces);
        Utilities.serializeContents(thisObj,_element,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataVersion",IBaseData.class);
    }

    public void serializeFragmentToString(final XMLCreator _creator,final NamespaceGenerator _namespaces,String _tagUri,String _tagLocal,final String _runtimeTypeTag)
        throws SerializationException
    {
        if (_tagLocal == null)
        {
            // Uses the same fallback element as serializeFragment, so the DOM and text forms agree
            // on the default name.
            _tagUri = "http://schemas.raldevik.com/datastore/types/query";
            _tagLocal = "baseData";
        }
        Utilities.serializeFragmentToString(this,_creator,_namespaces,_tagUri,_tagLocal,_runtimeTypeTag);
    }

    public void serializeContentsToString(final XMLCreator _creator,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        serializeContentsToString(this,_creator,_namespaces);
    }

    public static void serializeAttributesToString(final IBaseData thisObj,final XMLCreator _creator,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        ObjectQuery.serializeAttributesToString(thisObj,_creator,_namespaces);
        // The leading true selects the attribute pass of this Utilities routine, where the content
        // method below passes false.
        Utilities.serializeContentsToString(true,thisObj,_creator,_namespaces,propDescs,
                "http://schemas.raldevik.com/datastore/types/query","BaseDataVersion",IBaseData.class);
    }

    public static void serializeContentsToString(final IBaseData thisObj,final XMLCreator _creator,final NamespaceGenerator _namespaces)
        throws SerializationException
    {
        ObjectQuery.serializeContentsToString(thisObj,_creator,_namespaces);
        Utilities.serializeContentsToString(false,thisObj,_creator,_namespaces,propDescs,
                "http://schemas.raldevik.com/datastore/types/query","BaseDataVersion",IBaseData.class);
    }

    public void serializeFragmentToFI(final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces,String _tagUri,String _tagLocal,final String _runtimeTypeTag)
        throws SerializationException,IOException
    {
        if (_tagLocal == null)
        {
            // Uses the same fallback element as the DOM and text forms.
            _tagUri = "http://schemas.raldevik.com/datastore/types/query";
            _tagLocal = "baseData";
        }
        Utilities.serializeFragmentToFI(this,_fis,_namespaces,_tagUri,_tagLocal,_runtimeTypeTag);
    }

    public void serializeContentsToFI(final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces)
        throws SerializationException,IOException
    {
        serializeContentsToFI(this,_fis,_namespaces);
    }

    public static void serializeAttributesToFI(final IBaseData thisObj,final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces)
        throws SerializationException,IOException
    {
        // Fast Infoset counterpart of the text attribute pass, with the same ObjectQuery-first
        // order; stream failures can surface as IOException.
        ObjectQuery.serializeAttributesToFI(thisObj,_fis,_namespaces);
        Utilities.serializeContentsToFI(true,thisObj,_fis,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataVersion",IBaseData.class);
    }

    public static void serializeContentsToFI(final IBaseData thisObj,final FastInfosetSerializer _fis,final NamespaceGenerator _namespaces)
        throws SerializationException,IOException
    {
        ObjectQuery.serializeContentsToFI(thisObj,_fis,_namespaces);
        Utilities.serializeContentsToFI(false,thisObj,_fis,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataVersion",IBaseData.class);
    }

    public void collectNamespaces(final NamespaceGenerator _namespaces)
    {
        collectNamespaces(this,_namespaces);
    }

    public static void collectNamespaces(IBaseData thisObj,final NamespaceGenerator _namespaces)
    {
        ObjectQuery.collectNamespaces(thisObj,_namespaces);
        // ObjectQuery registers its namespaces first, then this level's empty descriptor set is
        // processed with the query namespace.
        Utilities.collectNamespaces(thisObj,_namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query",IBaseData.class);
    }

    public void deserializeContents(final Deserializer _ds,final ChildIterator _it,Map valuesMap,final DeserializationContext _dctx)
        throws DeserializationException
    {
        deserializeContents(this,_ds,_it,valuesMap,_dctx);
    }

    public static void deserializeContents(final IBaseData thisObj,final Deserializer _ds,final ChildIterator _it,Map valuesMap,final DeserializationContext _dctx)
        throws DeserializationException
    {
        // Null is replaced with an empty map before either level reads it, so ObjectQuery and
        // DatastoreUtilities always receive a non-null map.
        if (valuesMap == null)
        {
            valuesMap = Utilities.emptyMap();
        }
        // ObjectQuery reads from the shared child iterator first, and this level resumes where it
        // stopped.
        ObjectQuery.deserializeContents(thisObj,_ds,_it,valuesMap,_dctx);
        DatastoreUtilities.deserializeContents(
            thisObj,_ds,_it,valuesMap,_dctx,propDescs,"http://schemas.raldevik.com/datastore/types/query","BaseDataVersion",null,IBaseData.class);
    }

    public DataClass clone(final Deserializer _ds,final Map valuesMap) throws SerializationException
    {
        return clone(this,_ds,valuesMap,1);
    }

    public DataClass clone(final Deserializer _ds,final Map valuesMap,final int desiredPersistenceState) throws SerializationException
    {
        return clone(this,_ds,valuesMap,desiredPersistenceState);
    }

    public static IBaseData clone(final IBaseData oldObj,final Deserializer _ds,final Map valuesMap,final int desiredPersistenceState)
        throws SerializationException
    {
        // Without a deserializer, Utilities.newInstance builds the copy from the old object and
        // the values map; with one, the deserializer creates an IBaseData instance.
        final IBaseData newObj = (IBaseData)(_ds == null ? Utilities.newInstance(oldObj,valuesMap) : _ds.newInstance(IBaseData.class,valuesMap));
        // Change tracking is suspended for copyFrom and the state copy and restored before
        // deserializationComplete, so the copy's writes are not counted as edits.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(_ds,valuesMap,oldObj,desiredPersistenceState);
        CommonDataHolder.dhCopyStateFrom(desiredPersistenceState,newObj,oldObj);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();
        return newObj;
    }

    public static IBaseData clone(final IBaseData oldObj,final Deserializer _ds,final Map valuesMap) throws SerializationException
    {
        // Defaults the persistence state to 1, the same value the instance clone(_ds, valuesMap)
        // uses.
        return clone(oldObj,_ds,valuesMap,1);
    }

    public void copyFrom(final Deserializer _ds,final Map valuesMap,final IBaseData _src,final int desiredPersistenceState) throws SerializationException
    {
        copyFrom(this,_ds,valuesMap,_src,desiredPersistenceState);
    }

    public static void copyFrom(final IBaseData thisObj,final Deserializer _ds,final Map valuesMap,final IBaseData _src,final int desiredPersistenceState)
        throws SerializationException
    {
        // ObjectQuery fields are copied first; DatastoreUtilities then walks this level's empty
        // descriptor array.
        ObjectQuery.copyFrom(thisObj,_ds,valuesMap,_src,desiredPersistenceState);
        DatastoreUtilities.copyFrom(_src,thisObj,_ds,propDescs,valuesMap,desiredPersistenceState,null,IBaseData.class);
    }

    public DataHolderClass dhGetDataHolderClass(final DataHolderFactory factory)
    {
        // The literal names the concrete BaseData class rather than this _Base class.
        return _cdh.dhGetDataHolderClass(factory,"com.raldevik.datastore.types.query.impl.BaseData");
    }

    public DataHolder dhClone() throws SerializationException
    {
        // Copies with no deserializer, an empty values map and persistence state 2.
        return clone(this,null,Utilities.emptyMap(),2);
    }

    protected void getSOAPropertyInfo(final String propName,final SOAPropertyInfo info)
    {
        // Records IBaseData as the defining class, then hands every name to ObjectQuery, since no
        // property name is resolved at this level.
        info.setDefiningClass(IBaseData.class);
        super.getSOAPropertyInfo(propName,info);
    }

    public QName getSchemaType()
    {
        return IBaseData.s_schemaType;
    }
}
