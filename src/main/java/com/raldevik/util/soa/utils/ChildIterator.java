package com.raldevik.util.soa.utils;

import com.raldevik.util.xml.DOM;

import org.w3c.dom.Element;

/**
 * A cursor over the child elements of one element. All levels of a data class hierarchy read
 * their properties from the same cursor, one after the other.
 */
public class ChildIterator
{
	private final Element _parent;
	private Element _next;

	protected ChildIterator(Element parent)
	{
		_parent = parent;
		_next = DOM.getFirstChildElement(parent);
	}

	public static ChildIterator createChildIterator(Element parent)
	{
		return new ChildIterator(parent);
	}

	/**
	 * @return the element whose children this iterates
	 */
	public Element getParent()
	{
		return _parent;
	}

	/**
	 * @return the next child element without consuming it, or null
	 */
	public Element peek()
	{
		return _next;
	}

	/**
	 * @return the next child element, or null
	 */
	public Element next()
	{
		Element e = _next;
		_next = DOM.getNextElement(e);
		return e;
	}
}
