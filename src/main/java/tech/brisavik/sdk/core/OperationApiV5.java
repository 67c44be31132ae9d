/*
 * Version 5 sends the same requests as version 4 and differs only in reporting API version 5. The
 * schema version stays 3.
 */
package tech.brisavik.sdk.core;

public class OperationApiV5 extends OperationApiV4 {
    public OperationApiV5(int n, Object i, Object o) {
        super(n, i, o);
    }

    @Override // tech.brisavik.sdk.core.OperationApiV4
    public int getApiVersion() {
        return 5;
    }

    @Override  // tech.brisavik.sdk.core.OperationApiV4
    public int getSchemaVersion() {
        return 3;
    }
}
