/*
 * Reads a control question and its answer from the attributes "q" and "a" of an "f" element,
 * matching names without regard to case.
 */
package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetCurrentControlQuestionHandler extends ErrorResponseHandler {
    /**
     * Both start as empty strings, so the getters return "" rather than null when the response has
     * no such attribute.
     */
    private String question = "";
    private String answer = "";

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public void  startElement(String namespace, String Name, String qName, Attributes atts) throws SAXException
    {
        super.startElement(namespace, Name, qName, atts);
        try{
                // Any exception while reading attributes is caught and dropped, which leaves the
                // values read before it in place.
                if(Name.equalsIgnoreCase("f"))
                {
                    for (int i=0;i<atts.getLength();i++)
                    {
                        String elementName = atts.getLocalName(i).toLowerCase();
                        switch (elementName){
                            case "q" : question = atts.getValue(i); break;
                            case "a" : answer = atts.getValue(i); break;
                        }
                    }
                }
            }
        catch(Exception e){};
    }
}
