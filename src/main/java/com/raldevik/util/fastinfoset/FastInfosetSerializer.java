package com.raldevik.util.fastinfoset;

import java.io.OutputStream;

import com.raldevik.util.xml.XMLCreator;
import com.sun.xml.fastinfoset.stax.StAXDocumentSerializer;

/**
 * Streaming Fast Infoset writer: the operations of XMLCreator, encoded by the FastInfoset
 * library's StAX serializer into a binary document on the given stream.
 */
public class FastInfosetSerializer extends XMLCreator
{
	public FastInfosetSerializer(OutputStream out)
	{
		super(new StAXDocumentSerializer(out), true);
	}
}
