/*
 * Adds convenience constructors and a short text form to the cursor metadata bean, whose
 * properties live in CursorMetadata_Base and are set only through its setters.
 */
package com.raldevik.datastore.types.msglog.impl;

import java.util.Map;

public class CursorMetadata extends CursorMetadata_Base
{

  public CursorMetadata(String n, long resultId, long expireTime, long numrows,
                        String lgkey)
  {
    setCursorName(n);
    setResultId(resultId);
    setExpireTime(expireTime);
    setNumrows(numrows);
    setLogkey(lgkey);
  }

  public CursorMetadata()
  {
  }
  
  /**
   * Lets the base class take part in object-graph rebuilding with the given valuesMap.
   */
  public CursorMetadata (Map valuesMap)
  {
    super (valuesMap);
  }

  public String toString()
  {
    // Only the cursor name, expiry time and row count are printed; resultId and logkey are left
    // out.
    StringBuffer sb = new StringBuffer();
    sb.append("cursor="+getCursorName());
    sb.append(",expiration time="+getExpireTime());
    sb.append(", numrows="+getNumrows());
    return sb.toString();
  }
}
