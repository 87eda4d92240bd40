/*
 * Supplies the data-binding plumbing for a not-like string criterion: property access, XML, string
 * and FastInfoset serialization, namespace collection, deserialization and cloning. Each instance
 * method forwards to a static counterpart that takes the interface, so the same logic applies to
 * any INotLikeCriterion implementation. Every static step first runs the SingleCriterion version,
 * then hands this type's empty propDescs array to Utilities or DatastoreUtilities, so this level
 * adds only its namespace, element name and version marker. Cloning follows a fixed order: create
 * the instance, suppress change tracking, copy fields and state, re-enable tracking, then signal
 * completion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.INotLikeCriterion;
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
NotLikeCriterion is a criterion that tests if the underlying strings do not match. 
 */
public abstract class NotLikeCriterion_Base extends SingleCriterion implements INotLikeCriterion
{
    //======================================================================
    //
    //  Constructors
    //
    //======================================================================

    protected NotLikeCriterion_Base(Map valuesMap) {super(valuesMap);}

    /**
     * Routes the no-argument case through the map constructor with an empty map, so both
     * constructors share a single path into SingleCriterion.
     */
    protected NotLikeCriterion_Base() {this(Utilities.emptyMap());} 

    /**
     * The name and value become the left and right operands held by SingleCriterion; the string
     * constructors in the subclass wrap raw strings as DataProperty and DataValue before reaching
     * here.
     */
    protected NotLikeCriterion_Base(BaseData name, BaseData value) {
        super(name, value);
    } 


    //======================================================================
    //
    //  SOA Property methods
    //
    //======================================================================

    private static SOAPropertyDescriptor[] propDescs =
        new SOAPropertyDescriptor[] {
        };

    /**
     * Requests tagged with any other defining class go up the hierarchy, compared by Class
     * identity. Because propDescs is empty, the interface declares no properties of its own, so
     * any index that reaches the switch is reported through Utilities.unknownProperty and null is
     * returned.
     */
    public Object getSOAProperty(int index, Class definingClass,
         PropertyDataHolder pdh, boolean boxed)
    {
        if (definingClass != INotLikeCriterion.class)
            return super.getSOAProperty(index, definingClass,
                                        pdh, boxed);
        switch (index) {
        default:
            Utilities.unknownProperty(index, definingClass);
            return null;
        }
    }

    /**
     * Same routing as getSOAProperty: foreign defining classes go to the superclass, and any index
     * for this interface is unknown since it declares no properties.
     */
    public void setSOAProperty(int index, Class definingClass,
         PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (definingClass != INotLikeCriterion.class) {
            super.setSOAProperty(index, definingClass, pdh, value, boxed);
            return;
        }
        switch (index) {
        default:
            Utilities.unknownProperty(index, definingClass);
        }
    }

    /**
     * Mirrors getSOAProperty for the data-class view; this level has no properties, so only the
     * superclass path can yield a value.
     */
    public Object getSOAPropertyAsDataClass(int index, Class definingClass,
         PropertyDataHolder pdh, boolean boxed)
        throws TypeNotFoundException
    {
        if (definingClass != INotLikeCriterion.class)
            return super.getSOAPropertyAsDataClass(index, definingClass,
                                                   pdh, boxed);
        switch (index) {
        default:
            Utilities.unknownProperty(index, definingClass);
            return null;
        }
    }

    /**
     * Setter counterpart of getSOAPropertyAsDataClass; an index for this interface is reported as
     * unknown and the value is not stored.
     */
    public void setSOAPropertyAsDataClass(int index, Class definingClass,
         PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (definingClass != INotLikeCriterion.class) {
            super.setSOAPropertyAsDataClass(index, definingClass, pdh, value,
                                            boxed);
            return;
        }
        switch (index) {
        default:
            Utilities.unknownProperty(index, definingClass);
        }
    }

    /**
     * Add requests for inherited properties are delegated; this interface has no multi-valued
     * properties, so any index for it is reported as unknown.
     */
    public void addSOAProperty(int index, Class definingClass,
                    Object value)
    {
        if (definingClass != INotLikeCriterion.class) {
            super.addSOAProperty(index, definingClass, value);
            return;
        }
        switch (index) {
        default:
            Utilities.unknownProperty(index, definingClass);
        }
    }
    

    //======================================================================
    //
    //  Serialization methods
    //
    //======================================================================

    public Element serializeFragment(Node parent, NamespaceGenerator gen,
                                     String uri, String lname)
        throws SerializationException
    {
        // Defaults apply only when lname is null, and then the caller's uri is replaced too; a
        // non-null lname keeps whatever uri was passed, including null.
        if (lname == null) {
            uri = "http://schemas.raldevik.com/datastore/types/query";
            lname = "NotLikeCriterion";
        }
        return Utilities.serializeFragment(this, parent, gen,
                                           uri, lname);
    }

    public void serializeContents(Element e, NamespaceGenerator gen)
        throws SerializationException
    {
        serializeContents(this, e, gen);
    }

    /**
     * Inherited content is written first so parent fields precede this type's; this type then
     * contributes only its version marker, as propDescs is empty.
     */
    public static void serializeContents(INotLikeCriterion obj,
        Element e, NamespaceGenerator gen)
        throws SerializationException
    {
        SingleCriterion.serializeContents(obj, e, gen);
        Utilities.serializeContents(obj, e, gen, propDescs,
                             "http://schemas.raldevik.com/datastore/types/query",
                             "NotLikeCriterionVersion",
                             INotLikeCriterion.class);
    }


    //======================================================================
    //
    //  Fast Serialization methods
    //
    //======================================================================

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator gen,
                                     String uri, String lname, String runtimeType)
        throws SerializationException
    {
        // Same defaulting rule as serializeFragment: a null lname replaces both the namespace and
        // the element name.
        if (lname == null) {
            uri = "http://schemas.raldevik.com/datastore/types/query";
            lname = "NotLikeCriterion";
        }
        Utilities.serializeFragmentToString(this, creator, gen,
                                           uri, lname, runtimeType);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator gen)
        throws SerializationException
    {
        serializeContentsToString(this, creator, gen);
    }

 	/**
 	 * Attribute pass of the string writer: the leading true asks Utilities for the attribute
 	 * portion, after SingleCriterion has written its own attributes.
 	 */
 	public static void serializeAttributesToString(INotLikeCriterion obj, XMLCreator creator,
                                                  NamespaceGenerator gen)
        throws SerializationException
    {
        SingleCriterion.serializeAttributesToString(obj, creator, gen);
        Utilities.serializeContentsToString(true, obj, creator, gen, propDescs,
                             "http://schemas.raldevik.com/datastore/types/query",
                             "NotLikeCriterionVersion",
                             INotLikeCriterion.class);
    }


    /**
     * Content pass of the string writer, flagged false; it must follow the attribute pass for the
     * same element, since attributes are written before child content.
     */
    public static void serializeContentsToString(INotLikeCriterion obj, XMLCreator creator,
                                                  NamespaceGenerator gen)
        throws SerializationException
    {
        SingleCriterion.serializeContentsToString(obj, creator, gen);
        Utilities.serializeContentsToString(false, obj, creator, gen, propDescs,
                             "http://schemas.raldevik.com/datastore/types/query",
                             "NotLikeCriterionVersion",
                             INotLikeCriterion.class);
    }


    //======================================================================
    //
    //  FastInfoset Serialization methods
    //
    //======================================================================

    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator gen,
                                     String uri, String lname, String runtimeType)
        throws SerializationException,
               IOException
    {
        // Same defaulting as the other two fragment writers, so all three formats use one element
        // name and namespace when none is given.
        if (lname == null) {
            uri = "http://schemas.raldevik.com/datastore/types/query";
            lname = "NotLikeCriterion";
        }
        Utilities.serializeFragmentToFI(this, fiss, gen,
                                           uri, lname, runtimeType);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator gen)
        throws SerializationException,
               IOException
    {
        serializeContentsToFI(this, fiss, gen);
    }

 	/**
 	 * FastInfoset attribute pass; like the string writer, true selects attributes and the parent's
 	 * attributes are emitted first.
 	 */
 	public static void serializeAttributesToFI(INotLikeCriterion obj, FastInfosetSerializer fiss,
                                                  NamespaceGenerator gen)
        throws SerializationException,
               IOException
    {
        SingleCriterion.serializeAttributesToFI(obj, fiss, gen);
        Utilities.serializeContentsToFI(true, obj, fiss, gen, propDescs,
                             "http://schemas.raldevik.com/datastore/types/query",
                             "NotLikeCriterionVersion",
                             INotLikeCriterion.class);
    }

    /**
     * FastInfoset content pass, flagged false, with parent content before this type's version
     * marker.
     */
    public static void serializeContentsToFI(INotLikeCriterion obj, FastInfosetSerializer fiss,
                                                  NamespaceGenerator gen)
        throws SerializationException,
               IOException
    {
        SingleCriterion.serializeContentsToFI(obj, fiss, gen);
        Utilities.serializeContentsToFI(false, obj, fiss, gen, propDescs,
                             "http://schemas.raldevik.com/datastore/types/query",
                             "NotLikeCriterionVersion",
                             INotLikeCriterion.class);
    }


    //======================================================================
    //
    //  Determining needed namespaces method
    //
    //======================================================================

    public void collectNamespaces(NamespaceGenerator gen) {
        collectNamespaces(this, gen);
    }

    /**
     * Gathers the parent's namespaces first, then registers the query schema namespace for this
     * type so it is declared before serialization.
     */
    public static void collectNamespaces(INotLikeCriterion obj, NamespaceGenerator gen) {
        SingleCriterion.collectNamespaces(obj, gen);
        Utilities.collectNamespaces(obj, gen, propDescs,
                                    "http://schemas.raldevik.com/datastore/types/query",
                                    INotLikeCriterion.class);
    }


    //======================================================================
    //
    //  Deserialization methods
    //
    //======================================================================

    public void deserializeContents(Deserializer de, ChildIterator ci,
                                    Map valuesMap,
                                    DeserializationContext dctx)
        throws DeserializationException
    {
        deserializeContents(this, de, ci, valuesMap, dctx);
    }

    public static void deserializeContents(INotLikeCriterion instance,
                                           Deserializer de,
                                           ChildIterator ci, Map valuesMap,
                                           DeserializationContext dctx)
        throws DeserializationException
    {
        // A null map is replaced with an empty one, so both downstream calls always receive a
        // non-null map.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        // Parent fields are read from the child iterator before this type's, matching the order
        // serializeContents writes them.
        SingleCriterion.deserializeContents(instance, de, ci, valuesMap, dctx);
        DatastoreUtilities.deserializeContents(instance, de, ci, valuesMap, dctx, propDescs,
                                "http://schemas.raldevik.com/datastore/types/query",
                                "NotLikeCriterionVersion", null,
                                INotLikeCriterion.class);
    }


    //======================================================================
    //
    //  Cloning methods
    //
    //======================================================================

    public DataClass clone(Deserializer ds, Map valuesMap)
        throws SerializationException
    { 
        // Uses persistence-state mode 1, which is also the default of the three-argument static
        // clone; dhClone passes 2 instead.
        return clone(this, ds, valuesMap, 1); 
    }

    public DataClass clone(Deserializer ds, Map valuesMap,
                           int clonePersistenceState)
        throws SerializationException
    { 
        return clone(this, ds, valuesMap, clonePersistenceState); 
    }


    public static INotLikeCriterion clone(
	    INotLikeCriterion src, Deserializer de, Map valuesMap,
                           int clonePersistenceState)
        throws SerializationException
    {
        // Without a deserializer the copy is built by Utilities.newInstance from the source; with
        // one, the deserializer chooses the implementation for the interface.
        INotLikeCriterion newInst =
            (INotLikeCriterion) (de == null ?
                       Utilities.newInstance(src, valuesMap) :
                       de.newInstance(INotLikeCriterion.class, valuesMap));
        // Change tracking stays off while fields and state are filled, so populating the new
        // instance is not recorded as edits to it.
        newInst.dhSetIgnoreChanges(true);
        newInst.copyFrom(de, valuesMap, src, clonePersistenceState);
        // Persistence state is copied after the field values, using the same mode that was passed
        // to copyFrom.
        CommonDataHolder.dhCopyStateFrom(
                clonePersistenceState, newInst, src);
        // Tracking is re-enabled before deserializationComplete, so any work done in that hook is
        // tracked as usual.
        newInst.dhSetIgnoreChanges(false);
        newInst.deserializationComplete();
        return newInst;
    }

    public static INotLikeCriterion clone(INotLikeCriterion src,
        Deserializer de, Map valuesMap) throws SerializationException
    {
        // Convenience overload that fixes the persistence-state mode at 1.
        return clone(src, de, valuesMap, 1);
    }

    public void copyFrom(Deserializer de, Map valuesMap, INotLikeCriterion src,
                         int clonePersistenceState)
        throws SerializationException
    {
        copyFrom(this, de, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(INotLikeCriterion dst, Deserializer de,
                         Map valuesMap, INotLikeCriterion src,
                         int clonePersistenceState)
        throws SerializationException
    {
        // Parent fields are copied first; DatastoreUtilities then copies this level, which has no
        // descriptors beyond the version handling.
        SingleCriterion.copyFrom(dst, de, valuesMap, src,
                         clonePersistenceState);
        DatastoreUtilities.copyFrom(src, dst, de, propDescs, valuesMap,
                         clonePersistenceState, null,
                         INotLikeCriterion.class);
    }

    //===================================
    // datastore methods
    //===================================
        public DataHolderClass dhGetDataHolderClass(DataHolderFactory dhf) { 
            // The data holder class is resolved by the concrete subclass's fully qualified name,
            // so every instance of this base reports NotLikeCriterion regardless of its runtime
            // class.
            return _cdh.dhGetDataHolderClass(dhf, "com.raldevik.datastore.types.query.impl.NotLikeCriterion");
        } 


    //======================================================================
    //
    //  SDO cloning methods
    //
    //======================================================================

    public DataHolder dhClone()
        throws SerializationException
    {
        // Passes a null deserializer, so the copy comes from Utilities.newInstance, with an empty
        // values map and persistence-state mode 2 rather than the default 1.
        return clone(this, null, Utilities.emptyMap(),
                2);
    }

    //======================================================================
    //
    //  Property info methods
    //
    //======================================================================

    protected void getSOAPropertyInfo (String propertyName, SOAPropertyInfo propertyInfo)
    {
        // The defining class is set before delegating, so it stays the interface unless the
        // superclass changes it while filling in the rest.
        propertyInfo.setDefiningClass(INotLikeCriterion.class);

        super.getSOAPropertyInfo(propertyName, propertyInfo);
    }

    //======================================================================
    //
    //  Schema type methods
    //
    //======================================================================

        public QName getSchemaType()
    {
        // Returns the constant declared on the interface, so all instances share one schema type.
        return INotLikeCriterion.s_schemaType;
    }
}
