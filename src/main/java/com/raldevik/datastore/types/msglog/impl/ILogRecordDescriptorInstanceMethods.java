package com.raldevik.datastore.types.msglog.impl;

/**
 * Both lookups return strings, including the logged time.
 */
public interface ILogRecordDescriptorInstanceMethods
{
  /**
   * Return the time this message was logged.
   */
  String getTime();

  /**
   * Find the value of the property with the given name.
   */
  String findPropertyValue(String propertyName, String matchType);
}
