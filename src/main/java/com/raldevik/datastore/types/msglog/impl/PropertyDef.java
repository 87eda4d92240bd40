package com.raldevik.datastore.types.msglog.impl;

import java.util.Map;

public class PropertyDef extends PropertyDef_Base
{
    public static final String REQUEST_PHASE  = "request";
    public PropertyDef(Map valuesMap) {
        super(valuesMap);
    }
    public PropertyDef() {
        super();
    }
    public PropertyDef(
        String destination,
        String recordtype,
        String name
    ) {
        setDestination(destination);
        setRecordType(recordtype);
        setName(name);
    }
    @Override
    public String toString()
    {
        // "d.rt=" is followed by destination and record type split by ".": destination "a", record type "b",
        // name "c" gives "(d.rt=a.b name=c)".
        return "(d.rt="+getDestination()+ "." +
                       getRecordType()  +
               " name="+getName()        + ")";
    }

    public boolean isUserVisible() {
        return true;
    }
}
