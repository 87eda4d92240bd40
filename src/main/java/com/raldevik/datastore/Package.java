package com.raldevik.datastore;

import com.raldevik.util.text.TextManager;

/**
 * Shared constants for the com.raldevik.datastore package.
 *
 */
public final class Package
{
  /**
   * Bundle name used to look up the errors text.
   */
  public static final String NAME = "com.raldevik.datastore";

  /**
   * Holds constants only; it is never instantiated.
   */
  private Package() {}

  //
  // Locale-specific strings
  //
  public final static TextManager errors =
    TextManager.getTextManager(NAME,"Error",null,Package.class);
}
