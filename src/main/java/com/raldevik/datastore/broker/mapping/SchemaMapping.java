package com.raldevik.datastore.broker.mapping;

/**
 * Interface implemented by java beans representing mapping metadata for the
 * schema created for persistent data.
 */
public interface SchemaMapping {

    /**
     * Mappings are held as Object, so callers cast them back to the type they stored.
     */
    public void setSchemaMapping(Object sm);

    public Object getSchemaMapping();

	public void setViewMapping(Object vm);
	public Object getViewMapping();

}
