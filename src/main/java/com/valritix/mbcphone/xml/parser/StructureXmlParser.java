/*
 * Builds one CategoryNode from a structure XML document in a single SAX pass. startDocument
 * creates the empty node and its maps. Each section tag (meta, values, views and three mapping
 * sections) sets its own flag and clears the others, so item and child tags are read according to
 * the last section opened. Meta items define columns, rows under values become ContentValues in
 * the table, widgets views become maps from group to widget list, and the mappings fill
 * labelsByKey, flags and childrenByIndex. endDocument finally joins the typed columns into the
 * table's name.
 */
package com.valritix.mbcphone.xml.parser;

import android.content.ContentValues;
import android.util.SparseArray;

import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.CategoryItem;
import com.valritix.mbcphone.structures.CategoryNode;
import com.valritix.mbcphone.structures.ColumnType;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.FieldType;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.ReferenceTable;
import com.valritix.mbcphone.structures.StructureField;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.AccountsField;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.CorpCardLimitsField;
import com.valritix.mbcphone.widget.fields.model.CreditDocsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FilterChipsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.ImageField;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;
import com.valritix.mbcphone.widget.fields.model.LabelField;
import com.valritix.mbcphone.widget.fields.model.Orientation;
import com.valritix.mbcphone.widget.fields.model.RatesField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.TextListField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import parsing.ValueParser;
import utils.ParseUtils;

public final class StructureXmlParser extends DefaultHandler {
  /**
   * The root for the current document; startDocument replaces it, so a reused parser holds only
   * the last document's result.
   */
  public CategoryNode parsed;
  /**
   * Holds the text since the most recent start tag; every startElement replaces it, and characters
   * appends only while it is non-null.
   */
  public StringBuffer textBuffer;
  public boolean inMeta = false;
  public boolean inValues = false;
  /**
   * True when the current value element inside a row had a v attribute, which tells endElement not
   * to overwrite that value with the element's text.
   */
  public boolean hasRowValue;
  /**
   * Maps column name to BaseMetaField for the row being read; it is seeded at each row start with
   * one entry per meta column.
   */
  public HashMap rowValues;
  public boolean inRow = false;
  public boolean inViews;
  /**
   * Holds the open subgroups of the current group, innermost on top; widgets and nested subgroups
   * attach to the top entry, and the group end tag empties the stack.
   */
  public Stack subgroupStack;
  public boolean inGroup;
  /**
   * The group being filled in the current widgets view, used as the key of its widget list in that
   * view's map.
   */
  public GroupField currentGroup;
  public boolean inWidgetsView;
  /**
   * Id of the latest view, used to find its map in parsed.valuesByKey.
   */
  public String currentViewId;
  public boolean inPageCategoryMapping;
  /**
   * Key in parsed.labelsByKey whose list receives the category tags that follow.
   */
  public String currentPageId;
  public boolean inCategoryStatusMapping;
  /**
   * Key in parsed.flags whose list receives the status tags that follow.
   */
  public String currentCategoryId;
  public boolean inStatusActionMapping;
  /**
   * Key in parsed.childrenByIndex whose list receives the action tags that follow.
   */
  public int currentStatusId;

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (this.textBuffer != null) {
      this.textBuffer.append(ch, start, length);
    }
  }

  @Override
  public void endDocument() throws SAXException {
    super.endDocument();
    CategoryNode tree = parsed;
    HashMap meta = tree.attributes;
    String formatted = "";
    // Walks the meta columns in HashMap order, so column order follows the map and not the
    // document. Each column becomes "name TYPE flags", using dbFieldName if set and otherwise the
    // field's name. For example, dbFieldName amount, type REAL and flags NOT NULL give "amount
    // REAL NOT NULL", and a second column adds ", " before its own text.
    Set<String> names = meta.keySet();
    Iterator metaIterator = names.iterator();
    while (metaIterator.hasNext()) {
      StructureField field = (StructureField)meta.get(metaIterator.next());
      ColumnType fieldKind = field.fieldKind;
      // Items without dbFieldType never got a fieldKind, so they are left out of the column list.
      if (fieldKind == null) continue;
      String name = field.format;
      if (name == null) {
        name = field.name;
      }
      name = name.concat(" ").concat(fieldKind.name());
      String defaultValue = field.defaultValue;
      if (defaultValue != null && defaultValue.length() > 0) {
        name = name.concat(" ").concat(defaultValue);
      }
      // The separator is added only before a column that follows an earlier one.
      if (formatted.length() > 0) {
        formatted = formatted.concat(", ");
      }
      formatted = formatted.concat(name);
    }
    // With no typed columns, the stored name is the empty string.
    tree.table.name = formatted;
  }

  @Override
  public void endElement(String uri, String localName, String name) {
    // A value element inside a row that had no v attribute takes its collected text buffer as the
    // value, keyed by the element's local name.
    if (!localName.equalsIgnoreCase("row") && inValues && this.inRow && !hasRowValue) {
      putRowValue(textBuffer, localName);
    } else if (localName.equalsIgnoreCase("row") && this.inRow) {
      ReferenceTable table = parsed.table;
      HashMap values = rowValues;
      ContentValues tableRow = new ContentValues();
      Set<String> names = values.keySet();
      for (String key : names) {
        BaseMetaField metaField = (BaseMetaField)values.get(key);
        switch (metaField.getDbFieldType()) {
          case TEXT: {
            String value = metaField.getValueAsString("");
            tableRow.put(key, value);
            break;
          }
          case INTEGER: {
            Integer value = metaField.getValueAsInteger(0);
            tableRow.put(key, value);
            break;
          }
          case NUMERIC: {
            Long value = metaField.getValueAsLong(0L);
            tableRow.put(key, value);
            break;
          }
          case REAL: {
            Double value = metaField.getValueAsDouble(0.0);
            tableRow.put(key, value);
          }
        }
      }
      // The rows list is created on first use, so a table with no rows keeps rows null.
      if (table.rows == null) {
        table.rows = new ArrayList();
      }
      table.rows.add(tableRow);
    } else if (localName.equalsIgnoreCase("group")) {
      inGroup = false;
      currentGroup = null;
      subgroupStack.clear();
    } else if (localName.equalsIgnoreCase("subgroup") && !subgroupStack.isEmpty()) {
      subgroupStack.pop();
    }
  }

  @Override
  public void startDocument() throws SAXException {
    super.startDocument();
    CategoryNode tree = new CategoryNode();
    tree.expanded = false;
    tree.attributes = new HashMap();
    tree.table = new ReferenceTable();
    tree.valuesByKey = new HashMap();
    tree.labelsByKey = new HashMap();
    tree.flags = new HashMap();
    tree.childrenByIndex = new SparseArray();
    tree.parent = null;
    parsed = tree;
    subgroupStack = new Stack();
  }

  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes)
      throws SAXException {
    textBuffer = new StringBuffer();
    // Section tags reset every section flag and set at most one, so only the latest section
    // decides how later tags are read.
    if (localName.equalsIgnoreCase("structure")) {
      inMeta = false;
      inViews = false;
      inValues = false;
      inRow = false;
      inPageCategoryMapping = false;
      inCategoryStatusMapping = false;
      inStatusActionMapping = false;
      String code = attributes.getValue("type");
      String description = attributes.getValue("name");
      String kind = attributes.getValue("id");
      String parent = attributes.getValue("parent");
      // The attributes are stored across names: type goes to code, name to name, id to type and
      // parent to description.
      parsed.code = code;
      parsed.name = description;
      parsed.type = kind;
      parsed.description = parent;
    } else if (localName.equalsIgnoreCase("meta")) {
      inMeta = true;
      inViews = false;
      inValues = false;
      inRow = false;
      inPageCategoryMapping = false;
      inCategoryStatusMapping = false;
      inStatusActionMapping = false;
      String tableName = attributes.getValue("tableName");
      parsed.table.code = tableName;
    } else if (localName.equalsIgnoreCase("values")) {
      inMeta = false;
      inViews = false;
      inValues = true;
      inRow = false;
      inPageCategoryMapping = false;
      inCategoryStatusMapping = false;
      inStatusActionMapping = false;
    } else if (inValues && localName.equalsIgnoreCase("row")) {
      inRow = true;
      inMeta = false;
      inViews = false;
      inValues = true;
      inPageCategoryMapping = false;
      inCategoryStatusMapping = false;
      inStatusActionMapping = false;
      rowValues = new HashMap();
      Set<String> names = parsed.attributes.keySet();
      for (String key : names) {
        rowValues.put(key, new BaseMetaField((StructureField)parsed.attributes.get(key)));
      }
    } else if (localName.equalsIgnoreCase("views")) {
      inViews = true;
      inMeta = false;
      inValues = false;
      inRow = false;
      inPageCategoryMapping = false;
      inCategoryStatusMapping = false;
      inStatusActionMapping = false;
    } else if (localName.equalsIgnoreCase("pageCategoryMapping")) {
      inMeta = false;
      inViews = false;
      inValues = false;
      inRow = false;
      inPageCategoryMapping = true;
      inCategoryStatusMapping = false;
      inStatusActionMapping = false;
    } else if (localName.equalsIgnoreCase("categoryStatusMapping")) {
      inMeta = false;
      inViews = false;
      inValues = false;
      inRow = false;
      inPageCategoryMapping = false;
      inCategoryStatusMapping = true;
      inStatusActionMapping = false;
    } else if (localName.equalsIgnoreCase("statusActionMapping")) {
      inMeta = false;
      inViews = false;
      inValues = false;
      inRow = false;
      inPageCategoryMapping = false;
      inCategoryStatusMapping = false;
      inStatusActionMapping = true;
    } else {
      String id;
      if (localName.equalsIgnoreCase("item")) {
        if (inMeta) {
          StructureField metaField;
          id = attributes.getValue("id");
          String innerType = attributes.getValue("innerType");
          String skipIfNull = attributes.getValue("skipIfNull");
          // innerType must name a FieldType constant, in any case; a missing or unknown value
          // throws out of startElement.
          metaField = new StructureField(id, FieldType.valueOf(innerType.toUpperCase()));
          metaField.required = skipIfNull != null && skipIfNull.equals("1");
          String label = attributes.getValue("tagName");
          if (label != null) {
            metaField.label = label;
          }
          String type = attributes.getValue("dbFieldType");
          // Only items with dbFieldType become table columns. dbFieldName goes to format and
          // dbFieldFlags to defaultValue, and endDocument reads both. Any type other than REAL,
          // INTEGER or NUMERIC (in any case) maps to TEXT.
          if (type != null) {
            String format = attributes.getValue("dbFieldName");
            String defaultValue = attributes.getValue("dbFieldFlags");
            metaField.format = format;
            if (type.equalsIgnoreCase("REAL")) {
              metaField.fieldKind = ColumnType.REAL;
            } else if (type.equalsIgnoreCase("INTEGER")) {
              metaField.fieldKind = ColumnType.INTEGER;
            } else if (type.equalsIgnoreCase("NUMERIC")) {
              metaField.fieldKind = ColumnType.NUMERIC;
            } else {
              metaField.fieldKind = ColumnType.TEXT;
            }
            if (defaultValue != null) {
              metaField.defaultValue = defaultValue;
            }
          }
          // This attribute is separate from dbFieldFlags and sets the field's starting value.
          String defaultValue = attributes.getValue("defaultValue");
          if (defaultValue != null) {
            metaField.value = defaultValue;
          }
          // A repeated id replaces the earlier meta field.
          parsed.attributes.put(id, metaField);
        } else if (inPageCategoryMapping) {
          id = attributes.getValue("pageId");
          // Each mapping item opens a new list under its key and replaces any list left by an
          // earlier item with the same key.
          parsed.labelsByKey.put(id, new ArrayList());
          currentPageId = id;
        } else if (inCategoryStatusMapping) {
          id = attributes.getValue("categoryId");
          parsed.flags.put(id, new ArrayList());
          currentCategoryId = id;
        } else if (inStatusActionMapping) {
          // A missing or non-numeric statusId uses the 0 passed as the default.
          int statusId = ParseUtils.toInteger(attributes.getValue("statusId"), Integer.valueOf(0));
          parsed.childrenByIndex.put(statusId, new ArrayList());
          currentStatusId = statusId;
        }
      } else if (localName.equalsIgnoreCase("view") && inViews) {
        id = attributes.getValue("id");
        currentViewId = id;
        String type = attributes.getValue("type");
        inWidgetsView = false;

        // Only views of type "widgets" get a map and turn on inWidgetsView. Views of other types
        // clear the flag.
        if (id != null && type != null && type.equals("widgets")) {
          inWidgetsView = true;
          parsed.valuesByKey.put(id, new HashMap());
        }

      } else if (localName.equalsIgnoreCase("widget")) {
        // Reading widgets
        if (inWidgetsView) {
          SubgroupField parentSubgroup = null;
          FormField field = null;
          // The innermost open subgroup, if there is one, becomes the widget's parent.
          if (!subgroupStack.isEmpty()) {
            parentSubgroup = (SubgroupField) subgroupStack.peek();
          }
          GroupField group = currentGroup;
          try {
            WidgetType widgetType = WidgetType.parse(attributes.getValue("type"));
            boolean isImage = false;
            // DROPDOWN_LIST and TOGGLE_GROUP share ValuesListField with VALUES_LIST, and any type
            // without its own case becomes a plain FormField.
            switch (widgetType) {
              case ACCOUNT_LIST:
                field = new AccountsField();
                break;
              case SELECT_ACCOUNT:
                field = new AccountField();
                break;
              case TEXT_LIST:
                field = new TextListField();
                break;
              case VALUES_LIST:
                field = new ValuesListField();
                break;
              case DROPDOWN_LIST:
                field = new ValuesListField();
                break;
              case TOGGLE_GROUP:
                field = new ValuesListField();
                break;
              case LABEL:
                field = new LabelField();
                break;
              case ATTACHMENTS_LIST:
                field = new AttachmentsField();
                break;
              case RATES_LIST:
                field = new RatesField();
                break;
              case DOCS_BLOCKS_LIST:
                field = new DocsBlocksField();
                break;
              case CREDIT_DOCS_LIST:
                field = new CreditDocsField();
                break;
              case CORP_CARD_LIMITS:
                field = new CorpCardLimitsField();
                break;
              case INVOICE_GOODS:
                field = new InvoiceGoodsField();
                break;
              case FILTER_CHIPS:
                field = new FilterChipsField();
                break;
              case IMAGE:
                field = new ImageField();
                isImage = true;
                break;
              default: {
                field = new FormField();
                break;
              }
            }
            String attr;
            String value;
            field.setWidgetType(widgetType);
            field.setGroup(group);
            field.setSubgroup(parentSubgroup);
            // STRING stays the input format unless a format attribute in the loop below overrides
            // it.
            field.setInputFormat(FormatType.STRING);
            for (int i = 0; i < attributes.getLength(); i++) {
              attr = attributes.getLocalName(i);
              value = attributes.getValue(i);
              if (attr.equalsIgnoreCase("name")) {
                field.setName(value);
              } else if (attr.equalsIgnoreCase("label")) {
                field.setLabelResourseId(value);
              } else if (attr.equalsIgnoreCase("hint")) {
                field.setHintResourseId(value);
              } else if (attr.equalsIgnoreCase("format")) {
                field.setInputFormat(FormatType.getFormatTypeByName(value));
              } else if (attr.equalsIgnoreCase("enabled")) {
                field.setEnabled("1".equals(value));
              } else if (attr.equalsIgnoreCase("size")) {
                field.setMaxLength(ParseUtils.toInteger(value, Integer.valueOf(0)));
              } else if (attr.equalsIgnoreCase("onchange")) {
                field.setOnChangeHandlerName(value);
              } else if (attr.equalsIgnoreCase("onclick")) {
                field.setOnClickHandlerName(value);
              } else if (attr.equalsIgnoreCase("onlostfocus")) {
                field.setOnLostFocusHandlerName(value);
              } else if (attr.equalsIgnoreCase("onaftersync")) {
                field.setOnAfterSyncHandlerName(value);
              } else if (attr.equalsIgnoreCase("editable")) {
                field.setEditable("1".equals(value));
              } else if (attr.equalsIgnoreCase("visible")) {
                // visible is true for any value except "0", while the other flag attributes here
                // are true only for "1".
                field.setVisible(!"0".equals(value));
              } else if (attr.equalsIgnoreCase("singleline")) {
                field.setSingleLine("1".equals(value));
              } else if (attr.equalsIgnoreCase("lines")) {
                field.setLinesCount(ParseUtils.toInteger(value, Integer.valueOf(0)));
              } else if (attr.equalsIgnoreCase("dictionary")) {
                field.setDictionaryName(value);
              } else if (attr.equalsIgnoreCase("buttoniconname")) {
                field.setButtonIconName(value);
              } else if (attr.equalsIgnoreCase("requestfocus")) {
                field.setNeedRequestFocus("1".equals(value));
              } else if (attr.equalsIgnoreCase("value")) {
                field.setValue(value);
              } else if (attr.equalsIgnoreCase("buttontext")) {
                field.setButtontextResourceId(value);
              } else if (attr.equalsIgnoreCase("description")) {
                field.setDescription(value);
              } else if (attr.equalsIgnoreCase("buttonvisible")) {
                field.setButtonVisible("1".equals(value));
              } else if (attr.equalsIgnoreCase("required")) {
                field.setRequired("1".equals(value));
              } else if (attr.equalsIgnoreCase("requiredlength")) {
                field.setRequiredLength(ParseUtils.toInteger(value, Integer.valueOf(0)));
              } else if (attr.equalsIgnoreCase("invisiblesync")) {
                field.setAllowInvisibleSync("1".equals(value));
              } else if (attr.equalsIgnoreCase("mask")) {
                field.setMask(value);
              }
              // Image attributes are checked after the common ones, not instead of them, and only
              // for IMAGE widgets.
              if (isImage) {
                if (attr.equalsIgnoreCase("styledKeyResId")) {
                  ((ImageField)field).setStyledKeyResId(value);
                } else if (attr.equalsIgnoreCase("defaultResId")) {
                  ((ImageField)field).setDefaultResId(value);
                } else if (attr.equalsIgnoreCase("widthDp")) {
                  ((ImageField)field).setWidthDp(ValueParser.parseFloat(value, 0.0F));
                } else if (attr.equalsIgnoreCase("heightDp")) {
                  ((ImageField)field).setHeightDp(ValueParser.parseFloat(value, 0.0F));
                }
              }
            }
          } catch (Exception e) {
            // Any exception thrown while building the widget discards the field.
            field = null;
          }
          // A widget goes into the innermost open subgroup, or else into the current group's list
          // in this view; a widget outside every group and subgroup is not stored.
          if (parentSubgroup != null) {
            parentSubgroup.addItem(field);
          } else if (inGroup) {
            ((List) ((Map) parsed.valuesByKey.get(currentViewId)).get(currentGroup)).add(field);
          }
        }

      } else if (localName.equalsIgnoreCase("group")) {
        // A group tag met while a group is already open is ignored.
        if (!inGroup) {

          GroupField field = null;
          try {
            // order uses 0 as its default, visible uses 1 and collapsed uses 0, and each flag is
            // true only when its number is exactly 1.
            int order = ParseUtils.toInteger(attributes.getValue("order"), Integer.valueOf(0));
            String xName = attributes.getValue("name");
            String label = attributes.getValue("label");
            int visibleInt = ParseUtils.toInteger(attributes.getValue("visible"), Integer.valueOf(1));
            int collapsedInt = ParseUtils.toInteger(attributes.getValue("collapsed"), Integer.valueOf(0));
            field = new GroupField(order, xName, label);
            field.visible = visibleInt == 1;
            field.collapsed = collapsedInt == 1;
           } catch (Exception e) {

          }

          currentGroup = field;
          inGroup = true;
          // Each group gets an empty widget list in the current view's map. Outside a widgets view
          // the group is still tracked, but nothing is stored.
          if (inWidgetsView) {
            ((Map) parsed.valuesByKey.get(currentViewId))
                .put(field, new ArrayList());
          }
        }
      } else if (localName.equalsIgnoreCase("subgroup")) {
        // Subgroups count only inside an open group.
        if (inGroup) {

          SubgroupField parentSubgroup = null;
          if (!subgroupStack.isEmpty()) {
            parentSubgroup = (SubgroupField) subgroupStack.peek();
          }

          GroupField group = currentGroup;

          SubgroupField field = new SubgroupField(attributes.getValue("name"));
          // visible is true only when the attribute reads as 1, with 1 passed as the fallback.
          field.setVisible(androidx.mediarouter.media.CommonCalls.parseIntOr(1, attributes.getValue("visible")) == 1);
          field.setGroup(group);
          field.setSubgroup(parentSubgroup);
          String orientationName = attributes.getValue("orientation");
          Orientation orientation;
          try {
            // A missing or unknown orientation, in any case, falls back to HORIZONTAL.
            orientation = Orientation.valueOf(orientationName.toUpperCase());
          } catch (Exception e) {
            orientation = Orientation.HORIZONTAL;
          }
          field.setOrientation(orientation);

          // Subgroups are stored and pushed only in a widgets view; a nested one goes into its
          // parent subgroup instead of the group list.
          if (inGroup && inWidgetsView) {
            List fields = (List) ((Map) parsed.valuesByKey
                .get(currentViewId)).get(currentGroup);
            if (parentSubgroup != null) {
              parentSubgroup.addItem(field);
            } else {
              fields.add(field);
            }
            subgroupStack.push(field);
          }

        }
      } else if (localName.equalsIgnoreCase("category") && inPageCategoryMapping) {
        // Reading pageCategoryMapping (categories for pages)
        CategoryItem item = new CategoryItem();
        item.setCategoryName(attributes.getValue("v"));
        // orderOnPage uses 1 as its default, and the item is appended to the list opened by the
        // latest page item.
        item.setOrderOnPage(ParseUtils.toInteger(attributes.getValue("orderOnPage"), 1));
        ((ArrayList) parsed.labelsByKey.get(currentPageId)).add(item);
      } else if (localName.equalsIgnoreCase("status") && inCategoryStatusMapping) {
        // Reading categoryStatusMapping (statuses for categories)
        ((ArrayList) parsed.flags.get(currentCategoryId)).add(ParseUtils.toInteger(
            attributes.getValue("v"), Integer.valueOf(Integer.MIN_VALUE)));
      } else if (localName.equalsIgnoreCase("action") && inStatusActionMapping) {
        // Reading statusActionMapping (actions for every status)
        DocumentAction item = new DocumentAction(attributes.getValue("v"));
        // Bit 1 of index marks noEditForm and bit 2 marks noViewForm, each set only for "1"; with
        // both attributes set to "1", index becomes 3.
        String noEditForm = attributes.getValue("noEditForm");
        if (noEditForm != null && noEditForm.equals("1")) {
          item.index |= 1;
        }
        String noViewForm = attributes.getValue("noViewForm");
        if (noViewForm != null && noViewForm.equals("1")) {
          item.index |= 2;
        }
        // Only isMain "1" marks the action as selected.
        item.selected = "1".equals(attributes.getValue("isMain"));
        ((ArrayList) parsed.childrenByIndex.get(currentStatusId)).add(item);
      } else {
        // Reading values
        if (inValues && inRow) {
          // Reset for each value element and set only when v is present, so endElement keeps that
          // value instead of the element's text.
          hasRowValue = false;
          String value = attributes.getValue("v");
          if (value != null) {
            putRowValue(value, localName);
            hasRowValue = true;
          }
        } else {
          // Tags in no known place go to DefaultHandler, whose startElement does nothing.
          super.startElement(uri, localName, name, attributes);
        }
      }
    }
  }

  /**
   * Stores a value under a column name in the current row. A key seeded at row start reuses its
   * BaseMetaField. Any other key gets a new one built from parsed.attributes.get(key), which is
   * added to the row after its value is set.
   */
  public void putRowValue(Object value, String key) {
    BaseMetaField meta = (BaseMetaField)rowValues.get(key);
    boolean newMeta = false;
    if (meta == null) {
      meta = new BaseMetaField((StructureField)parsed.attributes.get(key));
      newMeta = true;
    }
    meta.setValue(value);
    if (newMeta) {
      rowValues.put(key, meta);
    }
  }
}
