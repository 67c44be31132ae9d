/*
 * Shows a read-only preview of a petition to enable a service or tariff. The constructor clears
 * the given container, inflates the layout and collects its required child views into a
 * LinearFormPanel, throwing with the resource name of the first absent view. bind() fills the
 * title, status badge, date and number, description and extra parameters, then branches on the
 * "Tariff" meta field. Tariff petitions get only the tariff parameter row; others get accounts,
 * attachments and contact rows. Attachment views send clicks through one shared click listener to
 * whatever AttachmentDownloadListener setListener stored, read at click time.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import viewbinding.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.LabelValueItemBinding;
import app.ui.binding.LinearFormPanel;

import app.callbacks.LayoutViews;

import app.listeners.AttachmentDownloadListener;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.StatusUtils;

import java.util.List;

public class EnableServicePetitionViewHolder implements LayoutViews {

    /**
     * Stays null until setListener is called; attachment clicks are silently ignored while it is
     * null.
     */
    private AttachmentDownloadListener listener;

    private final LinearFormPanel binding;

    /**
     * Shared by every attachment view added in bindAttachments and by onViewClick: the id comes
     * from the view's ResourceIds.listItem tag and the name from its default tag, so a view
     * missing either tag makes toString throw on null.
     */
    private final View.OnClickListener attachmentClickListener = view -> {
        if(listener != null) {
            String id = view.getTag(ResourceIds.listItem).toString();
            String name = view.getTag().toString();
            listener.onDownloadClick(id, name);
        }
    };

    /**
     * Removes every existing child of rootLayout first, then inflates with attachToRoot false, so
     * the new view is not added to rootLayout here and is reached through getRootView.
     */
    public EnableServicePetitionViewHolder(ViewGroup rootLayout) {
        rootLayout.removeAllViews();
        final View inflated = LayoutInflater.from(rootLayout.getContext()).inflate(LayoutIds.service_petition_view_layout, rootLayout, false);
        LinearLayout root;
        // every required child view is looked up in turn; the id of the first missing one is reported below
        int i = ResourceIds.accounts;
        View rid = ViewFinder.find(i, inflated);
        if (rid != null) {
            LabelValueItemBinding headerRow = LabelValueItemBinding.bind(rid);
            i = ResourceIds.actions_container;
            LinearLayout leftColumn = (LinearLayout) ViewFinder.find(i, inflated);
            if (leftColumn != null) {
                i = ResourceIds.addParamsContainer;
                LinearLayout rightColumn = (LinearLayout) ViewFinder.find(i, inflated);
                if (rightColumn != null) {
                    i = ResourceIds.attachmentsContainer;
                    LinearLayout layoutRow = (LinearLayout) ViewFinder.find(i, inflated);
                    if (layoutRow != null) {
                        i = ResourceIds.date_and_number;
                        StyledAppCompatTextView labelText = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                        if (labelText != null) {
                            i = ResourceIds.description;
                            rid = ViewFinder.find(i, inflated);
                            if (rid != null) {
                                final LabelValueItemBinding firstItem = LabelValueItemBinding.bind(rid);
                                i = ResourceIds.divider;
                                if ((StyledView) ViewFinder.find(i, inflated) != null) {
                                    i = ResourceIds.fio;

                                    rid = ViewFinder.find(i, inflated);
                                    if (rid != null) {
                                        final LabelValueItemBinding secondItem = LabelValueItemBinding.bind(rid);
                                        i = ResourceIds.labelAddParamsContainer;
                                        StyledAppCompatTextView valueText = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                        if (valueText != null) {
                                            i = ResourceIds.labelAttachmentsContainer;
                                            final StyledAppCompatTextView noteText = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                            if (noteText != null) {
                                                i = ResourceIds.mainActionBtn;
                                                rid = ViewFinder.find(i, inflated);
                                                if (rid != null) {
                                                    // The main action button is wrapped here, and
                                                    // getMainActionButton reads it back through the
                                                    // wrapper's target field.
                                                    final MultiRoleBinding messagingView = new MultiRoleBinding((StyledGradientButton) rid, 6);
                                                    i = ResourceIds.phone;
                                                    rid = ViewFinder.find(i, inflated);
                                                    if (rid != null) {
                                                        final LabelValueItemBinding thirdItem = LabelValueItemBinding.bind(rid);
                                                        i = ResourceIds.status;
                                                        final StyledAppCompatTextView footerText = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                                        if (footerText != null) {
                                                            i = ResourceIds.tariffParam;
                                                            rid = ViewFinder.find(i, inflated);
                                                            if (rid != null) {
                                                                final LabelValueItemBinding fourthItem = LabelValueItemBinding.bind(rid);
                                                                i = ResourceIds.title;
                                                                final StyledAppCompatTextView totalText = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                                                if (totalText != null) {
                                                                    // Reached only when every lookup above found its
                                                                    // view; the inflated top view is cast to
                                                                    // LinearLayout, so the layout's root must be one.
                                                                    root = (LinearLayout) inflated;

                                                                    binding =
                                                                            new LinearFormPanel(root, headerRow, leftColumn, rightColumn, layoutRow, labelText, firstItem, secondItem, valueText, noteText, messagingView, thirdItem, footerText, fourthItem, totalText);
                                                                    // Returning here skips the throw below; since
                                                                    // binding is final, every path that does not throw
                                                                    // must assign it exactly once.
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup falls through to here with i still holding the id last tried; for
        // example if ResourceIds.phone is absent, the message ends with that id's resource name.
        String missingId;
        missingId = inflated.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    @Override
    public ViewGroup getActionsContainer() {
        // The actions container interface slot is served by the panel's leftColumn field.
        return binding.leftColumn;
    }

    @Override
    public Button getMainActionButton() {
        // The main action button is the StyledGradientButton that was wrapped in MultiRoleBinding by the
        // constructor.
        return (StyledGradientButton) binding.messagingView.target;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }

    /**
     * The tariff flag is true only when the Tariff value as a string equals "1"; the "" default
     * makes an absent value count as not tariff. The title joins a localized prefix with
     * ServiceTypeName for tariffs or ServiceName otherwise.
     */
    public void bind(EnableServicePetition paymentOrder) {
        Context context = getRootView().getContext();

        boolean tariff = "1".equals(paymentOrder.getMetaFieldByName("Tariff").getValueAsString(""));
        String title = AmountViewFormatter.join(" ", tariff ? LocalizationUtils.getLocalizedString(context, StringIds.enableTariffPetitionTitle) : LocalizationUtils.getLocalizedString(context, StringIds.enableServicePetitionFullTitle), tariff ? paymentOrder.getStringValueByName("ServiceTypeName") : paymentOrder.getStringValueByName("ServiceName"));
        String docStatus = StatusUtils.statusLabel(paymentOrder.getStatus(), paymentOrder.getDocumentType());
        int statusColor = StatusUtils.docStatusBackgroundColor(context, paymentOrder.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);

        // Index 0 is the document number and index 1 the formatted date or its placeholder, so the
        // placeholders in documentDateNumberTmpl must follow that order.
        Object[] objArr = new Object[2];
        objArr[1] = DateUtils.formatDateOrPlaceholder(paymentOrder.getDocumentDate());
        objArr[0] = paymentOrder.getStringValueByName("DocumentNumber");
        String docDateAndNo = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, objArr);
        binding.totalText.setText(title);
        binding.footerText.setText(docStatus);
        // Tinting changes the status view's background drawable, so that view must have a
        // background or this line throws.
        binding.footerText.getBackground().setTint(statusColor);
        binding.footerText.setTextColor(statusTextColor);
        binding.labelText.setText(docDateAndNo);
        // bindAddParams runs before the tariff branch because bindNonTariffData decides the
        // parameters label's visibility from how many children it added.
        bindDescription(paymentOrder);
        bindAddParams(paymentOrder);
        if (tariff) {
            bindTariffData(paymentOrder);
        } else {
            bindNonTariffData(paymentOrder);
        }
    }

    private void bindDescription(EnableServicePetition paymentOrder) {
        // Recomputes the tariff flag with the same rule as bind so this method gives the same
        // answer on its own.
        boolean tariff = "1".equals(paymentOrder.getMetaFieldByName("Tariff").getValueAsString(""));
        // The type word is looked up with the application context from MBSClient, while the field
        // label below uses the root view's context.
        String serviceTypeData = tariff ? LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.tariff) : LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.service);
        String serviceLabel = LocalizationUtils.getLocalizedString(binding.rootLayout.getContext(), StringIds.description);
        String useFulData = tariff ? paymentOrder.getStringValueByName("ServiceTypeName") : paymentOrder.getStringValueByName("ServiceName");
        String serviceDesc = paymentOrder.getStringValueByName("ServiceDesc");
        // The inner join puts the name and the service description around " - ", and the outer
        // join prefixes the localized type word with a space.
        String descVal = AmountViewFormatter.join(" ", serviceTypeData, AmountViewFormatter.join(" - ", useFulData, serviceDesc));
        binding.firstItem.labelView.setText(serviceLabel);
        // Text with markup is rendered as HTML with clickable links; the return keeps the plain
        // setText below from overwriting it.
        if (AmountViewFormatter.containsMarkup(descVal)) {
            binding.firstItem.valueView.setText(Html.fromHtml(descVal));
            binding.firstItem.valueView.setMovementMethod(LinkMovementMethod.getInstance());
            binding.firstItem.valueView.setAutoLinkMask(1);
            binding.firstItem.valueView.updateLinkTextColor(StringIds.key_linkColor, ColorRes.text_link, 0, 0);
            return;
        }
        binding.firstItem.valueView.setText(descVal);
    }

    private void bindAddParams(EnableServicePetition paymentOrder) {
        // The AddParams value is cast without a check; whatever list it holds is turned into field
        // views inside rightColumn.
        List<?> addParams = (List) paymentOrder.getMetaFieldByName("AddParams").getValue();
        FormUiUtils.addFieldViews(addParams, binding.rightColumn);
    }

    private void bindTariffData(EnableServicePetition paymentOrder) {
        // The row's label comes from ParamName and its value from ServiceName; setupLabelValue
        // hides the row when ServiceName is empty.
        String tUsefulName = paymentOrder.getStringValueByName("ParamName");
        String tPas = paymentOrder.getStringValueByName("ServiceName");
        setupLabelValue(binding.fourthItem.rootLayout, tUsefulName, tPas);
    }

    private void bindNonTariffData(EnableServicePetition paymentOrder) {
        // The parameters label shows only when bindAddParams put at least one child into
        // rightColumn.
        binding.valueText.setVisibility(binding.rightColumn.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        bindAccounts(paymentOrder);
        bindAttachments(paymentOrder);
        bindContactInfo(paymentOrder);
    }

    private void bindAccounts(EnableServicePetition paymentOrder) {
        // When the list is null or empty, the accounts row is not touched and keeps whatever state
        // the layout gave it.
        List<String> accounts = (List) paymentOrder.getMetaFieldByName("Accounts").getValue();
        if (accounts != null && !accounts.isEmpty()) {
            BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
            StringBuilder sb = new StringBuilder();
            // Each account takes its own line, with a newline before every entry but the first. A
            // matching account with a non-empty client name shows that name; otherwise the raw
            // number is shown, e.g. ["A","B"] with only A matched to name "N" gives "N\nB".
            for (String accNum : accounts) {
                String personal;
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                Account anyAnother = bankDataIndex.findAccountByNumber(accNum, AccountUtils.getAccountFilter());
                if (anyAnother == null || TextUtils.isEmpty(anyAnother.getAccountClientName())) {
                    personal = accNum;
                } else {
                    personal = anyAnother.getAccountClientName();
                }
                sb.append(personal);
            }
            setupLabelValue(binding.headerRow.rootLayout, StringIds.accounts, sb.toString());
        }
    }

    private void bindAttachments(EnableServicePetition paymentOrder) {
        List<ServiceDocsBlock> servicesDocs = (List) paymentOrder.getMetaFieldByName("Attachments").getValue();
        // The heading and container are only ever made visible here; with no attachments their
        // visibility stays as inflated.
        if(servicesDocs != null && !servicesDocs.isEmpty()) {
            // отрисовываем вложения
            binding.noteText.setVisibility(View.VISIBLE);
            binding.layoutRow.setVisibility(View.VISIBLE);
            // Each block appends a section title and then its attachment views, all wired to the
            // shared click listener; existing children of layoutRow are not removed first.
            for (ServiceDocsBlock block : servicesDocs) {
                FormUiUtils.addSectionTitle(binding.layoutRow, block.getName());
                FormUiUtils.addAttachmentViews(binding.layoutRow, block.getAttachments(), true, attachmentClickListener);
            }
        }
    }

    private void bindContactInfo(EnableServicePetition paymentOrder) {
        String fio = paymentOrder.getStringValueByName("ContactPersonName");
        // Each contact row is hidden when its value is empty.
        setupLabelValue(binding.secondItem.rootLayout, StringIds.nameOfPaymentExecutor, fio);
        String phone = paymentOrder.getStringValueByName("ContactPersonPhone");
        setupLabelValue(binding.thirdItem.rootLayout, StringIds.phoneOfPaymentExecutor, phone);
    }

    /**
     * Resolves the label string resource with the root view's context, then delegates to the
     * String overload.
     */
    private void setupLabelValue(View labelValueRow, int labelResId, String value) {
        setupLabelValue(labelValueRow, LocalizationUtils.getLocalizedString(binding.rootLayout.getContext(), labelResId), value);
    }

    /**
     * Label and value text are set only for a non-empty value, and the row's visibility follows
     * that same test, so an empty or null value hides the row without clearing old text.
     */
    private void setupLabelValue(View labelValueRow, String label, String value) {
        boolean isEmpty = TextUtils.isEmpty(value);
        if (!isEmpty) {
            ((TextView) labelValueRow.findViewById(ResourceIds.label)).setText(label);
            ((TextView) labelValueRow.findViewById(ResourceIds.value)).setText(value);
        }
        labelValueRow.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
    }

    public void setListener(AttachmentDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a view through the same shared click listener as a real tap, so the view needs the
     * same two tags.
     */
    public static void onViewClick(EnableServicePetitionViewHolder holder, View view) {
        holder.attachmentClickListener.onClick(view);
    }
}
