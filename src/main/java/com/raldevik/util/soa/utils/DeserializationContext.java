package com.raldevik.util.soa.utils;

import org.w3c.dom.Document;

/**
 * The reading of one document, as the generated classes hand it on. Nothing that reads needs the
 * document itself, so it is not kept.
 */
public class DeserializationContext
{
	public DeserializationContext(Document document)
	{
	}
}
