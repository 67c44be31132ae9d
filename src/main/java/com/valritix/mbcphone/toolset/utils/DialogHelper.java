/*
 * Static helpers that show, find and remove dialogs for an activity. Fragment dialogs (confirm,
 * warning, progress, fingerprint, PC key password, dictionary, list, tooltip) are looked up by
 * tag. A new one is skipped when a dialog with that tag is already visible; otherwise any leftover
 * fragment under the tag is removed and a fresh instance is added. AlertDialog-based dialogs
 * (message, yes/no, amount, text and URL input) are built with StyledAlertDialog.Builder, shown,
 * and then laid out by equalizeButtonWeights. Results go back through the listener passed in,
 * often with values such as "Text" written into the caller's bundle. The short methods at the end
 * only delegate under other names.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;
import app.callbacks.DictionaryCloseListener;
import material.MaterialIds;
import resources.Colors;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.chats.webim.MultiActionClickListener;
import com.valritix.mbcphone.dialogs.ConfirmFragment;
import com.valritix.mbcphone.dialogs.FingerprintFragment;
import com.valritix.mbcphone.dialogs.PCKeyPasswordFragment;
import com.valritix.mbcphone.dialogs.ProgressFragment;
import com.valritix.mbcphone.dialogs.WarningFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.DictionaryBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.ItemPickerListener;
import com.valritix.mbcphone.dialogs.bottomsheet.SimpleListBottomFragment;
import com.valritix.mbcphone.interfaces.ICheckConfirmResultListener;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Declared abstract and has only static members, so it is used without being instantiated.
 */
public abstract class DialogHelper {

    public static void showWarningWithListener(AppCompatActivity activity, String message, AlertDialogResultListener listener) {
        // Uses no extra arguments and an asynchronous commit. The listener is the only difference
        // from showWarningDialog.
        showWarningFragment(activity, message, null, listener, false);
    }

    // Hides the spacer between the buttons and spreads the buttons over the dialog width
    public static void equalizeButtonWeights(AlertDialog dialog) {
        // Works only on a dialog that has already been shown, because the buttons exist only after
        // creation. At least one of the two buttons must exist, since anyButton is used without a
        // null check.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        View anyButton = positiveButton != null ? positiveButton : negativeButton;

        ViewGroup parent = (ViewGroup) anyButton.getParent();
        // Child index 1 of the button bar is hidden only when it really is a Space, so no other
        // view in that slot is touched.
        View childAt = parent.getChildAt(1);
        if (childAt instanceof Space) {
            childAt.setVisibility(View.GONE);
        }
        // With two buttons, equal 0.5 weights give each half the row. A single button is centred
        // and given weight 1 so it spans the whole row.
        if (positiveButton != null && negativeButton != null) {
            ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).weight = 0.5f;
            ((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).weight = 0.5f;
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) anyButton.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1f;
            anyButton.setLayoutParams(layoutParams);
        }
    }

    public static void hideProgress(AppCompatActivity activity) {
        // Removes every progress fragment under the tag, not only the first, and also works after
        // the activity has saved its state.
        removeFragmentsByTag(activity, ProgressFragment.TAG);
    }

    public static boolean isDialogShowing(AppCompatActivity activity, String tag) {
        // A fragment under this tag must be a DialogFragment, or the cast throws. The method
        // returns false when no fragment exists, when its dialog is not created yet, or when the
        // dialog is hidden. The show methods rely on this, so a fragment that was added but is not
        // yet visible is replaced rather than left alone.
        DialogFragment progressDialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return progressDialogFragment != null && progressDialogFragment.getDialog() != null && progressDialogFragment.getDialog().isShowing();
    }

    public static boolean isMainScreenPage(Context context) {
        // Only a MainScreenActivity can report being on the main page; any other context gives
        // false.
        if (context instanceof MainScreenActivity) {
            return ((MainScreenActivity) context).isMainPage();
        }
        return false;
    }

    public static boolean isMainPageReady(Context context) {
        // Short-circuits left to right, so app state is read only on the main page. The result is
        // true only if share-file mode is off, the app is logged in, and the session mode is
        // non-zero.
        return isMainScreenPage(context) && !MBSClient.getAppContext().isShareFileMode() && MBSClient.getAppContext().isLoggedInMode()
                && MBSClient.getAppContext().getMainDataManager().sessionState.mode != 0;
    }

    public static void dismissFragmentByTag(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            // Removes just the first fragment found, synchronously. Because it does not allow
            // state loss, calling it after the activity has saved its state makes the commit throw
            // IllegalStateException.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitNow();
        }
    }

    // Removes every fragment with the tag, one transaction at a time
    public static void removeFragmentsByTag(AppCompatActivity activity, String tag) {
        Fragment fragment;
        // Each pass commits synchronously, so the next lookup no longer finds the fragment just
        // removed. The loop therefore ends when no fragment with the tag is left. Allowing state
        // loss lets this run after onSaveInstanceState.
        while ((fragment = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitNowAllowingStateLoss();
        }
    }

    public static AlertDialog showYesNoDialog(StyledAlertDialog.Builder builder, Bundle dialogBundle, ConfirmDialogListener listener) {

        // One listener instance, holding the same bundle, serves both buttons.
        DialogClickListener clickListener = new DialogClickListener(0, listener, dialogBundle);

        // dialogBundle must not be null. Its "labelButtonPositive" and "labelButtonNegative"
        // values override the localized Yes/No titles.
        String yesButtonTitle = dialogBundle.getString("labelButtonPositive",
                LocalizationUtils.getLocalizedString(builder.getContext(), StringIds.yes));
        String noButtonTitle = dialogBundle.getString("labelButtonNegative",
                LocalizationUtils.getLocalizedString(builder.getContext(), StringIds.no));
        builder.setPositiveButton(yesButtonTitle, clickListener);
        builder.setNegativeButton(noButtonTitle, clickListener);
        AlertDialog dlg = builder.create();
        dlg.show();
        // Being non-cancelable means neither the back key nor a tap outside closes the dialog, so
        // only a button can end it.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        // The dialog is returned already shown, so callers can change its buttons, which exist
        // only from this point.
        equalizeButtonWeights(dlg);
        return dlg;
    }

    /**
     * See {@link #showMessageDialog(Context, CharSequence, Bundle, AlertDialogResultListener)}.
     */
    public static void showInfoDialog(Context context, CharSequence message, Bundle resultData, AlertDialogResultListener listener) {
        showMessageDialog(context, message, resultData, listener);
    }

    public static void showMessageDialog(Context context, CharSequence message, Bundle resultData, AlertDialogResultListener listener) {
        // A null or empty message shows nothing, and the listener is never called.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(context, StyleRes.BasicAlertDialog);
        String dialogTitle;
        // When the key is present its value is used even if it is null. Only a missing key falls
        // back to the localized "attention" title.
        if (resultData != null && resultData.containsKey("Title")) {
            dialogTitle = resultData.getString("Title");
        } else {
            dialogTitle = LocalizationUtils.getLocalizedString(context, StringIds.attention);
        }
        builder.setTitle(dialogTitle);
        View layout = LayoutInflater.from(context).inflate(LayoutIds.dialog_alert, null);
        TextView messageText = (TextView) layout.findViewById(ResourceIds.messageText);
        messageText.setText(message);
        builder.setView(layout);
        String buttonTitleLocale = LocalizationUtils.getLocalizedString(context, StringIds.dialogOK);
        // The single OK button gets kind 1 and resultData, which may be null here.
        builder.setPositiveButton(buttonTitleLocale, new DialogClickListener(1, listener, resultData));
        AlertDialog dlg = builder.create();
        dlg.show();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        equalizeButtonWeights(dlg);
    }

    public static void showConfirmDialog(AppCompatActivity activity, String sourceTemplate, Bundle params, ConfirmDialogListener listener) {
        String tag = ConfirmFragment.TAG;
        // A confirm dialog that is already visible wins, and this call is dropped without telling
        // the listener.
        if (isDialogShowing(activity, tag)) {
            return;
        }

        Bundle arguments = new Bundle();
        if (params != null) {
            // The caller's params are copied, so the fragment never changes them. A non-null
            // sourceTemplate replaces any "Text" that params carried.
            arguments.putAll(params);
        }
        if (sourceTemplate != null) {
            arguments.putString("Text", sourceTemplate);
        }
        // Clears a leftover fragment under the tag whose dialog is not visible, so only one
        // instance stays under the tag. DialogFragment.show then commits asynchronously.
        dismissFragmentByTag(activity, tag);
        ConfirmFragment fragment = new ConfirmFragment();
        fragment.setArguments(arguments);
        fragment.setListener(listener);
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    public static void showDictionaryDialog(AppCompatActivity activity, Bundle bundle, DictionaryCloseListener callback) {
        String tag = "DictionaryDialog";
        if (isDialogShowing(activity, tag)) {
            return;
        }
        dismissFragmentByTag(activity, tag);
        DictionaryBottomFragment fragment = new DictionaryBottomFragment();
        // The bundle itself becomes the fragment's arguments; it is not copied.
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    public static void showAmountInputDialog(AppCompatActivity activity, Bundle bundle, ConfirmDialogListener listener, Double maxAmount) {
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(activity, StyleRes.BasicAlertDialog);
        // bundle must not be null. A missing "Title" leaves the title null.
        String dialogTitle = bundle.getString("Title");
        builder.setTitle(dialogTitle);
        String yesButtonTitle = bundle.getString("labelButtonPositive",
                LocalizationUtils.getLocalizedString(activity, StringIds.dialogOK));
        String noButtonTitle = bundle.getString("labelButtonNegative",
                LocalizationUtils.getLocalizedString(activity, StringIds.cancel));
        FormField amountFormField = androidx.mediarouter.media.CommonCalls.newFormField("AmountField");
        amountFormField.setInputFormat(FormatType.AMOUNT);
        androidx.mediarouter.media.CommonCalls.setWidget(amountFormField, WidgetType.EDIT_TEXT, true, true, true);
        amountFormField.setOnChangeHandlerName("no_matter_because_not_used");
        // Optional keys fill the field: "FieldName" becomes the label, "Text" the initial value,
        // and "CURRENCY_CODE" the description.
        if (bundle.containsKey("FieldName")) {
            amountFormField.setLabel(bundle.getString("FieldName"));
        }
        if (bundle.containsKey("Text")) {
            amountFormField.setValue(bundle.getString("Text"));
        }
        if (bundle.containsKey("CURRENCY_CODE")) {
            amountFormField.setDescription(bundle.getString("CURRENCY_CODE"));
        }
        InputAmountFieldListener fieldListener = new InputAmountFieldListener(bundle);
        ViewGroup amountLayout = FormUiUtils.createFieldWidget(activity, amountFormField, fieldListener, null);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.addView(amountLayout);
        TypedValue typedValue = new TypedValue();
        // The frame takes the theme's dialogPreferredPadding. Horizontally, it subtracts the
        // padding the field's first child already has, so the two together equal the preferred
        // value. For example, a preferred padding of 24px and a child left padding of 8px give
        // border1 = 16px. Vertical padding is the full value. If the attribute does not resolve,
        // no padding is set.
        if (activity.getTheme().resolveAttribute(android.R.attr.dialogPreferredPadding, typedValue, true)) {
            int scaledPadding = TypedValue.complexToDimensionPixelOffset(typedValue.data, activity.getResources().getDisplayMetrics());
            int border1;
            int border2;
            if (amountLayout != null && amountLayout.getChildCount() > 0) {
                border1 = scaledPadding - amountLayout.getChildAt(0).getPaddingLeft();
                border2 = scaledPadding - amountLayout.getChildAt(0).getPaddingRight();
            } else {
                border1 = scaledPadding;
                border2 = scaledPadding;
            }
            frameLayout.setPadding(border1, scaledPadding, border2, scaledPadding);
        }
        builder.setView(frameLayout);
        // The buttons exist only after showYesNoDialog has shown the dialog, so the field listener
        // gets the dialog and the maximum afterwards. The positive button starts disabled.
        AlertDialog dlg = showYesNoDialog(builder, bundle, listener);
        fieldListener.setDialog(dlg);
        fieldListener.setMaxAmount(maxAmount);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        // Setting the titles again replaces showYesNoDialog's Yes/No defaults with OK/Cancel.
        // Labels given in the bundle still take priority.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(yesButtonTitle);
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setText(noButtonTitle);
    }

    public static void showTextInputDialog(Context context, Bundle bundle, ConfirmDialogListener listener, Integer inputMaxLength) {
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(context, StyleRes.BasicAlertDialog);

        String dialogTitle;
        // bundle must not be null. A missing "Title" falls back to the localized "attention"
        // string.
        if (bundle.containsKey("Title")) {
            dialogTitle = bundle.getString("Title");
        } else {
            dialogTitle = LocalizationUtils.getLocalizedString(context, StringIds.attention);
        }
        builder.setTitle(dialogTitle);

        View layout = LayoutInflater.from(context).inflate(LayoutIds.dialog_input_text, null);
        builder.setView(layout);

        // The dialog is shown before the EditText is set up, because the watcher below reaches the
        // positive button through dlg.
        AlertDialog dlg = showYesNoDialog(builder, bundle, listener);

        EditText value = (EditText) layout.findViewById(ResourceIds.inputText);
        // A length filter is added only for a positive limit, so null or 0 means no limit.
        if (inputMaxLength != null && inputMaxLength > 0) {
            InputFilter[] fa = new InputFilter[1];
            fa[0] = new InputFilter.LengthFilter(inputMaxLength);
            value.setFilters(fa);
        }
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text goes to the listener in the bundle under "Text".
                bundle.putString("Text", s.toString());
                // The positive button is enabled only while the field is non-empty. Clearing the
                // field disables it again.
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() > 0);
            }
        });

        if (bundle.containsKey("Hint")) {
            value.setHint(bundle.getString("Hint"));
        }
        // Setting the prefilled text runs the watcher just added, so the bundle's "Text" is
        // rewritten with the same value.
        if (bundle.containsKey("Text")) {
            value.setText(bundle.getString("Text"));
        }

        String yesButtonTitle = bundle.getString("labelButtonPositive",
                LocalizationUtils.getLocalizedString(builder.getContext(), StringIds.dialogOK));
        String noButtonTitle = bundle.getString("labelButtonNegative",
                LocalizationUtils.getLocalizedString(builder.getContext(), StringIds.cancel));
        // Same title override as in the amount dialog: OK/Cancel replace Yes/No unless the bundle
        // supplies labels.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(yesButtonTitle);
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setText(noButtonTitle);
    }

    public static void showUrlInputDialog(FragmentActivity activity, Bundle bundle, final ICheckConfirmResultListener listener) {
        final StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(activity, StyleRes.BasicAlertDialog);

        String dialogTitle;
        if (bundle.containsKey("Title")) {
            dialogTitle = bundle.getString("Title");
        } else {
            dialogTitle = LocalizationUtils.getLocalizedString(activity, StringIds.attention);
        }
        builder.setTitle(dialogTitle);

        View layout = LayoutInflater.from(activity).inflate(LayoutIds.dialog_input_url, null);

        builder.setView(layout);

        String yesButtonTitle = LocalizationUtils.getLocalizedString(activity, StringIds.dialogOK);
        String noButtonTitle = LocalizationUtils.getLocalizedString(activity, StringIds.cancel);
        // The buttons get no click listener here. The show listener is attached before show() so
        // it runs when the dialog first appears.
        builder.setPositiveButton(yesButtonTitle, null);

        builder.setNegativeButton(noButtonTitle, null);

        AlertDialog dlg = builder.create();
        dlg.setOnShowListener(new DialogShowListener(0, listener, bundle));
        dlg.show();
        // Only a tap outside is blocked; unlike the other input dialogs, the back key can still
        // cancel this one.
        dlg.setCanceledOnTouchOutside(false);
        equalizeButtonWeights(dlg);

        EditText value = (EditText) layout.findViewById(ResourceIds.inputText);
        if (bundle.containsKey("CurrentHost")) {
            // The host is prefilled before any watcher is attached, so neither watcher runs for
            // it.
            value.setText(bundle.getString("CurrentHost"));
        }
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Button confirmButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
                String url = s.toString();
                // An empty field or a full match of Patterns.WEB_URL shows the confirm button;
                // anything else hides it. INVISIBLE keeps the button's space in the row, so the
                // layout does not shift while typing.
                if (url.isEmpty() || Patterns.WEB_URL.matcher(url).matches()) {
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Keeps the typed address in the bundle under "Text", where the dialog's listener reads it.
        value.addTextChangedListener(new UrlTextWatcher(bundle, dlg, layout, activity));

        if (bundle.containsKey("Hint")) {
            value.setHint(bundle.getString("Hint"));
        }

        Button confirmButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        // The button starts hidden even when a valid host was prefilled. From the first edit on,
        // the watcher above decides whether it is visible.
        confirmButton.setVisibility(View.INVISIBLE);
    }

    public static void showActionDoneDialog(Context context, String title, String message, String buttonTitle, boolean isSuccess, boolean showSbpLogo, AlertDialogResultListener listener, Bundle resultData) {
        View v = LayoutInflater.from(context).inflate(LayoutIds.dialog_action_done_layout, null);
        ImageView icon = (ImageView) v.findViewById(ResourceIds.icon_info);
        TextView titleView = (TextView) v.findViewById(ResourceIds.title);
        TextView messageText = (TextView) v.findViewById(ResourceIds.messageText);
        ImageView sbpLogotype = (ImageView) v.findViewById(ResourceIds.sbpLogotype);
        TextView clickableButton = (TextView) v.findViewById(ResourceIds.action_button);

        if (isSuccess) {
            // isSuccess picks between the themed "done" and "error" icon keys, each with its own
            // default drawable.
            icon.setImageDrawable(ThemeResources.loadThemeDrawable(context, StringIds.key_operationDoneIcon, Drawables.ic_circle_check,  false, false));
        } else {
            icon.setImageDrawable(ThemeResources.loadThemeDrawable(context, StringIds.key_operationErrorIcon, Drawables.ic_circle_denied,  false, false));
        }
        titleView.setText(title);
        messageText.setText(message);
        sbpLogotype.setVisibility(showSbpLogo ? View.VISIBLE : View.GONE);
        clickableButton.setText(buttonTitle);

        AlertDialog.Builder builder = new StyledAlertDialog.Builder(context, StyleRes.BasicAlertDialog);
        builder.setView(v);
        builder.setCancelable(false);
        // builder.show() creates and shows the dialog in one step. With cancelable set to false,
        // the back key cannot close it.
        AlertDialog dialog = builder.show();

        // The clickable TextView in the layout acts as the dialog's only button. Its handler gets
        // the dialog, kind 1, the listener and resultData, and is attached only after the dialog
        // exists.
        View.OnClickListener okButtonListener = new MultiActionClickListener(dialog, 1, listener, resultData);

        clickableButton.setOnClickListener(okButtonListener);
    }

    public static void showFingerprintDialog(AppCompatActivity activity, String message, AlertDialogResultListener listener) {
        String errorTitle = LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintErrorTitle);
        String btnTitle = LocalizationUtils.getLocalizedString(activity, StringIds.dialogOK);
        // The arguments are built before the visibility check, so the localized strings are looked
        // up even when the call returns early.
        Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("Title", errorTitle, "Text", message);
        args.putString("BUTTON_TITLE", btnTitle);
        args.putBoolean("HIDE_ICON", true);

        String tag = FingerprintFragment.TAG;
        if (isDialogShowing(activity, tag)) {
            return;
        }

        // Clears every stale fragment under the tag before adding the new one.
        removeFragmentsByTag(activity, tag);
        FingerprintFragment fragment = new FingerprintFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        // Added with an asynchronous commit that allows state loss, so this works after
        // onSaveInstanceState, whereas DialogFragment.show would throw at that point.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void showPcKeyPasswordDialog(AppCompatActivity activity, Bundle info, ConfirmDialogListener listener) {
        String tag = "PCKeyPasswordDialog";
        if (isDialogShowing(activity, tag)) {
            return;
        }

        removeFragmentsByTag(activity, tag);
        PCKeyPasswordFragment fragment = new PCKeyPasswordFragment();
        // The caller's bundle is used directly as the fragment's arguments.
        fragment.setArguments(info);
        fragment.setListener(listener);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void showProgress(AppCompatActivity activity) {
        // Shows the progress dialog with no message and no cancel button, committed
        // asynchronously.
        showProgressDialog(activity, null, false, false, null);
    }

    public static void showProgressDialog(AppCompatActivity activity, String message, boolean isCancelable, boolean isImmediately, AlertDialogResultListener listener) {
        String tag = ProgressFragment.TAG;
        if (isDialogShowing(activity, tag)) {
            return;
        }
        removeFragmentsByTag(activity, tag);
        ProgressFragment progressFragment = new ProgressFragment();
        // The title is always null. isCancelable only controls whether a cancel button is shown.
        Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("Title", null, "Text", message);
        args.putBoolean("SHOW_CANCEL_BUTTON", isCancelable);
        progressFragment.setArguments(args);
        progressFragment.setListener(listener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().add(progressFragment, ProgressFragment.TAG);
        // isImmediately chooses a synchronous commit, so the fragment is attached before this
        // method returns. Otherwise the commit is queued for the next main-thread pass.
        if (isImmediately) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    public static void showProgressImmediately(AppCompatActivity activity) {
        // Same as showProgress, except the fragment is attached before the call returns.
        showProgressDialog(activity, null, false, true, null);
    }

    public static <T> void showSimpleListDialog(AppCompatActivity activity, List<T> list, String title, ItemPickerListener<T> listener) {
        // Every list dialog shares this one tag, so a second list requested while one is visible
        // is ignored.
        String tag = "SignTypesListDialog";
        if (isDialogShowing(activity, tag)) {
            return;
        }

        dismissFragmentByTag(activity, tag);
        SimpleListBottomFragment fragment = new SimpleListBottomFragment();
        // Arguments are set only when a title is given; otherwise the fragment has none.
        if (title != null) {
            Bundle args = new Bundle();
            args.putString("Title", title);
            fragment.setArguments(args);
        }

        fragment.setList(list);
        fragment.setListener(listener);
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    public static void showSnackbar(AppCompatActivity activity, String message) {
        // The activity must contain a view with the activityRoot id. The snackbar's layout params
        // must be MarginLayoutParams, or the cast throws.
        Snackbar snackbar = Snackbar.make(activity.findViewById(ResourceIds.activityRoot), message, Snackbar.LENGTH_LONG);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
        int horizontalPadding = activity.getResources().getDimensionPixelSize(Dimens.standard_horizontal_padding);
        int verticalPadding = activity.getResources().getDimensionPixelSize(Dimens.standard_vertical_padding);
        layoutParams.setMargins(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.getView().setBackground(activity.getDrawable(Drawables.rounded_top_bg));
        TextView textView = (TextView) snackbar.getView().findViewById(MaterialIds.snackbar_text);
        textView.setTextColor(ThemeResources.loadThemeColor(activity, StringIds.key_inputTextColor, Colors.input_text_color));
        // Raises the message limit to five lines so longer texts are not cut short.
        textView.setMaxLines(5);
        snackbar.show();
    }

    public static void showToast(Context context, String message) {
        // A null or empty message is ignored without any feedback.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showTooltipDialog(AppCompatActivity activity, String title, String message) {
        // Uses a WarningFragment but is checked and dismissed under the tag "TooltipDialog", not
        // WarningFragment.TAG. No listener is set.
        String str = "TooltipDialog";
        if (isDialogShowing(activity, str)) {
            return;
        }
        dismissFragmentByTag(activity, str);
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("Text", message);
        WarningFragment tooltipDialog = new WarningFragment();
        tooltipDialog.setArguments(args);
        tooltipDialog.show(activity.getSupportFragmentManager(), str);
    }

    /**
     * See {@link #showWarningDialog(AppCompatActivity, String)}.
     */
    public static void showErrorDialog(AppCompatActivity activity, String message) {
        showWarningDialog(activity, message);
    }

    /**
     * See {@link #showWarningDialog(AppCompatActivity, String)}.
     */
    public static void showErrorMessage(AppCompatActivity activity, String message) {
        showWarningDialog(activity, message);
    }

    /**
     * See {@link #showMessageDialog(Context, CharSequence, Bundle, AlertDialogResultListener)}.
     */
    public static void showAlertDialog(Context context, CharSequence message, Bundle resultData, AlertDialogResultListener listener) {
        showMessageDialog(context, message, resultData, listener);
    }

    public static void showWarningDialog(AppCompatActivity activity, String message) {
        // Shows the warning with no listener and an asynchronous commit.
        showWarningFragment(activity, message, null, null, false);
    }

    public static void showWarningFragment(AppCompatActivity activity, String message, Bundle params, AlertDialogResultListener listener, boolean isImmediately) {
        String tag = WarningFragment.TAG;
        if (isDialogShowing(activity, tag)) {
            return;
        }
        // params are copied into a new bundle, and the message always replaces any "Text" they
        // held.
        Bundle info = new Bundle();
        if (params != null) {
            info.putAll(params);
        }
        info.putString("Text", message);
        // Removes every stale fragment under the tag before adding the new one.
        removeFragmentsByTag(activity, tag);
        WarningFragment fragment = new WarningFragment();
        fragment.setArguments(info);
        fragment.setListener(listener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().add(fragment, WarningFragment.TAG);
        // isImmediately chooses a synchronous commit, so the fragment is attached before this
        // method returns; otherwise the commit is queued. Both forms allow state loss.
        if (isImmediately) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * See {@link #showTextInputDialog(Context, Bundle, ConfirmDialogListener, Integer)}.
     */
    public static void showInputDialog(Context context, Bundle bundle, ConfirmDialogListener listener, Integer inputMaxLength) {
        // This overload shares its name with the FragmentActivity one. The listener type decides
        // whether text input or URL input is shown.
        showTextInputDialog(context, bundle, listener, inputMaxLength);
    }

    /**
     * See {@link #isDialogShowing(AppCompatActivity, String)}.
     */
    public static boolean isDialogShown(AppCompatActivity activity, String tag) {
        return isDialogShowing(activity, tag);
    }

    /**
     * See {@link #dismissFragmentByTag(AppCompatActivity, String)}.
     */
    public static void dismissDialog(AppCompatActivity activity, String tag) {
        dismissFragmentByTag(activity, tag);
    }

    /**
     * See {@link #showUrlInputDialog(FragmentActivity, Bundle, ICheckConfirmResultListener)}.
     */
    public static void showInputDialog(FragmentActivity activity, Bundle bundle, final ICheckConfirmResultListener listener) {
        showUrlInputDialog(activity, bundle, listener);
    }

    /**
     * See {@link #showMessageDialog(Context, CharSequence, Bundle, AlertDialogResultListener)}.
     */
    public static void showMessage(Context context, CharSequence message, Bundle resultData, AlertDialogResultListener listener) {
        // This overload takes a Context and shows an AlertDialog. The AppCompatActivity overload
        // below shows a WarningFragment instead.
        showMessageDialog(context, message, resultData, listener);
    }

    /**
     * See {@link #showWarningWithListener(AppCompatActivity, String, AlertDialogResultListener)}.
     */
    public static void showMessage(AppCompatActivity activity, String message, AlertDialogResultListener listener) {
        showWarningWithListener(activity, message, listener);
    }

    /**
     * See {@link #showActionDoneDialog(Context, String, String, String, boolean, boolean, AlertDialogResultListener, Bundle)}.
     */
    public static void showAlert(Context context, String title, String message, String buttonTitle, boolean isSuccess, boolean showSbpLogo, AlertDialogResultListener listener, Bundle resultData) {
        showActionDoneDialog(context, title, message, buttonTitle, isSuccess, showSbpLogo, listener, resultData);
    }

    /**
     * See {@link #showWarningWithListener(AppCompatActivity, String, AlertDialogResultListener)}.
     */
    public static void showError(AppCompatActivity activity, String message, AlertDialogResultListener listener) {
        showWarningWithListener(activity, message, listener);
    }

    /**
     * See {@link #removeFragmentsByTag(AppCompatActivity, String)}.
     */
    public static void removeFragmentByTag(AppCompatActivity activity, String tag) {
        removeFragmentsByTag(activity, tag);
    }

    /**
     * See {@link #dismissFragmentByTag(AppCompatActivity, String)}.
     */
    public static void dismissFragment(AppCompatActivity activity, String tag) {
        dismissFragmentByTag(activity, tag);
    }
}
