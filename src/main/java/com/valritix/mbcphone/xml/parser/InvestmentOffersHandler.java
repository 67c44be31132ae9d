/*
 * Parses investment offers. Each "offer" element is built into an InvestmentOffer with empty
 * rate-scale and branch lists. The "rateScale" and "branch" elements that follow append to the
 * open offer, and the closing "offer" stores it in offers. Element and attribute names are matched
 * exactly, case included. Unknown ones are ignored.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.InvestmentOffer.RateScale;

import converters.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InvestmentOffersHandler extends ErrorResponseHandler {
    /**
     * Completed offers in document order. getOffers returns this same list, so changes a caller
     * makes to it show up here too.
     */
    private final List<InvestmentOffer> offers = new ArrayList<>();
    /**
     * Offer currently open; null between a closing "offer" and the next opening one.
     */
    private InvestmentOffer offer;

    public List<InvestmentOffer> getOffers() {
        return offers;
    }

    @Override
    public void startElement(String namespace, String Name, String qName, Attributes atts) throws SAXException {
        super.startElement(namespace, Name, qName, atts);
        // A nested "offer" start replaces the open one, and the replaced offer is never added to
        // offers.
        switch (Name){
            case "offer":
                offer = parseOffer(atts);
                break;
            case "rateScale":{
                // A "rateScale" outside an open offer is skipped.
                if(offer == null)
                    return;
                RateScale rateScale = parseRateScale(atts);
                offer.getRateScales().add(rateScale);
            }break;
            case "branch":{
                if(offer == null)
                    return;
                // The "id" attribute is added as is; a "branch" element without it adds null.
                String branchId = atts.getValue("id");
                offer.getBranchesIds().add(branchId);
            }break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // The offer is stored only on its own closing tag, after all of its children have been
        // appended.
        if(localName.equals("offer") && offer!=null) {
            offers.add(offer);
            offer = null;
        }
    }

    /**
     * Reads one "offer" element. Fields whose attributes are absent keep the defaults declared
     * here: null for text and for the calculated rate and profit, 0 for startDate, false for every
     * flag.
     */
    private static InvestmentOffer parseOffer(Attributes atts){
        String id = null;
        String productType = null;
        String productName = null;
        String productDesc = null;
        String url = null;
        String agreementType = null;
        String agreementTerms = null;
        String agreementContent = null;
        String calculatedRateScaleId = null;
        Float calculatedRate = null;
        Double calculatedProfit = null;
        long startDate = 0;
        boolean replenishment = false;
        boolean partialWithdrawal = false;
        boolean earlyTermination = false;
        boolean placementPeriodEditing = false;
        boolean commentByClient = false;
        boolean contactPersonAllowed = false;
        boolean prolongation = false;
        boolean autoprolongation = false;
        boolean bankAnother = false;

        // Every attribute is visited once. If a name repeats, the later value wins.
        for (int i=0; i<atts.getLength();i++){
            String attrName = atts.getLocalName(i);
            String attrValue = atts.getValue(i);
            switch (attrName) {
                case "id":
                    id = attrValue;
                    break;
                case "productType":
                    productType = attrValue;
                    break;
                case "productName":
                    productName = attrValue;
                    break;
                case "productDesc":
                    productDesc = attrValue;
                    break;
                case "url":
                    url = attrValue;
                    break;
                case "replenishment":
                    // Each flag is true only for the exact value "1"; "true", "yes" or "0" all
                    // give false.
                    replenishment = "1".equals(attrValue);
                    break;
                case "partialWithdrawal":
                    partialWithdrawal = "1".equals(attrValue);
                    break;
                case "earlyTermination":
                    earlyTermination = "1".equals(attrValue);
                    break;
                case "placementPeriodEditing":
                    placementPeriodEditing = "1".equals(attrValue);
                    break;
                case "commentByClient":
                    commentByClient = "1".equals(attrValue);
                    break;
                case "contactPersonAllowed":
                    contactPersonAllowed = "1".equals(attrValue);
                    break;
                case "prolongation":
                    prolongation = "1".equals(attrValue);
                    break;
                case "autoprolongation":
                    autoprolongation = "1".equals(attrValue);
                    break;
                case "startDate":
                    // An absent startDate stays 0. When it is present, the current time in
                    // milliseconds is passed as the fallback to parseLong.
                    startDate = ValueConverter.parseLong(attrValue, System.currentTimeMillis());
                    break;
                case "agreementType":
                    agreementType = attrValue;
                    break;
                case "agreementTerms":
                    agreementTerms = attrValue;
                    break;
                case "agreementContent":
                    agreementContent = attrValue;
                    break;
                case "calculatedRateScaleId":
                    calculatedRateScaleId = attrValue;
                    break;
                case "calculatedRate":
                    // The calculated rate and profit are passed null as the fallback, so they stay
                    // nullable.
                    calculatedRate = ValueConverter.parseFloat(attrValue, null);
                    break;
                case "calculatedProfit":
                    calculatedProfit = ValueConverter.parseDouble(attrValue, null);
                    break;
                case "bankAnother":
                    bankAnother = "1".equals(attrValue);
                    break;
            }
        }
        // Arguments are positional, and many share the type String or boolean. Reordering them
        // compiles but assigns values to the wrong fields. The two fresh lists are the ones that
        // later "rateScale" and "branch" elements fill.
        return new InvestmentOffer(id, productType, productName, productDesc, url,  replenishment, partialWithdrawal, earlyTermination, placementPeriodEditing,
                commentByClient, contactPersonAllowed, prolongation, autoprolongation,
                startDate, agreementType, agreementTerms, agreementContent, new ArrayList<RateScale>(), new ArrayList<String>(), calculatedRateScaleId, calculatedRate, calculatedProfit, bankAnother);
    }

    /**
     * Builds one RateScale from its attributes; it is public and static, so it needs no handler
     * state. Unknown attributes are ignored.
     */
    public static InvestmentOffer.RateScale parseRateScale(Attributes atts){
        String id = null;
        String currencyISOCode = null;
        String paymentPeriodicityId = null;
        String paymentPeriodicity = null;
        Integer minDays = null;
        Integer maxDays = null;
        // The rates are primitive floats that default to 0. Days and amounts are boxed and stay
        // null when absent or when parsing falls back.
        float minRate = 0;
        float maxRate = 0;
        Double minAmount = null;
        Double maxAmount = null;
        boolean capitalization = false;

        for (int i=0; i<atts.getLength();i++){
            String attrName = atts.getLocalName(i);
            String attrValue = atts.getValue(i);
            switch (attrName){
                case "id":
                    id = attrValue;
                    break;
                case "currencyISOCode":
                    currencyISOCode = attrValue;
                    break;
                case "paymentPeriodicityId":
                    paymentPeriodicityId = attrValue;
                    break;
                case "paymentPeriodicity":
                    paymentPeriodicity = attrValue;
                    break;
                case "minDays":
                    minDays = ValueConverter.parseInteger(attrValue, null);
                    break;
                case "maxDays":
                    maxDays = ValueConverter.parseInteger(attrValue, null);
                    break;
                case "minRate":
                    minRate = ValueConverter.parseFloat(attrValue, 0f);
                    break;
                case "maxRate":
                    maxRate = ValueConverter.parseFloat(attrValue, 0f);
                    break;
                case "minAmount":
                    minAmount = ValueConverter.parseDouble(attrValue, null);
                    break;
                case "maxAmount":
                    maxAmount = ValueConverter.parseDouble(attrValue, null);
                    break;
                case "capitalization":
                    capitalization = "1".equals(attrValue);
                    break;
            }
        }
        // Arguments are passed by position, and capitalization comes second even though it is read
        // last.
        return new RateScale(id, capitalization, currencyISOCode, paymentPeriodicityId, paymentPeriodicity, minDays, maxDays, minRate, maxRate, minAmount, maxAmount);
    }
}
