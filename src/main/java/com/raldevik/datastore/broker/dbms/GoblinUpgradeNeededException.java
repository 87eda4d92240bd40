/*
 * Unchecked exception with a no-argument and a message constructor, both passing straight to
 * RuntimeException.
 */
package com.raldevik.datastore.broker.dbms;

public class GoblinUpgradeNeededException extends RuntimeException
{
    public GoblinUpgradeNeededException()
    {
        super();
    }
    public GoblinUpgradeNeededException(String s)
    {
        super(s);
    }
}
