package com.valritix.mbcphone.xml.parser;

/**
 * Result of deleting a dictionary entry: {@code <f r="1"/>}.
 */
public class DeleteDictItemHandler extends OperationResultHandler {
}
