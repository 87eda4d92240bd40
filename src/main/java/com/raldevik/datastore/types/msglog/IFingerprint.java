package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * A fingerprint used for determining if a logPair exists with similar endpoints and 
 * service identifictions.<br>
 * 
 * Note: if a conceptual web service consists of many operations, only the operation name on
 * the callee (server) side is given a specific value. (All calls to that service on the caller
 * may have different operation names.)
 */
public interface IFingerprint extends DataClass {

  /**
   * The six endpoint and service properties are persisted only when the fingerprint exceeds 1024
   * bytes. A fingerprint of 800 bytes comes back from storage without callerEndpoint,
   * callerService, callerServiceId, targetEndpoint, targetService or targetServiceId, while one of
   * 1500 bytes keeps them.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "Fingerprint");

  
/**
 * The local endpoint of the caller.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public String getCallerEndpoint();


  
/**
 * The local endpoint of the caller.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public void setCallerEndpoint(String callerEndpoint);

  
/**
 * The name of the operation that called the method (always "" for server-side calls)<br>
 * 
 * on the caller side. On the callee (server) side, the original caller operation
 * may not be easy to determine and is not always available.)
 */
// IGNORE: QName
  public String getCallerOperation();


  
/**
 * The name of the operation that called the method (always "" for server-side calls)<br>
 * 
 * on the caller side. On the callee (server) side, the original caller operation
 * may not be easy to determine and is not always available.)
 */
// IGNORE: QName
  public void setCallerOperation(String callerOperation);

  
/**
 * The name of the service that performed the call.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public String getCallerService();


  
/**
 * The name of the service that performed the call.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public void setCallerService(String callerService);

  
/**
 * The local service ID of the caller.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public String getCallerServiceId();


  
/**
 * The local service ID of the caller.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public void setCallerServiceId(String callerServiceId);

  
/**
 * The time the record was put to the log (which may be some time after the message arrived).
 */
// IGNORE: QName
  public long getEntryTimestamp();


  
/**
 * The time the record was put to the log (which may be some time after the message arrived).
 */
// IGNORE: QName
  public void setEntryTimestamp(long entryTimestamp);

  
/**
 * The interaction id is the concatenation of the caller endpoint, target endpoint,
 * request timestamp (with random range), and local uniq id.
 */
// IGNORE: QName
  public String getInteractionId();


  
/**
 * The interaction id is the concatenation of the caller endpoint, target endpoint,
 * request timestamp (with random range), and local uniq id.
 */
// IGNORE: QName
  public void setInteractionId(String interactionId);

  
/**
 * The time the message was sent. request if the fingerprint is for the request,
 * or response if the fingerprint is for the response.
 */
// IGNORE: QName
  public long getMsgTimestamp();


  
/**
 * The time the message was sent. request if the fingerprint is for the request,
 * or response if the fingerprint is for the response.
 */
// IGNORE: QName
  public void setMsgTimestamp(long msgTimestamp);

  
/**
 * The destination endpoint for the original call (before any proxy steps.)<br>
 * 
 * In the case of the server fingerprint, this value is always the local endpoint.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public String getTargetEndpoint();


  
/**
 * The destination endpoint for the original call (before any proxy steps.)<br>
 * 
 * In the case of the server fingerprint, this value is always the local endpoint.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public void setTargetEndpoint(String targetEndpoint);

  
/**
 * The name of the operation that is performing the
 * call on the target side. On the caller side, the 
 * target operation may not be easy to determine and 
 * is not always available.
 */
// IGNORE: QName
  public String getTargetOperation();


  
/**
 * The name of the operation that is performing the
 * call on the target side. On the caller side, the 
 * target operation may not be easy to determine and 
 * is not always available.
 */
// IGNORE: QName
  public void setTargetOperation(String targetOperation);

  
/**
 * The specific service invoked by the caller. At the callee (targetEndpoint) this will always
 * be the local service id.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public String getTargetService();


  
/**
 * The specific service invoked by the caller. At the callee (targetEndpoint) this will always
 * be the local service id.
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public void setTargetService(String targetService);

  
/**
 * The service id for the service that the caller says it called. (This may be different from the
 * service id as seen from the target endpoint, in which case the targetEndpoint function will become aware
 * that the client thinks it is calling some other endpoint.)
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public String getTargetServiceId();


  
/**
 * The service id for the service that the caller says it called. (This may be different from the
 * service id as seen from the target endpoint, in which case the targetEndpoint function will become aware
 * that the client thinks it is calling some other endpoint.)
 * This property is only persisted if the fingerprint exceeds 1024 bytes in length.
 */
// IGNORE: QName
  public void setTargetServiceId(String targetServiceId);

  
/**
 * The fingerprint's digest value
 */
// IGNORE: QName
  public String getValue();


  
/**
 * The fingerprint's digest value
 */
// IGNORE: QName
  public void setValue(String value);

/**
 * Copy method to fill in fields from the source.
 * 
 * @param deser destination deserializer
 * @param valuesMap destination seen-table
 * @param source source
 * @param clonePersistenceState recursion depth to copy.  Use DataClass.DEEP or DataClass.SHALLOW.
 */
// IGNORE: direct
  public void copyFrom(Deserializer deser,
                        Map valuesMap,
                        IFingerprint source,
                        int clonePersistenceState) throws SerializationException;

}
