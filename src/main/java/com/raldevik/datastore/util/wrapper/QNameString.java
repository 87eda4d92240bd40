/*
 * Converts QName values to and from namespace:localname strings and passes null through unchanged
 * in both directions.
 */
package com.raldevik.datastore.util.wrapper;

import com.raldevik.util.xml.QName;

public final class QNameString {

  private QNameString() {

  }

  public static String toString(final QName value) {
    if (value == null) {
      return null;
    }
    String localname = value.getLocalname();
    String namespace = value.getNamespace();
    // Without a namespace, only the localname is returned, with no colon.
    if (namespace != null) {
      return new StringBuffer(namespace).append(':').append(localname)
          .toString();
    } else {
      return localname;
    }
  }

  public static QName fromString(final String value) {
    if (value == null) {
      return null;
    }
    String namespace = null;
    String localname;
    // The string is split at the last colon, so a:b:c gives namespace a:b and localname c. A colon
    // at index 0 is not treated as a separator.
    int colonIndex = value.lastIndexOf(':');
    if (colonIndex > 0) {
      namespace = value.substring(0, colonIndex);
      localname = value.substring(colonIndex + 1);
    } else {
      localname = value;
    }
    return new QName(namespace, localname, null);
  }

}
