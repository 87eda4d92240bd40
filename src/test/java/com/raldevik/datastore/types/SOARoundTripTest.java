/*
 * Round-trips generated data classes from three packages through XML. Each object is written as a
 * fragment, read back through its package's SOAManager deserializer, written again and compared
 * with the first text, and a clone must write the same text too. Further checks cover a single
 * DataValue, typed constants, Criterion.fromXML, escaping, whether a clone is independent, and
 * whether the Fast Infoset output parses to the same element tree as the text. The last test feeds
 * broken XML and expects deserialization errors.
 */
package com.raldevik.datastore.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldevik.datastore.types.configuration.IServiceUsage;
import com.raldevik.datastore.types.configuration.impl.ServiceUsage;
import com.raldevik.datastore.types.msglog.ILogQuery;
import com.raldevik.datastore.types.msglog.impl.LogQuery;
import com.raldevik.datastore.types.query.IOrderBy;
import com.raldevik.datastore.types.query.IQuery;
import com.raldevik.datastore.types.query.impl.ANDCriterion;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.DataProperty;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.LikeCriterion;
import com.raldevik.datastore.types.query.impl.OrderByAsc;
import com.raldevik.datastore.types.query.impl.OrderByDesc;
import com.raldevik.datastore.types.query.impl.Query;
import com.raldevik.util.TypedList;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;
import com.raldevik.util.xmlaccess.DocumentInstanceFactory;
import com.sun.xml.fastinfoset.dom.DOMDocumentParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Generated data classes written to XML (text and Fast Infoset) and read back through their
 * package's SOAManager deserializer.
 */
class SOARoundTripTest
{
	private static final String QUERY_NS = "http://schemas.raldevik.com/datastore/types/query";
	private static final String MSGLOG_NS = "http://schemas.raldevik.com/datastore/types/msglog";
	private static final String CONFIG_NS = "http://schemas.raldevik.com/datastore/types/configuration";

	/**
	 * Each call uses a fresh NamespaceGenerator, so the same object writes the same prefixes every
	 * time. The text comparisons depend on this, and so does the "ns0:" that badXmlIsRefused
	 * edits.
	 */
	private static String toXml(DataClass obj, String ns, String local) throws Exception
	{
		XMLCreator creator = new XMLCreator();
		obj.serializeFragmentToString(creator, new NamespaceGenerator(), ns, local, null);
		return creator.toString();
	}

	/**
	 * The order matters: newInstance creates the object for the interface, deserializeContents
	 * fills it from the root's children, and deserializationComplete is called only after all of
	 * them are read. One values map is passed to both calls.
	 */
	private static DataClass fromXml(String xml, Deserializer deser, Class iface) throws Exception
	{
		Document doc = DocumentInstanceFactory.create(xml, false).getDOM();
		Map values = Utilities.emptyMap();
		DataClass obj = (DataClass)deser.newInstance(iface, values);
		obj.deserializeContents(deser, ChildIterator.createChildIterator(doc.getDocumentElement()), values, new DeserializationContext(doc));
		obj.deserializationComplete();
		return obj;
	}

	/**
	 * Builds name = "alpha" AND description LIKE "a%", ordered by priority descending and then
	 * name ascending. Each call returns a new tree, so logQuery does not share its Query with
	 * query.
	 */
	private static Query query()
	{
		TypedList orderBy = new TypedList(IOrderBy.class);
		orderBy.add(new OrderByDesc("priority"));
		orderBy.add(new OrderByAsc("name"));
		return new Query(new ANDCriterion(new EQCriterion(new DataProperty("name"), new DataValue("alpha")),
			new LikeCriterion(new DataProperty("description"), new DataValue("a%"))), orderBy);
	}

	@Test
	void typesRoundTripThroughXmlCloneAndFastInfoset() throws Exception
	{
		Query query = query();
		LogQuery logQuery = new LogQuery();
		logQuery.setQuery(query());
		logQuery.setCursorLifetime(Long.valueOf(60000L));
		logQuery.setMaximumExecutionTime(30);
		logQuery.setFreeTextQuery("error & <warning>");
		logQuery.setRowLimit(500);
		ServiceUsage usage = new ServiceUsage();
		usage.setServiceName("orders");
		usage.setServiceVersion("12.1");
		usage.setDbVersion(7);

		// Each row holds the object, its namespace, its element name, the interface to read it as,
		// and the deserializer from that package's SOAManager.
		Object[][] cases = {
			{query, QUERY_NS, "query", IQuery.class, new com.raldevik.datastore.types.query.manager.SOAManager().getDeserializer()},
			{logQuery, MSGLOG_NS, "logQuery", ILogQuery.class, new com.raldevik.datastore.types.msglog.manager.SOAManager().getDeserializer()},
			{usage, CONFIG_NS, "serviceUsage", IServiceUsage.class, new com.raldevik.datastore.types.configuration.manager.SOAManager().getDeserializer()},
		};
		for (int i = 0; i < cases.length; i++)
		{
			DataClass obj = (DataClass)cases[i][0];
			String xml = toXml(obj, (String)cases[i][1], (String)cases[i][2]);
			DataClass read = fromXml(xml, (Deserializer)cases[i][4], (Class)cases[i][3]);
			assertEquals(obj.getClass(), read.getClass());
			// Writing again what was read must give exactly the first text, so no field is lost or
			// reordered on the way.
			assertEquals(xml, toXml(read, (String)cases[i][1], (String)cases[i][2]));
			DataClass clone = obj.clone(null, Utilities.emptyMap());
			assertNotSame(obj, clone);
			assertEquals(xml, toXml(clone, (String)cases[i][1], (String)cases[i][2]));
		}

		IQuery readQuery = (IQuery)fromXml(toXml(query, QUERY_NS, "query"), (Deserializer)cases[0][4], IQuery.class);
		// The left side of the AND is the EQ criterion, and its right side holds the value
		// "alpha".
		EQCriterion eq = (EQCriterion)((ANDCriterion)readQuery.getObjectQuery()).getLeft();
		assertEquals("alpha", ((DataValue)eq.getRight()).getValue());
		assertTrue(readQuery.getOrderBy().get(0) instanceof OrderByDesc);
		// The order-by entries appear in toString in their list order: descending priority first,
		// then ascending name.
		assertTrue(readQuery.toString().endsWith(" orderBy desc priority orderBy asc name"), readQuery.toString());
		// a DataValue is in the query namespace, on its own as the global element and inside a Query
		Deserializer queryDeser = (Deserializer)cases[0][4];
		// Written with no namespace or name, the DataValue comes out as its global element. The
		// root's QName then tells the deserializer which class to read it as.
		String valueXml = toXml(new DataValue("beta"), null, null);
		org.w3c.dom.Element valueElement = DocumentInstanceFactory.create(valueXml, false).getDOM().getDocumentElement();
		Class valueType = queryDeser.getElementType(new QName(valueElement.getNamespaceURI(), valueElement.getLocalName()));
		assertEquals("beta", ((DataValue)fromXml(valueXml, queryDeser, valueType)).getValue());
		// a typed constant, as XML criteria build it, reads back with its type
		assertEquals(Integer.valueOf(5), ((DataValue)fromXml(toXml(new DataValue("integer", "5"), null, null), queryDeser, valueType)).getDataValue());
		// fromXML matches the element "like" under an arbitrary namespace and builds a
		// LikeCriterion from it.
		String like = "<ap:like xmlns:ap=\"urn:ap\"><ap:property name=\"name\"/><ap:const type=\"string\" value=\"a%\"/></ap:like>";
		assertTrue(Criterion.fromXML(DocumentInstanceFactory.create(like, false).getDOM().getDocumentElement()) instanceof LikeCriterion);
		// The query holds two value elements in its namespace, one for "alpha" and one for "a%".
		assertEquals(2, DocumentInstanceFactory.create(toXml(query, QUERY_NS, "query"), false).getDOM().getElementsByTagNameNS(QUERY_NS, "value").getLength());
		// "&" and "<" must be escaped when written and restored when read.
		assertEquals("error & <warning>", ((ILogQuery)fromXml(toXml(logQuery, MSGLOG_NS, "logQuery"), (Deserializer)cases[1][4], ILogQuery.class)).getFreeTextQuery());

		// the clone is independent of the original
		String before = toXml(query, QUERY_NS, "query");
		IQuery clone = (IQuery)query.clone(null, Utilities.emptyMap());
		((DataProperty)((EQCriterion)((ANDCriterion)clone.getObjectQuery()).getLeft()).getLeft()).setPropertyName("changed");
		clone.getOrderBy().clear();
		assertEquals(before, toXml(query, QUERY_NS, "query"));
		assertNotEquals(before, toXml(clone, QUERY_NS, "query"));

		// Fast Infoset bytes parse back to the elements of the XML text
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		logQuery.serializeFragmentToFI(new FastInfosetSerializer(bytes), new NamespaceGenerator(), MSGLOG_NS, "logQuery", null);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document fiDoc = factory.newDocumentBuilder().newDocument();
		// The Fast Infoset bytes are parsed into a namespace-aware DOM and compared node by node
		// with the tree parsed from the text form.
		new DOMDocumentParser().parse(fiDoc, new ByteArrayInputStream(bytes.toByteArray()));
		Document textDoc = DocumentInstanceFactory.create(toXml(logQuery, MSGLOG_NS, "logQuery"), false).getDOM();
		assertTrue(textDoc.getDocumentElement().isEqualNode(fiDoc.getDocumentElement()));
	}

	@Test
	void badXmlIsRefused() throws Exception
	{
		Deserializer deser = new com.raldevik.datastore.types.msglog.manager.SOAManager().getDeserializer();
		LogQuery logQuery = new LogQuery();
		logQuery.setQuery(query());
		// The row limit was never set, so the text holds 0. The edit below replaces that value.
		String xml = toXml(logQuery, MSGLOG_NS, "logQuery");

		// the required Query element is missing
		assertThrows(DeserializationException.class, () -> fromXml("<m:logQuery xmlns:m=\"" + MSGLOG_NS + "\"><m:maximumExecutionTime>3</m:maximumExecutionTime></m:logQuery>", deser, ILogQuery.class));
		// an int that is no number
		assertThrows(DeserializationException.class, () -> fromXml(xml.replace("<ns0:rowLimit>0<", "<ns0:rowLimit>many<"), deser, ILogQuery.class));
		// an xsi:type no schema maps
		assertThrows(TypeNotFoundException.class, () -> fromXml(xml.replace(":ANDCriterion\"", ":NoCriterion\""), deser, ILogQuery.class));
	}
}
