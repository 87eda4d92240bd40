package com.raldevik.datastore.broker;

import com.raldevik.datastore.data.DataHolder;

import java.util.List;

/**
 * STORE, UPDATE and REMOVE are distinct codes, so one int tells the three operations apart.
 */
public interface StoreCommand {
	/** Store command */
	int STORE = 1;
	/** Update command */
	int UPDATE = 2;
	/** Remove command */
	int REMOVE = 3;

	/**
	 * Called before an object is saved in the system
	 * @param dataHolder data holder being saved
	 */
	public abstract void generate(DataHolder dataHolder);

	/**
	 * Called whenever this DML failed for some reason.
	 */
	public abstract void failed();

	/**
	 * Counterpart of failed(), for a statement that went through.
	 */
	public abstract void succeeded();

	/**
	 * The list is untyped; callers cast its elements themselves.
	 */
	public abstract List listCommands();

}
