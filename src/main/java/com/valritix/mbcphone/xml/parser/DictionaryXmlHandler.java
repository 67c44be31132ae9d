/*
 * Builds DictionaryDescriptor objects from a SAX stream and stores them in itemsByName under their
 * FN value. An "I" start tag creates a new currentItem and a fresh currentFields map, each "F"
 * start tag adds one DictionaryField to that map, and an "F" end tag attaches the map to the item.
 * The "I" end tag runs the item's visible- and search-field collection and then stores it, so
 * fields must already be attached at that point.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.structures.FormatType;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import parsing.ValueParser;

public final class DictionaryXmlHandler extends DefaultHandler {

  public final HashMap itemsByName = new HashMap();
  /** The same map under the name DataManager reads it by. */
  public final HashMap dictionaries = itemsByName;
  public DictionaryDescriptor currentItem;
  public HashMap currentFields;

  @Override
  public void endElement(String uri, String localName, String name) {

    if (localName.equalsIgnoreCase("I")) {
      currentItem.collectVisibleFields();
      currentItem.collectSearchFields();
      // HashMap put, so a later item with the same FN replaces the earlier one.
      itemsByName.put(currentItem.dictionaryName, currentItem);
    } else if (localName.equalsIgnoreCase("F")) {
      // Attaches the same map object on every F end tag, so the item ends up with all its fields;
      // an item with no F children keeps the empty map made at its start.
      currentItem.fields = currentFields;
    }
  }

  @Override
  public void startElement(String uri, String localName, String name,
                           Attributes attributes) {

    if (localName.equalsIgnoreCase("I")) {
      currentItem = new DictionaryDescriptor();
      currentItem.enabled = false;
      currentItem.kind = 0;
      currentItem.fields = new HashMap<String,DictionaryField>();
      currentItem.dictionaryName = null;
      currentFields = new HashMap<String,DictionaryField>();
      currentItem.dictionaryName = attributes.getValue("FN");
      currentItem.enabled = "1".equals(attributes.getValue("E"));
      String kind = attributes.getValue("F");
      if (kind != null && !kind.equals("")) {
        // A non-empty F value that is not an integer makes parseInt throw NumberFormatException
        // out of startElement; a missing or empty value keeps kind 0.
        currentItem.kind = Integer.parseInt(kind);
      }
      currentItem.label = attributes.getValue("ABT");
      currentItem.hint = attributes.getValue("AFT");
      currentItem.url = attributes.getValue("EFT");
      currentItem.defaultValue = attributes.getValue("DC");
      String mi = attributes.getValue("MI");
      // MI "1" marks the item required and "2" marks it read-only; any other value, or none,
      // leaves both false, so the two are never both true.
      currentItem.required = "1".equals(mi);
      currentItem.readOnly = "2".equals(mi);
    } else if (localName.equalsIgnoreCase("F")) {
      DictionaryField field = new DictionaryField();
      field.setFieldName(attributes.getValue("FN"));
      field.setSortEnabled("1".equals(attributes.getValue("S")));
      field.setVisibility(ValueParser.parseInt(attributes.getValue("V"), 0));
      field.setSearchEnabled("1".equals(attributes.getValue("SR")));
      field.setDataAppearance(FormatType.getFormatTypeByName(attributes
          .getValue("DA")));
      field.setSearchFieldName(attributes.getValue("SR_FIELD"));
      currentFields.put(field.getFieldName(), field);

    }
  }
}
