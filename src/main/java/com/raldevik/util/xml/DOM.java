package com.raldevik.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Small helpers for walking DOM trees element by element.
 */
public final class DOM
{
	private DOM()
	{
	}

	/**
	 * @return the first child of node that is an element, or null
	 */
	public static Element getFirstChildElement(Node node)
	{
		return node == null ? null : nextElement(node.getFirstChild());
	}

	/**
	 * @return the next sibling of element that is an element, or null
	 */
	public static Element getNextElement(Element element)
	{
		return element == null ? null : nextElement(element.getNextSibling());
	}

	private static Element nextElement(Node n)
	{
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
		{
			n = n.getNextSibling();
		}
		return (Element)n;
	}
}
