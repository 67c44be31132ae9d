/*
 * Static helpers that turn form and document models into Android UI and open the screens, pickers
 * and bottom sheets a form needs. Dictionary fields go through openDictionary or
 * openDictionaryFromFragment, which reset the dictionary cache, use isDictionaryEmpty to choose
 * between a dialog and a launcher screen, and merge in arguments from buildDictionaryArgs. Field
 * models become widgets through createFieldWidget, and attachItemsToGroup keeps the grouped field
 * lists and the by-name field map in step. Document actions are filtered by an online-only bit
 * mask, and the per-type action lists are cached in the cachedItems list of the shared main data
 * manager.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardLimitFormActivity;
import com.valritix.mbcphone.application.DataManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.BottomSheetState;
import com.valritix.mbcphone.dialogs.bottomsheet.ContractorActionsListener;
import com.valritix.mbcphone.dialogs.bottomsheet.ContractorBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpOperationPaymentInfoBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.StatementDocBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.TemplateActionsListener;
import com.valritix.mbcphone.dialogs.bottomsheet.TemplateBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.presenter.StatementDocBottomFragmentPresenter;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IndexedItemList;
import com.valritix.mbcphone.structures.NamedSparseArray;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.ServiceFeature;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatAutoCompleteTextView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.widget.fields.AccountFieldWidget;
import com.valritix.mbcphone.widget.fields.AccountsFieldWidget;
import com.valritix.mbcphone.widget.fields.AttachmentsFieldWidget;
import com.valritix.mbcphone.widget.fields.ButtonFieldWidget;
import com.valritix.mbcphone.widget.fields.CheckboxFieldWidget;
import com.valritix.mbcphone.widget.fields.CorpCardLimitsFieldWidget;
import com.valritix.mbcphone.widget.fields.CreditDocsFieldWidget;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.DocsBlocksFieldWidget;
import com.valritix.mbcphone.widget.fields.DropdownListFieldWidget;
import com.valritix.mbcphone.widget.fields.EditTextFieldWidget;
import com.valritix.mbcphone.widget.fields.EditTextWithButtonFieldWidget;
import com.valritix.mbcphone.widget.fields.EditTextWithIconFieldWidget;
import com.valritix.mbcphone.widget.fields.FilterChipsFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.HiddenFieldWidget;
import com.valritix.mbcphone.widget.fields.ImageFieldWidget;
import com.valritix.mbcphone.widget.fields.InvoiceGoodsFieldWidget;
import com.valritix.mbcphone.widget.fields.LabelWithIconFieldWidget;
import com.valritix.mbcphone.widget.fields.PeriodFieldWidget;
import com.valritix.mbcphone.widget.fields.RatesFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.SwitchFieldWidget;
import com.valritix.mbcphone.widget.fields.TariffGroupFieldWidget;
import com.valritix.mbcphone.widget.fields.TextFieldWidget;
import com.valritix.mbcphone.widget.fields.TextListFieldWidget;
import com.valritix.mbcphone.widget.fields.TextWithLinkWidget;
import com.valritix.mbcphone.widget.fields.ToggleGroupFieldWidget;
import com.valritix.mbcphone.widget.fields.TrafficLightReportFieldWidget;
import com.valritix.mbcphone.widget.fields.ValuesListFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.AccountsField;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.CorpCardLimitsField;
import com.valritix.mbcphone.widget.fields.model.CreditDocsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FilterChipsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.ImageField;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;
import com.valritix.mbcphone.widget.fields.model.LabelField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.RatesField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.TextListField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;
import com.valritix.mbcphone.widget.forms.CancellationRequestViewFormController;
import com.valritix.mbcphone.widget.forms.CorpCardPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodeB2BPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodePetitionViewFormController;
import com.valritix.mbcphone.widget.forms.CreditContractViewFormController;
import com.valritix.mbcphone.widget.forms.CreditOfferViewFormController;
import com.valritix.mbcphone.widget.forms.CreditTermsViewFormController;
import com.valritix.mbcphone.widget.forms.CurConversionViewFormController;
import com.valritix.mbcphone.widget.forms.CurTransferViewFormController;
import com.valritix.mbcphone.widget.forms.DocFromBankViewFormController;
import com.valritix.mbcphone.widget.forms.EnableServicePetitionViewFormController;
import com.valritix.mbcphone.widget.forms.FilingViewFormController;
import com.valritix.mbcphone.widget.forms.InvestmentOfferViewFormController;
import com.valritix.mbcphone.widget.forms.InvestmentPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.InvoiceViewFormController;
import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.IssueCreditPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.OneTimeServiceViewFormController;
import com.valritix.mbcphone.widget.forms.PaymentViewFormController;
import com.valritix.mbcphone.widget.forms.ReferencePetitionViewFormController;
import com.valritix.mbcphone.widget.forms.ReissuePCKeyPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.RestrictionViewFormController;
import com.valritix.mbcphone.widget.forms.SbpB2BPaymentViewFormController;
import com.valritix.mbcphone.widget.forms.SbpPaymentViewFormController;

import R.AccountAccessChecker;
import app.callbacks.ButtonClickListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.DictionaryLauncher;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.listeners.ScreenComponent;
import app.fields.FormFieldMapper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.validation.ValidationSeverity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.regex.Pattern;

/**
 * Abstract, with only static members, so callers use the methods directly and never create an
 * instance.
 */
public abstract class FormUiUtils {

    /**
     * Balance display needs two conditions together: the PaymentOrder setting for showing the
     * account balance must equal "1", and the current client must hold the ONLINE_UPDATE service.
     */
    public static boolean isAccountBalanceVisible() {
        AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
        String clientId = AccountUtils.getCurrentClientId();
        // The checker is loaded before its object field is cast and queried, so the service lookup
        // runs against loaded data.
        accessChecker.ensureLoaded();
        boolean onlineUpdateAllowed = ((com.google.android.gms.gcm.MultiRoleHolder) accessChecker.object).hasService(clientId, ServiceFeature.ONLINE_UPDATE);
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        // The setting test is written first in the expression, but the service lookup has already
        // run on the line above, so both are evaluated on every call.
        return androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.PAYMENT_ORDER_SHOW_ACCOUNT_BALANCE, settings, "PaymentOrder", "1")
                && onlineUpdateAllowed;
    }

    /**
     * Returns the pixel width of the view's current text under its own paint, rounded up by one
     * whole pixel; empty or null text gives 0.
     */
    public static int measureTextWidth(TextView textView) {

        if (TextUtils.isEmpty(textView.getText())) return 0;

        float width = textView.getPaint().measureText(textView.getText().toString());
        // The pre-increment adds 1 to the float before the cast truncates it. For example, a
        // measured 41.3 becomes 42.3 and then 42, and an exact 40.0 becomes 41, so the result is
        // never below the measured width.
        return (int) ++width;
    }

    /**
     * The bundle must carry "DictionaryName". The method also writes into the caller's bundle:
     * FieldName, and on the launcher path every key built by buildDictionaryArgs.
     */
    public static void openDictionary(AppCompatActivity activity, Bundle arg, DictionaryCloseListener closeListener, FormField field) {

        String dictionaryName = arg.getString("DictionaryName");

        // The cache for this dictionary is reset before anything is shown, so both the dialog and
        // the launcher screen start without cached entries.
        MBSClient.getAppContext().getDictionaryCacheManager().resetCache(dictionaryName);

        // With a null field no FieldName is added, and buildDictionaryArgs later adds only the
        // screen title.
        if (field != null)
            arg.putString("FieldName", field.getName());

        // When isDictionaryEmpty is true, a dialog is shown. Otherwise the dictionary screen
        // opens, but only if the activity implements DictionaryLauncher; any other activity gets
        // no UI at all.
        if (isDictionaryEmpty(dictionaryName)) {
            DialogHelper.showDictionaryDialog(activity, arg, closeListener);
        } else {
            if (activity instanceof DictionaryLauncher) {
                Bundle intentArg = buildDictionaryArgs(field, activity, arg);
                // putAll replaces same-named keys already in arg, so Title, Hint, GroupTitle and
                // MAX_LENGTH from the builder win over caller values. Search is the exception: the
                // builder leaves it out whenever arg already has it.
                arg.putAll(intentArg);
                ((DictionaryLauncher) activity).launchDictionaryScreen(arg);
            }
        }
    }

    /**
     * Does the same as openDictionary for a fragment. The dialog is shown on the fragment's host
     * activity, while the launcher check and call go to the fragment itself.
     */
    public static void openDictionaryFromFragment(Fragment fragment, Bundle arg, DictionaryCloseListener closeListener, FormField field) {

        String dictionaryName = arg.getString("DictionaryName");

        MBSClient.getAppContext().getDictionaryCacheManager().resetCache(dictionaryName);

        if (field != null)
            arg.putString("FieldName", field.getName());

        if (isDictionaryEmpty(dictionaryName)) {
            // The host activity is cast to AppCompatActivity, so the fragment must be attached to
            // such an activity when this runs.
            DialogHelper.showDictionaryDialog((AppCompatActivity) fragment.getActivity(), arg, closeListener);
        } else {
            if (fragment instanceof DictionaryLauncher) {
                Bundle intentArg = buildDictionaryArgs(field, (AppCompatActivity) fragment.getActivity(), arg);
                arg.putAll(intentArg);
                ((DictionaryLauncher) fragment).launchDictionaryScreen(arg);
            }
        }
    }

    /**
     * Builds only the extra arguments and returns them in a new bundle; the given args are read
     * for Search and IS_MAX_LENGTH_LIMIT but are not changed here.
     */
    public static Bundle buildDictionaryArgs(FormField field, AppCompatActivity activity, Bundle args) {

        Bundle result = new Bundle();
        // The title is read from the title view inside the activity's app bar. If either view is
        // missing, no Title key is added.
        View toolbar = activity.findViewById(ResourceIds.appbar);
        TextView titleView = toolbar != null ? toolbar.findViewById(ResourceIds.title) : null;
        String screenTitle = titleView != null ? titleView.getText().toString(): null;

        if (screenTitle != null)
            result.putString("Title", screenTitle);

        if (field != null) {
            result.putString("Hint", field.getLabel());
            // The group title is used if the field's group has a non-empty title; otherwise the
            // field's label is used. It is then upper-cased, so a group titled "Payer" becomes
            // "PAYER". An empty or null label passes through unchanged.
            String groupLabel = field.getGroup() != null && !TextUtils.isEmpty(field.getGroup().title) ? field.getGroup().title : field.getLabel();
            result.putString("GroupTitle", !TextUtils.isEmpty(groupLabel) ? groupLabel.toUpperCase() : groupLabel);
            // The field's current value is offered as the search text only when the caller has not
            // already supplied a Search entry.
            if (!args.containsKey("Search"))
                result.putString("Search", field.getValue());
            // MAX_LENGTH is added only when the caller asked for the limit and the field's max
            // length is positive. For example, a flag with a max length of 0 adds nothing.
            if (args.getBoolean("IS_MAX_LENGTH_LIMIT") && field.getMaxLength() > 0)
                result.putInt("MAX_LENGTH", field.getMaxLength());
        }
        return result;
    }

    /**
     * Opens the container activity and names the PC keys migration list screen as its target
     * fragment through the TARGET_FRAGMENT extra.
     */
    public static void openPcKeysMigration(Context context) {

        Intent i = new Intent(context, ContainerActivity.class);
        i.putExtra("TARGET_FRAGMENT", ActivityScreen.PC_KEYS_MIGRATION_LIST);
        context.startActivity(i);
    }

    /**
     * Checks the attachment count and total size limits before opening the system file chooser. A
     * maxCount or maxTotalSize of zero or below turns that limit off.
     */
    public static void openAttachmentPicker(AppCompatActivity activity,
                                            int curCount,
                                            double curTotalSize,
                                            int maxCount,
                                            double maxTotalSize) {
        // The count is checked for the file about to be added. With maxCount 5 and curCount 5, 6 >
        // 5 shows the warning; with curCount 4, the picker opens.
        if (maxCount > 0 && curCount + 1 > maxCount) {
            DialogHelper.showWarningDialog(activity, LocalizationUtils.formatLocalizedString(activity, StringIds.tooManyAttachmentsTmpl, maxCount));
        } else if (Double.compare(maxTotalSize, 0) > 0 && Double.compare(curTotalSize, maxTotalSize) >= 0) {
            DialogHelper.showWarningDialog(activity, LocalizationUtils.formatLocalizedString(activity, StringIds.attachmentsTotalSizeIsTooLargeTmpl, maxTotalSize));
        } else {
            // The ACTION_GET_CONTENT intent accepts any MIME type, only openable content and local
            // data only.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            // resolveActivity returns null when no installed app can handle the intent; in that
            // case a toast asks the user to install a file manager instead of starting the
            // chooser.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                Intent chooser = Intent.createChooser(intent, LocalizationUtils.getLocalizedString(activity, StringIds.titleChooseFile));
                // The chosen file arrives in the activity's onActivityResult under request code
                // 115, so the receiving code must match this value.
                activity.startActivityForResult(chooser, 115);
            } else {
                DialogHelper.showToast(activity, LocalizationUtils.getLocalizedString(activity, StringIds.pleaseInstallFileManager));
            }
        }
    }

    /**
     * Picks a view-form controller from the document type and shows it in a PreviewBottomFragment.
     * A type not listed in the switch shows nothing. docType must be non-null, because a switch on
     * a null String throws.
     */
    public static void showDocumentPreview(AppCompatActivity activity, Bundle documentData, String docType) {

        ScreenComponent presenter = null;

        // Several type strings share a controller. For example, all five CorpCard types use the
        // corporate card petition controller, and both SystemFastPay and SystemFastPayBack use the
        // SBP payment controller. The "accountseizure" case is lower-case and must match exactly.
        switch (docType) {
            case "PaymentOrder":
                presenter = new PaymentViewFormController();
                break;
            case "CurTransfer":
                presenter = new CurTransferViewFormController();
                break;
            case "OnlineCurConv":
                presenter = new CurConversionViewFormController();
                break;
            case "CorpCardNew":
            case "CorpCardReissue":
            case "CorpCardBlock":
            case "CorpCardUnblock":
            case "CorpCardAbroadOperReq":
                presenter = new CorpCardPetitionViewFormController();
                break;
            case "ServiceConnection":
                presenter = new EnableServicePetitionViewFormController();
                break;
            case "ActWorkComplete":
            case "OutgoingInvoice":
                presenter = new InvoiceViewFormController();
                break;
            case "NewDepositPetition":
            case "MinBalance":
                presenter = new InvestmentPetitionViewFormController();
                break;
            case "CreditOffer":
                presenter = new CreditOfferViewFormController();
                break;
            case "CreditTerms":
                presenter = new CreditTermsViewFormController();
                break;
            case "CreditContract":
                presenter = new CreditContractViewFormController();
                break;
            case "CreditApplication":
                presenter = new IssueCreditPetitionViewFormController();
                break;
            case "SystemFastPay":
            case "SystemFastPayBack":
                presenter = new SbpPaymentViewFormController();
                break;
            case "SystemFastB2BPay":
                presenter = new SbpB2BPaymentViewFormController();
                break;
            case "SystemFastPayB2BQR":
                presenter = new CreateQRCodeB2BPetitionViewFormController();
                break;
            case "DocFromBank":
                presenter = new DocFromBankViewFormController();
                break;
            case "RegenReqPcKey":
                presenter = new ReissuePCKeyPetitionViewFormController();
                break;
            case "WarningCard":
                presenter = new FilingViewFormController();
                break;
            case "ReferenceRequest":
                presenter = new ReferencePetitionViewFormController();
                break;
            case "accountseizure":
                presenter = new RestrictionViewFormController();
                break;
            case "CancellationRequest":
                presenter = new CancellationRequestViewFormController();
                break;
            case "OneTimeService":
                presenter = new OneTimeServiceViewFormController();
                break;
            case "SystemFastPayQR":
                presenter = new CreateQRCodePetitionViewFormController();
                break;
            case "AdditionalAcc":
                presenter = new IssueAdditionalAccountPetitionViewFormController();
                break;
            case "DepositOffer":
            case "NSOOffer":
                presenter = new InvestmentOfferViewFormController();
                break;
        }

        if (presenter != null) {
            Bundle arg = new Bundle();
            // DocumentType is written before documentData is merged, so a DocumentType key inside
            // documentData replaces the one passed as docType.
            arg.putString("DocumentType", docType);
            arg.putAll(documentData);
            String tag = PreviewBottomFragment.TAG;

            // Any sheet already showing under the same tag is dismissed first, so a second call
            // replaces the preview rather than stacking another.
            DialogHelper.dismissFragmentByTag(activity, tag);

            PreviewBottomFragment bottomFragment = new PreviewBottomFragment();

            bottomFragment.setArguments(arg);
            // The controller chosen in the switch is handed to the sheet, which uses it to build
            // the preview for the arguments above.
            bottomFragment.setManager(presenter);
            bottomFragment.show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Shows the statement document sheet, opened fully expanded, with the document and the account
     * id it was opened from. The presenter receives the sheet's callbacks.
     */
    public static void showStatementDocSheet(AppCompatActivity activity, StatementDoc statementDoc, int fromAccountId, StatementDocBottomFragmentPresenter presenter) {
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("StatementDoc", statementDoc);
        bundle.putInt("AccountID", fromAccountId);

        String tag = StatementDocBottomFragment.TAG;

        // This follows the same dismiss-then-show pattern as the other sheets, so only one
        // statement sheet exists per activity at a time.
        DialogHelper.dismissFragmentByTag(activity, tag);

        StatementDocBottomFragment bottomFragment = new StatementDocBottomFragment();

        bottomFragment.setListener(presenter);
        bottomFragment.setArguments(bundle);
        bottomFragment.setInitialHeight(BottomSheetState.EXPANDED);
        bottomFragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Shows the contractor group sheet; the listener gets the contractor actions chosen there. Any
     * earlier sheet with the same tag is closed first.
     */
    public static void showContractorSheet(AppCompatActivity activity, ContractorsGroup group, ContractorActionsListener listener) {

        Bundle bundle = new Bundle(1);
        bundle.putParcelable("CONTRACTORS_GROUP", group);

        String tag = ContractorBottomFragment.TAG;

        DialogHelper.dismissFragmentByTag(activity, tag);

        ContractorBottomFragment bottomFragment = new ContractorBottomFragment();

        bottomFragment.setListener(listener);
        bottomFragment.setArguments(bundle);
        bottomFragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Shows the template sheet, passing the template under the "Document" key; the listener gets
     * the actions picked in the sheet.
     */
    public static void showTemplateSheet(AppCompatActivity activity, Template template, TemplateActionsListener listener) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("Document", template);

        String tag = TemplateBottomFragment.TAG;

        DialogHelper.dismissFragmentByTag(activity, tag);

        TemplateBottomFragment bottomFragment = new TemplateBottomFragment();

        bottomFragment.setArguments(bundle);
        bottomFragment.setListener(listener);
        bottomFragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Shows read-only payment info for an SBP operation. No listener is set, so the sheet gets
     * only the operation in its arguments.
     */
    public static void showSbpOperationInfo(AppCompatActivity activity, SbpOperation sbpOperation) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("SBP_OPERATION", sbpOperation);

        String tag = SbpOperationPaymentInfoBottomFragment.TAG;

        DialogHelper.dismissFragmentByTag(activity, tag);

        SbpOperationPaymentInfoBottomFragment bottomFragment = new SbpOperationPaymentInfoBottomFragment();

        bottomFragment.setArguments(bundle);
        bottomFragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * True means openDictionary shows the dialog instead of the dictionary screen. SystemContacts
     * and BranchesMapViewMode always give false. Otherwise the result is true when the loaded
     * dictionary has no records, and GoodsService gives true even when it has records.
     */
    public static boolean isDictionaryEmpty(String dictionaryName) {
        // The two name checks come first, so those dictionaries never reach the getDictionaryInfo
        // lookup. For every other name the record count is read before the GoodsService
        // comparison.
        return !"SystemContacts".equals(dictionaryName) &&
                !"BranchesMapViewMode".equals(dictionaryName) &&
                (MBSClient.getAppContext().getMainDataManager().getDictionaryInfo(dictionaryName).getRecords().size() == 0 ||
                        "GoodsService".equals(dictionaryName)
                );
    }

    /**
     * Colors the field's label, underline and error text according to its validation state. Each
     * part is colored only when the validator asks for it and the widget has that view, and a
     * field without a validator is left untouched.
     */
    public static void applyValidationHighlight(FormFieldWidget fieldWidget) {
        FormField field = fieldWidget.getFormField();
        if (field.getValidator() == null) {
            return;
        }
        if (field.getValidator().needHighlightLabel() && fieldWidget.getInputLayout() != null) {
            // The four ints are, in order, accent key, accent fallback color, idle key and idle
            // fallback color. An ERROR fills both pairs with the error color, a WARNING with the
            // warning color, and no error or any other severity restores the normal accent and
            // idle colors.
            int[] colors = field.getValidationError() != null ? field.getValidationError().getErrorLevel() == ValidationSeverity.ERROR ?
                    new int[]{StringIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color, StringIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color} :
                    field.getValidationError().getErrorLevel() == ValidationSeverity.WARNING ?
                            new int[]{StringIds.key_fieldValidationWarningColor, ColorRes.field_validation_warning_color, StringIds.key_fieldValidationWarningColor, ColorRes.field_validation_warning_color} :
                            new int[]{StringIds.key_inputAccentColor, ColorRes.input_accent_color, StringIds.key_inputHintColor, ColorRes.input_idle_color} :
                    new int[]{StringIds.key_inputAccentColor, ColorRes.input_accent_color, StringIds.key_inputHintColor, ColorRes.input_idle_color};

            // The first pair sets the input layout's accent color and the second pair its idle
            // color.
            fieldWidget.getInputLayout().updateAccentColor(colors[0], colors[1]);
            fieldWidget.getInputLayout().updateIdleColor(colors[2], colors[3]);
        }
        if (field.getValidator().needHighlightUnderline() && fieldWidget.getEditText() != null) {
            int[] colors = field.getValidationError() != null ? field.getValidationError().getErrorLevel() == ValidationSeverity.ERROR ?
                    new int[]{StringIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color, StringIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color} :
                    field.getValidationError().getErrorLevel() == ValidationSeverity.WARNING ?
                            new int[]{StringIds.key_fieldValidationWarningColor, ColorRes.field_validation_warning_color, StringIds.key_fieldValidationWarningColor, ColorRes.field_validation_warning_color} :
                            new int[]{StringIds.key_inputAccentColor, ColorRes.input_accent_color, StringIds.key_inputHintColor, ColorRes.input_idle_color} :
                    new int[]{StringIds.key_inputAccentColor, ColorRes.input_accent_color, StringIds.key_inputHintColor, ColorRes.input_idle_color};

            // Only the two styled edit-text classes accept the colors. Any other edit text keeps
            // its current underline.
            if (fieldWidget.getEditText() instanceof StyledTextInputEditText) {
                ((StyledTextInputEditText) fieldWidget.getEditText()).updateColors(colors[0], colors[1], colors[2], colors[3]);
            }
            if (fieldWidget.getEditText() instanceof StyledAppCompatAutoCompleteTextView) {
                ((StyledAppCompatAutoCompleteTextView) fieldWidget.getEditText()).updateColors(colors[0], colors[1], colors[2], colors[3]);
            }
        }
        if (field.getValidator().needHighlightError() && fieldWidget.getErrorTextView() != null) {
            // Unlike the label and underline, the non-error case here uses the hint and idle color
            // for both pairs, so the error text drops back to the idle color once the error
            // clears.
            int[] colors = field.getValidationError() != null ? field.getValidationError().getErrorLevel() == ValidationSeverity.ERROR ?
                    new int[]{StringIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color, StringIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color} :
                    field.getValidationError().getErrorLevel() == ValidationSeverity.WARNING ?
                            new int[]{StringIds.key_fieldValidationWarningColor, ColorRes.field_validation_warning_color, StringIds.key_fieldValidationWarningColor, ColorRes.field_validation_warning_color} :
                            new int[]{StringIds.key_inputHintColor, ColorRes.input_idle_color, StringIds.key_inputHintColor, ColorRes.input_idle_color} :
                    new int[]{StringIds.key_inputHintColor, ColorRes.input_idle_color, StringIds.key_inputHintColor, ColorRes.input_idle_color};

            fieldWidget.getErrorTextView().updateTextColor(colors[0], colors[1], colors[2], colors[3]);
        }
    }

    /**
     * Opens the limit form with only the limit types not yet used on the card. A null
     * corpCardLimit means a new limit; a non-null one means editing that limit.
     */
    public static void openCorpCardLimitForm(AppCompatActivity activity, List<CorpCardLimit> limits, CorpCardLimit corpCardLimit) {

        if (activity == null) return;

        Pattern pattern = AmountFormatter.amountPattern;
        // The candidate types are the ids loaded from the CCCardLimitType dictionary. The list is
        // modified in place below.
        List<String> values = MBSClient.getAppContext().getDBUtility().loadIdListFromDictionary("CCCardLimitType");
        ArrayList<String> availableLimits = new ArrayList<>();
        boolean validLimitOperation = corpCardLimit != null;

        if (limits != null) {
            for (CorpCardLimit tCorpCardLimit : limits) {
                availableLimits.add(tCorpCardLimit.getStringValueByName("TypeId"));
            }
        }
        // removeAll drops every occurrence of a type already on the card.
        values.removeAll(availableLimits);

        // When editing, the edited limit's own type is added back so the form can keep it. For
        // example, with dictionary types A, B and C and limits A and B, a new limit offers [C],
        // while editing limit A offers [C, A].
        if (validLimitOperation) {
            values.add(corpCardLimit.getStringValueByName("TypeId"));
        } else {
            // The warning is shown only when adding a new limit and no type is left. An edit
            // always has at least its own type.
            if (values.isEmpty()) {
                DialogHelper.showWarningDialog(activity, LocalizationUtils.getLocalizedString(activity, StringIds.noAvailableLimits));
                return;
            }
        }

        // The current activity's extras are copied into the form's intent, so the form receives
        // the same arguments this screen was opened with.
        Intent intent = new Intent(activity, CorpCardLimitFormActivity.class);
        if (activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        if (validLimitOperation) {
            // Position is the edited limit's index in limits, found by indexOf, and DATA carries
            // the limit itself.
            intent.putExtra("Position", limits.indexOf(corpCardLimit));
            intent.putExtra("DATA", corpCardLimit);
        }
        intent.putStringArrayListExtra("CORP_CARD_LIMIT_TYPES", new ArrayList<>(values));

        // The result comes back with CORP_CARD_LIMIT_REQUEST_CODE.
        activity.startActivityForResult(intent, CorpCardLimitFormActivity.CORP_CARD_LIMIT_REQUEST_CODE);
    }

    /**
     * Recursively empties both value and system value of every field in the subgroup and its
     * nested subgroups. Each item that is not a FormField is cast to SubgroupField, so only those
     * two kinds may appear.
     */
    public static void clearSubgroupValues(SubgroupField subgroupField) {
        for (GroupedField field : subgroupField.getItems()) {
            if (field instanceof FormField) {
                FormField formField = (FormField) field;
                formField.setValue("");
                formField.setSystemValue("");
            } else {
                clearSubgroupValues((SubgroupField) field);
            }
        }
    }

    /**
     * Recursively sets each nested field's value and system value back to its own defaults, with
     * the same FormField-or-SubgroupField rule as clearSubgroupValues.
     */
    public static void resetSubgroupToDefaults(SubgroupField subgroupField) {
        for (GroupedField field : subgroupField.getItems()) {
            if (field instanceof FormField) {
                FormField formField = (FormField) field;
                formField.setValue(formField.getDefaultValue());
                formField.setSystemValue(formField.getDefaultSystemValue());
            } else {
                resetSubgroupToDefaults((SubgroupField) field);
            }
        }
    }

    /**
     * The model pairs a sorted map of groups to their item lists with a map from field name to
     * field. The items are appended to every group whose name matches, that group is made visible,
     * and new fields are registered by name.
     */
    public static void attachItemsToGroup(Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> model, String groupName, List<? extends GroupedField> items) {
        // An empty group map, empty field map or empty items list makes this a no-op. The name map
        // must already hold at least one field before items can be attached.
        if (model.first == null || model.first.isEmpty() ||
            model.second == null || model.second.isEmpty() ||
            items.isEmpty()) return;

        List<GroupedField> group;

        for (Map.Entry<GroupField, List<GroupedField>> entry : model.first.entrySet()) {
            // The loop does not stop at the first match, so groups sharing a name each get the
            // same item objects, and each item's group ends up as the last matching group.
            if (groupName.equals(entry.getKey().getName())) {
                entry.getKey().visible = true;
                group = entry.getValue();
                if (group == null) {
                    group = new ArrayList<>(items.size());
                }
                for (GroupedField item : items) {
                    // Each item is pointed at its owning group before it is appended, so later
                    // lookups from the item reach the right group.
                    item.setGroup(entry.getKey());
                    group.add(item);
                    // also put fields and subgroups item in FormField map
                    if (item instanceof FormField) {
                        //noinspection ConstantConditions
                        model.second.put(item.getName(), (FormField) item);
                    } else if (item instanceof SubgroupField) {
                        //noinspection ConstantConditions
                        attachSubgroupItems((SubgroupField) item, entry.getKey(), model.second);
                    }
                }
            }
        }
    }

    /**
     * Points every nested item at the outer group rather than at the subgroup, and adds each
     * nested FormField to the name map. A name already present is replaced by the later field.
     */
    public static void attachSubgroupItems(SubgroupField subgroupField, GroupField group, Map<String, FormField> model) {
        for (GroupedField item : subgroupField.getItems()) {
            item.setGroup(group);
            // also put fields and subgroups item in FormField map
            if (item instanceof FormField) {
                //noinspection ConstantConditions
                model.put(item.getName(), (FormField) item);
            } else {
                //noinspection ConstantConditions
                attachSubgroupItems((SubgroupField) item, group, model);
            }
        }
    }

    /**
     * Copies the account with the given id into the field. An unknown id returns without changing
     * the field.
     */
    public static void fillAccountField(AccountField field, int accountId, boolean setAccountNumberAsHint, boolean isGluedPayName) {

        BankDataIndex dataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        Account account = dataIndex.findAccountById(accountId);
        if (account == null) return;

        boolean displayBalance = isAccountBalanceVisible();

        field.setValue(account.getAccountNumber());
        field.setAccountName(account.getAccountClientName());
        // When balances are hidden, the rest and the currency code are both set to empty strings,
        // so stale values from an earlier account are cleared.
        field.setAccountRest(displayBalance ? String.valueOf(account.getCurrentRest()) : "");
        field.setCurrencySignISOCode(displayBalance ? account.getCurrency().getISOCode() : "");

        if (setAccountNumberAsHint) {
            // The hint is built only when requested and when the account's relation has a branch.
            Branch branch = dataIndex.getRelation(account.getContextRelationID()).branch;
            if (branch != null) {
                // The hint is the branch BIC, a space, then the payment name. The glued payment
                // name replaces the plain one only when isGluedPayName is true and the glued name
                // is non-empty.
                String hint = branch.getBIC()
                        .concat(" ")
                        .concat(isGluedPayName && !TextUtils.isEmpty(branch.getPaymentGluedName()) ? branch.getPaymentGluedName() : branch.getPaymentName());
                field.setHint(hint);
            }
        }
    }

    /**
     * Rewrites the edit text's content as a formatted amount. The widget itself is the text
     * watcher, so it is detached around setText and attached again afterwards.
     */
    public static void formatEditTextValue(EditTextFieldWidget editTextFieldWidget) {
        // omit recursive call of onTextChanged()
        editTextFieldWidget.getEditText().removeTextChangedListener(editTextFieldWidget);

        String curValue = editTextFieldWidget.getEditText().getText().toString();
        // If the watcher were still attached, setText would call the widget's own text-change
        // callback, which could run this formatting again.
        editTextFieldWidget.getEditText().setText(AmountFormatter.formatAmount(curValue));

        editTextFieldWidget.getEditText().addTextChangedListener(editTextFieldWidget);
    }

    /**
     * See {@link #createFieldWidget(Context, GroupedField, IFieldViewListener, ButtonClickListener)}.
     */
    public static LinearLayout createFieldView(Context context, GroupedField item, IFieldViewListener listener, ButtonClickListener clickListener) {
        return createFieldWidget(context, item, listener, clickListener);
    }

    /**
     * Builds the widget that matches the field's widget type. A widget type with no case here, or
     * an item that is neither a FormField nor a SubgroupField, gives null.
     */
    public static LinearLayout createFieldWidget(Context context, GroupedField item, IFieldViewListener listener, ButtonClickListener clickListener) {

        LinearLayout iView = null;

        if (item instanceof FormField) {
            FormField field = (FormField) item;
            // Several cases cast the field to a model subclass such as ValuesListField or
            // AccountField, so the field's widget type must match its model class or the cast
            // throws.
            switch (field.getWidgetType()) {
                case TEXT:
                    iView = new TextFieldWidget(context, field, listener);
                    break;
                case EDIT_TEXT:
                    iView = new EditTextFieldWidget(context, field, listener);
                    break;
                case EDIT_TEXT_WITH_BUTTON:
                    iView = new EditTextWithButtonFieldWidget(context, field, listener);
                    break;
                case EDIT_TEXT_WITH_ICON:
                    iView = new EditTextWithIconFieldWidget(context, field, listener);
                    break;
                case TOGGLE_GROUP:
                    iView = new ToggleGroupFieldWidget(context, (ValuesListField) field, listener);
                    break;
                case DROPDOWN_LIST:
                    iView = new DropdownListFieldWidget(context, (ValuesListField) field, listener);
                    break;
                case DICTIONARY:
                    iView = new DictionaryFieldWidget(context, field, listener);
                    break;
                case PERIOD:
                    iView = new PeriodFieldWidget(context, (PeriodField) field, listener);
                    break;
                case VALUES_LIST:
                    iView = new ValuesListFieldWidget(context, (ValuesListField) field, listener);
                    break;
                case TEXT_LIST:
                    iView = new TextListFieldWidget(context, (TextListField) field, listener);
                    break;
                case RATES_LIST:
                    iView = new RatesFieldWidget(context, (RatesField) field, listener);
                    break;
                case SELECT_DATE:
                    iView = new SelectDateFieldWidget(context, field, listener);
                    break;
                case SELECT_ACCOUNT:
                    iView = new AccountFieldWidget(context, (AccountField) field, listener);
                    break;
                case ACCOUNT_LIST:
                    // Only the list-style widgets (accounts, invoice goods, attachments, corp card
                    // limits, filter chips, credit docs and docs blocks) receive the button click
                    // listener; all others get only the field listener.
                    iView = new AccountsFieldWidget(context, (AccountsField) field, listener, clickListener);
                    break;
                case CHECKBOX:
                    iView = new CheckboxFieldWidget(context, field, listener);
                    break;
                case SWITCH:
                    iView = new SwitchFieldWidget(context, field, listener);
                    break;
                case HIDDEN:
                    iView = new HiddenFieldWidget(context, field, listener);
                    break;
                case INVOICE_GOODS:
                    iView = new InvoiceGoodsFieldWidget(context, (InvoiceGoodsField) field, listener, clickListener);
                    break;
                case ATTACHMENTS_LIST:
                    iView = new AttachmentsFieldWidget(context, (AttachmentsField) field, listener, clickListener);
                    break;
                case LABEL:
                    iView = new LabelWithIconFieldWidget(context, (LabelField) field, listener);
                    break;
                case CORP_CARD_LIMITS:
                    iView = new CorpCardLimitsFieldWidget(context, (CorpCardLimitsField) field, listener, clickListener);
                    break;
                case TRAFFIC_LIGHT_REPORT:
                    iView = new TrafficLightReportFieldWidget(context, field, listener);
                    break;
                case BUTTON:
                    iView = new ButtonFieldWidget(context, field, listener);
                    break;
                case FILTER_CHIPS:
                    iView = new FilterChipsFieldWidget(context, (FilterChipsField) field, listener, clickListener);
                    break;
                case CREDIT_DOCS_LIST:
                    iView = new CreditDocsFieldWidget(context, (CreditDocsField) field, listener, clickListener);
                    break;
                case TEXT_WITH_LINK:
                    iView = new TextWithLinkWidget(context, field, listener);
                    break;
                case DOCS_BLOCKS_LIST:
                    iView = new DocsBlocksFieldWidget(context, (DocsBlocksField) field, listener, clickListener);
                    break;
                case TARIFF:
                    iView = new TariffGroupFieldWidget(context, field, listener);
                    break;
                case IMAGE:
                    iView = new ImageFieldWidget(context, (ImageField) field, listener);
                    break;
            }
        } else if (item instanceof SubgroupField) {
            iView = new SubgroupWidget(context, (SubgroupField) item, listener);
        }
        return iView;
    }

    /**
     * Converts the raw list through FormFieldMapper and appends one widget per resulting item to
     * rootLayout, in order.
     */
    public static void addFieldViews(List fields, LinearLayout rootLayout) {

        ArrayList<GroupedField> items = (ArrayList<GroupedField>) FormFieldMapper.toFormFields(fields, false, false);
        Context context = rootLayout.getContext();

        for (GroupedField item : items) {
            // Both listeners are null here, so these widgets report no changes or button clicks to
            // any caller.
            LinearLayout fieldWidget = createFieldWidget(context, item, null, null);
            rootLayout.addView(fieldWidget);
        }
    }

    /**
     * Inflates one row per attachment under rootLayout. A null or empty list adds nothing.
     */
    public static void addAttachmentViews(LinearLayout rootLayout, List<DocumentAttachment> attachments, boolean showComments, View.OnClickListener clickListener) {
        if (attachments == null || attachments.isEmpty()) return;

        LayoutInflater inflater = LayoutInflater.from(rootLayout.getContext());
        View convertView;
        TextView nameTextView;
        TextView commentView;
        String id, fileName, comment;

        for (DocumentAttachment attachment : attachments) {
            // AttachmentID, FileName and Comment are read through getValueAsString with a null
            // argument.
            id = attachment.getMetaFieldByName("AttachmentID").getValueAsString(null);
            fileName = attachment.getMetaFieldByName("FileName").getValueAsString(null);
            comment = attachment.getMetaFieldByName("Comment").getValueAsString(null);

            convertView = inflater.inflate(LayoutIds.list_item_attachment_view_layout, rootLayout, false);

            nameTextView = convertView.findViewById(ResourceIds.attachment_name);
            commentView = convertView.findViewById(ResourceIds.comment);

            nameTextView.setText(fileName);
            // The name view carries two tags: the plain tag holds the file name, and the tag keyed
            // by ResourceIds.listItem holds the attachment id. Together they let the shared click
            // listener tell rows apart.
            nameTextView.setTag(fileName);
            nameTextView.setTag(ResourceIds.listItem, id);
            nameTextView.setOnClickListener(clickListener);
            commentView.setText(comment);
            // The comment row is hidden when comments are turned off or the comment is empty, and
            // shown otherwise.
            commentView.setVisibility(!showComments || TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);

            rootLayout.addView(convertView);
        }
    }

    /**
     * Adds a bold title in the primary text color. The first child in the layout gets the standard
     * top margin, and any later title gets the medium margin.
     */
    public static void addSectionTitle(LinearLayout rootLayout, String title) {
        int topMarginId = rootLayout.getChildCount() == 0 ? Dimens.standard_vertical_margin : Dimens.medium_vertical_margin;
        Context context = rootLayout.getContext();
        StyledAppCompatTextView textView = new StyledAppCompatTextView(context);

        // Only the primary color key and fallback are passed; the idle pair is left as 0, 0.
        textView.updateTextColor(StringIds.key_primaryTextColor, ColorRes.primary_text_color, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(Dimens.medium_text_size));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setText(title);

        // The view is added before its margin is set, because addView is what gives it layout
        // params. getLayoutParams would return null before that.
        rootLayout.addView(textView);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // The margin is changed on the live params object, so the value applies at the next layout
        // pass without calling setLayoutParams again.
        lp.topMargin = context.getResources().getDimensionPixelSize(topMarginId);
    }

    /**
     * Maps an action id to its icon drawable; an unknown id returns null. Some ids share an icon:
     * ADD and COPY both use the repeat icon, and the three DOCUMENT_FORWARD variants except
     * DOCUMENT_FORWARD_WITH_AMOUNT use the send icon.
     */
    public static Drawable getActionIcon(Context context, String actionId) {
        int iconResId;

        switch (actionId) {
            case "EDIT":
                iconResId = Drawables.ic_edit;
                break;
            case "ADD":
            case "COPY":
                iconResId = Drawables.ic_repeat;
                break;
            case "SEND":
            case "DOCUMENT_FORWARD":
            case "DOCUMENT_FORWARD_QR":
                iconResId = Drawables.ic_send;
                break;
            case "REFUSE":
                iconResId = Drawables.ic_delete;
                break;
            case "REVOKE":
                iconResId = Drawables.ic_recall;
                break;
            case "SIGN":
            case "SIGN_AND_SEND":
                iconResId = Drawables.ic_signature;
                break;
            case "VERIFY_SIGN":
                iconResId = Drawables.ic_signature_ok;
                break;
            case "SAVE_TO_TEMPLATE":
                iconResId = Drawables.ic_template;
                break;
            case "REQUISITES":
                iconResId = Drawables.ic_requisites;
                break;
            case "PRINT_FORM":
                iconResId = Drawables.ic_view_doc;
                break;
            case "RENAME":
                iconResId = Drawables.ic_rename;
                break;
            case "MOVE_TO_ARCHIVE":
                iconResId = Drawables.ic_archive;
                break;
            case "RETURN_FROM_ARCHIVE":
                iconResId = Drawables.ic_unarchive;
                break;
            case "DOCUMENT_FORWARD_WITH_AMOUNT":
                iconResId = Drawables.ic_wallet;
                break;
            case "DECLINE":
                iconResId = Drawables.ic_circle_cross;
                break;
            case "DOCUMENT_HISTORY":
                iconResId = Drawables.ic_history;
                break;
            case "VIEW_DETAILS":
                iconResId = Drawables.ic_mail;
                break;
            case "REMOVE_SIGN":
                iconResId = Drawables.ic_signature_del;
                break;
            case "STATEMENT":
                iconResId = Drawables.ic_statement;
                break;
            case "QR_IMAGE_SBP":
                iconResId = Drawables.ic_qr;
                break;
            default:
                iconResId = 0;
                break;
        }
        // A resource id of 0 marks the default case, so null is returned instead of resolving a
        // drawable.
        return iconResId != 0 ? ThemeResources.resolveIconDrawable(context, iconResId) : null;
    }

    /**
     * Returns copies of the document actions stored under index for documentType, leaving out the
     * actions whose bit flags clash with the online-only mode.
     */
    public static IndexedItemList getAvailableActions(int index, String documentType, boolean isOnlineOnly) {

        int mask;

        // The mask is 2 when not online-only and 1 when online-only. Only one bit is ever set, so
        // each mode excludes one kind of action.
        if (!isOnlineOnly) {
            mask = 2;
        } else {
            mask = 1;
        }
        DataManager dataManager = MBSClient.getAppContext().getMainDataManager();
        // The cache list on the shared data manager is created on first use and then kept for
        // later calls.
        if (dataManager.cachedItems == null) {
            dataManager.cachedItems = new ArrayList<>();
        }
        // document actions are loaded from the database once per document type and cached
        NamedSparseArray category = null;
        // The scan does not break, so if two cached entries share a type name, the last one is
        // used.
        for (NamedSparseArray cached : (ArrayList<NamedSparseArray>) dataManager.cachedItems) {
            if (cached.name.equals(documentType)) {
                category = cached;
            }
        }
        if (category == null) {
            // On a cache miss the actions are read from the database and appended to the cache, so
            // later calls for this type skip the query.
            category = dataManager.appContext.getDBUtility().getDocumentActions(documentType);
            dataManager.cachedItems.add(category);
        }
        IndexedItemList source = (IndexedItemList) category.values.get(index);
        // If no list is stored under index, an empty list for that index is used, and the result
        // is an empty list.
        if (source == null) {
            source = new IndexedItemList(index);
        }

        IndexedItemList destination = new IndexedItemList(source.index);
        boolean active;
        for (DocumentAction action : (ArrayList<DocumentAction>) source.items) {
            // An action is dropped when the mask's set bit is also set in the action's index. For
            // example, with isOnlineOnly false (mask 2), an action index of 2 or 3 is dropped and
            // 0 or 1 is kept; with isOnlineOnly true (mask 1), indexes 1 and 3 are dropped.
            active = !((mask & 2) == 2 && (action.index & 2) == 2);
            if (active && (mask & 1) == 1 && (action.index & 1) == 1) {
                active = false;
            }
            if (active) {
                // Each copy carries only the action and its selected flag, so the caller can
                // change the returned items without touching the cached list.
                DocumentAction item = new DocumentAction(action.action, action.selected);
                destination.items.add(item);
            }
        }
        return destination;
    }

    /**
     * See {@link #openPcKeysMigration(Context)}.
     */
    public static void openPcKeysImport(Context context) {
        // Delegates directly, so PC key import opens the same migration list screen.
        openPcKeysMigration(context);
    }

    /**
     * See {@link #showDocumentPreview(AppCompatActivity, Bundle, String)}.
     */
    public static void openDocument(AppCompatActivity activity, Bundle documentData, String docType) {
        // Delegates directly to showDocumentPreview with the same arguments, so the same type
        // table and null rule apply.
        showDocumentPreview(activity, documentData, docType);
    }

    /**
     * See {@link #fillAccountField(AccountField, int, boolean, boolean)}.
     */
    public static void setAccount(AccountField field, int accountId, boolean setAccountNumberAsHint, boolean isGluedPayName) {
        // Delegates directly to fillAccountField with the same arguments.
        fillAccountField(field, accountId, setAccountNumberAsHint, isGluedPayName);
    }

    /**
     * See {@link #showDocumentPreview(AppCompatActivity, Bundle, String)}.
     */
    public static void openDocumentForm(AppCompatActivity activity, Bundle documentData, String docType) {
        // Same delegation as openDocument; both open the preview bottom sheet rather than a
        // separate form screen.
        showDocumentPreview(activity, documentData, docType);
    }
}
