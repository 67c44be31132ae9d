/*
 * Builds a single ReferenceParams for the petition type id given to the constructor. An "r"
 * element creates the object and fills its descriptive attributes. A "currency" element opens a
 * list, each "c" child adds an ISO code to it, and the closing "currency" tag hands the list to
 * the object. Each "addparam" element becomes a CustomField requisite. Every branch other than "r"
 * checks that the object exists, so elements that come before the first "r" are ignored. A later
 * "r" replaces the object along with everything attached to it.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.ControlType;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.ReferenceParams;

import FieldValueParsers.ValueConverter;

import parsers.CustomFieldParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReferenceParamsHandler extends ErrorResponseHandler {

    /**
     * basic parameters of order petition
     */
    private ReferenceParams referenceParams;

    /**
     * list of currencies for list of accounts
     */
    private List<String> accountListCurrencies;

    /**
     * id of order petition type
     */
    private final String referenceTypeId;

    /**
     * The id is stored here and used for every ReferenceParams built later, because the response
     * itself does not supply one.
     */
    public ReferenceParamsHandler(String referenceTypeId){
       this.referenceTypeId = referenceTypeId;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The list is set even if no "c" children added anything, so an empty "currency" element
        // yields an empty list rather than leaving the previous one.
        if(localName.equalsIgnoreCase("currency")){
            if(referenceParams != null) {
                referenceParams.setAccountListCurrencies(accountListCurrencies);
            }
            // Clearing the list makes any "c" element outside a "currency" block fail the null
            // check in the start handler.
            accountListCurrencies = null;
        }
    }

    public ReferenceParams getReferenceParams(){
       return referenceParams;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("r")) {
            parseReferenceType(attributes);
        } else if(localName.equalsIgnoreCase("currency")){
            if(referenceParams != null) {
                accountListCurrencies = new ArrayList<String>();
            }
        } else if (localName.equalsIgnoreCase("c")) {
            String currencyCode  = attributes.getValue("isoCode");
            // A "c" element is used only inside an open currency block; a "c" without isoCode is
            // skipped.
            if(referenceParams != null && accountListCurrencies != null && currencyCode != null) {
                accountListCurrencies.add(currencyCode);
            }
        } else if(localName.equalsIgnoreCase("addparam")){
            if(referenceParams != null){
                parseReferenceRequisite(attributes);
            }
        }
    }

    /**
     * Precondition: referenceParams is not null, as checked by the caller. Fields that
     * CustomFieldParser returns as null are dropped.
     */
    private void parseReferenceRequisite(Attributes attributes){
        CustomField field = CustomFieldParser.parseField(attributes);

        if(field != null){
            //Если мы нашли поле со спинером, то установим флаг
            //загрузки параметров для одного спинера
            if(field.getType() == ControlType.SPINNER){
               // When there are several spinner fields, the id of the last one overwrites the
               // others, so only one spinner is recorded for loading its list.
               referenceParams.setNeedLoadListParam(true);
               referenceParams.setIdSpinner(field.getId());
            }
            referenceParams.addReferenceRequisite(field);
        }
    }

    private void parseReferenceType(Attributes attributes){
        // Builds a new object each time, which discards any currencies and requisites attached to
        // a previous "r".
        referenceParams = new ReferenceParams(referenceTypeId);

        for (int i=0; i<attributes.getLength(); i++){
            // Lower-casing the name makes the switch case-insensitive. Unknown attribute names are
            // skipped.
            String attribName = attributes.getLocalName(i).toLowerCase();
            String attribValue = attributes.getValue(i);
            switch (attribName){
                case "name":
                    referenceParams.setReferenceTypeName(attribValue);
                    break;
                case "desc":
                    referenceParams.setReferenceTypeDescription(attribValue);
                    break;
                case "term":
                    referenceParams.setExecutionTerm(attribValue);
                    break;
                case "price":
                    referenceParams.setExecutionCost(attribValue);
                    break;
                case "selectacc":
                    // The boolean flags are true only for the exact value "1"; for example, "0",
                    // "true" and a missing attribute all give false.
                    referenceParams.setAccountListAllowed("1".equals(attribValue));
                    break;
                case "numberacc":
                    // An unparsable or missing count becomes null, not 0, so the caller can treat
                    // it as having no limit.
                    Integer accNum = ValueConverter.parseInteger(attribValue, null);
                    referenceParams.setAccountListMaxSize(accNum);
                    break;
                case "context":
                    referenceParams.setPetitionTermsText(attribValue);
                    break;
                case "closeacc":
                    referenceParams.setInactiveAccountAllowed("1".equals(attribValue));
                    break;
                case "allowstmt":
                    referenceParams.setAllowStmt("1".equals(attribValue));
                    break;
                case "commentbyclient":
                    referenceParams.setCommentAllowed("1".equals(attribValue));
                    break;
                case "deliverytype":
                    referenceParams.setDeliveryMethodId(attribValue);
                    break;
                case "period":
                    referenceParams.setPeriodRequired("1".equals(attribValue));
                    break;
                default:
                    break;
            }
        }
    }
}
