package com.raldevik.util.soa.utils;

import org.w3c.dom.Document;

/**
 * The document being read.
 */
public class DeserializationContext
{
	private final Document _document;

	public DeserializationContext(Document document)
	{
		_document = document;
	}
}
