package com.valritix.mbcphone.xml.parser;

/**
 * Answer of the location check: {@code <f r="1"/>} when operations are allowed where the device
 * is.
 */
public class LocationCheckHandler extends OperationResultHandler {

    public boolean isAllowOperations() {
        return isSuccess();
    }
}
