/*
 * Click handler for a dictionary screen's buttons, where the action code fixed at construction
 * picks the behaviour. Action 0 builds a result bundle from the host fragment's arguments and the
 * current search text, and passes it to the owner's presenter callback. Action 1 opens the item
 * form for a result. Any other code forwards to the presenter's multi-select handler. All state
 * lives in the DictionaryManager owner, which action 0 also writes.
 */
package com.valritix.mbcphone.toolset;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.widget.presenter.CustomDictionaryPresenter;

public final class DictionaryButtonClickListener implements View.OnClickListener {

    public final int action;
    public final DictionaryManager owner;

    public DictionaryButtonClickListener(DictionaryManager owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> {
                DictionaryManager owner = this.owner;
                Bundle args = new Bundle();
                Fragment host = owner.host;
                // The arguments are copied first, so the Text and DictionaryItemData keys put
                // afterwards replace any argument of the same name.
                args.putAll(host.getArguments());
                if (owner.manualInput) {
                    int maxLength = host.getArguments().getInt("MAX_LENGTH");
                    // Manual input is cut to MAX_LENGTH: with a limit of 5, abcdefg becomes abcde.
                    // A missing limit reads as 0 from getInt and leaves the text untouched.
                    owner.searchText = (owner.searchText != null && maxLength > 0
                            && owner.searchText.length() > maxLength
                    ) ? owner.searchText.substring(0, maxLength) : owner.searchText;
                } else {
                    // Without manual input, the search text is reset and an empty ContentValues
                    // goes along as the item data.
                    owner.searchText = "";
                    args.putParcelable("DictionaryItemData", new ContentValues());
                }
                args.putString("Text", owner.searchText);
                owner.presenterCallback.onDictionaryResults(args);
            }
            case 1 -> {
                DictionaryManager owner = this.owner;
                Fragment host = owner.host;
                Intent detailActivity =
                        new Intent(
                                host.getContext(),
                                DictionaryItemFormActivity.class
                        );
                detailActivity.putExtras(host.getArguments());
                // Request code 55 is how the host recognises this form's result when it comes
                // back.
                host.startActivityForResult(detailActivity, 55);
            }
            // The presenter must be a CustomDictionaryPresenter here, or the cast throws
            // ClassCastException.
            default -> {
                ((CustomDictionaryPresenter) this.owner.presenter).onSelectMultipleItemsBtnClick();
            }
        }
    }
}
