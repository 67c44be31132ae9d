/*
 * Reads the menu dictionary: each "r" element becomes a MenuItem with its name, its visibility in
 * the main and bottom menus and its order in both, and is appended to dictionaryData. The main
 * menu order is not in the XML; it is looked up from BottomMenuUtils by the item's name.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;

import converters.ValueConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Хэндлер справочника пунктов боковых (основного и нижнего) меню приложения.
 */
public class MenuItemHandler extends BaseDictsHandler {

    public MenuItemHandler(BankDataIndex toolset) {
        super(toolset);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try {
            if (localName.equalsIgnoreCase("r")) {
                // Обработка полей записи.
                MenuItem item = new MenuItem();
                for (int i = 0; i < attributes.getLength(); i++) {
                    // Lowercasing the attribute names lets "N" or "BO" match the cases below, and
                    // the element name is also compared ignoring case.
                    String fieldName = attributes.getLocalName(i).toLowerCase();
                    String fieldValue = attributes.getValue(i);

                    switch (fieldName) {
                        case "n":
                            // Имя пункта меню.
                            item.setName(fieldValue);
                            MenuSection section = BottomMenuUtils.menuItemsByServerName.get(fieldValue);
                            // A name missing from the lookup map gets Integer.MAX_VALUE, the
                            // largest int value, as its main menu order.
                            item.setOrderInMainMenu(section == null ? Integer.MAX_VALUE : section.getOrderInMainMenu());
                            break;
                        case "m":
                            // Видимость пункта меню в основном боковом меню.
                            item.setVisibleInMainMenu(fieldValue);
                            break;
                        case "b":
                            // Видимость пункта меню в нижнем меню.
                            item.setVisibleInBottomMenu(fieldValue);
                            break;
                        case "bo":
                            // Порядок пункта в нижнем меню (-1, если значение некорректно).
                            int value = ValueConverter.toInt(fieldValue, -1);
                            // Any value below -1 is collapsed to -1: "5" stays 5, "-7" becomes -1,
                            // and text the converter cannot read falls back to -1.
                            int order = value >= -1 ? value : -1;
                            item.setOrderInBottomMenu(order);
                            break;
                    }
                }
                dictionaryData.add(item);
            }
        } catch (Exception e) {
        }
    }
}
