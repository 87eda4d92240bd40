package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IFingerprint;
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
 * <p>Information on a message's originator and destination.
 *
 */
public class Fingerprint extends DataClassBase implements IFingerprint {
  /**
   * Instantiates a Fingerprint. The supplied map is not used.
   * @param valuesMap map of property names to values
   */
  public Fingerprint(Map valuesMap) {
  }

  /**
   * Instantiates a Fingerprint via its default constructor.
   * 
   */
  public Fingerprint() {
    // The other constructor ignores its map, so this empty map only satisfies its signature.
    this(Utilities.emptyMap());
  }

  /**
   * Returns a String representation of "entry point" on the caller.
   * 
   * @return a description of the caller endpoint
   */
  public String getCallerEndpoint() {
    return _callerEndpoint;
  }

  /**
   * Sets the value for  callerEndpoint.
   * @param theCallerEndpoint a String representation of "entry point" on the caller
   */
  public void setCallerEndpoint(String theCallerEndpoint) {
    _callerEndpoint = theCallerEndpoint;
  }

  private String _callerEndpoint;

  /**
   * Returns the name of the operation that was invoked on the caller service.
   * 
   * @return name of the caller operation 
   */
  public String getCallerOperation() {
    return _callerOperation;
  }

  /**
   * Sets the value for  callerOperation.
   * @param theCallerOperation the name of the operation that was invoked on the caller service
   */
  public void setCallerOperation(String theCallerOperation) {
    _callerOperation = theCallerOperation;
  }

  private String _callerOperation;

  /**
   * Returns the service that originated the message.
   * 
   * @return name of the caller Service 
   */
  public String getCallerService() {
    return _callerService;
  }

  /**
   * Sets the value for  callerService.
   * @param theCallerService the service that originated the message
   */
  public void setCallerService(String theCallerService) {
    _callerService = theCallerService;
  }

  private String _callerService;

  /**
   * Returns the id of the service that originated the message.
   * 
   * @return name of the caller service Id 
   */
  public String getCallerServiceId() {
    return _callerServiceId;
  }

  /**
   * Sets the value for  callerServiceId.
   * @param theCallerServiceId the id of the service that originated the message
   */
  public void setCallerServiceId(String theCallerServiceId) {
    _callerServiceId = theCallerServiceId;
  }

  private String _callerServiceId;

  /**
   * Returns the entry timestamp.
   * 
   * @return the entry timestamp
   */
  public long getEntryTimestamp() {
    return _entryTimestamp;
  }

  /**
   * Sets the value for  entryTimestamp.
   * @param theEntryTimestamp the entry timestamp
   */
  public void setEntryTimestamp(long theEntryTimestamp) {
    _entryTimestamp = theEntryTimestamp;
  }

  /**
   * Until set, this is 0, because a primitive long has no null state.
   */
  private long _entryTimestamp;

  /**
   * Returns the interaction ID.
   * 
   * @return interaction Id 
   */
  public String getInteractionId() {
    return _interactionId;
  }

  /**
   * Sets the value for  interactionId.
   * @param theInteractionId the interaction ID
   */
  public void setInteractionId(String theInteractionId) {
    _interactionId = theInteractionId;
  }

  private String _interactionId;

  /**
   * Returns the message-specific timestamp value.
   * 
   * @return timestamp value associated with the message 
   */
  public long getMsgTimestamp() {
    return _msgTimestamp;
  }

  /**
   * Sets the value for  msgTimestamp.
   * @param theMsgTimestamp message-specific timestamp value
   */
  public void setMsgTimestamp(long theMsgTimestamp) {
    _msgTimestamp = theMsgTimestamp;
  }

  /**
   * Until set, this is 0, because a primitive long has no null state.
   */
  private long _msgTimestamp;

  /**
   * Returns a String representation of "entry point" on the target.
   * 
   * @return a description of the target endpoint
   */
  public String getTargetEndpoint() {
    return _targetEndpoint;
  }

  /**
   * Sets the value for  targetEndpoint.
   * @param theTargetEndpoint a String representation of "entry point" on the target
   */
  public void setTargetEndpoint(String theTargetEndpoint) {
    _targetEndpoint = theTargetEndpoint;
  }

  private String _targetEndpoint;

  /**
   * Returns the name of the operation invoked on the target service.
   * 
   * @return name of the target operation 
   */
  public String getTargetOperation() {
    return _targetOperation;
  }

  /**
   * Sets the value for  targetOperation.
   * @param theTargetOperation the name of the operation invoked on the target service
   */
  public void setTargetOperation(String theTargetOperation) {
    _targetOperation = theTargetOperation;
  }

  private String _targetOperation;

  /**
   * Returns name of the target service.
   * 
   * @return name of the target service 
   */
  public String getTargetService() {
    return _targetService;
  }

  /**
   * Sets the value for  targetService.
   * @param theTargetService name of the target service
   */
  public void setTargetService(String theTargetService) {
    _targetService = theTargetService;
  }

  private String _targetService;

  /**
   * Returns the target service Id.
   * 
   * @return the target service Id 
   */
  public String getTargetServiceId() {
    return _targetServiceId;
  }

  /**
   * Sets the value for  targetServiceId.
   * @param theTargetServiceId the target service Id
   */
  public void setTargetServiceId(String theTargetServiceId) {
    _targetServiceId = theTargetServiceId;
  }

  private String _targetServiceId;

  /**
   * Returns the fingerprint value.
   * 
   * @return the fingerprint value 
   */
  public String getValue() {
    return _value;
  }

  /**
   * Sets the value for  value.
   * @param theValue the fingerprint value 
   */
  public void setValue(String theValue) {
    _value = theValue;
  }

  private String _value;

  /**
   * Every serialize, deserialize, copy and namespace call below shares this table. Each property's
   * descriptor must stay consistent with the get and set switches.
   */
  private static final SOAPropertyDescriptor[] propDescs;

  static {
    // The size must equal the number of entries filled in below. All 13 slots are assigned, and an
    // unassigned slot would stay null.
    SOAPropertyDescriptor props[] = new SOAPropertyDescriptor[13];
    // The descriptors are not in switch order. For each named entry, the fifth argument equals the
    // case that getSOAProperty and setSOAProperty use for the same property. For example, value is
    // 11 here and case 11 there, and callerEndpoint is 0 in both. Changing one side without the
    // other breaks that match.
    props[0] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "value"), "value", null, 8, 11, 0, "value",
        "http://schemas.raldevik.com/datastore/types/msglog");
    // The two timestamps are the only entries with 4 as the fourth argument, while every String
    // entry has 8. They are also the only properties passed through theHolder.longValue instead of
    // the return value or theValue.
    props[1] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "msgTimestamp"), "msgTimestamp", null, 4, 6, 0,
        "msgTimestamp", "http://schemas.raldevik.com/datastore/types/msglog");
    props[2] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "entryTimestamp"), "entryTimestamp", null, 4, 4,
        0, "entryTimestamp", "http://schemas.raldevik.com/datastore/types/msglog");
    props[3] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "interactionId"), "interactionId", null, 8, 5, 0,
        "interactionId", "http://schemas.raldevik.com/datastore/types/msglog");
    props[4] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "targetService"), "targetService", null, 8, 9, 0,
        "targetService", "http://schemas.raldevik.com/datastore/types/msglog");
    props[5] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "targetEndpoint"), "targetEndpoint", null, 8, 7,
        0, "targetEndpoint", "http://schemas.raldevik.com/datastore/types/msglog");
    props[6] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "targetOperation"), "targetOperation", null, 8, 8,
        0, "targetOperation", "http://schemas.raldevik.com/datastore/types/msglog");
    props[7] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "callerService"), "callerService", null, 8, 2, 0,
        "callerService", "http://schemas.raldevik.com/datastore/types/msglog");
    props[8] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "callerEndpoint"), "callerEndpoint", null, 8, 0,
        0, "callerEndpoint", "http://schemas.raldevik.com/datastore/types/msglog");
    props[9] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "callerOperation"), "callerOperation", null, 8, 1,
        0, "callerOperation", "http://schemas.raldevik.com/datastore/types/msglog");
    // This entry has no name, no namespace and -1 as its fifth argument, so it matches none of the
    // switch cases.
    props[10] = new SOAPropertyDescriptor(null, null, null,
        21, -1,
        2048, null, null);
    // Entries 11 and 12 carry 1 as the sixth argument, where the other named entries carry 0.
    props[11] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "targetServiceId"), "targetServiceId", null, 8,
        10, 1, "targetServiceId", "http://schemas.raldevik.com/datastore/types/msglog");
    props[12] = new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/"
        + "msglog", "callerServiceId"), "callerServiceId", null, 8,
        3, 1, "callerServiceId", "http://schemas.raldevik.com/datastore/types/msglog");
    propDescs = props;
  }

  @Override
  public Object getSOAProperty(int theIndex, Class theInterface, PropertyDataHolder theHolder,
      boolean boxed) {
    // Indexes only mean something relative to IFingerprint. Any other interface, including one
    // that extends it, fails this identity test and goes to the superclass.
    if (theInterface != IFingerprint.class) {
      return super.getSOAProperty(theIndex, theInterface, theHolder, boxed);
    } else {
      switch (theIndex) {
        case 0:
          return getCallerEndpoint();
        case 1:
          return getCallerOperation();
        case 2:
          return getCallerService();
        case 3:
          return getCallerServiceId();
        case 4:
          // Long properties go out through the holder, and the method returns null. theHolder must
          // be non-null for indexes 4 and 6, and callers must read the holder rather than the
          // return value.
          theHolder.longValue = getEntryTimestamp();
          return null;
        case 5:
          return getInteractionId();
        case 6:
          theHolder.longValue = getMsgTimestamp();
          return null;
        case 7:
          return getTargetEndpoint();
        case 8:
          return getTargetOperation();
        case 9:
          return getTargetService();
        case 10:
          return getTargetServiceId();
        case 11:
          return getValue();
        default:
          // If unknownProperty returns instead of throwing, control falls through and the method
          // returns null.
          Utilities.unknownProperty(theIndex, theInterface);
          break;
      }
      return null;
    }
  }

  @Override
  public void setSOAProperty(int theIndex, Class theInterface, PropertyDataHolder theHolder,
      Object theValue, boolean boxed) {
    // As in getSOAProperty, only IFingerprint itself selects the switch below, and every other
    // interface goes to the superclass.
    if (theInterface != IFingerprint.class) {
      super.setSOAProperty(theIndex, theInterface, theHolder, theValue, boxed);
    } else {
      switch (theIndex) {
        case 0:
          // String cases cast theValue. Null is stored as null, and a non-String value throws
          // ClassCastException.
          setCallerEndpoint((String) theValue);
          break;
        case 1:
          setCallerOperation((String) theValue);
          break;
        case 2:
          setCallerService((String) theValue);
          break;
        case 3:
          setCallerServiceId((String) theValue);
          break;
        case 4:
          // theValue is ignored for this index. The long comes from theHolder, which must be
          // non-null.
          setEntryTimestamp(theHolder.longValue);
          break;
        case 5:
          setInteractionId((String) theValue);
          break;
        case 6:
          setMsgTimestamp(theHolder.longValue);
          break;
        case 7:
          setTargetEndpoint((String) theValue);
          break;
        case 8:
          setTargetOperation((String) theValue);
          break;
        case 9:
          setTargetService((String) theValue);
          break;
        case 10:
          setTargetServiceId((String) theValue);
          break;
        case 11:
          setValue((String) theValue);
          break;
        default:
          Utilities.unknownProperty(theIndex, theInterface);
          break;
      }
    }
  }

  @Override
  public Object getSOAPropertyAsDataClass(int theIndex, Class theInterface,
      PropertyDataHolder theHolder, boolean boxed) throws TypeNotFoundException {
    // No IFingerprint property is fetched as a data class, so every index for this interface is
    // reported as unknown.
    if (theInterface != IFingerprint.class)
      return super.getSOAPropertyAsDataClass(theIndex, theInterface, theHolder, boxed);
    else {
      switch (theIndex) {
        default:
          Utilities.unknownProperty(theIndex, theInterface);
          return null;
      }
    }
  }

  @Override
  public void setSOAPropertyAsDataClass(int theIndex, Class theInterface,
      PropertyDataHolder theHolder, Object theValue, boolean boxed) {
    if (theInterface != IFingerprint.class)
      super.setSOAPropertyAsDataClass(theIndex, theInterface, theHolder, theValue, boxed);
    else {
      // No IFingerprint property is set as a data class, so every index for this interface is
      // reported as unknown.
      switch (theIndex) {
        default:
          Utilities.unknownProperty(theIndex, theInterface);
          break;
      }
    }
  }

  public QName getSchemaType() {
    return IFingerprint.s_schemaType;
  }

  public void collectNamespaces(NamespaceGenerator theNamespaces) {
    collectNamespaces(this, theNamespaces);
  }

  /**
   * The static form works on any IFingerprint implementation and reuses this class's descriptors
   * and namespace.
   */
  public static void collectNamespaces(IFingerprint obj, NamespaceGenerator theNamespaces) {
    Utilities.collectNamespaces(obj, theNamespaces, propDescs,
        "http://schemas.raldevik.com/datastore/types/msglog", IFingerprint.class);
  }

  public Element serializeFragment(Node theParent, NamespaceGenerator theNamespaces,
      String theTagUri, String theTagLocal) throws SerializationException {
    // The type has no global element, so callers must supply a local tag name. If
    // noGlobalElementForType returns normally, serialization still goes ahead with a null name.
    if (theTagLocal == null)
      Utilities.noGlobalElementForType(IFingerprint.s_schemaType);
    return Utilities.serializeFragment(this, theParent, theNamespaces, theTagUri, theTagLocal);
  }

  public void serializeContents(Element theParent, NamespaceGenerator theNamespaces)
      throws SerializationException {
    serializeContents(this, theParent, theNamespaces);
  }

  /**
   * Serializes the supplied IFingerprint as the contents of the supplied Element.
   * 
   * @param theObject the IFingerprint whose contents need to be serialized
   * @param theParent the Element for which contents are to be serialized
   * @param theNamespaces caller-managed NamespaceGenerator
   * @throws SerializationException if serialization error occurs
   */
  public static void serializeContents(IFingerprint theObject, Element theParent,
      NamespaceGenerator theNamespaces) throws SerializationException {
    Utilities.serializeContents(
        theObject,
        theParent,
        theNamespaces,
        propDescs,
        "http://schemas.raldevik.com/datastore/types/msglog",
        "FingerprintVersion", IFingerprint.class);
  }

  public void serializeFragmentToString(XMLCreator theCreator, NamespaceGenerator theNamespaces,
      String theTagUri, String theTagLocal, String theRuntimeTypeTag)
      throws SerializationException {
    // As in serializeFragment, a null local name is reported before the string serialization
    // starts.
    if (theTagLocal == null)
      Utilities.noGlobalElementForType(IFingerprint.s_schemaType);
    Utilities.serializeFragmentToString(this, theCreator, theNamespaces, theTagUri, theTagLocal,
        theRuntimeTypeTag);
  }

  public void serializeAttributesToString(XMLCreator theCreator, NamespaceGenerator theNamespaces)
      throws SerializationException {
    serializeAttributesToString(this, theCreator, theNamespaces);
  }

  public void serializeContentsToString(XMLCreator theCreator, NamespaceGenerator theNamespaces)
      throws SerializationException {
    serializeContentsToString(this, theCreator, theNamespaces);
  }

  public static void serializeAttributesToString(IFingerprint theObject, XMLCreator theCreator,
      NamespaceGenerator theNamespaces) throws SerializationException {
    // The leading true selects attribute output. serializeContentsToString makes the same call
    // with false.
    Utilities
        .serializeContentsToString(true, theObject, theCreator, theNamespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintVersion",
            IFingerprint.class);
  }

  public static void serializeContentsToString(IFingerprint theObject, XMLCreator theCreator,
      NamespaceGenerator theNamespaces) throws SerializationException {
    Utilities
        .serializeContentsToString(false, theObject, theCreator, theNamespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintVersion",
            IFingerprint.class);
  }

  public void serializeFragmentToFI(FastInfosetSerializer theSerializer,
      NamespaceGenerator theNamespaces, String theTagUri, String theTagLocal,
      String theRuntimeTypeTag) throws SerializationException, IOException {
    // As in serializeFragment, a null local name is reported before the Fast Infoset serialization
    // starts.
    if (theTagLocal == null)
      Utilities.noGlobalElementForType(IFingerprint.s_schemaType);
    Utilities.serializeFragmentToFI(this, theSerializer, theNamespaces, theTagUri, theTagLocal,
        theRuntimeTypeTag);
  }

  public void serializeAttributesToFI(FastInfosetSerializer theSerializer,
      NamespaceGenerator theNamespaces) throws SerializationException, IOException {
    serializeAttributesToFI(this, theSerializer, theNamespaces);
  }

  public void serializeContentsToFI(FastInfosetSerializer theSerializer,
      NamespaceGenerator theNamespaces) throws SerializationException, IOException {
    serializeContentsToFI(this, theSerializer, theNamespaces);
  }

  public static void serializeAttributesToFI(IFingerprint theObject,
      FastInfosetSerializer theSerializer, NamespaceGenerator theNamespaces)
      throws SerializationException, IOException {
    // The leading true selects attribute output. serializeContentsToFI makes the same call with
    // false.
    Utilities.serializeContentsToFI(true, theObject, theSerializer, theNamespaces, propDescs,
        "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintVersion",
        IFingerprint.class);
  }

  public static void serializeContentsToFI(IFingerprint theObject,
      FastInfosetSerializer theSerializer, NamespaceGenerator theNamespaces)
      throws SerializationException, IOException {
    Utilities.serializeContentsToFI(false, theObject, theSerializer, theNamespaces, propDescs,
        "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintVersion",
        IFingerprint.class);
  }

  public void deserializeContents(Deserializer theDeserializer, ChildIterator theChildren,
      Map theValuesMap, DeserializationContext theDCtx) throws DeserializationException {
    deserializeContents(this, theDeserializer, theChildren, theValuesMap, theDCtx);
  }

  /**
   * Deserializes the contents of the specified IFingerprint using the passed Deserializer.
   * 
   * @param theObject the IFingerprint whose contents need to be deserialized
   * @param theDeserializer the Deserializer that should be used to deserialize theObject
   * @param theChildren a ChildIterator to use to extract the various supported child nodes
   * @param theValuesMap map of property names to values; an empty map is used if null
   * @param theCtx the deserialization context
   * 
   * @throws DeserializationException if any error occurs while deserializing theObject
   */
  public static void deserializeContents(IFingerprint theObject, Deserializer theDeserializer,
      ChildIterator theChildren, Map theValuesMap, DeserializationContext theCtx)
      throws DeserializationException {
    // A null map is replaced with an empty one, so the utility below never receives null.
    if (theValuesMap == null)
      theValuesMap = Utilities.emptyMap();
    // The namespace and "FingerprintVersion" are the same in every serialize, deserialize and
    // namespace call in this class. Change them together.
    DeserializationUtilities.deserializeContents(theObject, theDeserializer, theChildren,
        theValuesMap, theCtx, propDescs,
        "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintVersion", null,
        IFingerprint.class);
  }

  /**
   * This is empty, but clone calls it after copying. Any state derived from the properties belongs
   * here.
   */
  public void deserializationComplete() throws DeserializationException {
  }

  public DataClass clone(Deserializer theDeserializer, Map theValuesMap)
      throws SerializationException {
    // This passes a fixed persistence state of 1. The three-argument overload lets the caller
    // choose.
    return clone(this, theDeserializer, theValuesMap, 1);
  }

  public DataClass clone(Deserializer theDeserializer, Map theValuesMap, int thePersistenceState)
      throws SerializationException {
    return clone(this, theDeserializer, theValuesMap, thePersistenceState);
  }

  /**
   * Creates a copy of the specified source IFingerprint.
   * 
   * @param theSource the IFingerprint to be cloned
   * @param theDeserializer the Deserializer to use to perform the clone
   * @param theValuesMap map of property names to values
   * @param thePersistenceState the clone persistence state
   * 
   * @return the cloned IFingerprint
   * @throws SerializationException if an error occurs during the cloning operation
   */
  public static IFingerprint clone(IFingerprint theSource, Deserializer theDeserializer,
      Map theValuesMap, int thePersistenceState) throws SerializationException {
    // Without a deserializer, the new instance is made from theSource. With one, it is requested
    // by interface and is not derived from theSource.
    IFingerprint obj = (IFingerprint) (theDeserializer == null
        ? Utilities.newInstance(theSource, theValuesMap)
        : theDeserializer.newInstance(IFingerprint.class, theValuesMap));
    // The copy runs before deserializationComplete, so the completion hook sees the copied values.
    obj.copyFrom(theDeserializer, theValuesMap, theSource, thePersistenceState);
    obj.deserializationComplete();
    return obj;
  }

  public void copyFrom(Deserializer theDeserializer, Map theValuesMap, IFingerprint theSource,
      int thePersistenceState) throws SerializationException {
    // This instance is the destination, and theSource is only read.
    copyFrom(this, theDeserializer, theValuesMap, theSource, thePersistenceState);
  }

  /**
   * Transfers the data from theSource to theDest.
   * 
   * @param theDest the IFingerprint instance which is the target of the copy operation. Data from
   *          theSource will be transferred to this instance
   *          
   * @param theDeserializer the Deserializer to use to perform the copy
   * @param theValuesMap map of property names to values
   * @param theSource the IFingerprint containing the data to copy to theDest
   * @param thePersistenceState the clone persistence state
   *          
   * @throws SerializationException if an error occurs during the copy operation
   */
  public static void copyFrom(IFingerprint theDest, Deserializer theDeserializer,
      Map theValuesMap, IFingerprint theSource, int thePersistenceState)
      throws SerializationException {
    // Note the argument order: the source comes before the destination here, the reverse of this
    // method's parameters.
    Utilities.copyFrom(theSource, theDest, theDeserializer, propDescs,
        theValuesMap, thePersistenceState, null, IFingerprint.class);
  }
}
