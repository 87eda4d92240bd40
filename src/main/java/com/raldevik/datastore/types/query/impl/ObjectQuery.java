/*
 * Abstract query type that passes its values map to ObjectQuery_Base; toSQL returns null.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public abstract	class	ObjectQuery	extends	com.raldevik.datastore.types.query.impl.ObjectQuery_Base	{
	public	ObjectQuery(Map	valuesMap)	{
		super(valuesMap);
	}
	
	
	public	ObjectQuery()	{
	}
	
	public	String	toSQL(){
	return	null;
	}}
