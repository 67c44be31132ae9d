/*
 * Collects Errors objects while SAX parses an error response. An "e" start tag builds an error
 * from its L and N attributes and keeps it only if it passes a filter; the text inside that
 * element then becomes the kept error's message at its end tag. An "errmsg" element with non-empty
 * text adds an error directly. isError then reports whether any collected entry carries a non-zero
 * number or a prefix.
 */
package com.valritix.mbcphone.xml.parser;

import android.support.v4.media.StringHelpers;

import com.valritix.mbcphone.structures.Errors;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ErrorResponseHandler extends DefaultHandler {

  protected Properties requestParams;
  protected String requestType;
  protected String requestName;
  protected String requestContext;
  /**
   * Recreated at every start tag, so an end tag sees only the text that came after the most recent
   * start tag, not text that came before a nested child.
   */
  protected StringBuilder elementContent = new StringBuilder();

  private List<Errors> errors = new ArrayList<Errors>();

  /** Whether the last "e" element passed the filter in startElement. */
  private boolean lastErrorKept;

  @Override
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    elementContent.append(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String name)
      throws SAXException {

    // An "e" element's text becomes the message of the last error added, and only when that
    // element passed the filter in startElement.
    if (localName.equals("e") && !elementContent.toString().equals("")
        && errors.size() > 0 && lastErrorKept) {
      ((Errors) StringHelpers.fromEnd(1, errors)).setErrorMessage(elementContent.toString());
    } else if (localName.equalsIgnoreCase("errmsg") && !elementContent.toString().equals("")) {
      errors.add(new Errors(0, "L101", elementContent.toString()));
    }
  }

  public List<Errors> getErrors() {
    return errors;
  }

  /**
   * Returns the copy made by setRequestContext, or null if that method was never called.
   */
  public Properties getRequestContext() {
    return requestParams;
  }

  public boolean isError() {
    for (Errors e : errors) {
      if (e.getErrorNumber() != 0 || e.getErrorPrefix().length() > 0)
        return true;
    }
    return false;
  }

  public void setRequestContext(Properties requestParams) {
    // Keeps a copy, so later changes to the caller's Properties do not reach this handler; the
    // argument must not be null.
    this.requestParams = (Properties) requestParams.clone();
    requestType = this.requestParams.getProperty("RequestType");
    requestName = this.requestParams.getProperty("RequestName");
    requestContext = this.requestParams.getProperty("RequestContext");
  }

  @Override
  public void startElement(String uri, String localName, String name,
                           Attributes attributes) throws SAXException {
    elementContent = new StringBuilder();
    if (localName.equals("e")) {
      lastErrorKept = false;
      Errors currError = new Errors();
      int len = attributes.getLength();
      // Level stays 0 when L is not an integer, and setErrorLevel is still called with that 0.
      Integer level = 0;
      for (int count = 0; count < len; count++) {
        String attrName = attributes.getLocalName(count);
        String attrValue = attributes.getValue(count);
          if (attrName.equalsIgnoreCase("L")) {
            try {
              level = Integer.parseInt(attrValue);
            } catch (NumberFormatException e) {
            }
            currError.setErrorLevel(level);
          }
      else if (attrName.equalsIgnoreCase("N"))
          currError.setErrorNumber(attrValue);
      }
      // Errors with a number above 0, or with a CR, CB or P prefix in any case, are kept. All
      // others are dropped and lastErrorKept stays false, so endElement ignores their text.
      if (currError.getErrorNumber() > 0 ||
          currError.getErrorPrefix().equalsIgnoreCase("CR") ||
          currError.getErrorPrefix().equalsIgnoreCase("CB") ||
          currError.getErrorPrefix().equalsIgnoreCase("P")) {
        // Starts as empty so that an "e" element with no text leaves a kept error with an empty
        // message.
        currError.setErrorMessage("");
        errors.add(currError);
        lastErrorKept = true;
      }

    }
  }
}
