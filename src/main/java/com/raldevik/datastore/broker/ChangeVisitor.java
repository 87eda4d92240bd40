package com.raldevik.datastore.broker;

import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderProperty;

/**
 *
 * Interface used by the broker when setting values from one set of data holders to another.  This is used only within the
 * data store code to centralize update code.
 */
public interface ChangeVisitor {

	/**
	 * Called for each changed property found by setChangedBasedOnDH when a visitor is supplied.
	 */
	public void changedProperty(
		DataHolderProperty property, 
		DataHolderClass classToUse, 
		Object oldValueClone, 
		Object newValue, 
		Object correspondingDataHolder);

}
