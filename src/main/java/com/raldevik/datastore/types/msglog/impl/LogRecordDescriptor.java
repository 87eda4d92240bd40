/*
 * Adds readable output and a lookup helper to a log record whose request and response addresses,
 * timestamps and property lists are kept by LogRecordDescriptor_Base. toString and
 * findPropertyValue both read the request and response property lists, and both tolerate either
 * list being null.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IPropertyInstance;
import com.raldevik.util.TypedList;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LogRecordDescriptor extends LogRecordDescriptor_Base {
	public LogRecordDescriptor(Map valuesMap) {
		super(valuesMap);
	}
	public LogRecordDescriptor() {}
	
	/**
	 * Formats the millisecond timestamp with Date.toString, so the text follows the JVM default
	 * time zone.
	 */
	public String getTime() {
		long timestamp = getTimestamp();
		return new Date(timestamp).toString();
	}
	/**
	 * A property section appears only when its list is non-null; each property goes on its own
	 * indented line through its own toString.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(1024);
		sb.append("\nrequest logaddr:"+getRequestLogaddr());
		sb.append("\nresponse logaddr:"+getResponseLogaddr());
		if(getRequestProperties()!=null) {
			sb.append("\nrequest properties:");
			printProps(sb, getRequestProperties());
		}
		if(getResponseProperties()!=null) {
			sb.append("\nresponse properties:");
			printProps(sb, getResponseProperties());
		}
		sb.append("\ntime:"+getTime());
		return sb.toString();
	}
	private StringBuffer printProps(StringBuffer sb, TypedList requestProperties) {
		for(Iterator i=requestProperties.iterator();i.hasNext();) {
			IPropertyInstance inst = (IPropertyInstance)i.next();
			sb.append("\n    ");
			sb.append(inst);
		}
		return sb;
	}

	public LogRecordDescriptor(String requestLog, String responseLog, long timestamp, long respTimestamp, long recTimestamp) {
		setRequestLogaddr(requestLog);
		setResponseLogaddr(responseLog);
		setTimestamp(timestamp);
		setResponseTimestamp(respTimestamp);
		setRecordingTimestamp(new Long(recTimestamp));
	}
	/**
	 * A phase of "request" in any letter case selects the request properties; any other phase,
	 * null included, selects the response properties. Returns the value of the first property
	 * whose definition name equals propertyName, or null when the list is null or nothing matches.
	 * For example, ("Request", "x") searches only the request list.
	 */
	public String findPropertyValue(String phase, String propertyName) {
		List props = "request".equalsIgnoreCase(phase)?getRequestProperties():getResponseProperties();
		if(props==null) return null;
		for(Iterator i=props.iterator();i.hasNext();) {
			PropertyInstance pi = (PropertyInstance)i.next();
			if(pi.getPropertyDef().getName().equals(propertyName)) return pi.getValue().getValue();
		}
		return null;
	}
}
