/*
 * Builds two lookup maps from a SAX stream of service and category elements. A "service" element
 * starts a current AdvancedService that later "branch", "eos" and "icon" elements fill or attach
 * to, and closing the element clears that state. A "category" element likewise starts a current
 * OrderedItem, and its "s" children link it to ids. The service map is keyed by each branch
 * child's id and the group map by each s child's id, and both keep their lists in document order.
 * Icon text comes from the elementContent buffer kept by ErrorResponseHandler.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.structures.AdvancedService;
import com.valritix.mbcphone.structures.ServiceEntry;
import com.valritix.mbcphone.structures.OrderedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServiceListHandler extends ErrorResponseHandler {

    private final String customerBankRecordId;
    /**
     * Maps a branch id to one ServiceEntry for each service element that listed that branch, so
     * one service can appear under several keys.
     */
    private final Map<String, List<ServiceEntry>> serviceBindingMap;
    /**
     * Maps the id of each s element to the categories that contained it, in the order the
     * categories appeared.
     */
    private final Map<String, List<OrderedItem>> groupBindingMap;
    /**
     * Holds the service whose element is open, and is null outside one, so branch, eos and icon
     * elements found there are ignored.
     */
    private AdvancedService service;
    private OrderedItem serviceGroup;
    /**
     * Running counts of service and category elements, used as 1-based order values because
     * startElement increments them before parsing.
     */
    private int serviceCount, groupCount;

    public ServiceListHandler(String customerBankRecordId) {
        this.customerBankRecordId = customerBankRecordId;
        serviceBindingMap = new HashMap<>();
        groupBindingMap = new HashMap<>();
    }

    /**
     * Adds the current category to the list for the s element's id, and skips an s with a missing
     * or empty id. For example, two categories that both contain s id "7" give key "7" a list of
     * both groups, in order.
     */
    private void parseGroupBindingInfo(Attributes attributes) {
        String serviceId = attributes.getValue("id");
        if (!TextUtils.isEmpty(serviceId)) {
            List<OrderedItem> serviceGroups;
            if (groupBindingMap.containsKey(serviceId)) {
                serviceGroups = groupBindingMap.get(serviceId);
            } else {
                serviceGroups = new ArrayList<>();
            }
            serviceGroups.add(serviceGroup);
            // The put matters only for a new list; for an existing key it stores the same list
            // again.
            groupBindingMap.put(serviceId, serviceGroups);
        }
    }

    /**
     * Starts a fresh service for each element and matches attribute local names
     * case-insensitively, so "Title" and "title" both set the title; unknown attributes are
     * ignored.
     */
    private void parseService(Attributes attributes) {
        service = new AdvancedService();
        // serviceCount has already been incremented, so the first service gets order 1.
        service.setOrder(serviceCount);
        for (int i = 0; i < attributes.getLength(); i++) {
            String paramName = attributes.getLocalName(i).toLowerCase();
            String paramValue = attributes.getValue(i);
            switch (paramName) {
                case "id":
                    service.setId(paramValue);
                    break;
                case "title":
                    service.setTitle(paramValue);
                    break;
                case "name":
                    service.setName(paramValue);
                    break;
                case "desc":
                    service.setDescription(paramValue);
                    break;
                case "connectedservaction":
                    service.setEnabledStateAction(paramValue);
                    break;
                case "disabledservaction":
                    service.setDisabledStateAction(paramValue);
                    break;
                case "priority":
                    // Priority falls back to 0 when the text cannot be read as a number by CommonCalls.parseIntOr.
                    service.setPriority(CommonCalls.parseIntOr(0, paramValue));
                    break;
            }
        }
    }

    /**
     * Records that the current service is offered under this branch id. Availability is true only
     * when "available" is exactly "1", and any other value or a missing attribute gives false.
     */
    private void parseServiceBindingInfo(Attributes attributes) {
        String serviceId = attributes.getValue("id");
        if (!TextUtils.isEmpty(serviceId)) {
            ServiceEntry entry = new ServiceEntry();
            entry.name = serviceId;
            entry.service = service;
            entry.enabled = "1".equals(attributes.getValue("available"));
            List<ServiceEntry> list;
            if (serviceBindingMap.containsKey(serviceId)) {
                list = serviceBindingMap.get(serviceId);
            } else {
                list = new ArrayList<>();
            }
            list.add(entry);
            serviceBindingMap.put(serviceId, list);
        }
    }

    /**
     * Follows the same pattern as parseService for categories, so the first category gets order 1.
     */
    private void parseServiceGroup(Attributes attributes) {
        serviceGroup = new OrderedItem();
        serviceGroup.order = groupCount;
        for (int i = 0; i < attributes.getLength(); i++) {
            String paramName = attributes.getLocalName(i).toLowerCase();
            String paramValue = attributes.getValue(i);
            switch (paramName) {
                case "id":
                    // the group id is not stored
                    serviceGroup.getClass();
                    break;
                case "name":
                    serviceGroup.text = paramValue;
                    break;
                case "priority":
                    serviceGroup.priority = CommonCalls.parseIntOr(0, paramValue);
                    break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String containerTag)
            throws SAXException {
        super.endElement(uri, localName, containerTag);
        // Once the service is cleared, a service without branch children is not reachable from
        // either map.
        if (localName.equalsIgnoreCase("service")) {
            service = null;
        } else if (localName.equalsIgnoreCase("icon") && service != null) {
            // The icon is read at the closing tag so the whole accumulated element content is
            // used.
            service.setIconBase64String(elementContent.toString());
        } else if (localName.equalsIgnoreCase("category")) {
            serviceGroup = null;
        }
    }

    public Map<String, List<OrderedItem>> getGroupBindingMap() {
        return groupBindingMap;
    }

    public Map<String, List<ServiceEntry>> getServiceBindingMap() {
        return serviceBindingMap;
    }

    @Override
    public void startElement(String uri, String localName, String containerTag, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, containerTag, attributes);
        // Counting before parsing makes the stored order match this service's 1-based position.
        if (localName.equalsIgnoreCase("service")) {
            serviceCount++;
            parseService(attributes);
        } else if (localName.equalsIgnoreCase("branch")) {
            if (service != null) {
                parseServiceBindingInfo(attributes);
            }
        } else if (localName.equalsIgnoreCase("eos") && service != null) {
            service.setEosId(attributes.getValue("id"));
        } else if (localName.equalsIgnoreCase("category")) {
            groupCount++;
            parseServiceGroup(attributes);
        } else if (localName.equalsIgnoreCase("s") && serviceGroup != null) {
            parseGroupBindingInfo(attributes);
        }
    }

}
