/*
 * Reads the reply to an SMS confirmation step on top of AuthSMSHandler, which sees every element
 * first. An "f" element supplies the document's status, number and bank record ID. A "c" element
 * supplies the tallies parsed by parseCounts and then sets the inherited bAuthorized flag. Callers
 * read the results through the getters once parsing ends, and values from elements that never
 * appeared stay at 0 or null.
 */
package com.valritix.mbcphone.xml.parser;

import converters.ValueConverter;
import androidx.mediarouter.media.CommonCalls;


import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CorrectSMSHandler extends AuthSMSHandler
{
    
    /**
     * Tallies from the "c" element. Each starts at 0 and changes only if its own attribute is
     * present.
     */
    private int allCount;
    private int unsignedCount;
    private int signedCount;
    private int unsentCount;
    private int sentCount;
    private int successCount;
    private int failCount;
    /**
     * Document details from the "f" element; a later "f" overwrites them.
     */
    private int docStatus;
    private String docNumber;
    private String docBankRecordId;

    public CorrectSMSHandler()
    {
        super(2);
    }
    
    public int getAllCount()
    {
        return allCount;
    }

    public String getDocBankRecordId()
    {
        return docBankRecordId;
    }

    public String getDocNumber()
    {
        return docNumber;
    }

    public int getDocStatus()
    {
        return docStatus;
    }

    public int getFailCount()
    {
        return failCount;
    }

    public int getSentCount()
    {
        return sentCount;
    }

    public int getSignedCount()
    {
        return signedCount;
    }

    public int getSuccessCount()
    {
        return successCount;
    }

    public int getUnsentCount()
    {
        return unsentCount;
    }

    public int getUnsignedCount()
    {
        return unsignedCount;
    }
    
    private void parseCounts(Attributes attributes)
    {
        for (int i=0; i < attributes.getLength(); i++)
        {
            // Lower-casing makes the attribute match case-insensitive, so "ALL" and "all" both set
            // allCount; unrecognized attributes are ignored.
            String localName = attributes.getLocalName(i).toLowerCase();
            String valueStr = attributes.getValue(i);
            switch (localName)
            {
                case "all": {
                    allCount = ValueConverter.toInteger(valueStr, 0);
                    break;
                }
                case "fail": {
                    failCount = ValueConverter.toInteger(valueStr, 0);
                    break;
                }
                case "send": {
                    sentCount = ValueConverter.toInteger(valueStr, 0);
                    break;
                }
                case "signed": {
                    signedCount = ValueConverter.toInteger(valueStr, 0);
                    break;
                }
                case "success": {
                    successCount = ValueConverter.toInteger(valueStr, 0);
                    break;
                }
                case "unsend": {
                    unsentCount = ValueConverter.toInteger(valueStr, 0);
                    break;
                }
                case "unsigned": {
                    unsignedCount = ValueConverter.toInteger(valueStr, 0);
                    break;
                }
            }
        }
    }
    
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
         throws SAXException 
    {
        super.startElement(uri, localName, name, attributes);
        
        // Element names here are compared case-sensitively, unlike the attribute names in
        // parseCounts.
        if (localName.equals("f"))
        {
            // The raw "s" value is handed to parseIntOr together with Integer.MIN_VALUE. The
            // number and record ID are kept as unparsed strings, null when absent.
            this.docStatus = CommonCalls.parseIntOr(Integer.MIN_VALUE, attributes.getValue("s"));
            this.docNumber = attributes.getValue("n");
            this.docBankRecordId = attributes.getValue("i");
        }
        else if (localName.equals("c"))
        {
            parseCounts(attributes);
            // bAuthorized is set only on "c", after the counts are stored; an "f" alone leaves it
            // as the base handler set it.
            super.bAuthorized = true;
        }
    }
    
}
