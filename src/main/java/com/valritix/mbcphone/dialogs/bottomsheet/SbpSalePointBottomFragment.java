/*
 * Shows an SBP sale point in a scrolling bottom sheet and lets a SalePointActionsListener rename
 * it or edit its users; the sale point is read from the "DictionaryItemData" argument. The sheet
 * has a header name, a details list, a bank section and two actions. onCreateContentView checks
 * nine required child views in order, builds the binding and calls setupView, which fills the
 * header and the label/value rows. The first action opens a text input dialog whose result comes
 * back through onConfirmDialogResult; the second goes straight to the listener. As a
 * ReceiverRegistry, the fragment keeps its receiver map from onActivityCreated to onDestroyView
 * and starts or stops the receivers on resume, pause and dismiss.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.application.UIDrawerReceiver;
import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.ui.binding.ScrollDetailBinding;
import app.callbacks.ConfirmDialogListener;
import app.callbacks.ReceiverRegistry;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewUtils;

public class SbpSalePointBottomFragment extends BaseBottomSheetDialogFragment
        implements View.OnClickListener, ReceiverRegistry, ConfirmDialogListener {
    public static final String TAG = android.support.v4.media.StringHelpers.tag(SbpSalePointBottomFragment.class,
            new StringBuilder(), "_TAG");

    /**
     * Passed to DialogHelper.showTextInputDialog as the length limit for the new custom name.
     */
    private static final int TSP_CUSTOM_NAME_MAX_LENGTH = 64;

    private ScrollDetailBinding binding;
    /**
     * Exists only from onActivityCreated until onDestroyView sets it back to null; onResume and
     * onPause both fall inside that span.
     */
    private ConcurrentHashMap<String, UIDrawerReceiver> receivers;

    private SalePointActionsListener listener;
    private SalePoint salePoint;

    /**
     * Builds up to three rows (name, normalized phone, address), skipping each empty value; when
     * no row is left, binding.text3 and binding.topLayout are both hidden instead of being filled.
     */
    private void bindBankData() {
        Context context = getContext();

        if (context == null) {
            return;
        }

        // A capacity of 3 matches the most rows this method can add.
        ArrayList<Pair<String, String>> dataList = new ArrayList<>(3);
        String bankName = salePoint.getBankName();

        if (!TextUtils.isEmpty(bankName)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.name, bankName, dataList);
        }

        // Emptiness is tested after normalization, so a phone that DocumentHelper.normalizePhone
        // turns into null or "" also drops its row.
        String phone = DocumentHelper.normalizePhone(salePoint.getBankPhone());

        if (!TextUtils.isEmpty(phone)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.phone, phone, dataList);
        }

        String bankAddress = salePoint.getBankAddress();

        if (!TextUtils.isEmpty(bankAddress)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.address, bankAddress, dataList);
        }

        if (dataList.isEmpty()) {
            binding.text3.setVisibility(View.GONE);
            binding.topLayout.setVisibility(View.GONE);
        } else {
            bindValues(binding.topLayout, dataList);
        }
    }

    /**
     * Unlike the bank rows, these rows are added even when their values are empty: five rows
     * always, plus a leading row when a custom name is set.
     */
    private void bindDetails() {
        Context context = getContext();

        if (context == null) {
            return;
        }

        List<Pair<String, String>> dataList = new ArrayList<>(6);
        // When the header shows the custom name, the registered name would appear nowhere else, so
        // it is listed here under the tspName label.
        if (!TextUtils.isEmpty(salePoint.getCustomName())) {
            dataList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.tspName),
                    salePoint.getName()));
        }
        dataList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.address),
                salePoint.getAddress()));
        dataList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.contactPhone),
                DocumentHelper.normalizePhone(salePoint.getPhone())));
        dataList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.mccCode),
                salePoint.getMccCode()));
        dataList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.sbpTspId),
                salePoint.getBankRecordID()));
        // A registration date of 0 is shown as an empty value rather than passed to the formatter.
        dataList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.registrationDateTspInSbp),
                salePoint.getRegistrationDate() != 0 ? DateUtils.formatDateOrPlaceholder(salePoint.getRegistrationDate()) : ""));
        bindValues(binding.bodyLayout, dataList);
    }

    /**
     * The users part is never filled here; binding.text4 and binding.footerLayout are always
     * hidden.
     */
    private void bindUsers() {
        binding.text4.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates one label_value_view_layout row per pair, puts first in the label and second in the
     * value, and appends it to root in list order. Inflating with attachToRoot false lets root
     * supply the layout params before the explicit addView. A null or empty list adds nothing.
     */
    private void bindValues(@NonNull ViewGroup root, List<Pair<String, String>> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(root.getContext());

        for (Pair<String, String> pair : dataList) {
            View item = layoutInflater.inflate(LayoutIds.label_value_view_layout, root, false);

            TextView text1 = item.findViewById(ResourceIds.label);
            TextView text2 = item.findViewById(ResourceIds.value);

            text1.setText(pair.first);
            text2.setText(pair.second);

            root.addView(item);
        }
    }

    private void setupView() {
        // A non-empty custom name wins over the registered name for the header; for example,
        // custom "Cafe" over name "Shop 12" shows "Cafe".
        String name = TextUtils.isEmpty(salePoint.getCustomName()) ? salePoint.getName()
                : salePoint.getCustomName();
        binding.text5.setText(name);

        // bindDetails, bindUsers and bindBankData each touch a different part of the binding, so
        // their order does not change the result.
        bindDetails();
        bindUsers();
        bindBankData();

        binding.text1.setVisibility(View.GONE);
        binding.text2.setVisibility(View.GONE);
        binding.noteView.setVisibility(View.GONE);
    }

    private void showInputDialog() {
        // The bundle carries ActionID "RENAME", which onConfirmDialogResult checks, plus the title
        // and the current custom name as Text.
        Bundle args = androidx.mediarouter.media.CommonCalls.sizedBundleOf(3,
                "ActionID", "RENAME"
        );
        args.putString("Title",
                LocalizationUtils.getLocalizedString(getContext(), StringIds.enterTspName));
        args.putString("Text", salePoint.getCustomName());

        DialogHelper.showTextInputDialog(getActivity(), args, this,
                TSP_CUSTOM_NAME_MAX_LENGTH);
    }

    @Override
    public ReceiverRegistry getInstance() {
        return this;
    }

    @Override
    public ConcurrentHashMap<String, UIDrawerReceiver> getReceivers() {
        return receivers;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        receivers = new ConcurrentHashMap<>();
    }

    /**
     * The sheet is dismissed on every click, before the listener check, so without a listener a
     * click only closes it. item_action_one starts the rename dialog, item_action_two hands the
     * sale point to onEditUsersClick, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        dismiss();

        if (listener == null) {
            return;
        }

        final int id = v.getId();

        if (id == ResourceIds.item_action_one) {
            showInputDialog();
        } else if (id == ResourceIds.item_action_two) {
            listener.onEditUsersClick(salePoint);
        }
    }

    /**
     * The new name is forwarded only for a positive button, an ActionID of "RENAME" and a
     * non-empty Text; any other result is dropped.
     */
    @Override
    public void onConfirmDialogResult(Bundle parameters, boolean positiveBtn) {
        String actionId = parameters.getString("ActionID");
        String text = parameters.getString("Text");

        if (listener != null && positiveBtn
                && "RENAME".equals(actionId)
                && !TextUtils.isEmpty(text)) {
            listener.onRenameClick(salePoint, text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();

        // getParcelable returns null when the key is missing, and setupView reads salePoint
        // without a check, so the argument is required.
        salePoint = args.getParcelable("DictionaryItemData");
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.bottom_fragment_sbp_sale_point,
                container, false);
        // viewId holds the id of the child being looked up, so a missing one is named in the exception
        int viewId = ResourceIds.bank_details_container;
        LinearLayout bankDetailsContainer = (LinearLayout) ViewUtils.findChildViewById(viewId, root);
        if (bankDetailsContainer != null) {
            viewId = ResourceIds.details_container;
            LinearLayout detailsContainer = (LinearLayout) ViewUtils.findChildViewById(viewId, root);
            if (detailsContainer != null) {
                viewId = ResourceIds.divider;
                StyledView divider = (StyledView) ViewUtils.findChildViewById(viewId, root);
                if (divider != null) {
                    viewId = ResourceIds.item_action_one;
                    StyledAppCompatTextView actionOne = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
                    if (actionOne != null) {
                        viewId = ResourceIds.item_action_two;
                        StyledAppCompatTextView actionTwo = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId,
                                root);
                        if (actionTwo != null) {
                            viewId = ResourceIds.label_bank;
                            StyledAppCompatTextView labelBank = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId,
                                    root);
                            if (labelBank != null) {
                                viewId = ResourceIds.label_users;
                                StyledAppCompatTextView labelUsers = (StyledAppCompatTextView) ViewUtils.findChildViewById(
                                        viewId, root);
                                if (labelUsers != null) {
                                    viewId = ResourceIds.tsp_name;
                                    StyledAppCompatTextView tspName = (StyledAppCompatTextView) ViewUtils.findChildViewById(
                                            viewId, root);
                                    if (tspName != null) {
                                        viewId = ResourceIds.users_container;
                                        LinearLayout usersContainer = (LinearLayout) ViewUtils.findChildViewById(viewId, root);
                                        if (usersContainer != null) {
                                            // The cast requires the layout's top view to be a
                                            // NestedScrollView.
                                            binding = new ScrollDetailBinding((NestedScrollView) root,
                                                    bankDetailsContainer, detailsContainer, divider, actionOne,
                                                    actionTwo, labelBank, labelUsers, tspName, usersContainer);
                                            setupView();

                                            return binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: a layout without users_container passes the first eight checks, leaves
        // viewId at ResourceIds.users_container, and that name goes into the message.
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeReceivers();
        // Cleared after removeReceivers, so getReceivers returns null until a later
        // onActivityCreated builds a new map.
        receivers = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        stopReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        startReceivers();
    }

    public void setListener(SalePointActionsListener listener) {
        this.listener = listener;
    }
}
