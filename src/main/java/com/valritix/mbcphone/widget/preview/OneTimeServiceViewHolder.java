/*
 * Builds and fills a preview card for a one-time service document. The constructor inflates a
 * layout, requires sixteen child views to exist, and keeps twelve of them plus the root in a
 * binding. bind fills the header, then calls five section binders in a fixed order: description,
 * accounts, attachments, additional parameters, contact details. Attachment views share one click
 * listener, which reads the clicked view's tags and forwards a file name and url to the
 * DocumentDownloadListener set by setListener. Clicks do nothing while no listener is set. The
 * static handleDownloadClick routes outside clicks through the same handler.
 */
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
    
    /**
     * Assigned once in the constructor, which throws rather than leaving it null.
     */
    private OneTimeServiceViewLayoutBinding binding;
    /**
     * Null until setListener is called. It is read at click time, not at bind time.
     */
    private DocumentDownloadListener listener;
    /**
     * A single instance shared by every attachment view, so every click sees whichever listener is
     * current when it happens.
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
        View root = inflater.inflate(LayoutIds.one_time_service_view_layout, parent, false);
        // id always holds the identifier being looked up, so after a failed lookup the exception
        // below names that view.
        int id;
        id = ResourceIds.accounts;
        View accounts_ = ViewFinder.find(id, root);
        if (accounts_ != null) {
            LabelValueItemBinding accounts = LabelValueItemBinding.bind(accounts_);
            id = ResourceIds.actions_container;
            LinearLayout actionsContainer = ViewFinder.find(id, root);
            if (actionsContainer != null) {
                id = ResourceIds.attachments;
                LinearLayout attachments = ViewFinder.find(id, root);
                if (attachments != null) {
                    id = ResourceIds.attachments_header;
                    StyledAppCompatTextView attachmentsHeader = ViewFinder.find(id, root);
                    if (attachmentsHeader != null) {
                        id = ResourceIds.branch_bic;
                        // The view with id branch_bic is bound as executorPhone, and branch_name
                        // as executorName. bindDocumentDetails fills them with the contact
                        // person's phone and name.
                        View executorPhone_ = ViewFinder.find(id, root);
                        if (executorPhone_ != null) {
                            LabelValueItemBinding executorPhone = LabelValueItemBinding.bind(executorPhone_) ;
                            id = ResourceIds.branch_name;
                            View executorName_ = ViewFinder.find(id, root);
                            if (executorName_ != null) {
                                LabelValueItemBinding executorName = LabelValueItemBinding.bind(executorName_);
                                id = ResourceIds.date_and_number;
                                StyledAppCompatTextView dateAndNumber = ViewFinder.find(id, root);
                                if (dateAndNumber != null) {
                                    id = ResourceIds.description;
                                    View description_ = ViewFinder.find(id, root);
                                    if (description_ != null) {
                                        LabelValueItemBinding description = LabelValueItemBinding.bind(description_);
                                        id = ResourceIds.details;
                                        LinearLayout details = ViewFinder.find(id, root);
                                        if (details != null) {
                                            id = ResourceIds.divider;
                                            StyledView divider = ViewFinder.find(id, root);
                                            if (divider != null) {
                                                id = ResourceIds.document_details;
                                                LinearLayout documentDetails = ViewFinder.find(id, root);
                                                if (documentDetails != null) {
                                                    id = ResourceIds.document_details_header;
                                                    StyledAppCompatTextView documentDetailsHeader = ViewFinder.find(id, root);
                                                    if (documentDetailsHeader != null) {
                                                        id = ResourceIds.mainActionBtn;
                                                        View mainActionBtn_ = ViewFinder.find(id, root);
                                                        if (mainActionBtn_ != null) {
                                                            // The cast requires the layout's mainActionBtn to be
                                                            // a StyledGradientButton.
                                                            MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionBtn_, 6);
                                                            id = ResourceIds.requisites;
                                                            LinearLayout requisites = ViewFinder.find(id, root);
                                                            if (requisites != null) {
                                                                id = ResourceIds.status;
                                                                StyledAppCompatTextView status = ViewFinder.find(id, root);
                                                                if (status != null) {
                                                                    id = ResourceIds.title;
                                                                    StyledAppCompatTextView title = ViewFinder.find(id, root);
                                                                    if (title != null) {
                                                                        // The details, divider, documentDetails and
                                                                        // documentDetailsHeader views are only required to
                                                                        // exist and are not kept. Root must be a
                                                                        // LinearLayout.
                                                                        binding = new OneTimeServiceViewLayoutBinding((LinearLayout) root, accounts, actionsContainer, attachments, attachmentsHeader, executorPhone, executorName, dateAndNumber, description, mainActionBtn, requisites, status, title);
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
        // Reached only after a null lookup. For example, a missing requisites view leaves id at
        // ResourceIds.requisites, whose resource name ends the message.
        String resName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
    
    /**
     * Отобразить счета
     *
     * @param document Документ
     */
    private void bindAccounts(OneTimeService document) {
        // The Accounts meta field must exist. A null or empty list returns before setupLabelValue,
        // so the row keeps whatever text and visibility it already had.
        List<String> accountIds = (List<String>) document.getMetaFieldByName("Accounts").getValue();
        
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }
        
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        StringBuilder sb = new StringBuilder();
        
        for (String accountNumber : accountIds) {
            // Newlines go between entries, never before the first one.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            // Each account is looked up for the current customer. Its client name replaces the
            // number only when the account is found and the name is non-empty. For example,
            // ["A1","A2"] with only A2 named "Savings" gives "A1\nSavings".
            Account acc = bankDataIndex.findAccountByNumber(accountNumber, AccountUtils.getCurrentCustomerId());
            String accName = accountNumber;
    
            if (acc != null && !TextUtils.isEmpty(acc.getAccountClientName())) {
                accName = acc.getAccountClientName();
            }
            sb.append(accName);
        }
        
        setupLabelValue(binding.accounts, StringIds.accounts, sb.toString());
    }
    
    /**
     * Отобразить дополнительные аттрибуты документа
     *
     * @param document Документ
     */
    private void bindAddParams(OneTimeService document) {
        // The AddParams field must exist; its value is passed through unchanged, and views are
        // appended to requisites on every call.
        List addParams = (List) document.getMetaFieldByName("AddParams").getValue();
        FormUiUtils.addFieldViews(addParams, binding.requisites);
    }
    
    /**
     * Отобразить блоки вложений
     *
     * @param document Документ
     */
    private void bindAttachments(OneTimeService document) {
        List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) document.getMetaFieldByName("Attachments").getValue();
        
        // The header and container are made visible only when blocks exist; otherwise their
        // visibility is left unchanged. Each block appends a section title followed by its
        // attachment views, all wired to attachmentClickListener, so a second bind appends them
        // again.
        if (attachments != null && !attachments.isEmpty()) {
            binding.attachmentsHeader.setVisibility(View.VISIBLE);
            binding.attachments.setVisibility(View.VISIBLE);
            
            for (ServiceDocsBlock block : attachments) {
                FormUiUtils.addSectionTitle(binding.attachments, block.getName());
                FormUiUtils.addAttachmentViews(binding.attachments, block.getAttachments(), true,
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
        
        binding.description.labelView.setText(description);
        // HTML values are rendered with clickable links and the themed link colour. Plain values
        // are set as is, with no movement method or link handling.
        if (AmountViewFormatter.isHtml(value)) {
            binding.description.valueView.setText(Html.fromHtml(value));
            binding.description.valueView.setMovementMethod(LinkMovementMethod.getInstance());
            binding.description.valueView.setAutoLinkMask(Linkify.WEB_URLS);
            binding.description.valueView.updateLinkTextColor(StringIds.key_linkColor, ColorRes.text_link,
                    0, 0);
        } else {
            binding.description.valueView.setText(value);
        }
    }
    
    /**
     * Отобразить данные документа
     *
     * @param document Документ
     */
    private void bindDocumentDetails(OneTimeService document) {
        setupLabelValue(binding.executorName, StringIds.nameOfPaymentExecutor,
                document.getStringValueByName("ContactPersonName"));
        setupLabelValue(binding.executorPhone, StringIds.phoneOfPaymentExecutor,
                document.getStringValueByName("ContactPersonPhone"));
    }
    
    /**
     * Обработчик нажатия на визуальный компонент для загрузки файла
     *
     * @param view Компонент загрузки файла
     */
    private void handleAttachmentClick(View view) {
        if (listener != null) {
            // The clicked view must carry the file name under the listItem tag key and the url as
            // its plain tag.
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
        // An empty or null value hides the row with GONE and leaves its texts unchanged. A
        // non-empty value sets both texts and makes the row VISIBLE, so a row hidden by one bind
        // can reappear on the next.
        String name = LocalizationUtils.getLocalizedString(row.rootLayout.getContext(), nameId);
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

        // Only an InArchive value of exactly 1 uses the theme colour under
        // key_archivedDocStatusColor, with archived_doc_status_color passed as its resource. Any
        // other value uses the status-based background colour.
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
        
        // The title shows the service type name. The date-and-number line fills
        // documentDateNumberTmpl with the document number and the formatted document date.
        binding.title.setText(oneTimeServiceTypeName);
        binding.status.setText(statusText);
        binding.status.getBackground().setTint(docStatusBgColor);
        binding.status.setTextColor(docStatusTextColor);
        binding.dateAndNumber.setText(title);
    
        // These run after the header is set. Each reads its own meta field, and the accounts,
        // add-params and attachments binders expect their fields to exist on the document.
        bindDescription(item);
        bindAccounts(item);
        bindAttachments(item);
        bindAddParams(item);
        bindDocumentDetails(item);
    }
    
    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }
    
    @Override
    public Button getMainActionButton() {
        return (StyledGradientButton) binding.mainActionBtn.target;
    }
    
    @Override
    public View getRootView() {
        return binding.root;
    }
    
    /**
     * Can be called before or after bind, because the listener is only consulted when a click
     * arrives.
     */
    public void setListener(DocumentDownloadListener listener) {
        this.listener = listener;
    }
    

    /**
     * Lets code outside the holder trigger a download for a clicked view through the private
     * handler, keeping the listener check and tag reading in one place.
     */
    public static void handleDownloadClick(OneTimeServiceViewHolder holder, View view) {
        holder.handleAttachmentClick(view);
    }
}
