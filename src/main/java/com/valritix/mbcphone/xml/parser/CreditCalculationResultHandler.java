/*
 * Builds a CreditCalculationResult from the attributes of an "r" element in a credit calculation
 * response, after ErrorResponseHandler has handled each element. The loop collects values into
 * locals and then creates the result once, so attributes may come in any order. A later "r"
 * replaces the earlier result, and getResult returns null when no "r" was seen.
 */
package com.valritix.mbcphone.xml.parser;

import converters.ValueConverter;
import com.valritix.mbcphone.structures.CreditCalculationResult;


import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreditCalculationResultHandler extends ErrorResponseHandler
{	
    
    private CreditCalculationResult result;

    public CreditCalculationResult getResult()
    {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
         throws SAXException 
    {
        super.startElement(uri, localName, name, attributes);

        if (localName.equals("r"))
        {
            // These are the values used when an attribute is absent: the rate stays 0, while the
            // Double fields and the text fields stay null.
            float calculatedRate = 0;
            String calculatedRateText = null;
            Double monthlyPayment = null;
            Double monthlyLastPayment = null;
            String monthlyPaymentText = null;
            Double overpayment = null;
            String overpaymentText = null;
            String scaleInDaysText = null;

            for (int i = 0; i < attributes.getLength(); i++)
            {
                final String key = attributes.getLocalName(i);
                final String value = attributes.getValue(i);
                // Attribute names are matched case-sensitively and in full, so "CalculatedRate"
                // would be ignored, and unknown attributes are skipped. The "lastPayment"
                // attribute fills monthlyLastPayment.
                switch (key) {
                    case "calculatedRate":
                        calculatedRate = ValueConverter.toFloat(value, 0.0F);
                        break;
                    case "calculatedRateText":
                        calculatedRateText = value;
                        break;
                    case "monthlyPayment":
                        monthlyPayment = ValueConverter.toDouble(value, null);
                        break;
                    case "lastPayment":
                        monthlyLastPayment = ValueConverter.toDouble(value, null);
                        break;
                    case "monthlyPaymentText":
                        monthlyPaymentText = value;
                        break;
                    case "overpayment":
                        overpayment = ValueConverter.toDouble(value, null);
                        break;
                    case "overpaymentText":
                        overpaymentText = value;
                        break;
                    case "scaleInDaysText":
                        scaleInDaysText = value;
                        break;
                }
            }

            // The constructor arguments follow the order of the locals above, and the text
            // attributes are passed as received, without parsing.
            result = new CreditCalculationResult(
                    calculatedRate,
                    calculatedRateText,
                    monthlyPayment,
                    monthlyLastPayment,
                    monthlyPaymentText,
                    overpayment,
                    overpaymentText,
                    scaleInDaysText );
        }
    }

}
