package com.raldevik.util.xmlaccess;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Parses XML text into namespace-aware DOM documents.
 */
public final class DocumentInstanceFactory
{
	private DocumentInstanceFactory()
	{
	}

	/**
	 * @param xml the XML text
	 * @param validate whether the parser validates against the document's DTD
	 */
	public static DocumentInstance create(String xml, boolean validate) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(validate);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", validate);
		factory.setXIncludeAware(false);
		return new DocumentInstance(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
	}
}
