/*
 * Pairs a data holder class with a primary property and keeps a lazily built list of properties
 * whose first entry is always that primary property.
 */
package com.raldevik.datastore.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSetImpl
{
    private List _propertiesList;
    private DataHolderProperty _dhp;
    private DataHolderClass _dhc;

    public DataSetImpl(DataHolderClass dhc, DataHolderProperty dhp)
    {
        super();
        _dhc = dhc;
        _dhp = dhp;
    }


    public DataHolderClass getDataHolderClass()
    {
        return _dhc;
    }

    public DataHolderProperty getDataHolderProperty()
    {
        return _dhp;
    }


    public void addDataHolderProperty(DataHolderProperty property)
    {
        // Whichever method runs first creates the list with _dhp at index 0, so later additions
        // follow it; calling the getter first leaves a one-entry list that later additions then
        // extend.
        if (_propertiesList == null)
        {
            _propertiesList = new ArrayList();
            _propertiesList.add(_dhp);
        }

        _propertiesList.add(property);
    }



    public List getDataHolderPropertyList()
    {
        if (_propertiesList == null)
        {
            _propertiesList = new ArrayList(1);
            _propertiesList.add(_dhp);
        }
        return _propertiesList;
    }

}
