/*
 * Holds this package's name and its error text manager, which is chained to the parent datastore
 * package's errors.
 */
package com.raldevik.datastore.lease;

import com.raldevik.util.text.TextManager;

public final class Package {
    public static final String NAME = "com.raldevik.datastore.lease";

    public static TextManager errors = TextManager.getTextManager(NAME,
        "Error", com.raldevik.datastore.Package.errors, Package.class);

    private Package() {
    }
}
