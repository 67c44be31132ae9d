package com.valritix.mbcphone.paycontrol.keys;

import java.util.List;
import java.util.stream.Collectors;

class PCKeyMigrationManager$3 implements KeysListListener {
    final PCKeyMigrationManager manager;
    final KeysListListener callback;
    final List keyIdList;
    public PCKeyMigrationManager$3(PCKeyMigrationManager manager, KeysListListener callback, List keyIdList) {
        this.manager = manager;
        this.callback = callback;
        this.keyIdList = keyIdList;
    }

    @Override
    public void onKeysListLoadFailed(String message) {
        callback.onKeysListLoadFailed(message);
    }

    @Override
    public void onKeysListLoaded(List<PCKeyRecord> list) {
        // Only records whose userId is in keyIdList are kept; when nothing matches, listeners get
        // an empty list rather than a failure.
        List<PCKeyRecord> filteredList = list.stream()
                .filter(info -> keyIdList.contains(info.userId))
                .collect(Collectors.toList());
        callback.onKeysListLoaded(filteredList);
    }
}
