/*
 * Wraps a DOM node and renders it lazily: each toString call builds an identity JAXP Transformer
 * that writes indented XML with no declaration into a string.
 */
package com.raldevik.util.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Renders a DOM node as indented XML text, e.g. for error messages.
 */
public class DocumentPrettyPrinter
{
	private final Node _node;

	public DocumentPrettyPrinter(Node node)
	{
		_node = node;
	}

	public String toString()
	{
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(_node), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e)
		{
			// Any failure while building or running the transformer falls back to the node's own
			// string form, so toString never throws.
			return String.valueOf(_node);
		}
	}
}
