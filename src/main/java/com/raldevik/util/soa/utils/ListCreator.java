package com.raldevik.util.soa.utils;

import com.raldevik.util.TypedList;

/**
 * Makes the lists that list properties are filled into when copying or reading data classes.
 */
public interface ListCreator
{
	/**
	 * @param owner the data class the list will belong to, or null
	 * @param memberType the class of the list's members
	 */
	public TypedList createList(Object owner, Class memberType);
}
