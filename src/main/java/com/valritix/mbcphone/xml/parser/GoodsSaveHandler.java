package com.valritix.mbcphone.xml.parser;

/**
 * Result of saving a goods or service entry: {@code <f r="1" m="message"/>}.
 */
public class GoodsSaveHandler extends OperationResultHandler implements DictionaryResponseHandler {
}
