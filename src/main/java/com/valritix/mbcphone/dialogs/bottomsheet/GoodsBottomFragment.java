/*
 * Shows one goods dictionary item in a bottom sheet with edit and delete actions. The item comes
 * from the DictionaryItemData argument in onCreate, and onCreateContentView checks the layout
 * views, wraps them in a ScrollTextBinding and fills them through setupView. Clicks go to a
 * GoodsActionsListener set through setListener. Edit notifies the listener and closes the sheet at
 * once, while delete first asks for confirmation and reaches the listener only through
 * onConfirmDialogResult.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import bindings.ViewLookup;
import app.callbacks.ConfirmDialogListener;
import app.ui.binding.ScrollTextBinding;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public class GoodsBottomFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener, ConfirmDialogListener {

    public static final String TAG = GoodsBottomFragment.class.getSimpleName() + "_TAG";

    private ScrollTextBinding binding;

    private Goods goods;
    private GoodsActionsListener listener;

    // Throws if the layout lacks a view with the given id
    private static View findRequiredView(int id, View rootView) {
        View view = ViewLookup.findChildViewById(id, rootView);
        if (view == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    /**
     * Reads Name, Price, Nds and Units from the item. Nds is converted to a decimal, formatted and
     * given a " %" suffix, and the price is written twice, once with the RUR code and once with
     * the national currency.
     */
    private void setupView() {
        String name = goods.getStringValueByName("Name");
        double price = goods.getDoubleValueByName("Price");
        String nds = AmountFormatter.formatDecimal(AmountFormatter.toDecimal(goods.getDoubleValueByName("Nds"), null, -1, -1)).concat(" %");
        
        String units = goods.getStringValueByName("Units");

        binding.referenceText.setText(name);
        binding.amountText.setText(name);

        AmountViewFormatter.formatAmount(binding.titleText, price, null, "RUR");
        AmountViewFormatter.formatAmountWithCurrency(binding.statusText, price, null, Currency.NATIONAL);
        binding.dateText.setText(nds);

        binding.noteText.setText(units);

        // Clicks on these two binding views go to onClick, which tells edit from delete by the
        // view id.
        binding.bodyText.setOnClickListener(this);
        binding.subtitleText.setOnClickListener(this);
    }

    // Диалог с подтверждением удаления товара
    private void showConfirmDeleteDialog() {
        String message = LocalizationUtils.getLocalizedString(getContext(), StringIds.deleteGoodsConfirmText);
        // This fragment is passed as the ConfirmDialogListener, so the answer comes back in
        // onConfirmDialogResult. The cast requires the host activity to be an AppCompatActivity.
        DialogHelper.showConfirmDialog((AppCompatActivity) getActivity(), message, null, this);
    }

    //region ** Implementation of view.OnClickListener: **

    @Override
    public void onClick(View v) {
        // Without a listener both actions are ignored and the sheet stays open.
        if(listener == null) {
            return;
        }
        int id = v.getId();
        if(id == ResourceIds.item_action_edit) {
            // Edit closes the sheet right after handing the item over, whereas delete keeps it
            // open until the user confirms.
            listener.onEditGoodsClick(goods);
            dismiss();
        }
        else if(id == ResourceIds.item_action_delete) {
            showConfirmDeleteDialog();
        }
    }

    //endregion

    //region ** Implementation of app.callbacks.ConfirmDialogListener: **

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        // NOTE: don't forget to check "confirmed == true" in every implementation!
        if(!confirmed) {
            return;
        }
        // The sheet closes before the listener is told to delete, so declining the dialog leaves
        // both the sheet and the item as they were.
        dismiss();
        listener.onDeleteGoodsClick(goods);
    }

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goods = (Goods) getArguments().getParcelable("DictionaryItemData");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstateState) {
        // A missing item produces no content view instead of failing later in setupView.
        if(goods == null) {
            return null;
        }
        View rootView = inflater.inflate(LayoutIds.bottom_fragment_goods, container, false);

        StyledAppCompatTextView amountView = (StyledAppCompatTextView) findRequiredView(ResourceIds.amount, rootView);
        // These lookups only check presence: a layout without these views throws here.
        findRequiredView(ResourceIds.details_fields_list, rootView);
        findRequiredView(ResourceIds.divider, rootView);
        StyledAppCompatTextView deleteView = (StyledAppCompatTextView) findRequiredView(ResourceIds.item_action_delete, rootView);
        StyledAppCompatTextView editView = (StyledAppCompatTextView) findRequiredView(ResourceIds.item_action_edit, rootView);
        StyledAppCompatTextView nameView = (StyledAppCompatTextView) findRequiredView(ResourceIds.name, rootView);
        StyledAppCompatTextView ndsView = (StyledAppCompatTextView) findRequiredView(ResourceIds.nds, rootView);
        StyledAppCompatTextView priceView = (StyledAppCompatTextView) findRequiredView(ResourceIds.price, rootView);
        StyledAppCompatTextView titleView = (StyledAppCompatTextView) findRequiredView(ResourceIds.title, rootView);
        StyledAppCompatTextView unitsView = (StyledAppCompatTextView) findRequiredView(ResourceIds.units, rootView);

        binding = new ScrollTextBinding((NestedScrollView) rootView,
                amountView,
                deleteView,
                editView,
                nameView,
                ndsView,
                priceView,
                titleView,
                unitsView);

        setupView();
        return binding.scrollRoot;
    }

    public void setListener(GoodsActionsListener listener) {
        this.listener = listener;
    }

}
