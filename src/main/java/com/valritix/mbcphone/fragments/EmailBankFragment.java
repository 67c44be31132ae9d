/*
 * Lets the user send an email to the bank. setupView wires three input fields to one TextWatcher
 * so the send button is enabled only while all three have text, and a global layout listener hides
 * the button while the soft keyboard is up. A tap packs the fields into a Bundle and sends it
 * through the main data manager with this fragment as RequestListener. onRequestDone shows a
 * completion dialog whose result finishes the activity, and onRequestFailed shows a warning.
 * onCreateView must run before any of this because it sets bankData and the field references.
 */
package com.valritix.mbcphone.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.Keyboard;
import com.google.android.material.textfield.TextInputLayout;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.AppKillStateHolder;
import app.callbacks.RequestListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class EmailBankFragment extends DefaultFragment implements View.OnClickListener,
  RequestListener, AlertDialogResultListener {

  /**
   * The field references are assigned in setupView, and the watcher, onClick and sendEmailRequest
   * read them.
   */
  private EditText userEmailEditText;
  private EditText subjectEditText;
  private EditText messageEditText;
  private TextView actionButton;
  private BankDataIndex bankData;

  /**
   * One watcher instance is attached to all three fields, so an edit to any of them re-checks all
   * three.
   */
  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Example: email and subject filled but message empty gives false, so the button is disabled
      // until the message gets a character.
      boolean isFieldsNotEmpty = isFieldsNotEmpty();
      actionButton.setEnabled(isFieldsNotEmpty);
    }
  };

  // --------------------------------------------------------------------

  private boolean isFieldsNotEmpty(){
    // TextUtils.isEmpty is true only for null or zero length, so a field holding just spaces
    // counts as filled.
    String userEmail = userEmailEditText.getText().toString();
    String subject = subjectEditText.getText().toString();
    String message = messageEditText.getText().toString();
    return !TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(subject) && !TextUtils.isEmpty(message);
  }

  // --------------------------------------------------------------------

  private void updateButtonForKeyboard(View rootView) {
    // The layout listener can fire after the fragment is detached, and this guard stops it there.
    if(getActivity() == null) return;

    boolean keyboardShown = Keyboard.isKeyboardShown(rootView);
    // GONE, not INVISIBLE, so the button gives up its space while the keyboard is shown.
    actionButton.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
  }

  // --------------------------------------------------------------------

  public static EmailBankFragment newInstance(boolean setAsRoot) {
    EmailBankFragment fragment = new EmailBankFragment();
    fragment.setArguments(getNewArgs(setAsRoot));
    return fragment;
  }

  // --------------------------------------------------------------------

  private void sendEmailRequest(){
    if(getActivity() == null) return;

    AppCompatActivity activity = (AppCompatActivity) getActivity();
    // The progress dialog shown here is hidden in onRequestDone or onRequestFailed.
    DialogHelper.showProgress(activity);

    // The request bundle uses the keys "Email", "Title" and "Text", and the subject is stored
    // under "Title".
    Bundle data = new Bundle();

    String email = userEmailEditText.getText().toString();
    data.putString("Email", email);

    String subject = subjectEditText.getText().toString();
    data.putString("Title", subject);

    String text = messageEditText.getText().toString();
    data.putString("Text", text);

    String requestId = "com.valritix.mbcphone.threads.worker.EmailBankDataWorker.";
    // The button carries the request id as its plain tag and this fragment under the
    // PresenterObjectTag key.
    actionButton.setTag(requestId);
    actionButton.setTag(ResourceIds.PresenterObjectTag, this);

    // Passing this as the listener routes the outcome to onRequestDone or onRequestFailed below.
    MBSClient.getAppContext().getMainDataManager().sendRequest(this, requestId, bankData, 128, data);
  }

  // --------------------------------------------------------------------

  @SuppressLint("CutPasteId")
  private void setupView() {
    // Each field is an included block with the same inner ids, so inputLayout and fieldValue are
    // looked up once per block; this repeated lookup is what the suppressed CutPasteId lint check
    // would flag.
    final View[] subViews = new View[3];
    subViews[0] = oFragmentView.findViewById(ResourceIds.field_user_email);
    subViews[1] = oFragmentView.findViewById(ResourceIds.field_subject);
    subViews[2] = oFragmentView.findViewById(ResourceIds.field_message);

    // Ввод email
    View userEmailView = subViews[0];
    TextInputLayout till = (TextInputLayout) userEmailView.findViewById(ResourceIds.inputLayout);

    userEmailEditText = (EditText) userEmailView.findViewById(ResourceIds.fieldValue);

    till.setHint(LocalizationUtils.getLocalizedString(getContext(), StringIds.yourEmail));
    userEmailEditText.setSingleLine();
    userEmailEditText.setInputType(240);
    // The email is prefilled from the session state before the watcher is attached; the watcher
    // uses actionButton, which is only looked up further down.
    String userEmail = MBSClient.getAppContext().getMainDataManager().sessionState.message;
    userEmailEditText.setText(userEmail);
    userEmailEditText.addTextChangedListener(textWatcher);

    // Тема письма
    View subjectView = subViews[1];
    till = (TextInputLayout) subjectView.findViewById(ResourceIds.inputLayout);
    subjectEditText = (EditText) subjectView.findViewById(ResourceIds.fieldValue);

    till.setHint(LocalizationUtils.getLocalizedString(getContext(), StringIds.emailSubject));
    subjectEditText.setSingleLine();
    subjectEditText.addTextChangedListener(textWatcher);

    // Текст сообщения
    View messageView = subViews[2];
    till = (TextInputLayout) messageView.findViewById(ResourceIds.inputLayout);
    messageEditText = (EditText) messageView.findViewById(ResourceIds.fieldValue);

    till.setHint(LocalizationUtils.getLocalizedString(getContext(), StringIds.message));
    messageEditText.addTextChangedListener(textWatcher);

    // Кнопка "Отправить письмо"
    actionButton = (TextView) oFragmentView.findViewById(ResourceIds.actionButton);
    // The enabled state is computed once here because the watchers fire only on later edits, for
    // example after the email prefill.
    actionButton.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.sendEmail));
    boolean isFieldsNotEmpty = isFieldsNotEmpty();
    actionButton.setEnabled(isFieldsNotEmpty);
    actionButton.setOnClickListener(this);

    // The listener sits on the activity root, so every layout pass, including those caused by the
    // keyboard opening or closing, re-runs the button check.
    if(getActivity() != null) {
      View rootView = getActivity().findViewById(ResourceIds.activityRoot);
      ViewTreeObserver treeObserver = rootView.getViewTreeObserver();
      treeObserver.addOnGlobalLayoutListener(() -> updateButtonForKeyboard(rootView));
    }
  }

  // --------------------------------------------------------------------
  // AlertDialogResultListener interface implementation
  // --------------------------------------------------------------------

  @Override
  public void onAlertDialogResult(Bundle dialogData)
  {
    // Any result from the done dialog closes the whole host activity, not just this fragment.
    if(getActivity() != null) {
      getActivity().finish();
    }
  }


  // --------------------------------------------------------------------


  @Override
  public void onClick(View v) {
    // Only the send button is registered with this listener, so other ids are ignored.
    if(v.getId() == ResourceIds.actionButton) {
      sendEmailRequest();
    }
  }

  // --------------------------------------------------------------------

  @Override
  public View onCreateView(LayoutInflater layoutInflater,
                           ViewGroup viewGroup,
                           Bundle savedInstanceState)
  {
    // The host must implement AppKillStateHolder; on a killed app no view is built.
    if(((AppKillStateHolder)getActivity()).isAppWasKilled())
      return null;

    oFragmentView = layoutInflater.inflate(LayoutIds.fragment_email_bank,
                                           viewGroup, false);

    setSupportActionBar();
    // The support action bar exists only after setSupportActionBar, so the up arrow is enabled
    // after that call.
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    ActionBar bar = activity.getSupportActionBar();
    bar.setDisplayHomeAsUpEnabled(true);

    ThemeResources.applyDefaultActionBarTint((AppCompatActivity) getActivity());

    String title;
    title = LocalizationUtils.getLocalizedString(getActivity(), StringIds.emailBank);
    TextView tvTitle = (TextView) oFragmentView.findViewById(ResourceIds.title);
    tvTitle.setText(title);

    // bankData is read here and later travels with the send request.
    bankData = MBSClient.getAppContext().getMainDataManager().bankData;

      setupView();

    return oFragmentView;
  }

  // --------------------------------------------------------------------

  @Override
  public void onRequestDone(Bundle requestData, Object params) {
    // The callback can arrive after the fragment is detached; the guard then skips the dialogs.
    if(getActivity() == null) return;

    AppCompatActivity activity = (AppCompatActivity) getActivity();
    DialogHelper.hideProgress(activity);

    // This fragment is the dialog's result listener, so closing it reaches onAlertDialogResult and
    // finishes the activity.
    DialogHelper.showActionDoneDialog(getActivity(),
      LocalizationUtils.getLocalizedString(getContext(), StringIds.emailBankSendSuccess),
      LocalizationUtils.getLocalizedString(getContext(), StringIds.weWillContactYou),
      LocalizationUtils.getLocalizedString(getContext(), StringIds.done), true,
      false, this, null);
  }

  @Override
  public void onRequestFailed(Bundle requestData, String errorDescription, String repeatRequestUrl) {
    if(getActivity() == null) return;

    AppCompatActivity activity = (AppCompatActivity) getActivity();
    DialogHelper.hideProgress(activity);
    // The activity stays open with the typed fields kept, so the user can tap send again.
    DialogHelper.showWarningDialog(activity, errorDescription);
  }


  // --------------------------------------------------------------------

    public static void updateButtonForKeyboard(EmailBankFragment target, View rootView) {
        // Public static entry that forwards to the private instance method of the given fragment.
        target.updateButtonForKeyboard(rootView);
    }
}
