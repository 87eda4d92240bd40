/*
 * Holds four database bookkeeping properties (owner, primary key, type id and version) of a
 * persistent record and exposes them to a generic property layer, XML and Fast Infoset
 * serializers, a deserializer and a copier. Each setter reports the property name through
 * dhTouched before writing the field. Generic access uses integer ids 0 to 3, which
 * getSOAPropertyInfo assigns from property names; a call whose type is not ILockDummy is passed to
 * the superclass. Most instance methods forward to static overloads taking any ILockDummy, which
 * hand the shared descriptor table propDescs and the configuration namespace to library routines.
 */
package com.raldevik.datastore.types.configuration.impl;

import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.configuration.ILockDummy;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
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

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Dummy configuration type.
 *
 * @exclude
 */
public abstract class LockDummy
  extends PersistentDataClassBase
  implements ILockDummy
{
    /**
     * Runs from the constructor through the setters, so both int properties start at 0 and are
     * also reported to dhTouched; dbOwner and dbPK stay null.
     */
    private void set__default__values() {
        setDbTypeId(0);
        setDbVersion(0);
    }

    protected LockDummy(Map valuesMap) {
        set__default__values();
    }

    /**
     * Delegates with an empty map so both constructors share the default setup path.
     */
    protected LockDummy() {
        this(Utilities.emptyMap());
    }

    /**
     * Written only by the setters below, so each change passes through dhTouched.
     */
    private String _dbOwner;
    private int _dbVersion;
    private String _dbPK;
    private int _dbTypeId;

    /**
     * get dbOwner
     */
    public String getDbOwner() {
        return _dbOwner;
    }

    /**
     * set dbOwner
     */
    public void setDbOwner(String theDbOwner) {
        // The name passed to dhTouched must match the name used in propDescs and
        // getSOAPropertyInfo; the same pattern holds for the other three setters.
        dhTouched("dbOwner");
        _dbOwner = theDbOwner;
    }

    /**
     * get dbPK
     */
    public String getDbPK() {
        return _dbPK;
    }

    /**
     * set dbPK
     */
    public void setDbPK(String theDbPK) {
        dhTouched("dbPK");
        _dbPK = theDbPK;
    }

    /**
     * get dbTypeId
     */
    public int getDbTypeId() {
        return _dbTypeId;
    }

    /**
     * set dbTypeId
     */
    public void setDbTypeId(int theDbTypeId) {
        dhTouched("dbTypeId");
        _dbTypeId = theDbTypeId;
    }

    /**
     * get dbVersion
     */
    public int getDbVersion() {
        return _dbVersion;
    }

    /**
     * set dbVersion
     */
    public void setDbVersion(int theDbVersion) {
        dhTouched("dbVersion");
        _dbVersion = theDbVersion;
    }

    /**
     * Shared by every static serialize, namespace, deserialize and copy routine. Entries are
     * listed as dbPK, dbVersion, dbOwner, dbTypeId, which differs from the order of the ids 0 to 3
     * used by the switch statements.
     */
    private static SOAPropertyDescriptor propDescs[] = new SOAPropertyDescriptor[] {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbPK"), "dbPK", null, 8, 1, 1536, "dbPK", "http://schemas.raldevik.com/datastore/types/configuration"), 
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbVersion"), "dbVersion", null, 3, 3, 0, "dbVersion", "http://schemas.raldevik.com/datastore/types/configuration"), 
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbOwner"), "dbOwner", null, 8, 0, 1, "dbOwner", "http://schemas.raldevik.com/datastore/types/configuration"), 
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbTypeId"), "dbTypeId", null, 3, 2, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/configuration")
    };

    /**
     * Answers only when type is ILockDummy, so ids here cannot clash with ids the superclass
     * handles for its own type. Example: propId 0 with ILockDummy returns getDbOwner(), while the
     * same id with another type goes to super.
     */
    public Object getSOAProperty(int propId, Class type, PropertyDataHolder dataHolder, boolean boxed) {
        if (type != ILockDummy.class)
            return super.getSOAProperty(propId, type, dataHolder, boxed);

        switch (propId) {
            case 0: // dbOwner
                return getDbOwner();
            case 1: // dbPK
                return getDbPK();
            case 2: // dbTypeId
                // With boxed the int is boxed and returned. Otherwise it is written to
                // dataHolder.intValue and null is returned, so null here does not mean the value
                // is absent.
                if (boxed) {
                    return new Integer(getDbTypeId());
                } else {
                    dataHolder.intValue = getDbTypeId();
                    return null;
                }
            case 3: // dbVersion
                // Same contract as dbTypeId: unboxed with a version of 5, dataHolder.intValue
                // becomes 5 and null is returned.
                if (boxed) {
                    return new Integer(getDbVersion());
                } else {
                    dataHolder.intValue = getDbVersion();
                    return null;
                }
            // An id outside 0 to 3 is reported through Utilities.unknownProperty; null is returned
            // if that call comes back normally.
            default:
                Utilities.unknownProperty(propId, type);
                return null;
        }
    }

    /**
     * Counterpart of getSOAProperty with the same ids. Strings are cast directly, so a non-String
     * value for id 0 or 1 throws ClassCastException, while null is accepted and stored.
     */
    public void setSOAProperty(int propId, Class type, PropertyDataHolder dataHolder, Object propertyValue, boolean boxed) {
        if (type != ILockDummy.class) {
            super.setSOAProperty(propId, type, dataHolder, propertyValue, boxed);
            return;
        }

        switch (propId) {
            case 0: // dbOwner
                setDbOwner((String) propertyValue);
                break;
            case 1: // dbPK
                setDbPK((String) propertyValue);
                break;
            case 2: // dbTypeId
                // This mirrors getSOAProperty: a boxed value when boxed, otherwise
                // dataHolder.intValue.
                if (boxed) {
                    setDbTypeId(Utilities.unboxIntVal(propertyValue));
                } else {
                    setDbTypeId(dataHolder.intValue);
                }
                break;
            case 3: // dbVersion
                // For example, boxed with an Integer 7 sets dbVersion to 7; unboxed, the value is
                // taken from dataHolder.intValue instead.
                if (boxed) {
                    setDbVersion(Utilities.unboxIntVal(propertyValue));
                } else {
                    setDbVersion(dataHolder.intValue);
                }
                break;
            default:
                Utilities.unknownProperty(propId, type);
        }
    }

    /**
     * No property of this type is handled as a data class, so every id that reaches the switch
     * with ILockDummy ends in unknownProperty.
     */
    public Object getSOAPropertyAsDataClass(int propId, Class type, PropertyDataHolder dataHolder, boolean boxed) throws TypeNotFoundException {
        if (type != ILockDummy.class)
            return super.getSOAPropertyAsDataClass(propId, type, dataHolder, boxed);

        switch (propId) {
            default:
                Utilities.unknownProperty(propId, type);
                return null;
        }
    }

    /**
     * As in getSOAPropertyAsDataClass, only other types reach super; every ILockDummy id is
     * reported as unknown.
     */
    public void setSOAPropertyAsDataClass(int propId, Class type, PropertyDataHolder dataHolder, Object dataObject, boolean boxed) {
        if (type != ILockDummy.class) {
            super.setSOAPropertyAsDataClass(propId, type, dataHolder, dataObject, boxed);
            return;
        }

        switch (propId) {
            default:
                Utilities.unknownProperty(propId, type);
        }
    }

    /**
     * No property here is handled by add, so any ILockDummy id is reported as unknown.
     */
    public void addSOAProperty(int propId, Class type, Object propertyValue) {
        if (type != ILockDummy.class) {
            super.addSOAProperty(propId, type, propertyValue);
            return;
        }

        switch (propId) {
            default:
                Utilities.unknownProperty(propId, type);
        }
    }

    /**
     * Instance forms forward to static overloads so the same code can serialize any ILockDummy
     * implementation.
     */
    public void serializeContents(Element elem, NamespaceGenerator ngen) throws SerializationException {
        serializeContents(this, elem, ngen);
    }

    /**
     * Utilities walks propDescs under the configuration namespace, passing "LockDummyVersion" as
     * the version name.
     */
    public static void serializeContents(ILockDummy obj, Element elem, NamespaceGenerator ngen) throws SerializationException {
        Utilities.serializeContents(obj, elem, ngen, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", "LockDummyVersion", ILockDummy.class);
    }

    public void serializeContentsToString(XMLCreator xmlc, NamespaceGenerator ngen) throws SerializationException {
        serializeContentsToString(this, xmlc, ngen);
    }

    /**
     * Differs from serializeContentsToString only in the leading flag passed to the utility: true
     * here, false there.
     */
    public void serializeAttributesToString(XMLCreator xmlc, NamespaceGenerator ngen) throws SerializationException {
        serializeAttributesToString(this, xmlc, ngen);
    }

    public static void serializeAttributesToString(ILockDummy obj, XMLCreator xmlc, NamespaceGenerator ngen) throws SerializationException {
        Utilities.serializeContentsToString(true, obj, xmlc, ngen, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", "LockDummyVersion", ILockDummy.class);
    }

    public static void serializeContentsToString(ILockDummy obj, XMLCreator xmlc, NamespaceGenerator ngen) throws SerializationException {
        Utilities.serializeContentsToString(false, obj, xmlc, ngen, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", "LockDummyVersion", ILockDummy.class);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiser, NamespaceGenerator ngen) throws SerializationException, IOException {
        serializeContentsToFI(this, fiser, ngen);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiser, NamespaceGenerator ngen) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiser, ngen);
    }

    /**
     * Fast Infoset counterpart of the XML writers, with the same true and false flag split between
     * attributes and contents.
     */
    public static void serializeAttributesToFI(ILockDummy obj, FastInfosetSerializer fiser, NamespaceGenerator ngen) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(true, obj, fiser, ngen, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", "LockDummyVersion", ILockDummy.class);
    }

    public static void serializeContentsToFI(ILockDummy obj, FastInfosetSerializer fiser, NamespaceGenerator ngen) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, obj, fiser, ngen, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", "LockDummyVersion", ILockDummy.class);
    }

    public void collectNamespaces(NamespaceGenerator ngen) {
        collectNamespaces(this, ngen);
    }

    /**
     * Unlike the serializers, no version name is passed for namespace collection.
     */
    public static void collectNamespaces(ILockDummy obj, NamespaceGenerator ngen) {
        Utilities.collectNamespaces(obj, ngen, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", ILockDummy.class);
    }

    public void deserializeContents(Deserializer dser, ChildIterator iter, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        deserializeContents(this, dser, iter, valuesMap, dctx);
    }

    /**
     * A null valuesMap is replaced with an empty map so the utility always receives a map; null is
     * passed for the argument after the version name.
     */
    public static void deserializeContents(ILockDummy obj, Deserializer dser, ChildIterator iter, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        DatastoreUtilities.deserializeContents(obj, dser, iter, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", "LockDummyVersion", null, ILockDummy.class);
    }

    /**
     * Empty hook: nothing in this type needs work once all properties have been read.
     */
    public void deserializationComplete() throws DeserializationException {
    }

    public void copyFrom(Deserializer dser, Map valuesMap, ILockDummy src, int clonePersistenceState) throws SerializationException {
        copyFrom(this, dser, valuesMap, src, clonePersistenceState);
    }

    /**
     * The utility takes src before dest, the reverse of this method's parameter order, so keep the
     * swap when editing either signature.
     */
    public static void copyFrom(ILockDummy dest, Deserializer dser, Map valuesMap, ILockDummy src, int clonePersistenceState) throws SerializationException {
        DatastoreUtilities.copyFrom(src, dest, dser, propDescs, valuesMap, clonePersistenceState, null, ILockDummy.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // Keyed by the fully qualified class name as a string, so it must be changed if the class
        // is renamed or moved.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.configuration.impl.LockDummy");
    }

    /**
     * Maps a property name to the id used by the switch statements above. The defining class is
     * set before the name checks, so it is already ILockDummy when an unmatched name falls through
     * to super.
     */
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo propInfo) {
        propInfo.setDefiningClass(ILockDummy.class);
        if (propName == "dbOwner") {
            propInfo.setIndex(0);
            return;
        }
        if (propName == "dbPK") {
            propInfo.setIndex(1);
            return;
        }
        if (propName == "dbTypeId") {
            propInfo.setIndex(2);
            return;
        }
        if (propName == "dbVersion") {
            propInfo.setIndex(3);
            return;
        }
        super.getSOAPropertyInfo(propName, propInfo);
    }

    public QName getSchemaType() {
        // The schema type is a static on the interface, so every implementation reports the same
        // QName.
        return ILockDummy.s_schemaType;
    }
}
