/*
 * Shows a corporate card's limits in a RecyclerView. The constructor resolves the card's currency
 * to a numeric code and reads a critical-limit percentage setting; both go to the adapter.
 * buildForm checks whether limit changes are allowed for the card. Only then does it enable row
 * clicks and an add button, both of which open the single-limit form, and create a
 * ChangeItemListener that puts a returned limit into the adapter's list. getFormData reads the
 * list back from the adapter. setFormView must be called before buildForm or getFormData.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ChangeItemListener;
import app.format.StatusUtils;
import parsing.ValueParser;
import app.resources.Dimens;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.CorpCardLimitsRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public class CorpCardLimitsFormBuilder {
    private View formView;
    private BankDataIndex bankData;
    private CorpCard card;
    private Currency currency;
    private float criticalLimitPercent;
    private ChangeItemListener onChangeItemListener;

    public CorpCardLimitsFormBuilder(BankDataIndex bankData, CorpCard card) {
        this.bankData = bankData;
        this.card = card;

        String digitalCurrency = CurrencyDictionary.getInstance().toNumericCode(card.getStringValueByName("CurrCode"));
        // When the currency code does not resolve, currency stays null. Otherwise the numeric code
        // is passed as both constructor arguments.
        currency = digitalCurrency != null ? new Currency(digitalCurrency, digitalCurrency) : null;

        String percent = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("CorpCard", SettingKey.CRITICAL_LIMIT_PERCENT.toString());
        // When the setting yields nothing usable, the value falls back to 100.
        criticalLimitPercent = ValueParser.toFloat(percent, 100f);
    }

    public void buildForm(List<CorpCardLimit> data) {
        RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(formView.getContext());
        rv.setLayoutManager(llm);

        DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(formView.getContext());
        decorationBuilder.spaceRes = Dimens.large_horizontal_margin;
        rv.addItemDecoration(decorationBuilder.build());

        CorpCardLimitsRVAdapter adapter = new CorpCardLimitsRVAdapter();
        // When editing is not allowed, no click or add handlers are set and onChangeItemListener
        // stays null, so its getter returns null.
        boolean isEditable = StatusUtils.isCorpCardAllowed(card, "CorpCardLimitChange");
        if (isEditable) {
            adapter.setOnItemClickListener(position -> openItemForm(adapter, position));
            onChangeItemListener = inData -> {
                // A result carrying "Position" replaces the item at that index (for example,
                // Position 2 replaces the third limit). A result without it is appended. Both
                // change the adapter's own list before it is refreshed.
                if (inData.containsKey("Position")) {
                    List<CorpCardLimit> adapterData = adapter.getData();
                    CorpCardLimit updatedItem = inData.getParcelable("DATA");
                    adapterData.set(inData.getInt("Position"), updatedItem);
                } else {
                    List<CorpCardLimit> items = adapter.getData();
                    items.add((CorpCardLimit) inData.getParcelable("DATA"));
                }
                adapter.notifyDataSetChanged();
            };
            // Passing null as the item opens the form for a new limit, while openItemForm passes
            // the existing item at the clicked row.
            adapter.setAddButtonClickListener(addBtn -> FormUiUtils.openCorpCardLimitForm((AppCompatActivity) formView.getContext(), adapter.getData(), null));
        }

        adapter.setCurrency(currency);


        rv.setAdapter(adapter);
        // updateData runs after setAdapter and passes the critical percentage and the editable
        // flag along with the limits.
        adapter.updateData(data, criticalLimitPercent, isEditable);
    }

    /**
     * Returns the adapter's own list, so changes applied through onChangeItemListener are
     * included.
     */
    public List<CorpCardLimit> getFormData() {
        RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);
        return ((CorpCardLimitsRVAdapter)rv.getAdapter()).getData();
    }

    private void openItemForm(CorpCardLimitsRVAdapter adapter, int position) {
        FormUiUtils.openCorpCardLimitForm((AppCompatActivity) formView.getContext(), adapter.getData(), adapter.getItem(position));
    }

    public View getFormView() {
        return formView;
    }

    public void setFormView(View formView) {
        this.formView = formView;
    }

    public ChangeItemListener getOnChangeItemListener() {
        return onChangeItemListener;
    }

    /**
     * A static route into the private openItemForm, opening the edit form for the limit at the
     * given adapter position.
     */
    public static void editItemAt(CorpCardLimitsFormBuilder target, CorpCardLimitsRVAdapter adapter, int position) {
        target.openItemForm(adapter, position);
    }
}
