/*
 * Maps an in-top criterion onto the datastore's SOA data-class machinery: property access, DOM,
 * string and Fast Infoset serialization, namespace collection, deserialization, cloning and
 * copying. Each operation first runs SingleCriterion's version for the inherited data. It then
 * calls the Utilities or DatastoreUtilities helper for this level, passing propDescs, the query
 * schema namespace and the InTopCriterionVersion name. Because propDescs is empty, this level adds
 * no properties of its own, and property access for the interface reports every id as unknown.
 * Instance methods only forward this to static methods typed on the interface, so those static
 * methods accept any IInTopCriterion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IInTopCriterion;
import com.raldevik.util.soa.utils.ChildIterator;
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

public abstract class InTopCriterion_Base
    extends SingleCriterion
    implements IInTopCriterion
{

    //
    // Constructors
    //
    protected InTopCriterion_Base(Map valuesMap)
    {
        // Hands the values map to SingleCriterion unchanged; the no-argument constructor below
        // reaches here with an empty map rather than null.
        super(valuesMap);
    }
    protected InTopCriterion_Base()
    {
        this(Utilities.emptyMap());
    }

    /**
     * Passes both operands straight to SingleCriterion; this level has no fields of its own to
     * set.
     */
    protected InTopCriterion_Base(BaseData name, BaseData value) {
        super( name, value);

    }


    /**
     * Holds zero descriptors, so every helper call below that takes propDescs gets nothing to
     * read, write, copy or serialize for this level. All content therefore comes from the
     * SingleCriterion call that precedes each helper call.
     */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[0];


    /**
     * A call whose defClass is not the interface belongs to an ancestor and goes to super. For the
     * interface itself the switch has only a default branch, so every id goes to
     * Utilities.unknownProperty, and null is returned if that call returns.
     */
    public Object getSOAProperty(int id, Class defClass, PropertyDataHolder dh, boolean boxed) {
        if( defClass != IInTopCriterion.class) {
            return super.getSOAProperty(id, defClass, dh, boxed );
        }

        switch (id) {
        default:
            Utilities.unknownProperty( id, defClass);
            return null;

        }
    }


    /**
     * Uses the same split as getSOAProperty: other defining classes go to super, and any id for
     * the interface goes to Utilities.unknownProperty without value being used.
     */
    public void setSOAProperty(int id, Class defClass, PropertyDataHolder dh, Object value, boolean boxed) {
        if( defClass != IInTopCriterion.class) {
            super.setSOAProperty(id, defClass, dh, value, boxed );
        } else {

            switch (id) {
            default:
                Utilities.unknownProperty( id, defClass);

            }
        }
    }


    /**
     * Routes calls like getSOAProperty; the interface defines no ids, so no value can come from
     * this level.
     */
    public Object getSOAPropertyAsDataClass(int id, Class defClass, PropertyDataHolder dh, boolean boxed) throws TypeNotFoundException {
        if( defClass != IInTopCriterion.class) {
            return super.getSOAPropertyAsDataClass(id, defClass, dh, boxed );
        }

        switch (id) {
        default:
            Utilities.unknownProperty( id, defClass);
            return null;

        }
    }


    /**
     * Routes calls like setSOAProperty; for the interface every id is reported as unknown.
     */
    public void setSOAPropertyAsDataClass(int id, Class defClass, PropertyDataHolder dh, Object value, boolean boxed) {
        if( defClass != IInTopCriterion.class) {
            super.setSOAPropertyAsDataClass(id, defClass, dh, value, boxed );
        } else {

            switch (id) {
            default:
                Utilities.unknownProperty( id, defClass);

            }
        }
    }

    /**
     * Other classes go to super; for the interface there is no property to add to, so any id is
     * reported as unknown.
     */
    public void addSOAProperty( int id, Class cls, Object value ) {
        if( cls != IInTopCriterion.class) {
            super.addSOAProperty( id, cls, value );
        }

        else {
            switch (id) {
            default:
                Utilities.unknownProperty( id, cls);

            }
        }
    }



    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagURI, String tagName)
        throws SerializationException
    {
        // A null tagName selects the default element, and tagURI is replaced as well. For example,
        // a call with (someUri, null) still produces InTopCriterion in the query schema namespace.
        if( tagName == null) {
            tagURI = "http://schemas.raldevik.com/datastore/types/query";
            tagName = "InTopCriterion";
        }
        return Utilities.serializeFragment( this, parent, namespaces, tagURI, tagName);
    }


    public void serializeContents(Element parent, NamespaceGenerator namespaces) throws SerializationException
    {
        serializeContents( this, parent, namespaces);
    }


    public static void serializeContents( IInTopCriterion ths, Element parent, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // Writes the parent content first, so its elements come before anything this level adds.
        // The helper is then called with the empty propDescs and the InTopCriterionVersion name.
        SingleCriterion.serializeContents( ths, parent, namespaces);
        Utilities.serializeContents(ths, parent, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "InTopCriterionVersion", IInTopCriterion.class);
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces,
                                          String tagNS, String tagLocal, String runtimeType)
        throws SerializationException
    {
        // Only tagLocal is tested, and a null local name also resets tagNS, matching
        // serializeFragment.
        if( tagLocal == null) {
            tagNS = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "InTopCriterion";
        }
        Utilities.serializeFragmentToString( this, creator, namespaces, tagNS, tagLocal, runtimeType);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        serializeContentsToString( this, creator, namespaces);
    }

    public static void serializeAttributesToString(IInTopCriterion ths, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // This is the attribute pass. The helper gets true here and false in
        // serializeContentsToString, so one descriptor list drives both the attribute pass and the
        // content pass, each after the parent's matching pass.
        SingleCriterion.serializeAttributesToString( ths, creator, namespaces);
        Utilities.serializeContentsToString( true, ths, creator, namespaces, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/query",
                                        "InTopCriterionVersion", IInTopCriterion.class);
    }

    public static void serializeContentsToString(IInTopCriterion ths, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // Emits the parent contents before this level's, in the same order as the DOM path.
        SingleCriterion.serializeContentsToString( ths, creator, namespaces);
        Utilities.serializeContentsToString( false, ths, creator, namespaces, propDescs,
                        "http://schemas.raldevik.com/datastore/types/query", "InTopCriterionVersion", IInTopCriterion.class);
    }

    public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                             NamespaceGenerator namespaces,
                                             String tagNS, String tagLocal, String runtimeType)
        throws SerializationException, java.io.IOException
    {
        // A null tagLocal replaces both the namespace and the local name, as in the other fragment
        // writers.
        if( tagLocal == null) {
            tagNS = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "InTopCriterion";
        }
        Utilities.serializeFragmentToFI( this, fiss, namespaces, tagNS, tagLocal, runtimeType);
    }

    public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                             NamespaceGenerator namespaces)
        throws SerializationException, java.io.IOException
    {
        serializeContentsToFI( this, fiss, namespaces);
    }

    public static void serializeAttributesToFI(IInTopCriterion ths,
                                               com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                               NamespaceGenerator namespaces)
        throws SerializationException, java.io.IOException
    {
        // Fast Infoset attribute pass: the parent runs first, then the helper with the true flag.
        SingleCriterion.serializeAttributesToFI( ths, fiss, namespaces);
        Utilities.serializeContentsToFI( true, ths, fiss, namespaces, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/query",
                                        "InTopCriterionVersion", IInTopCriterion.class);
    }

    public static void serializeContentsToFI(IInTopCriterion ths,
                                             com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                             NamespaceGenerator namespaces)
        throws SerializationException, java.io.IOException
    {
        // Fast Infoset content pass: the parent runs first, then the helper with the false flag.
        SingleCriterion.serializeContentsToFI( ths, fiss, namespaces);
        Utilities.serializeContentsToFI( false, ths, fiss, namespaces, propDescs,
                "http://schemas.raldevik.com/datastore/types/query", "InTopCriterionVersion", IInTopCriterion.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces( this, namespaces);
    }

    public static void collectNamespaces(IInTopCriterion ths, NamespaceGenerator namespaces)
    {
        // Registers the parent's namespaces first, then the query schema namespace for this level.
        SingleCriterion.collectNamespaces( ths, namespaces);
        Utilities.collectNamespaces(ths, namespaces, propDescs,
                                    "http://schemas.raldevik.com/datastore/types/query",
                                    IInTopCriterion.class);
    }



    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
        throws DeserializationException
    {
        deserializeContents( this, deser, children,valuesMap, dctx );
    }

    public static void deserializeContents(IInTopCriterion ths, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
        throws DeserializationException
    {
        // A null map is replaced by an empty one before either call, so the parent step and the
        // helper both receive a non-null map.
        if( valuesMap == null)
            valuesMap = Utilities.emptyMap();
        // The parent reads first from the shared ChildIterator, and the helper then gets that same
        // iterator.
        SingleCriterion.deserializeContents( ths, deser, children, valuesMap, dctx);
        DatastoreUtilities.deserializeContents(ths, deser, children, valuesMap, dctx, propDescs,
                                    "http://schemas.raldevik.com/datastore/types/query",
                                    "InTopCriterionVersion",
                                    null, IInTopCriterion.class);
    }


    public com.raldevik.util.soa.utils.DataClass clone( Deserializer deser, Map valuesMap)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // The instance clone defaults clonePersistenceState to 1, like the three-argument static
        // clone; dhClone passes 2 instead.
        return clone( this, deser, valuesMap, 1);
    }

    public com.raldevik.util.soa.utils.DataClass clone( Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone( this, deser, valuesMap, clonePersistenceState);
    }

    public static IInTopCriterion clone(IInTopCriterion ths, Deserializer deser,
                                            Map valuesMap, int clonePersistenceState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Without a Deserializer, the copy is created by Utilities.newInstance from ths itself.
        // With one, the Deserializer creates the instance from the IInTopCriterion interface.
        IInTopCriterion newObj = (IInTopCriterion)(( deser == null)
                                ? Utilities.newInstance( ths, valuesMap)
                                : deser.newInstance( IInTopCriterion.class, valuesMap));

        // Ignore-changes stays on across both the field copy and the state copy and is turned off
        // only after them. deserializationComplete runs last, once the object is fully populated.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, ths, clonePersistenceState);
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, ths);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();

        return newObj;
    }

    public static IInTopCriterion clone(IInTopCriterion ths, Deserializer deser, Map valuesMap)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone( ths, deser, valuesMap, 1);
    }


    public void copyFrom( Deserializer deser, Map valuesMap, IInTopCriterion toCopy, int clonePersistenceState )
                                     throws com.raldevik.util.soa.utils.SerializationException
    {
        copyFrom( this, deser, valuesMap, toCopy, clonePersistenceState );
    }

    public static void copyFrom( IInTopCriterion ths, Deserializer deser, Map valuesMap,
                                 IInTopCriterion toCopy, int clonePersistenceState )
                                        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Copies the inherited fields first. The helper then copies this level's descriptors, of
        // which there are none, and it takes the source toCopy before the target ths.
        SingleCriterion.copyFrom( ths, deser, valuesMap, toCopy, clonePersistenceState);
        DatastoreUtilities.copyFrom( toCopy, ths, deser, propDescs, valuesMap, clonePersistenceState, null, IInTopCriterion.class);
    }

    @Override
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {

        // Passes the concrete InTopCriterion class name rather than this abstract base, so the
        // holder class is resolved through _cdh for the subclass.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.InTopCriterion");
    }

    @Override
    public com.raldevik.datastore.data.DataHolder dhClone() throws SerializationException {
        // Copies with no Deserializer, so Utilities.newInstance builds the object, and uses an
        // empty values map and persistence state 2 instead of the default 1.
        return clone(this, null, Utilities.emptyMap(), /*clonePersistenceState*/ 2);
    }

    protected void getSOAPropertyInfo(String name, SOAPropertyInfo spi) {
        // Records the interface as the defining class before super fills in the rest of spi.
        spi.setDefiningClass(IInTopCriterion.class );
        super.getSOAPropertyInfo(name, spi);
    }



    @Override
    public QName getSchemaType() {
        return IInTopCriterion.s_schemaType;
    }
}
