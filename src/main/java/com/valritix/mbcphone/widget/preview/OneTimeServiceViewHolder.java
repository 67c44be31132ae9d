package com.valritix.mbcphone.widget.preview;

import app.callbacks.LayoutViews;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.StatusUtils;
import app.listeners.DocumentDownloadListener;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.LabelValueItemBinding;
import app.ui.binding.OneTimeServiceViewLayoutBinding;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import java.util.List;

/**
 * View-holder класса {@link OneTimeService}
 */
public class OneTimeServiceViewHolder implements LayoutViews {
    
    private OneTimeServiceViewLayoutBinding binding;
    private DocumentDownloadListener listener;
    /**
     * One shared listener for every attachment view; the click is delegated so that a listener set
     * later is still used.
     */
    private final View.OnClickListener attachmentClickListener = v -> handleAttachmentClick(v);
    
    /**
     * Конструктор
     *
     * @param parent Вмещающий {@link ViewGroup}
     */
    public OneTimeServiceViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false; the caller attaches the root.
        View root = inflater.inflate(LayoutIds.one_time_service_view_layout, parent, false);
        // id tracks the current lookup so that a failure reports the missing view by name.
        int id;
        id = ResourceIds.accounts;
        View fifthRow_ = ViewFinder.find(id, root);
        if (fifthRow_ != null) {
            LabelValueItemBinding fifthRow = LabelValueItemBinding.bind(fifthRow_);
            id = ResourceIds.actions_container;
            LinearLayout secondLayout = ViewFinder.find(id, root);
            if (secondLayout != null) {
                id = ResourceIds.attachments;
                LinearLayout thirdLayout = ViewFinder.find(id, root);
                if (thirdLayout != null) {
                    id = ResourceIds.attachments_header;
                    StyledAppCompatTextView labelOne = ViewFinder.find(id, root);
                    if (labelOne != null) {
                        id = ResourceIds.branch_bic;
                        View bicBranch_ = ViewFinder.find(id, root);
                        if (bicBranch_ != null) {
                            LabelValueItemBinding bicBranch = LabelValueItemBinding.bind(bicBranch_) ;
                            id = ResourceIds.branch_name;
                            View nameBranch_ = ViewFinder.find(id, root);
                            if (nameBranch_ != null) {
                                LabelValueItemBinding nameBranch = LabelValueItemBinding.bind(nameBranch_);
                                id = ResourceIds.date_and_number;
                                StyledAppCompatTextView valueOne = ViewFinder.find(id, root);
                                if (valueOne != null) {
                                    id = ResourceIds.description;
                                    View rowFour_ = ViewFinder.find(id, root);
                                    if (rowFour_ != null) {
                                        LabelValueItemBinding rowFour = LabelValueItemBinding.bind(rowFour_);
                                        id = ResourceIds.details;
                                        LinearLayout firstContainer = ViewFinder.find(id, root);
                                        if (firstContainer != null) {
                                            id = ResourceIds.divider;
                                            StyledView divider = ViewFinder.find(id, root);
                                            if (divider != null) {
                                                id = ResourceIds.document_details;
                                                LinearLayout footerLayout = ViewFinder.find(id, root);
                                                if (footerLayout != null) {
                                                    id = ResourceIds.document_details_header;
                                                    StyledAppCompatTextView labelFour = ViewFinder.find(id, root);
                                                    if (labelFour != null) {
                                                        id = ResourceIds.mainActionBtn;
                                                        View mainActionBtn_ = ViewFinder.find(id, root);
                                                        if (mainActionBtn_ != null) {
                                                            // Unchecked cast: the layout must declare
                                                            // mainActionBtn as a StyledGradientButton.
                                                            MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionBtn_, 6);
                                                            id = ResourceIds.requisites;
                                                            LinearLayout rowTwo = ViewFinder.find(id, root);
                                                            if (rowTwo != null) {
                                                                id = ResourceIds.status;
                                                                StyledAppCompatTextView footerLabel = ViewFinder.find(id, root);
                                                                if (footerLabel != null) {
                                                                    id = ResourceIds.title;
                                                                    StyledAppCompatTextView labelThree = ViewFinder.find(id, root);
                                                                    if (labelThree != null) {
                                                                        binding = new OneTimeServiceViewLayoutBinding((LinearLayout) root, fifthRow, secondLayout, thirdLayout, labelOne, bicBranch, nameBranch, valueOne, rowFour, mainActionBtn, rowTwo, footerLabel, labelThree);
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
        }
        // Reached only when a nested lookup returned null.
        String resName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
    
    /**
     * Отобразить счета
     *
     * @param document Документ
     */
    private void bindAccounts(OneTimeService document) {
        // Unchecked cast of the meta field value; the lookup assumes an Accounts field exists, and
        // its null value is handled below.
        List<String> accountIds = (List<String>) document.getMetaFieldByName("Accounts").getValue();
        
        // Without accounts the row is left as laid out, neither filled nor hidden.
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }
        
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        StringBuilder sb = new StringBuilder();
        
        // One account per line; sb is empty before the first entry, so no leading newline is
        // written.
        for (String accountNumber : accountIds) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            Account acc = bankDataIndex.findAccountByNumber(accountNumber, AccountUtils.getCurrentCustomerId());
            // Falls back to the account number when the account is unknown for the current
            // customer or has no client name.
            String accName = accountNumber;
    
            if (acc != null && !TextUtils.isEmpty(acc.getAccountClientName())) {
                accName = acc.getAccountClientName();
            }
            sb.append(accName);
        }
        
        setupLabelValue(binding.firstRow, StringIds.accounts, sb.toString());
    }
    
    /**
     * Отобразить дополнительные аттрибуты документа
     *
     * @param document Документ
     */
    private void bindAddParams(OneTimeService document) {
        // The AddParams field must exist; its value is passed through unchanged, and views are
        // appended to footerLayout on every call.
        List addParams = (List) document.getMetaFieldByName("AddParams").getValue();
        FormUiUtils.addFieldViews(addParams, binding.footerLayout);
    }
    
    /**
     * Отобразить блоки вложений
     *
     * @param document Документ
     */
    private void bindAttachments(OneTimeService document) {
        List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) document.getMetaFieldByName("Attachments").getValue();
        
        // The header and the container become visible only when at least one block exists; the
        // layout is expected to start them hidden.
        if (attachments != null && !attachments.isEmpty()) {
            binding.labelOne.setVisibility(View.VISIBLE);
            binding.thirdLayout.setVisibility(View.VISIBLE);
            
            for (ServiceDocsBlock block : attachments) {
                FormUiUtils.addSectionTitle(binding.thirdLayout, block.getName());
                FormUiUtils.addAttachmentViews(binding.thirdLayout, block.getAttachments(), true,
                        attachmentClickListener);
            }
        }
    }
    
    /**
     * Отобразить описание
     *
     * @param document Документ
     */
    private void bindDescription(OneTimeService document) {
        String description = LocalizationUtils.getLocalizedString(binding.root.getContext(),
                StringIds.description);
        String value = document.getStringValueByName("ServiceDescription");
        
        binding.rowFour.labelView.setText(description);
        // HTML descriptions are rendered with clickable links; plain text is set as it is.
        if (AmountViewFormatter.isHtml(value)) {
            binding.rowFour.valueView.setText(Html.fromHtml(value));
            binding.rowFour.valueView.setMovementMethod(LinkMovementMethod.getInstance());
            binding.rowFour.valueView.setAutoLinkMask(Linkify.WEB_URLS);
            binding.rowFour.valueView.updateLinkTextColor(StringIds.key_linkColor, ColorRes.text_link,
                    0, 0);
        } else {
            binding.rowFour.valueView.setText(value);
        }
    }
    
    /**
     * Отобразить данные документа
     *
     * @param document Документ
     */
    private void bindDocumentDetails(OneTimeService document) {
        setupLabelValue(binding.rowThree, StringIds.nameOfPaymentExecutor,
                document.getStringValueByName("ContactPersonName"));
        setupLabelValue(binding.rowTwo, StringIds.phoneOfPaymentExecutor,
                document.getStringValueByName("ContactPersonPhone"));
    }
    
    /**
     * Обработчик нажатия на визуальный компонент для загрузки файла
     *
     * @param view Компонент загрузки файла
     */
    private void handleAttachmentClick(View view) {
        if (listener != null) {
            // The file name comes from the listItem tag and the URL from the default tag; both
            // tags must be set on the view, or toString throws NullPointerException.
            String file = view.getTag(ResourceIds.listItem).toString();
            String url = view.getTag().toString();
            listener.onDownloadClick(file, url);
        }
    }
    
    /**
     * Отобразить значение строки
     *
     * @param row        Визуальный компонент для строки
     * @param nameId     Идентификатор `label`
     * @param valueValue Значение
     */
    private void setupLabelValue(LabelValueItemBinding row, @StringRes int nameId, String valueValue) {
        String name = LocalizationUtils.getLocalizedString(row.rootLayout.getContext(), nameId);
        // An empty value hides the whole row, and the label is set only when the row is shown.
        boolean isEmpty = TextUtils.isEmpty(valueValue);
        
        if (!isEmpty) {
            row.labelView.setText(name);
            row.valueView.setText(valueValue);
        }
        int visibility = !isEmpty ? View.VISIBLE : View.GONE;
        row.rootLayout.setVisibility(visibility);
    }
    
    /**
     * Отобразить данные строки
     *
     * @param item Документ
     */
    public void bind(OneTimeService item) {
        Context context = binding.root.getContext();
        
        String oneTimeServiceTypeName = item.getStringValueByName("OneTimeServiceTypeName");
        String statusText = StatusUtils.statusLabel(item.getStatus(), item.getDocumentType());
        int docStatusBgColor;

        // Archived documents get the archive color instead of the status color.
        if (item.getIntValueByName("InArchive") == 1) {
            docStatusBgColor = ThemeResources.getThemeColor(context, StringIds.key_archivedDocStatusColor,
                    ColorRes.archived_doc_status_color);
        } else {
            docStatusBgColor = StatusUtils.docStatusBackgroundColor(context, item.getStatus());
        }
        int docStatusTextColor = StatusUtils.defaultStatusTextColor(context);
        String title = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl,
                item.getStringValueByName("DocumentNumber"), DateUtils.formatDateOrPlaceholder(
                        item.getDocumentDate()));
        
        binding.footerValue.setText(oneTimeServiceTypeName);
        binding.footerLabel.setText(statusText);
        binding.footerLabel.getBackground().setTint(docStatusBgColor);
        binding.footerLabel.setTextColor(docStatusTextColor);
        binding.valueOne.setText(title);
    
        // Section binders append their views, so bind must run once per holder.
        bindDescription(item);
        bindAccounts(item);
        bindAttachments(item);
        bindAddParams(item);
        bindDocumentDetails(item);
    }
    
    @Override
    public ViewGroup getActionsContainer() {
        return binding.secondLayout;
    }
    
    @Override
    public Button getMainActionButton() {
        // Returns the button from the constructor, cast back from its wrapper binding.
        return (StyledGradientButton) binding.divider.target;
    }
    
    @Override
    public View getRootView() {
        return binding.root;
    }
    
    /**
     * A null listener makes attachment clicks do nothing.
     */
    public void setListener(DocumentDownloadListener listener) {
        this.listener = listener;
    }
    

    public static void handleDownloadClick(OneTimeServiceViewHolder holder, View view) {
        holder.handleAttachmentClick(view);
    }
}
