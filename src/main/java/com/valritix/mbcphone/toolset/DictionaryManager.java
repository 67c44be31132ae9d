/*
 * Builds and runs the dictionary picker for a host fragment that is shown either as a dialog or as
 * a full-screen form. The constructor reads the selection mode, the manual-input flag and the
 * dictionary from the fragment's arguments. createView inflates the layout, picks a presenter by
 * dictionary level and name, and wires the search, ready, add and multi-select controls. onResume
 * and onPause attach and detach the search listeners in pairs, and setSearchQuery passes new text
 * to the presenter. createView must run before either lifecycle method, since both use the
 * presenter and the host's view.
 */
package com.valritix.mbcphone.toolset;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.widget.presenter.CustomDictionaryPresenter;
import com.valritix.mbcphone.widget.presenter.DictionaryBankRuPresenter;
import com.valritix.mbcphone.widget.presenter.DictionaryPresenter;
import com.valritix.mbcphone.widget.presenter.DictionaryViewPresenter;
import com.valritix.mbcphone.widget.presenter.ExchangeAccountsPresenter;
import com.google.android.material.textfield.TextInputLayout;

public final class DictionaryManager {
    /**
     * Handed to whichever presenter createView builds, at the setCallback call.
     */
    public final androidx.camera.core.processing.LoadAndChoiceListener presenterCallback;
    public final Fragment host;
    public final boolean multipleSelection;
    public final boolean manualInput;
    public final DictionaryDescriptor dictionary;

    public DictionaryCloseListener dictionaryCallback;
    /**
     * Null until createView runs; onResume and setSearchQuery dereference it without a check.
     */
    public DictionaryViewPresenter presenter;
    /**
     * Current query, restored in createView from saved state or arguments and replaced by
     * setSearchQuery.
     */
    public String searchText;

    /**
     * createView attaches the clear and key listeners once, for the full-screen form only;
     * onResume and onPause add and remove the text watcher or the query listener, depending on the
     * host type.
     */
    public final View.OnClickListener clearButtonListener = new ClearButtonClickListener(this);

    public final KeyActionListener keyListener = new KeyActionListener(this, 0);

    public final TextWatcher textWatcher = new SearchTextWatcher(this);

    public final SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);

    /**
     * Expects the host to be a Fragment with an arguments bundle set; if the dictionary lookup
     * returns null, reading dictionary.required fails.
     */
    public DictionaryManager(ReceiverRegistry host) {
        this.host = (Fragment) host;

        multipleSelection = this.host.getArguments().getBoolean("IS_MULTIPLE_SELECTION", false);
        String dictionaryName = this.host.getArguments().getString("DictionaryName");
        // The lookup must come before manualInput, because an absent IS_MANUAL_INPUT falls back to
        // the dictionary's required flag.
        dictionary = MBSClient.getAppContext()
                .getMainDataManager()
                .getDictionary(dictionaryName);
        //manual input
        manualInput = this.host.getArguments().getBoolean("IS_MANUAL_INPUT", dictionary.required);

        presenterCallback = new androidx.camera.core.processing.LoadAndChoiceListener(this, 25);

        // Writes a default customer bank record id back into the host's own arguments when none or
        // an empty one was passed, so later readers of those arguments get a value.
        if (TextUtils.isEmpty(this.host.getArguments().getString("CustomerBankRecordId"))) {
            this.host.getArguments().putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        }
    }

    public final View createView(Bundle savedInstanceState) {
        // Only the full-screen form sets the activity's app bar title; dialog hosts leave it
        // untouched.
        if (!(host instanceof DialogFragment)) {
            String title = host.getArguments().getString("Title");
            Activity activity = host.getActivity();
            View view = activity.findViewById(ResourceIds.appbar);
            TextView title_view = view.findViewById(ResourceIds.title);
            title_view.setText(title);
        }

        // Saved instance state takes precedence over the arguments, so a query survives
        // recreation; the arguments default to an empty string.
        searchText = savedInstanceState != null
                ? savedInstanceState.getString("Search")
                : host.getArguments().getString("Search", "");

        View dictView = host.getLayoutInflater().inflate(LayoutIds.dictionary_layout, null);

        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;

        // Level 3 dictionaries get a custom-style presenter and all others a DictionaryPresenter
        // variant; in each branch one name picks the class. For example, BankRu at level 2 gets
        // DictionaryBankRuPresenter and ExchangeAccounts at level 3 gets
        // ExchangeAccountsPresenter.
        if (DictionaryDescriptor.dictionaryLevel(dictionary.dictionaryName) != 3) {
            presenter = "BankRu".equals(dictionary.dictionaryName)
                    ? new DictionaryBankRuPresenter((ReceiverRegistry) host, bankDataIndex, dictionary)
                    : new DictionaryPresenter((ReceiverRegistry) host, bankDataIndex, dictionary);
        } else {
            presenter = "ExchangeAccounts".equals(dictionary.dictionaryName)
                    ? new ExchangeAccountsPresenter(host, bankDataIndex)
                    : new CustomDictionaryPresenter(host, bankDataIndex, dictionary);
        }

        // The callback and empty view are set before setSearchText and before draw at the end of
        // this method.
        presenter.setCallback(presenterCallback);

        TextView empty = dictView.findViewById(ResourceIds.empty);
        presenter.setEmptyView(empty);

        // Search controls and the ready button are configured only for dictionaries that have
        // search fields.
        if (dictionary.getSearchFields().size() > 0) {
            View searchLayout = findSearchView(dictView);
            if (host instanceof DialogFragment) { //used as a dialog
                SearchView searchView = searchLayout.findViewById(ResourceIds.searchView);
                searchView.setQuery(searchText, false);
            } else { // used as a fragment (full screen form)
                String groupTitle = host.getArguments().getString("GroupTitle");
                String hint = host.getArguments().getString("Hint");
                ((TextView) searchLayout.findViewById(ResourceIds.group_title)).setText(groupTitle);

                TextInputLayout til = searchLayout.findViewById(ResourceIds.searchInputLayout);
                til.setHint(hint);
                TextInputLayout textInputLayout = searchLayout.findViewById(ResourceIds.searchInputLayout);
                textInputLayout.setHint(hint);
                // The input layout's end icon clears the query through clearButtonListener.
                textInputLayout.setEndIconOnClickListener(clearButtonListener);
                EditText edit = searchLayout.findViewById(ResourceIds.searchText);
                edit.setText(searchText);
                // Puts the cursor after the restored text; for example, the query "abc" gives
                // selection 3.
                edit.setSelection(searchText.length());
                edit.setOnKeyListener(keyListener);
            }
            searchLayout.setVisibility(View.VISIBLE);

            // ready button
            if (manualInput || dictionary.readOnly) {
                // A read-only dictionary shows the clear-field label even when manual input is
                // also on, and otherwise the done label; both cases use listener mode 0.
                TextView btn_ready = dictView.findViewById(ResourceIds.btn_ready);
                String readyText = dictionary.readOnly
                        ? StringResolver.getString(btn_ready.getContext(), StringIds.clearField)
                        : StringResolver.getString(btn_ready.getContext(), StringIds.done);
                btn_ready.setText(readyText);
                btn_ready.setOnClickListener(new DictionaryButtonClickListener(this, 0));
                btn_ready.setVisibility(View.VISIBLE);
            }
        }

        presenter.setSearchText(searchText);

        Button add_item = dictView.findViewById(ResourceIds.add_dict_item_btn);
        String addText = StringResolver.getString(host.getContext(), StringIds.add);
        add_item.setText(addText);

        // The add button is shown and gets a click listener (mode 1) only when the dictionary
        // enables a second level.
        add_item.setVisibility(dictionary.isSecondLevelEnabled() ? View.VISIBLE : View.GONE);
        String label = "";
        if (dictionary.isSecondLevelEnabled()) {
            if (!TextUtils.isEmpty(dictionary.label)) {
                // dictionary.label holds a string resource name that is resolved at runtime
                // against the app package; when the resolved text is empty, the generic add text
                // set above stays.
                int labelId = MBSClient.getAppContext().getResources()
                        .getIdentifier(dictionary.label, "string", MBSClient.getAppContext().getPackageName());
                label = StringResolver.getString(MBSClient.getAppContext(), labelId);
            }
            if (!TextUtils.isEmpty(label)) {
                add_item.setText(label);
            }
            add_item.setOnClickListener(new DictionaryButtonClickListener(this, 1));
        }

        Button select_multiple = dictView.findViewById(ResourceIds.select_multiple_items_btn);
        select_multiple.setText(StringResolver.getString(host.getContext(), StringIds.select));
        // The multi-select button uses mode 2 and is wired only when IS_MULTIPLE_SELECTION was
        // true.
        select_multiple.setVisibility(multipleSelection ? View.VISIBLE : View.GONE);
        if (multipleSelection) {
            select_multiple.setOnClickListener(new DictionaryButtonClickListener(this, 2));
        }

        ViewGroup container = dictView.findViewById(ResourceIds.dictionary_data);
        // The presenter's content is drawn last, after its callback, empty view and search text
        // are set.
        View contentView = presenter.draw();
        container.addView(contentView);
        return dictView;
    }

    /**
     * Dialog and full-screen hosts inflate their search controls under different ids; createView,
     * onPause and onResume all go through this method so they act on the same layout.
     */
    public final View findSearchView(View dictView) {
        return host instanceof DialogFragment
                ? dictView.findViewById(ResourceIds.search)
                : dictView.findViewById(ResourceIds.search_with_input);
    }

    /**
     * Mirrors onResume. It pauses the presenter only when it is a DictionaryPresenter, and it
     * removes the same search listener onResume added. Without this pairing, repeated resumes
     * would stack extra TextWatchers on the field.
     */
    public final void onPause() {
        if (presenter instanceof DictionaryPresenter) {
            ((DictionaryPresenter) presenter).pause();
        }
        if (dictionary.getSearchFields().size() != 0) {
            // Uses the fragment's current view, so createView must already have produced it.
            View dictView = host.getView();
            View searchLayout = findSearchView(dictView);
            if (host instanceof DialogFragment) { //used as a dialog
                SearchView searchView = searchLayout.findViewById(ResourceIds.searchView);
                searchView.setOnQueryTextListener(null);
            } else { // used as a fragment (full screen form)
                EditText editText = searchLayout.findViewById(ResourceIds.searchText);
                editText.removeTextChangedListener(textWatcher);
            }
        }
    }

    public final void onResume() {
        // Refreshes the data before reattaching the search listeners; this fails if createView has
        // not set the presenter.
        presenter.refresh();
        if (dictionary.getSearchFields().size() != 0) {
            View dictView = host.getView();
            View searchLayout = findSearchView(dictView);
            if (host instanceof DialogFragment) { //used as a dialog
                SearchView searchView = searchLayout.findViewById(ResourceIds.searchView);
                searchView.setOnQueryTextListener(queryListener);
            } else { // used as a fragment (full screen form)
                EditText editText = searchLayout.findViewById(ResourceIds.searchText);
                editText.addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Keeps searchText in step with the presenter, then asks the presenter to refresh with the new
     * query.
     */
    public final void setSearchQuery(String query) {
        searchText = query;
        presenter.setSearchText(query);
        presenter.refresh();
    }
}
