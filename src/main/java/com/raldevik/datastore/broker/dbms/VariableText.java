package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xmlaccess.DocumentInstance;
import com.raldevik.util.xmlaccess.DocumentInstanceFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * class to encapsulate helper methods for working around JDBC variable length
 * text inserts and selects.
 */
public final class VariableText
{
    private VariableText() {}
    
    /**
     * Marker at the start of a stored value whose text lives in the variable text table. The full
     * form is the prefix, a decimal length and ']', for example "[vartext:123]".
     */
    private final static String VARTEXT_PREFIX = "[vartext:";
    
    /**
     * return true iff value is a string whose first characters are the variable
     * text prefix
     */
    static boolean isVarText(Object value)
    {
        // Any object can match through its toString form. null is never variable text.
        if (value != null) {
            return value.toString().startsWith(VARTEXT_PREFIX);
        }
        else {
            return false;
        }
    }
    
    /**
     * Builds the SELECT SQL command used to read a value that is stored in
     * chunks in a separate variable text table, and sets the reassembled
     * value on the data holder property.
     */
    final static class VarTextValue {
        
        private SchemaManager.Table _vtTable;
        private SchemaManager.Column _vtColumn;
        private String _value;
        private DataHolder _dh;
        private DataHolderProperty _prop;
        private String _idColName;
        private Class _idColType;
        private String _snColName;
        private SchemaManager.Column _valueColumn;
        private int _length;
        private Broker _broker;
        private boolean _isGenericElement;
        
        VarTextValue(SchemaManager.Table vtTable,
                     SchemaManager.Column vtColumn,
                     String value,
                     DataHolder dh,
                     DataHolderProperty prop,
                     Broker broker,
                     boolean isGenericElement) {
            _vtTable = vtTable;
            _vtColumn = vtColumn;
            _value = value;
            _dh = dh;
            _prop = prop;
            _broker = broker;
            _isGenericElement = isGenericElement;
            // now, add all the names we'll need for the chuck rows to the select statement
            _idColName = vtTable.getColumn("refpk").getSQLName();
            _idColType = _vtTable.getColumn("refpk").getTypeClass();
            _snColName = vtTable.getColumn("chunkSequence").getSQLName();
            _valueColumn = vtTable.getColumn("chunkValue");
            
            //here we parse the lenght of the data value that needed to be stripped out 
            //from the string representation of the attribute such as [vartext:123]
            int pos;
            // Precondition: value starts with the prefix and contains ']'. Without ']' the
            // substring call throws StringIndexOutOfBoundsException, and a non-numeric length
            // throws NumberFormatException. "[vartext:123]" gives a length of 123.
            pos = value.indexOf(']');
            _length = Integer.parseInt(
                value.substring(VARTEXT_PREFIX.length(), pos));
        }
        
        /**
         * here we specify what chunk column will need to be flushed to the store
         */
        public String getChunkColName() {
            return _valueColumn.getName();
        }
        
        /**
         * here we specify the standard partition size
         */
        public int getChunkSize() {
            return _vtColumn.getVariableTextChunkSize();
        }
        
        /**
         * Each Value has enough information to fully construct the select
         * statement needed to get the rows from the variable text table we need.
         */
        public String getSQLCommand() {
            Object key;
            StringBuffer sb = new StringBuffer();
            
            //here we take the correct representation the unique key value
            // to be used as another comumns value in the [variable text table]
            key = _broker.getTypeConverter().convert(String.class, _idColType,
                SQLEngine.getKeyValue(_dh, _broker.getStoreChannelConfig(), _broker.getDataHolderFactory()));
            
            // The key is the owning holder's key converted to the refpk column's type and appended
            // as a literal.
            // Rows are ordered by chunkSequence ascending so the chunks come back in their stored
            // order.
            sb.append("select ").append(_valueColumn.getSQLName())
                .append(" from ").append(_vtTable.getSQLName())
                .append(" where ").append(_idColName).append("=")
                .append(key).append(" order by ").append(_snColName).append(" asc");
            return(sb.toString());
        }
        
        /**
         * Change tracking on the holder is ignored while the value is set and switched back on
         * afterwards.
         */
        public void setValue(String vtValue) {
            //Generic elements are parsed as an XML document and, if possible,
            // deserialized into a data class
            _dh.dhSetIgnoreChanges(true);
            try {
            if(!_isGenericElement) {
                _dh.set(_prop, vtValue);
            } else {
                
                DocumentInstance doc;
                try {
                    // A parse failure is rethrown as DataStoreException carrying the original
                    // message and cause.
                    doc = DocumentInstanceFactory.create(vtValue, false);
                } catch(Exception e) {
                    throw new DataStoreException(e.getMessage(), e);
                }
                //Extracting the document element from it
                Document dom = doc.getDOM();
                Element elm = dom.getDocumentElement();
                //Set the property value to the deserialized data object
                Deserializer deser = _broker.getDeserializer();
                DataClass deserializedDataClass = null;
                if (deser != null) {
                    deserializedDataClass =
                        Utilities.attemptDataClassDeserialization(
                            ChildIterator.createChildIterator(elm),
                            deser,
                            null,
                            new DeserializationContext(dom));
                }
                // With no deserializer, or when deserialization yields nothing, the raw DOM
                // element is stored instead of a data class.
                if (deserializedDataClass != null) {
                    _dh.setAsDataClass(_prop, deserializedDataClass);
                } else {
                    _dh.set(_prop, elm);
                }
            }
            } finally {
                _dh.dhSetIgnoreChanges(false);
            }
        }
        
        /**
         * This is the length parsed from the marker, not the length of any single chunk.
         */
        public int getLength() {
            return(_length);
        }
    }
}
