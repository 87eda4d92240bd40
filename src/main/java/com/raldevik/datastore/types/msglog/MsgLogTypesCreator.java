package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.InstanceCreator;

import java.util.Map;

/**
 * Factory for the bean types in this package.
 */
public final class MsgLogTypesCreator
{
  /*--------------------------------------------------------------------------+
  | Constructors                                                              |
  +--------------------------------------------------------------------------*/

  // Only static methods, so the constructor is private.
  private MsgLogTypesCreator () {}

  /*--------------------------------------------------------------------------+
  | Factory methods                                                           |
  +--------------------------------------------------------------------------*/

  /**
   * Create an instance for the simple schema type "CursorMetadata".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "CursorMetadata".
   */
  public static ICursorMetadata newCursorMetadata(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The cast holds only if the creator returns an object that implements the requested
    // interface. Any other result throws ClassCastException here, not inside the creator.
    return (ICursorMetadata)instance_creator.newInstance(ICursorMetadata.class);
  }

  /**
   * Create an instance for the simple schema type "CursorMetadata".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "CursorMetadata".
   */
  public static ICursorMetadata newCursorMetadata(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Same as the one-argument form, but the object graph information goes to the creator so the
    // new bean can join a graph being rebuilt.
    return (ICursorMetadata)instance_creator.newInstance(ICursorMetadata.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "DeleteData".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "DeleteData".
   */
  public static IDeleteData newDeleteData(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // Any DeserializationException from the creator is passed on to the caller unchanged.
    return (IDeleteData)instance_creator.newInstance(IDeleteData.class);
  }

  /**
   * Create an instance for the simple schema type "DeleteData".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "DeleteData".
   */
  public static IDeleteData newDeleteData(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The valuesMap is passed through untouched; this method neither reads it nor checks it.
    return (IDeleteData)instance_creator.newInstance(IDeleteData.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "FetchFingerPrintRecords".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "FetchFingerPrintRecords".
   */
  public static IFetchFingerPrintRecords newFetchFingerPrintRecords(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The interface class is the only key given to the creator. Which implementation comes back is
    // up to the creator.
    return (IFetchFingerPrintRecords)instance_creator.newInstance(IFetchFingerPrintRecords.class);
  }

  /**
   * Create an instance for the simple schema type "FetchFingerPrintRecords".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "FetchFingerPrintRecords".
   */
  public static IFetchFingerPrintRecords newFetchFingerPrintRecords(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Graph-aware variant; it keeps the same cast rule as the one-argument form.
    return (IFetchFingerPrintRecords)instance_creator.newInstance(IFetchFingerPrintRecords.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "FetchLogRecordDescriptors".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "FetchLogRecordDescriptors".
   */
  public static IFetchLogRecordDescriptors newFetchLogRecordDescriptors(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // A mismatched object from the creator shows up as ClassCastException at this cast.
    return (IFetchLogRecordDescriptors)instance_creator.newInstance(IFetchLogRecordDescriptors.class);
  }

  /**
   * Create an instance for the simple schema type "FetchLogRecordDescriptors".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "FetchLogRecordDescriptors".
   */
  public static IFetchLogRecordDescriptors newFetchLogRecordDescriptors(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The creator gets both the type and the graph information; this method adds no logic of its
    // own.
    return (IFetchLogRecordDescriptors)instance_creator.newInstance(IFetchLogRecordDescriptors.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "FetchLogRecords".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "FetchLogRecords".
   */
  public static IFetchLogRecords newFetchLogRecords(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // Plain creation with no graph information. Use the overload that takes a map when rebuilding
    // linked beans.
    return (IFetchLogRecords)instance_creator.newInstance(IFetchLogRecords.class);
  }

  /**
   * Create an instance for the simple schema type "FetchLogRecords".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "FetchLogRecords".
   */
  public static IFetchLogRecords newFetchLogRecords(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // This pair of overloads differs only in whether valuesMap is forwarded.
    return (IFetchLogRecords)instance_creator.newInstance(IFetchLogRecords.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "FetchLogRecordsResponse".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "FetchLogRecordsResponse".
   */
  public static IFetchLogRecordsResponse newFetchLogRecordsResponse(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The result is cast to the response interface, so the creator must return a matching type.
    return (IFetchLogRecordsResponse)instance_creator.newInstance(IFetchLogRecordsResponse.class);
  }

  /**
   * Create an instance for the simple schema type "FetchLogRecordsResponse".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "FetchLogRecordsResponse".
   */
  public static IFetchLogRecordsResponse newFetchLogRecordsResponse(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The graph information is forwarded as is, and exceptions from the creator propagate.
    return (IFetchLogRecordsResponse)instance_creator.newInstance(IFetchLogRecordsResponse.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "Fingerprint".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "Fingerprint".
   */
  public static IFingerprint newFingerprint(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The creator decides the concrete class; callers see only the interface.
    return (IFingerprint)instance_creator.newInstance(IFingerprint.class);
  }

  /**
   * Create an instance for the simple schema type "Fingerprint".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "Fingerprint".
   */
  public static IFingerprint newFingerprint(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Graph-aware creation of the same type as the overload above.
    return (IFingerprint)instance_creator.newInstance(IFingerprint.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "FingerprintResult".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "FingerprintResult".
   */
  public static IFingerprintResult newFingerprintResult(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // A creator that returns another type makes this cast throw ClassCastException.
    return (IFingerprintResult)instance_creator.newInstance(IFingerprintResult.class);
  }

  /**
   * Create an instance for the simple schema type "FingerprintResult".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "FingerprintResult".
   */
  public static IFingerprintResult newFingerprintResult(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Passing valuesMap lets the creator link this bean into the graph being read.
    return (IFingerprintResult)instance_creator.newInstance(IFingerprintResult.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "LogQuery".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "LogQuery".
   */
  public static ILogQuery newLogQuery(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // Plain creation; no graph information is involved.
    return (ILogQuery)instance_creator.newInstance(ILogQuery.class);
  }

  /**
   * Create an instance for the simple schema type "LogQuery".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "LogQuery".
   */
  public static ILogQuery newLogQuery(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The map goes straight to the creator, which is the only code that uses it.
    return (ILogQuery)instance_creator.newInstance(ILogQuery.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "LogRecordDescriptor".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "LogRecordDescriptor".
   */
  public static ILogRecordDescriptor newLogRecordDescriptor(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // This type is also nested inside trigger items, through the logRecordDescriptor property.
    return (ILogRecordDescriptor)instance_creator.newInstance(ILogRecordDescriptor.class);
  }

  /**
   * Create an instance for the simple schema type "LogRecordDescriptor".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "LogRecordDescriptor".
   */
  public static ILogRecordDescriptor newLogRecordDescriptor(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Use this form while deserializing, so that nested descriptors share the graph information.
    return (ILogRecordDescriptor)instance_creator.newInstance(ILogRecordDescriptor.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "LogRecordDescriptors".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "LogRecordDescriptors".
   */
  public static ILogRecordDescriptors newLogRecordDescriptors(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The cast relies on the creator honouring the requested interface.
    return (ILogRecordDescriptors)instance_creator.newInstance(ILogRecordDescriptors.class);
  }

  /**
   * Create an instance for the simple schema type "LogRecordDescriptors".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "LogRecordDescriptors".
   */
  public static ILogRecordDescriptors newLogRecordDescriptors(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // This overload only forwards valuesMap; it does not copy or inspect it.
    return (ILogRecordDescriptors)instance_creator.newInstance(ILogRecordDescriptors.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "LogRecordPair".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "LogRecordPair".
   */
  public static ILogRecordPair newLogRecordPair(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // Plain creation; exceptions from the creator reach the caller.
    return (ILogRecordPair)instance_creator.newInstance(ILogRecordPair.class);
  }

  /**
   * Create an instance for the simple schema type "LogRecordPair".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "LogRecordPair".
   */
  public static ILogRecordPair newLogRecordPair(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The graph-aware form; the same cast contract applies.
    return (ILogRecordPair)instance_creator.newInstance(ILogRecordPair.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "MessageLogIterator".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "MessageLogIterator".
   */
  public static IMessageLogIterator newMessageLogIterator(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The creator picks the implementing class; the cast fixes the interface type.
    return (IMessageLogIterator)instance_creator.newInstance(IMessageLogIterator.class);
  }

  /**
   * Create an instance for the simple schema type "MessageLogIterator".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "MessageLogIterator".
   */
  public static IMessageLogIterator newMessageLogIterator(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The object graph information is forwarded so the creator can tie this bean to others.
    return (IMessageLogIterator)instance_creator.newInstance(IMessageLogIterator.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "MsglogStringHolder".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "MsglogStringHolder".
   */
  public static IMsglogStringHolder newMsglogStringHolder(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The result must implement the holder interface, or the cast fails.
    return (IMsglogStringHolder)instance_creator.newInstance(IMsglogStringHolder.class);
  }

  /**
   * Create an instance for the simple schema type "MsglogStringHolder".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "MsglogStringHolder".
   */
  public static IMsglogStringHolder newMsglogStringHolder(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The only difference from the overload above is that the map is forwarded.
    return (IMsglogStringHolder)instance_creator.newInstance(IMsglogStringHolder.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "PropertyDef".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "PropertyDef".
   */
  public static IPropertyDef newPropertyDef(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // This method adds no defaults; any initial state comes from the creator.
    return (IPropertyDef)instance_creator.newInstance(IPropertyDef.class);
  }

  /**
   * Create an instance for the simple schema type "PropertyDef".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "PropertyDef".
   */
  public static IPropertyDef newPropertyDef(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Graph-aware creation with the same contract as the one-argument form.
    return (IPropertyDef)instance_creator.newInstance(IPropertyDef.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "PropertyInstance".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "PropertyInstance".
   */
  public static IPropertyInstance newPropertyInstance(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // A creator result of any other type throws ClassCastException here.
    return (IPropertyInstance)instance_creator.newInstance(IPropertyInstance.class);
  }

  /**
   * Create an instance for the simple schema type "PropertyInstance".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "PropertyInstance".
   */
  public static IPropertyInstance newPropertyInstance(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // valuesMap is handed through as is.
    return (IPropertyInstance)instance_creator.newInstance(IPropertyInstance.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "TriggerItem".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "TriggerItem".
   */
  public static ITriggerItem newTriggerItem(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The new item's boxed properties start as whatever the creator gives them, which may be null.
    return (ITriggerItem)instance_creator.newInstance(ITriggerItem.class);
  }

  /**
   * Create an instance for the simple schema type "TriggerItem".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "TriggerItem".
   */
  public static ITriggerItem newTriggerItem(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Use this form when items are read as part of a Triggers list, so the graph information is
    // shared.
    return (ITriggerItem)instance_creator.newInstance(ITriggerItem.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "TriggerRequest".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "TriggerRequest".
   */
  public static ITriggerRequest newTriggerRequest(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The cast requires the creator to return an implementation of this interface.
    return (ITriggerRequest)instance_creator.newInstance(ITriggerRequest.class);
  }

  /**
   * Create an instance for the simple schema type "TriggerRequest".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "TriggerRequest".
   */
  public static ITriggerRequest newTriggerRequest(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // The graph information is forwarded to the creator unchanged.
    return (ITriggerRequest)instance_creator.newInstance(ITriggerRequest.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "TriggerResponse".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "TriggerResponse".
   */
  public static ITriggerResponse newTriggerResponse(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // Plain creation; the resolution is not set here.
    return (ITriggerResponse)instance_creator.newInstance(ITriggerResponse.class);
  }

  /**
   * Create an instance for the simple schema type "TriggerResponse".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "TriggerResponse".
   */
  public static ITriggerResponse newTriggerResponse(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Same cast contract; valuesMap goes only to the creator.
    return (ITriggerResponse)instance_creator.newInstance(ITriggerResponse.class, valuesMap);
  }

  /**
   * Create an instance for the simple schema type "Triggers".
   * 
   * @param instance_creator The instance creator.
   * @return an instance for the simple schema type "Triggers".
   */
  public static ITriggers newTriggers(InstanceCreator instance_creator)
    throws DeserializationException
  {
    // The definition id and trigger list are left as the creator sets them.
    return (ITriggers)instance_creator.newInstance(ITriggers.class);
  }

  /**
   * Create an instance for the simple schema type "Triggers".
   * 
   * @param instance_creator The instance creator.
   * @param valuesMap The object graph information.
   * @return an instance for the simple schema type "Triggers".
   */
  public static ITriggers newTriggers(InstanceCreator instance_creator, Map valuesMap)
    throws DeserializationException
  {
    // Forward valuesMap when this bean is the root of a graph being rebuilt.
    return (ITriggers)instance_creator.newInstance(ITriggers.class, valuesMap);
  }
}
