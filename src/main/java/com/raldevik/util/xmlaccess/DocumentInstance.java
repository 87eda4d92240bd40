/*
 * Holds a parsed DOM Document; only same-package code, such as the factory, creates it.
 */
package com.raldevik.util.xmlaccess;

import org.w3c.dom.Document;

/**
 * A parsed XML document.
 */
public class DocumentInstance
{
	private final Document _dom;

	DocumentInstance(Document dom)
	{
		_dom = dom;
	}

	public Document getDOM()
	{
		return _dom;
	}
}
