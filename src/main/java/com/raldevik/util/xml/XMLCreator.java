package com.raldevik.util.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Streaming XML writer. It keeps the namespace declarations of every open element, so a writer can
 * ask whether a namespace is already bound before declaring it again.
 */
public class XMLCreator
{
	private final XMLStreamWriter _out;
	private final Writer _text;
	private final boolean _document;
	private final LinkedList _scopes = new LinkedList();

	/**
	 * Writes into a string, read back with toString().
	 */
	public XMLCreator()
	{
		this(new StringWriter());
	}

	public XMLCreator(Writer out)
	{
		_text = out;
		_document = false;
		try
		{
			_out = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		}
		catch (XMLStreamException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * @param document whether the root element is wrapped in a start and end of document
	 */
	protected XMLCreator(XMLStreamWriter out, boolean document)
	{
		_out = out;
		_text = null;
		_document = document;
	}

	/**
	 * @return the number of open elements
	 */
	public int getDepth()
	{
		return _scopes.size();
	}

	/**
	 * @return the prefix bound to uri in the open elements, or null
	 */
	public String getPrefix(String uri)
	{
		for (Iterator i = _scopes.iterator(); i.hasNext();)
		{
			String prefix = (String)((Map)i.next()).get(uri);
			if (prefix != null)
			{
				return prefix;
			}
		}
		return null;
	}

	public void startElement(String uri, String local, String prefix) throws IOException
	{
		try
		{
			if (_document && _scopes.isEmpty())
			{
				_out.writeStartDocument();
			}
			if (uri == null || uri.length() == 0)
			{
				_out.writeStartElement(local);
			}
			else
			{
				_out.writeStartElement(prefix, local, uri);
			}
			_scopes.addFirst(new HashMap());
		}
		catch (XMLStreamException e)
		{
			throw io(e);
		}
	}

	/**
	 * Declares prefix for uri on the element just started.
	 */
	public void namespace(String prefix, String uri) throws IOException
	{
		try
		{
			_out.writeNamespace(prefix, uri);
			((Map)_scopes.getFirst()).put(uri, prefix);
		}
		catch (XMLStreamException e)
		{
			throw io(e);
		}
	}

	public void attribute(String uri, String local, String prefix, String value) throws IOException
	{
		try
		{
			if (uri == null || uri.length() == 0)
			{
				_out.writeAttribute(local, value);
			}
			else
			{
				_out.writeAttribute(prefix, uri, local, value);
			}
		}
		catch (XMLStreamException e)
		{
			throw io(e);
		}
	}

	public void text(String text) throws IOException
	{
		try
		{
			_out.writeCharacters(text);
		}
		catch (XMLStreamException e)
		{
			throw io(e);
		}
	}

	public void endElement() throws IOException
	{
		try
		{
			_out.writeEndElement();
			_scopes.removeFirst();
			if (_scopes.isEmpty())
			{
				if (_document)
				{
					_out.writeEndDocument();
				}
				_out.flush();
			}
		}
		catch (XMLStreamException e)
		{
			throw io(e);
		}
	}

	private static IOException io(XMLStreamException e)
	{
		return new IOException(e.getMessage(), e);
	}

	/**
	 * @return the text written so far, when writing to a string
	 */
	public String toString()
	{
		try
		{
			_out.flush();
		}
		catch (XMLStreamException e)
		{
			// nothing more can be shown
		}
		return String.valueOf(_text);
	}
}
