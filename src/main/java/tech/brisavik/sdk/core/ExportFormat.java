/*
 * Each constant builds a ResponseParser with a fixed code: qrValue 12, jsonV3 11, xml 14 and
 * storage 1.
 */
package tech.brisavik.sdk.core;

public enum ExportFormat {
    qrValue,
    jsonV3,
    xml,
    storage;

    public TransactionLookup createFormatter() {
        switch (this) {
            case qrValue: {
                return new ResponseParser(12);
            }
            case jsonV3: {
                return new ResponseParser(11);
            }
            case xml: {
                return new ResponseParser(14);
            }
            case storage: {
                return new ResponseParser(1);
            }
            // None of the four declared constants reaches this branch.
            default: {
                return null;
            }
        }
    }
}
