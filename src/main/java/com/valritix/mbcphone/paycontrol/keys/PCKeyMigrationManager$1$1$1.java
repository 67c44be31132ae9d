package com.valritix.mbcphone.paycontrol.keys;

/**
 * Result sink for background migration; both outcomes only read the key id.
 */
class PCKeyMigrationManager$1$1$1 implements ResultCallback {
    final PCKeyMigrationManager$1$1 parent;
    final PCKeyData pcKeyData;
    public PCKeyMigrationManager$1$1$1(PCKeyMigrationManager$1$1 callback, PCKeyData data) {
        parent = callback;
        pcKeyData = data;
    }

    @Override
    public void onError(String message) {
        String keyId = pcKeyData.getKeyId();
    }

    @Override
    public void onSuccess() {
        String keyId = pcKeyData.getKeyId();
    }
}
