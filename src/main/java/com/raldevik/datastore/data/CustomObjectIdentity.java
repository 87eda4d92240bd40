package com.raldevik.datastore.data;

/**
<p>
A custom identity for an object, which can decide whether it denotes the same
object as another <code>CustomObjectIdentity</code>.
</p>
*/

public interface CustomObjectIdentity {
   /**
    * True if this identity and compareTo denote the same object. This is the implementation's own
    * rule, not equals().
    */
   public boolean isSameObject(CustomObjectIdentity compareTo);
}
