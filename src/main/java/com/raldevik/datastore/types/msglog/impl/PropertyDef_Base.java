/*
 * Holds a message-log property definition (record type, aaPropertyVisibility, destination,
 * built-in and user-visible flags, name) and connects it to the generic SOA data-class machinery.
 * Numbered getters and setters let that machinery read and write fields by index. The static
 * propDescs table tells Utilities and DeserializationUtilities which XML names and indices to use
 * for DOM, string and Fast Infoset output, namespace collection, deserialization and copying. Many
 * instance methods forward to a static counterpart that takes any IPropertyDef, so the same logic
 * works on other implementations of the interface.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IPropertyDef;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DataClassBase;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.DeserializationUtilities;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract, so callers get a concrete subclass; both constructors apply the flag defaults before
 * any setter runs.
 */
@SuppressWarnings({"do-not-consolidate-throws","unchecked"})
public abstract class PropertyDef_Base extends DataClassBase implements IPropertyDef {
	// The reference-typed fields start null; only the two boolean flags get explicit defaults.
	private String _recordType;
	private Long _aaPropertyVisibility;
	private String _destination;
	private boolean _isBuiltIn;
	private boolean _isUserVisible;
	private String _name;
	
	// A fresh definition is not built in (false) and is visible to users (true), unless later
	// setters or deserialization change it.
	private void set__default__values() {
		setIsBuiltIn(false);
		setIsUserVisible(true);
	}
	
	// valuesMap is accepted for signature compatibility but not read here; only the defaults are
	// applied.
	protected PropertyDef_Base(Map valuesMap) {
		set__default__values();
	}
	
	protected PropertyDef_Base() {
		this(Utilities.emptyMap());
	}
	
	public String getRecordType() {
		return _recordType;
	}
	
	public void setRecordType(String theRecordType) {
		_recordType = theRecordType;
	}
	public Long getAaPropertyVisibility() {
		return _aaPropertyVisibility;
	}
	
	public void setAaPropertyVisibility(Long theAaPropertyVisibility) {
		_aaPropertyVisibility = theAaPropertyVisibility;
	}
	public String getDestination() {
		return _destination;
	}
	
	public void setDestination(String theDestination) {
		_destination = theDestination;
	}
	public boolean getIsBuiltIn() {
		return _isBuiltIn;
	}
	
	public void setIsBuiltIn(boolean theIsBuiltIn) {
		_isBuiltIn = theIsBuiltIn;
	}
	public boolean getIsUserVisible() {
		return _isUserVisible;
	}
	
	public void setIsUserVisible(boolean theIsUserVisible) {
		_isUserVisible = theIsUserVisible;
	}
	public String getName() {
		return _name;
	}
	
	public void setName(String theName) {
		_name = theName;
	}
	
	// The fifth constructor argument of each named entry matches the case numbers in
	// getSOAProperty and setSOAProperty (RecordType 0, aaPropertyVisibility 1, destination 2,
	// isBuiltIn 3, isUserVisible 4, name 5). Changing one side without the other makes the shared
	// Utilities code read or write the wrong field. The two unnamed entries carry index -1 and map
	// to no field.
	private static SOAPropertyDescriptor[] propDescs = {
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","name"),"name",null,8,5,0,"name","http://schemas.raldevik.com/datastore/types/msglog"),
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","destination"),"destination",null,8,2,0,"destination","http://schemas.raldevik.com/datastore/types/msglog"),
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","RecordType"),"recordType",null,8,0,0,"RecordType","http://schemas.raldevik.com/datastore/types/msglog"),
		new SOAPropertyDescriptor(null,null,null,21,-1,2048,null,null),
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","isBuiltIn"),"isBuiltIn",null,7,3,1,"isBuiltIn","http://schemas.raldevik.com/datastore/types/msglog"),
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","isUserVisible"),"isUserVisible",null,7,4,1,"isUserVisible","http://schemas.raldevik.com/datastore/types/msglog"),
		new SOAPropertyDescriptor(null,null,null,21,-1,0,null,null),
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","aaPropertyVisibility"),"aaPropertyVisibility",null,4,1,17,"aaPropertyVisibility","http://schemas.raldevik.com/datastore/types/msglog"),
	};
	
	// Reference-typed properties are returned directly. The two booleans are written into
	// holder.booleanValue and the method returns null, so callers must read the holder for indices
	// 3 and 4.
	public Object getSOAProperty(int index,Class clazz,PropertyDataHolder /* out */ holder,boolean boxed) {
		// Requests aimed at another class in the hierarchy go to the superclass, so each level
		// answers only for its own interface.
		if(clazz != IPropertyDef.class)
			return super.getSOAProperty(index,clazz,holder,boxed);
		switch(index) {
			case 0:
				return getRecordType();
			case 1:
				return getAaPropertyVisibility();
			case 2:
				return getDestination();
			case 3:
				holder.booleanValue = getIsBuiltIn();
				break;
			case 4:
				holder.booleanValue = getIsUserVisible();
				break;
			case 5:
				return getName();
			default:
				// Reached for any index outside 0 to 5; if unknownProperty returns, the method
				// falls through to return null.
				Utilities.unknownProperty(index,clazz);
				break;
		}
		return null;
	}
	// For indices 3 and 4 the value argument is ignored and the flag comes from
	// holder.booleanValue. For the others, value is cast, so a value of the wrong type throws
	// ClassCastException.
	public void setSOAProperty(int index,Class clazz,PropertyDataHolder holder,Object value,boolean boxed) {
		if(clazz != IPropertyDef.class) {
			super.setSOAProperty(index,clazz,holder,value,boxed);
			return;
		}
		switch(index) {
			case 0:
				setRecordType((String)value);
				break;
			case 1:
				setAaPropertyVisibility((Long)value);
				break;
			case 2:
				setDestination((String)value);
				break;
			case 3:
				setIsBuiltIn(holder.booleanValue);
				break;
			case 4:
				setIsUserVisible(holder.booleanValue);
				break;
			case 5:
				setName((String)value);
				break;
			default:
				Utilities.unknownProperty(index,clazz);
				break;
		}
	}
	// No property of this type is handled as a nested data class, so every index for IPropertyDef
	// goes to unknownProperty.
	public Object getSOAPropertyAsDataClass(int index,Class clazz,PropertyDataHolder /* out */ holder,boolean boxed) throws TypeNotFoundException {
		if(clazz != IPropertyDef.class)
			return super.getSOAPropertyAsDataClass(index,clazz,holder,boxed);
		switch(index) {
			default:
				Utilities.unknownProperty(index,clazz);
				return null;
		}
	}
	public void setSOAPropertyAsDataClass(int index,Class clazz,PropertyDataHolder holder,Object value,boolean boxed) {
		if(clazz != IPropertyDef.class) {
			super.setSOAPropertyAsDataClass(index,clazz,holder,value,boxed);
			return;
		}
		switch(index) {
			default:
				Utilities.unknownProperty(index,clazz);
				return;
		}
	}
	
	public Element serializeFragment(Node parent,NamespaceGenerator namespaces,String tagUri,
		String tagLocal) throws SerializationException
	{
		// A null local tag name is reported against s_schemaType before the generic serializer is
		// called.
		if(tagLocal == null)
			Utilities.noGlobalElementForType(s_schemaType);
		
		return Utilities.serializeFragment(this,parent,namespaces,tagUri,tagLocal);
	}
	public void serializeContents(Element element,NamespaceGenerator namespaces) throws SerializationException {
		serializeContents(this,element,namespaces);
	}
	// Element content is written from the descriptor table under the msglog namespace, with
	// "PropertyDefVersion" passed along.
	public static void serializeContents(IPropertyDef object,Element element,
		NamespaceGenerator namespaces) throws SerializationException
	{
		Utilities.serializeContents(object,element,namespaces,
			propDescs,"http://schemas.raldevik.com/datastore/types/msglog","PropertyDefVersion",IPropertyDef.class);
	}
	public void serializeFragmentToString(XMLCreator creator,NamespaceGenerator namespaces,
		String tagUri,String tagLocal,String runtimeTypeTag) throws SerializationException
	{
		if(tagLocal == null)
			Utilities.noGlobalElementForType(s_schemaType);
		
		Utilities.serializeFragmentToString(this,creator,namespaces,tagUri,tagLocal,runtimeTypeTag);
	}
	public void serializeContentsToString(XMLCreator creator,NamespaceGenerator namespaces) throws SerializationException {
		serializeContentsToString(this,creator,namespaces);
	}
	public void serializeAttributesToString(XMLCreator creator,NamespaceGenerator namespaces) throws SerializationException {
		serializeAttributesToString(this,creator,namespaces);
	}
	public static void serializeAttributesToString(IPropertyDef object,XMLCreator creator,
		NamespaceGenerator namespaces) throws SerializationException
	{
		// The leading true makes this call emit attributes; serializeContentsToString passes false
		// for element content through the same helper.
		Utilities.serializeContentsToString(true,object,creator,namespaces,
			propDescs,"http://schemas.raldevik.com/datastore/types/msglog","PropertyDefVersion",IPropertyDef.class);
	}
	public static void serializeContentsToString(IPropertyDef object,XMLCreator creator,
		NamespaceGenerator namespaces) throws SerializationException
	{
		Utilities.serializeContentsToString(false,object,creator,namespaces,
			propDescs,"http://schemas.raldevik.com/datastore/types/msglog","PropertyDefVersion",IPropertyDef.class);
	}
	public void serializeFragmentToFI(FastInfosetSerializer fiss,NamespaceGenerator namespaces,
		String tagUri,String tagLocal,String runtimeTypeTag) throws SerializationException,IOException
	{
		if(tagLocal == null)
			Utilities.noGlobalElementForType(s_schemaType);
		
		Utilities.serializeFragmentToFI(this,fiss,namespaces,tagUri,tagLocal,runtimeTypeTag);
	}
	public void serializeContentsToFI(FastInfosetSerializer fiss,NamespaceGenerator namespaces) throws SerializationException,IOException {
		serializeContentsToFI(this,fiss,namespaces);
	}
	public void serializeAttributesToFI(FastInfosetSerializer fiss,NamespaceGenerator namespaces) throws SerializationException,IOException {
		serializeAttributesToFI(this,fiss,namespaces);
	}
	// Same true/false split as the string writers, applied to Fast Infoset output.
	public static void serializeAttributesToFI(IPropertyDef object,FastInfosetSerializer fiss,NamespaceGenerator namespaces) throws SerializationException,IOException {
		Utilities.serializeContentsToFI(true,object,fiss,namespaces,propDescs,
					"http://schemas.raldevik.com/datastore/types/msglog","PropertyDefVersion",IPropertyDef.class);
	}
	public static void serializeContentsToFI(IPropertyDef object,FastInfosetSerializer fiss,NamespaceGenerator namespaces) throws SerializationException,IOException {
		Utilities.serializeContentsToFI(false,object,fiss,namespaces,propDescs,
					"http://schemas.raldevik.com/datastore/types/msglog","PropertyDefVersion",IPropertyDef.class);
	}
	public void collectNamespaces(NamespaceGenerator namespaces) {
		collectNamespaces(this,namespaces);
	}
	public static void collectNamespaces(IPropertyDef object,NamespaceGenerator namespaces) {
		Utilities.collectNamespaces(object,namespaces,propDescs,
					"http://schemas.raldevik.com/datastore/types/msglog",IPropertyDef.class);
	}
	public void deserializeContents(Deserializer deser,ChildIterator children,Map valuesMap,
		DeserializationContext dctx)
		throws DeserializationException
	{
		deserializeContents(this,deser,children,valuesMap,dctx);
	}
	
	public static void deserializeContents(IPropertyDef object,Deserializer deser,
		ChildIterator children,Map valuesMap,DeserializationContext dctx)
		throws DeserializationException
	{
		// A null map is replaced with an empty one so DeserializationUtilities always receives a
		// map.
		if(valuesMap == null)
			valuesMap = Utilities.emptyMap();
		DeserializationUtilities.deserializeContents(object,deser,children,valuesMap,dctx,
			propDescs,"http://schemas.raldevik.com/datastore/types/msglog",
			"PropertyDefVersion",null,IPropertyDef.class);
	}
	
	// Has no post-processing; clone still calls it so that subclasses overriding it run after a
	// copy.
	public void deserializationComplete() throws DeserializationException {
	}
	public DataClass clone(Deserializer deser,Map valuesMap) throws SerializationException {
		// Uses 1 as the default clonePersistenceState.
		return clone(this,deser,valuesMap,1);
	}
	public DataClass clone(Deserializer deser,Map valuesMap,int clonePersistenceState) throws SerializationException {
		return clone(this,deser,valuesMap,clonePersistenceState);
	}
	public static IPropertyDef clone(IPropertyDef object,Deserializer deser,Map valuesMap,
		int clonePersistenceState) throws SerializationException
	{
		// Without a deserializer the new object is built from the source instance; with one, the
		// deserializer picks the implementation for IPropertyDef.
		IPropertyDef newObj = 
				(IPropertyDef)(deser == null ? Utilities.newInstance(object,valuesMap) : 
				deser.newInstance(IPropertyDef.class,valuesMap));
		// Fields are copied before deserializationComplete runs, so any completion logic sees the
		// copied values.
		newObj.copyFrom(deser,valuesMap,object,clonePersistenceState);
		newObj.deserializationComplete();
		return newObj;
	}
	public void copyFrom(Deserializer deser,Map valuesMap,IPropertyDef src,
		int clonePersistenceState) throws SerializationException
	{
		copyFrom(this,deser,valuesMap,src,clonePersistenceState);
	}
	public static void copyFrom(IPropertyDef object,Deserializer deser,Map valuesMap,
		IPropertyDef src,int clonePersistenceState) throws SerializationException
	{
		// Utilities.copyFrom takes the source first and the target second, the reverse of this
		// method's parameter order.
		Utilities.copyFrom(src,object,deser,propDescs,valuesMap,clonePersistenceState,null,IPropertyDef.class);
	}
	public QName getSchemaType() {
		return s_schemaType;
	}
	
}
