package com.valritix.mbcphone.xml.parser;

import android.content.ContentValues;

import com.valritix.mbcphone.structures.ReferenceTable;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a default table shipped in the assets:
 * {@code <table code="TableName" columns="ID INTEGER PRIMARY KEY, Name TEXT"><r Name="..."/>...</table>}.
 * Every attribute of an "r" element is one column value of a row. Each parse starts a new table.
 */
public final class TableXmlHandler extends DefaultHandler {

    public ReferenceTable table;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The parser of the default tables is not namespace aware, so the name may come in qName.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        if (name.equals("table")) {
            table = new ReferenceTable();
            table.code = attributes.getValue("code");
            table.name = attributes.getValue("columns");
            table.rows = new ArrayList();
        } else if (name.equals("r") && table != null) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < attributes.getLength(); i++) {
                row.put(attributes.getQName(i), attributes.getValue(i));
            }
            table.rows.add(row);
        }
    }
}
