package com.valritix.mbcphone.interfaces;

import android.os.Bundle;

/**
 * Saves an edited dictionary item on the server; ModifyDictionaryUIDrawer reports the result
 * through one of the two callbacks.
 */
public interface IDictionaryModifier {

    void saveDictionaryData(Bundle extras);

    void onSaveDictionaryDataDone(Bundle extras);

    void onSaveDictionaryDataFailed(Bundle extras);
}
