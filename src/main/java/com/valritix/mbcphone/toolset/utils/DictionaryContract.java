/*
 * Launches a picker chosen by the "DictionaryName" value in the input bundle: the system contacts
 * phone picker, the branches map, or the dictionary screen. The result is merged back into that
 * same bundle. The launcher calls getSynchronousResult before createIntent. getSynchronousResult
 * stores the name in the dictionaryName field, and parseResult later reads that field to decide
 * whether to pull the phone and name from the contacts provider. An empty name ends the flow at
 * once with a "nothing selected" flag. Because arguments, dictionaryName and contextRef belong to
 * the contract instance, each launch overwrites the previous one's state.
 */
package com.valritix.mbcphone.toolset.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.activity.result.contract.ActivityResultContract;

import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;

import java.lang.ref.WeakReference;

public final class DictionaryContract extends ActivityResultContract {

    /**
     * The input bundle itself, not a copy. It is changed in place and returned as the result.
     */
    public Bundle arguments;

    public String dictionaryName;

    /**
     * A weak reference, so a pending result does not keep the context alive.
     */
    public WeakReference<Context> contextRef;

    @Override
    public final Intent createIntent(Context context, Object input) {
        Bundle bundle = (Bundle) input;
        arguments = bundle;
        contextRef = new WeakReference<>(context);
        // This local shadows the field; only getSynchronousResult assigns the field.
        String dictionaryName = bundle.getString("DictionaryName");

        Intent dictionaryIntent;
        if ("SystemContacts".equals(dictionaryName)) {
            dictionaryIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        } else if ("BranchesMapViewMode".equals(dictionaryName)) {
            dictionaryIntent = new Intent(context, AtmsOfficesActivity.class);
            dictionaryIntent.putExtras(bundle);
        } else {
            dictionaryIntent = new Intent(context, DictionaryActivity.class);
            dictionaryIntent.putExtras(bundle);
        }
        return dictionaryIntent;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        // A cancelled result or missing intent returns the input bundle with the flag set.
        // createIntent must have run first so that arguments is not null.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            arguments.putBoolean("IS_NO_DICTIONARY_ITEM_DATA_SELECTED", true);
            return arguments;
        }

        if (intent.getExtras() != null) {
            // Extras from the result overwrite keys of the same name in the input bundle.
            arguments.putAll(intent.getExtras());
        }
        if ("SystemContacts".equals(dictionaryName)) {
            Context context = contextRef.get();
            // If the context has been collected or no contact URI came back, no
            // "DictionaryItemData" entry is added.
            if (context != null && intent.getData() != null) {
                Uri contactData = intent.getData();
                ContentValues dictionaryItem = null;

                // try-with-resources closes the cursor. Any failure while reading, such as a null
                // or empty cursor, is caught, and null is stored as the item.
                try (Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null)) {
                    cursor.moveToFirst();
                    dictionaryItem = new ContentValues(2);
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                    // NORMALIZED_NUMBER can be null, so the raw NUMBER is taken and passed through
                    // MapAndPickerHelpers.normalizePhone.
                    if (phoneNumber == null) {
                        phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumber = androidx.versionedparcelable.MapAndPickerHelpers.normalizePhone(phoneNumber);
                    }
                    dictionaryItem.put("PHONE_NUMBER", phoneNumber);
                    dictionaryItem.put("Name", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                } catch (Exception ignored) {
                    dictionaryItem = null;
                }

                arguments.putParcelable("DictionaryItemData", dictionaryItem);
            }
        }
        return arguments;
    }

    @Override
    public final ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        Bundle bundle = (Bundle) input;

        dictionaryName = bundle != null ? bundle.getString("DictionaryName") : null;

        // A missing or empty name returns a result at once, so no activity is launched. A null
        // bundle gives a result holding null. Returning null lets the launcher go on to
        // createIntent.
        if (TextUtils.isEmpty(dictionaryName)) {
            ActivityResultContract.SynchronousResult result = null;
            if (bundle != null) {
                bundle.putBoolean("IS_NO_DICTIONARY_ITEM_DATA_SELECTED", true);
            }
            result = new ActivityResultContract.SynchronousResult(bundle);
            return result;
        }
        return null;
    }
}
