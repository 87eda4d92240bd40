/*
 * Declares the name and sensitivity flag that property instances expose.
 */
package com.raldevik.datastore.types.msglog.impl;

public interface IPropertyInstanceMethods
{
  String getName();
  boolean getIsSensitive();
}
