/*
 * Fills a radio group with document-type buttons and sends a documents-type string for the checked
 * button to the screen host. Two buttons are always created. A third is added only when the UI
 * main-page block-documents setting equals "2", which also changes the second button's meaning
 * from payments to credit operations. The nested listener turns the checked ID into the string and
 * passes it to screenHost when one is set.
 */
package com.valritix.mbcphone.widget.presenter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.callbacks.DocumentsTypeListener;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;

public final class DocTypesSelector {

    public final DocumentsTypeListener screenHost;
    public final RadioGroup radioGroup;

    public final RadioButton buttonOne;
    public final RadioButton buttonTwo;

    /**
     * Created before the constructor body runs, but it reads blockDocumentsEnabled only on a check
     * change, by which time that field is set. The constructor does not attach it to radioGroup.
     */
    public final RadioGroup.OnCheckedChangeListener checkedChangeListener =
            new DocTypeCheckedListener(this);
    public final boolean blockDocumentsEnabled;
    /**
     * Null unless block documents are enabled; thirdButton copies it.
     */
    public RadioButton buttonThree;

    /*
     * The same buttons and setting under the names MainPageRVAdapter reads them by.
     */
    public final RadioButton firstButton;
    public final RadioButton secondButton;
    public final RadioButton thirdButton;
    public final boolean operationsMode;

    public DocTypesSelector(DocumentsTypeListener screenHost, RadioGroup docTypesSelector) {
        this.screenHost = screenHost;
        this.radioGroup = docTypesSelector;

        // Removes existing views so that rebuilding does not duplicate buttons.
        docTypesSelector.removeAllViews();

        buttonOne = createButton(ResourceIds.btn_one);
        buttonTwo = createButton(ResourceIds.btn_two);
        firstButton = buttonOne;
        secondButton = buttonTwo;

        radioGroup.addView(buttonOne);
        radioGroup.addView(buttonTwo);

        FunctionalitySettings uiFuncSettings = MBSClient.getAppContext().getSettings().getFunctionalitySettings();

        blockDocumentsEnabled = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.UI_MAIN_PAGE_BLOCK_DOCUMENTS, uiFuncSettings, "UI", "2");
        operationsMode = blockDocumentsEnabled;
        if (blockDocumentsEnabled) {
            buttonThree = createButton(ResourceIds.btn_three);
            radioGroup.addView(buttonThree);
        }
        thirdButton = buttonThree;
    }

    public final RadioButton createButton(int id) {
        RadioButton radioButton = new RadioButton(radioGroup.getContext());
        // onCheckedChanged matches on this ID.
        radioButton.setId(id);
        radioButton.setAllCaps(true);
        return radioButton;
    }

    static class DocTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
        final DocTypesSelector selector;

        public DocTypeCheckedListener(DocTypesSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            String documentsType;
            // btn_one gives all operations, and btn_two gives credit or payments depending on the
            // setting. Any other ID, including btn_three, gives debit.
            if (checkedId == ResourceIds.btn_one) {
                documentsType = "documentsTypeOperationsAll";
            } else if (checkedId == ResourceIds.btn_two) {
                if (this.selector.blockDocumentsEnabled) {
                    documentsType = "documentsTypeOperationsCredit";
                } else {
                    documentsType = "documentsTypePayments";
                }
            } else {
                documentsType = "documentsTypeOperationsDebit";
            }

            DocumentsTypeListener listener = this.selector.screenHost;
            if (listener != null) {
                listener.onDocumentsTypeSelected(documentsType);
            }

        }
    }
}
