package com.raldevik.datastore.data;

import com.raldevik.util.TypedList;

/**
 * Holder for an indexed property
 */

public class DataHolderList extends TypedList 
{

    /** reference for the DataHolder that contains this list
     */
    private DataHolder _arrayHolder;

    /**
     * Create a list whose members are of the given type.
     */
    public DataHolderList(Class memberType) {
        super(memberType);
     
    }

    /**
     * Create a list whose members are of the given type.
     * @param dh is the DataHolder object that holds this DataHolderList object.
     *           The dh is notified when an element is removed or replaced
     */
    public DataHolderList(DataHolder dh, Class memberType) {
        // With a holder set, removals and replacements are reported to it through dhRemoved. The
        // single-argument constructor reports nothing.
        super(memberType);
        _arrayHolder = dh;
    }

    /**
     * Set is overridden to notify the holder of the element being replaced.
     */
    public Object set(int index, Object element) {

        // Only a non-null element being replaced is reported. It must be a DataHolder, otherwise
        // the cast throws ClassCastException.
        Object o = get(index);
        if (o != null) {
            // The member of  an array MUST be a DataHolder type
            if (_arrayHolder != null)
                _arrayHolder.dhRemoved((com.raldevik.datastore.data.DataHolder) o);

        }

        return super.set(index,element);
    }

    /**
     * Remove is overridden to notify the holder of the element being removed.
     */
    public Object remove(int index) {
        // The element is reported before it is removed, even when it is null, in which case
        // dhRemoved receives null.
        if (_arrayHolder != null)
            _arrayHolder.dhRemoved((com.raldevik.datastore.data.DataHolder) get(index));

        return super.remove(index);
    }


}
