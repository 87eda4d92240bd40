/*
 * Maps a less-or-equal criterion onto the datastore's SOA data-class machinery: property access,
 * DOM, string and Fast Infoset serialization, namespace collection, deserialization, cloning and
 * copying. Every operation delegates inherited data to SingleCriterion first. It then calls a
 * Utilities or DatastoreUtilities helper with propDescs, the query schema namespace and the
 * LECriterionVersion name. propDescs is empty, so this level contributes no properties, and
 * property access for ILECriterion rejects every id as unknown. Instance methods pass this to
 * static methods typed on the interface, which can be applied to any ILECriterion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.ILECriterion;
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

public abstract class LECriterion_Base
    extends SingleCriterion
    implements ILECriterion
{

    //
    // Constructors
    //
    protected LECriterion_Base(Map valuesMap)
    {
        // Forwards the values map to SingleCriterion as given; the no-argument constructor arrives
        // here with an empty map instead of null.
        super(valuesMap);
    }
    protected LECriterion_Base()
    {
        this(Utilities.emptyMap());
    }

    /**
     * Both operands go directly to SingleCriterion, since this level declares no fields.
     */
    protected LECriterion_Base(BaseData name, BaseData value) {
        super( name, value);

    }


    /**
     * An empty descriptor array, so each helper call that receives propDescs has no properties to
     * handle for this level. Only the preceding SingleCriterion step contributes data.
     */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[0];


    /**
     * A defClass other than ILECriterion belongs to an ancestor and is routed to super. For
     * ILECriterion the switch has only a default branch, so any id reaches
     * Utilities.unknownProperty, and null follows if that call returns.
     */
    public Object getSOAProperty(int id, Class defClass, PropertyDataHolder dh, boolean boxed) {
        if( defClass != ILECriterion.class) {
            return super.getSOAProperty(id, defClass, dh, boxed );
        }

        switch (id) {
        default:
            Utilities.unknownProperty( id, defClass);
            return null;

        }
    }


    /**
     * Routes calls like getSOAProperty; for ILECriterion every id is unknown, and value is never
     * stored.
     */
    public void setSOAProperty(int id, Class defClass, PropertyDataHolder dh, Object value, boolean boxed) {
        if( defClass != ILECriterion.class) {
            super.setSOAProperty(id, defClass, dh, value, boxed );
        } else {

            switch (id) {
            default:
                Utilities.unknownProperty( id, defClass);

            }
        }
    }


    /**
     * Same routing as getSOAProperty; no id is defined here, so this level never yields a
     * data-class value.
     */
    public Object getSOAPropertyAsDataClass(int id, Class defClass, PropertyDataHolder dh, boolean boxed) throws TypeNotFoundException {
        if( defClass != ILECriterion.class) {
            return super.getSOAPropertyAsDataClass(id, defClass, dh, boxed );
        }

        switch (id) {
        default:
            Utilities.unknownProperty( id, defClass);
            return null;

        }
    }


    /**
     * Mirrors setSOAProperty: ancestor classes go to super, and every ILECriterion id is reported
     * unknown.
     */
    public void setSOAPropertyAsDataClass(int id, Class defClass, PropertyDataHolder dh, Object value, boolean boxed) {
        if( defClass != ILECriterion.class) {
            super.setSOAPropertyAsDataClass(id, defClass, dh, value, boxed );
        } else {

            switch (id) {
            default:
                Utilities.unknownProperty( id, defClass);

            }
        }
    }

    /**
     * Non-interface classes are handled by super; ILECriterion has no property that could take an
     * added value.
     */
    public void addSOAProperty( int id, Class cls, Object value ) {
        if( cls != ILECriterion.class) {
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
        // A null tagName falls back to the default element, and tagURI is overwritten too. For
        // example, (someUri, null) still serializes as LECriterion in the query schema namespace.
        if( tagName == null) {
            tagURI = "http://schemas.raldevik.com/datastore/types/query";
            tagName = "LECriterion";
        }
        return Utilities.serializeFragment( this, parent, namespaces, tagURI, tagName);
    }


    public void serializeContents(Element parent, NamespaceGenerator namespaces) throws SerializationException
    {
        serializeContents( this, parent, namespaces);
    }


    public static void serializeContents( ILECriterion ths, Element parent, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // The parent's content goes out first, then the helper handles this level with no
        // descriptors.
        SingleCriterion.serializeContents( ths, parent, namespaces);
        Utilities.serializeContents(ths, parent, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "LECriterionVersion", ILECriterion.class);
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces,
                                          String tagNS, String tagLocal, String runtimeType)
        throws SerializationException
    {
        // Testing only tagLocal means a null local name also discards any given tagNS.
        if( tagLocal == null) {
            tagNS = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "LECriterion";
        }
        Utilities.serializeFragmentToString( this, creator, namespaces, tagNS, tagLocal, runtimeType);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        serializeContentsToString( this, creator, namespaces);
    }

    public static void serializeAttributesToString(ILECriterion ths, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // This is the attribute pass, with the flag true; serializeContentsToString calls the same
        // helper with false. Each pass runs the parent's matching step before this level.
        SingleCriterion.serializeAttributesToString( ths, creator, namespaces);
        Utilities.serializeContentsToString( true, ths, creator, namespaces, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/query",
                                        "LECriterionVersion", ILECriterion.class);
    }

    public static void serializeContentsToString(ILECriterion ths, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // The parent's contents are written before this level's, just as on the DOM path.
        SingleCriterion.serializeContentsToString( ths, creator, namespaces);
        Utilities.serializeContentsToString( false, ths, creator, namespaces, propDescs,
                        "http://schemas.raldevik.com/datastore/types/query", "LECriterionVersion", ILECriterion.class);
    }

    public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                             NamespaceGenerator namespaces,
                                             String tagNS, String tagLocal, String runtimeType)
        throws SerializationException, java.io.IOException
    {
        // Same default rule as the string fragment writer: a null tagLocal resets both names.
        if( tagLocal == null) {
            tagNS = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "LECriterion";
        }
        Utilities.serializeFragmentToFI( this, fiss, namespaces, tagNS, tagLocal, runtimeType);
    }

    public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                             NamespaceGenerator namespaces)
        throws SerializationException, java.io.IOException
    {
        serializeContentsToFI( this, fiss, namespaces);
    }

    public static void serializeAttributesToFI(ILECriterion ths,
                                               com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                               NamespaceGenerator namespaces)
        throws SerializationException, java.io.IOException
    {
        // Fast Infoset attribute pass: the parent step comes first, then the helper with the true
        // flag.
        SingleCriterion.serializeAttributesToFI( ths, fiss, namespaces);
        Utilities.serializeContentsToFI( true, ths, fiss, namespaces, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/query",
                                        "LECriterionVersion", ILECriterion.class);
    }

    public static void serializeContentsToFI(ILECriterion ths,
                                             com.raldevik.util.fastinfoset.FastInfosetSerializer fiss,
                                             NamespaceGenerator namespaces)
        throws SerializationException, java.io.IOException
    {
        // Fast Infoset content pass: the parent step comes first, then the helper with the false
        // flag.
        SingleCriterion.serializeContentsToFI( ths, fiss, namespaces);
        Utilities.serializeContentsToFI( false, ths, fiss, namespaces, propDescs,
                "http://schemas.raldevik.com/datastore/types/query", "LECriterionVersion", ILECriterion.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces( this, namespaces);
    }

    public static void collectNamespaces(ILECriterion ths, NamespaceGenerator namespaces)
    {
        // The parent registers its namespaces before the query schema namespace is added for this
        // level.
        SingleCriterion.collectNamespaces( ths, namespaces);
        Utilities.collectNamespaces(ths, namespaces, propDescs,
                                    "http://schemas.raldevik.com/datastore/types/query",
                                    ILECriterion.class);
    }



    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
        throws DeserializationException
    {
        deserializeContents( this, deser, children,valuesMap, dctx );
    }

    public static void deserializeContents(ILECriterion ths, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
        throws DeserializationException
    {
        // Replaces a null map with an empty one, so neither the parent step nor the helper ever
        // sees null.
        if( valuesMap == null)
            valuesMap = Utilities.emptyMap();
        // The parent consumes from the ChildIterator first, and the helper is then given that same
        // iterator.
        SingleCriterion.deserializeContents( ths, deser, children, valuesMap, dctx);
        DatastoreUtilities.deserializeContents(ths, deser, children, valuesMap, dctx, propDescs,
                                    "http://schemas.raldevik.com/datastore/types/query",
                                    "LECriterionVersion",
                                    null, ILECriterion.class);
    }


    public com.raldevik.util.soa.utils.DataClass clone( Deserializer deser, Map valuesMap)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Defaults clonePersistenceState to 1, matching the three-argument static clone; dhClone
        // passes 2.
        return clone( this, deser, valuesMap, 1);
    }

    public com.raldevik.util.soa.utils.DataClass clone( Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone( this, deser, valuesMap, clonePersistenceState);
    }

    public static ILECriterion clone(ILECriterion ths, Deserializer deser,
                                            Map valuesMap, int clonePersistenceState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // With no Deserializer, Utilities.newInstance derives the new object from ths. Otherwise
        // the Deserializer builds it from the ILECriterion interface.
        ILECriterion newObj = (ILECriterion)(( deser == null)
                                ? Utilities.newInstance( ths, valuesMap)
                                : deser.newInstance( ILECriterion.class, valuesMap));

        // Both copyFrom and the state copy run while ignore-changes is on, and it is cleared only
        // afterwards. deserializationComplete is called last, on the fully filled object.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, ths, clonePersistenceState);
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, ths);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();

        return newObj;
    }

    public static ILECriterion clone(ILECriterion ths, Deserializer deser, Map valuesMap)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone( ths, deser, valuesMap, 1);
    }


    public void copyFrom( Deserializer deser, Map valuesMap, ILECriterion toCopy, int clonePersistenceState )
                                     throws com.raldevik.util.soa.utils.SerializationException
    {
        copyFrom( this, deser, valuesMap, toCopy, clonePersistenceState );
    }

    public static void copyFrom( ILECriterion ths, Deserializer deser, Map valuesMap,
                                 ILECriterion toCopy, int clonePersistenceState )
                                        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Inherited fields are copied before this level's. The helper then takes the source toCopy
        // ahead of the target ths and copies no descriptors, because propDescs is empty.
        SingleCriterion.copyFrom( ths, deser, valuesMap, toCopy, clonePersistenceState);
        DatastoreUtilities.copyFrom( toCopy, ths, deser, propDescs, valuesMap, clonePersistenceState, null, ILECriterion.class);
    }

    @Override
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {

        // Resolves the holder class through _cdh by the concrete LECriterion name, not by this
        // abstract base.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.LECriterion");
    }

    @Override
    public com.raldevik.datastore.data.DataHolder dhClone() throws SerializationException {
        // No Deserializer, an empty values map and persistence state 2, so the copy is built by
        // Utilities.newInstance and differs from the default clone only in that state.
        return clone(this, null, Utilities.emptyMap(), /*clonePersistenceState*/ 2);
    }

    protected void getSOAPropertyInfo(String name, SOAPropertyInfo spi) {
        // The interface is set as the defining class before SingleCriterion completes spi.
        spi.setDefiningClass(ILECriterion.class );
        super.getSOAPropertyInfo(name, spi);
    }



    @Override
    public QName getSchemaType() {
        return ILECriterion.s_schemaType;
    }
}
