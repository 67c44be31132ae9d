/*
 * Login screen that collects a login and password, hands sign-in to the host activity through
 * AuthActions, and serves as the view its presenter drives. Typed text reaches the presenter
 * through the TextWatcher callbacks, and the presenter calls back setters such as
 * setLoginButtonEnabled, setDemoEnabled and the visibility toggles to shape the form. Clicks are
 * routed by view id in onClick, mostly to the host activity together with the presenter. Choosing
 * a server goes showSelectServerHostsDialog, then handleServerHostsDialogResult, then either the
 * add/edit input dialog or a host change on the presenter. The lifecycle order matters: onAttach
 * stores the activity, onCreateView builds the binding every other method reads, onResume attaches
 * the presenter and text watchers, onPause removes them again, and onDetach clears the activity.
 */
package com.valritix.mbcphone.screen.auth.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.ServerSettingsBinding;
import app.ui.binding.SettingsFormBinding;

import views.ViewFinder;

import com.valritix.mbcphone.activities.AppLanguageActivity;
import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.RestoreAccessActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.dialogs.ServerPickerFragment;
import com.valritix.mbcphone.interfaces.ICheckConfirmResultListener;
import com.valritix.mbcphone.screen.auth.activity.AuthActions;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.FieldInputFilter;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import insets.WindowInsetsUtils;

import requisite.CustomFieldParser;

/**
 * One instance is the listener for clicks, text edits, the PIN switch and editor actions, so each
 * callback tells its source apart by view id or ignores it.
 */
public class SigninFragment extends Fragment implements SigninFragmentView,
        View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener {

    /**
     * Fixed login used by the demo-mode sign-in, always sent with an empty password.
     */
    private static final String DEMO_LOGIN = "demo";

    /**
     * Screen state flows through this presenter, while sign-in itself goes to activity; several
     * callbacks check it for null before use.
     */
    SigninFragmentContract.Presenter presenter;

    /**
     * Host activity cast in onAttach and set back to null in onDetach, which is why sign-in paths
     * check it before use.
     */
    private AuthActions activity;
    /**
     * Holds every view the fragment uses; it stays null until onCreateView finishes, so no view
     * setter may run before then.
     */
    private SettingsFormBinding binding;
    /**
     * Fetched in onCreateView and used only by hideKeyboard.
     */
    private InputMethodManager imm;

    // Sets the listener on every descendant whose id is not in the sorted exclusion list
    private void disallowScroll(ViewGroup group, View.OnTouchListener listener, int... excludeIDs) {
        // The exclusion list is matched only against this group's direct children. The recursive
        // call passes no ids, which Java turns into an empty array rather than null, so every
        // deeper descendant gets the listener. Excluding a child skips its whole subtree.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // binarySearch needs a sorted array and returns a negative value for a missing id. For
            // an empty array it returns -1, so that child is treated as not excluded.
            if (excludeIDs == null || Arrays.binarySearch(excludeIDs, child.getId()) <= -1) {
                if (child instanceof ViewGroup) {
                    disallowScroll((ViewGroup) child, listener);
                }
                child.setOnTouchListener(listener);
            }
        }
    }

    /**
     * Nothing happens when no view holds focus, since there is then no window token to close the
     * keyboard against.
     */
    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if(view != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Set on the primary controls container. It stops the scroll view from intercepting on every
     * event, not only ACTION_DOWN, and returns true, so the container consumes all touches that
     * reach it.
     */
    boolean handlePasswordTouch(View view, MotionEvent motionEvent) {
        binding.scrollView.requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Given to the descendants of both control containers. Only ACTION_DOWN blocks the scroll
     * view's interception, and returning false lets the touched view still handle the event
     * normally.
     */
    boolean handleFieldTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            binding.scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Set on the login field, replacing any touch listener disallowScroll may have given it
     * before; it behaves the same way as handleFieldTouch.
     */
    boolean handleScrollTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            binding.scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * The bundle is ignored. On confirm it signs in as DEMO_LOGIN with an empty password and then
     * clears whatever password was typed.
     */
    void handleDemoDialogResult(Bundle bundle, boolean confirmed) {
        if (confirmed && activity != null) {
            activity.signInByLogin(true, DEMO_LOGIN, "");
            binding.pwd.setText(null);
        }
    }

    /**
     * The picker reports which action was chosen, the host selected and the full host list. "EDIT"
     * reopens the input dialog in edit mode, prefilled with that host. Any other action id
     * switches the presenter straight to the selected host.
     */
    void handleServerHostsDialogResult(Bundle bundle, boolean confirmed) {
        if (confirmed) {
            String actionID = bundle.getString(
                    "ActionID");
            String currentSelectedHost = bundle.getString(
                    "CurrentHost"
            );
            ArrayList<String> hostsList = bundle.getStringArrayList(
                    "HostsList");
            if ("EDIT".equals(actionID)) {
                showEditServerAddress(currentSelectedHost, hostsList);
            } else {
                presenter.changeServerHostApi(currentSelectedHost, hostsList);
            }
        }
    }

    /**
     * Linked to the end icon of the login wrapper and reachable through forwardClearLoginClick;
     * focus returns to the field so typing can start at once.
     */
    private void handleClearLoginClick(View view) {
        binding.login.setText("");
        binding.login.requestFocus();
    }

    /**
     * The arrow points up at the very top (scrollY == 0) and down once the view reports it is
     * scrolled down. Positions in between leave the arrow unchanged, so it keeps its last state
     * while moving.
     */
    void handleScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
            int oldScrollY){
        if (scrollY == 0) {
            binding.arrow.setUp(true);
        } else if (binding.scrollView.isScrolledDown()) {
            binding.arrow.setUp(false);
        }
    }


    public static SigninFragment newInstance() {
        return new SigninFragment();
    }

    /**
     * The bundle keys name the confirm dialog's title, body and button labels; the answer comes
     * back through handleDemoDialogResult.
     */
    private void showConfirmDemoDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("Title",
                LocalizationUtils.getString(getContext(),StringIds.demoMode).toUpperCase()
        );
        bundle.putString("Text",LocalizationUtils.getString(getContext(),StringIds.infoAboutDemoMode));
        bundle.putString("labelButtonPositive",
                LocalizationUtils.getString(getContext(),StringIds.dialogOK));
        bundle.putString("labelButtonNegative",
                LocalizationUtils.getString(getContext(),StringIds.cancel));
        DialogHelper.showConfirmDialog((AppCompatActivity) getActivity(), null,
                bundle, this::handleDemoDialogResult);
    }

    /**
     * Edit mode needs both a current host and a list. showAddNewServerAddress passes two nulls,
     * which gives add mode: the add title and no prefilled host.
     */
    private void showEditServerAddress(final String currentUrl, final ArrayList<String> hostsList){
        final boolean contains = currentUrl != null && hostsList != null;
        Bundle bundle = new Bundle();
        bundle.putString("Title", LocalizationUtils.getString(getContext(),
                contains ? StringIds.dialogEditServerTitle : StringIds.dialogAddServerTitle));
        bundle.putString("Hint", LocalizationUtils.getString(getContext(),StringIds.enterServerUrlHint));
        if (contains) {
            bundle.putString("CurrentHost", currentUrl);
        }
        DialogHelper.showInputDialog(getActivity(), bundle,
                new ICheckConfirmResultListener() {

                    // Runs before the confirm callback. A URL already known to the presenter shows
                    // a message and returns false, rejecting the input; only new URLs return true.
                    @Override
                    public boolean checkConfirmDialogResult(Bundle bundle) {
                        String userInput = bundle.getString("Text");
                        boolean inTheList = presenter.isServerInHostsList(userInput);
                        if (inTheList) {
                            DialogHelper.showMessage(getActivity(),
                                    LocalizationUtils.getString(getContext(),StringIds.bankUrlExist), null, null);
                        }
                        return !inTheList;
                    }

                // In edit mode the new URL is appended to the list from the picker bundle, and the
                // presenter switches to it with the updated list; the earlier host is not removed.
                // In add mode the presenter only receives the single new address.
                @Override
                public void onConfirmDialogResult(Bundle dialogData, boolean confirmed) {
                    if (confirmed) {
                        String userInput = dialogData.getString("Text");
                        if (contains) {
                            hostsList.add(userInput);
                            presenter.changeServerHostApi(userInput, hostsList);
                        } else {
                            presenter.setNewServerAddress(userInput);
                        }
                    }
                }
            });
    }



    /**
     * Both fields share this watcher, so every edit in either one sends the presenter the current
     * pair of login and password rather than just the changed text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (presenter != null) {
            presenter.changeLoginPassword(binding.login.getText().toString(),
                    binding.pwd.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void hidePinCodeCheckbox() {
        binding.setPin.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // openRemindLogin starts RestoreAccessActivity under RESTORE_ACCESS_REQUEST_CODE. On
        // RESULT_OK, the login and password returned in the extras go straight into a normal
        // sign-in.
        if (requestCode == RestoreAccessActivity.RESTORE_ACCESS_REQUEST_CODE) {
            // Only RESULT_OK signs in; a cancelled restore leaves the form as it is.
            if (resultCode == Activity.RESULT_OK) {
                String login =data.getExtras().getString("Login");
                String password =data.getExtras().getString("Password");
                activity.signInByLogin(false, login, password);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach, so whatever it sets up is in place before the fragment base
        // class finishes attaching.
        CustomFieldParser.inject(this);
        super.onAttach(context);
        // The host activity must implement AuthActions, otherwise this cast throws
        // ClassCastException.
        activity = (AuthActions) getActivity();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (presenter != null) {
            presenter.onSetPinAfterLoginToggle(isChecked);
        }
    }

    /**
     * Dispatches on the clicked view's id, and ids not listed are ignored. Most branches pass the
     * presenter to the host activity; the server labels call the presenter directly, and the demo
     * label opens a local dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.sign_in_btn) {
            // The password is cleared right after it is sent, so it never stays in the field after
            // a sign-in attempt.
            if (activity != null) {
                activity.signInByLogin(false, binding.login.getText().toString(),
                        binding.pwd.getText().toString());
                binding.pwd.setText("");
            }
        } else if (id == ResourceIds.newsBtn) {
            activity.openNews(presenter);
        } else if (id == ResourceIds.mapBtn) {
            activity.openMap(presenter);
        } else if (id == ResourceIds.ratesBtn) {
            activity.openRates(presenter);
        } else if (id == ResourceIds.chatBtn) {
            activity.openChat(presenter);
        } else if (id == ResourceIds.label_remind_login_or_password) {
            activity.openRemindLogin(presenter);
        } else if ( id == ResourceIds.label_demo) {
            showConfirmDemoDialog();
        } else if (id == ResourceIds.arrow_container) {
            // The arrow toggles: scrolled down means jump to the top and point the arrow up,
            // otherwise jump to the bottom and point it down. This matches the states
            // handleScrollChange sets while scrolling by hand.
            boolean scrolledDown = binding.scrollView.isScrolledDown();
            binding.scrollView.fullScroll(scrolledDown ? View.FOCUS_UP : View.FOCUS_DOWN);
            binding.arrow.setUp(scrolledDown);
            binding.arrow.requestFocus();
        } else if (id == ResourceIds.label_scan_pc_qr_code) {
            activity.scanPCQRCode(presenter);
        } else if (id == ResourceIds.label_about_app) {
            activity.showAboutApp(presenter);
        } else if (id == ResourceIds.label_change_server) {
            presenter.pickChangeServer();
        } else if (id == ResourceIds.label_add_server) {
            presenter.pickAddServer();
        } else if (id == ResourceIds.icon_localization) {
            activity.openAppLanguages(presenter);
        } else if (id == ResourceIds.label_pc_keys_import) {
            activity.pcSdk4KeysImportClick(presenter);
        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Each lookup below first stores its id in id, so if a view is missing the exception at
        // the end names the first one that failed. For example, with login absent, id still holds
        // ResourceIds.login when the throw is reached.
        View rootView = inflater.inflate(LayoutIds.fragment_signin,
                container, false);
        int id = ResourceIds.arrow;
        ChevronArrowView chevron = (ChevronArrowView) ViewFinder.find(id, rootView);
        if (chevron != null) {
            id = ResourceIds.arrow_container;
            FrameLayout arrowContainer = (FrameLayout) ViewFinder.find(id, rootView);
            if (arrowContainer != null) {
                id = ResourceIds.auth_primary_controls_container;
                ConstraintLayout primaryControlsContainer = (ConstraintLayout) ViewFinder.find(id, rootView);
                if (primaryControlsContainer != null) {
                    id =  ResourceIds.auth_secondary_controls_container;
                    View auth_secondary_controls_container =
                            ViewFinder.find(
                                    id, rootView);
                    if (auth_secondary_controls_container != null) {
                        // The secondary container is bound as a whole, so its buttons and labels
                        // are reached through this nested binding, not through separate lookups.
                        ServerSettingsBinding serverSettingsBinding =
                                ServerSettingsBinding.bind(
                                        auth_secondary_controls_container);
                        id = ResourceIds.icon_localization;
                        StyledImageView iconLocalization = (StyledImageView) ViewFinder.find(id, rootView);
                        if (iconLocalization != null) {
                            id =  ResourceIds.label_demo;
                            StyledAppCompatTextView labelDemo = (StyledAppCompatTextView) ViewFinder.find(id, rootView);
                            if (labelDemo != null) {
                                id = ResourceIds.label_remind_login_or_password;
                                StyledAppCompatTextView labelRemindLoginOrPassword =
                                        (StyledAppCompatTextView) ViewFinder.find(id, rootView);
                                if (labelRemindLoginOrPassword != null) {
                                    id =  ResourceIds.login;
                                    StyledTextInputEditText login = (StyledTextInputEditText) ViewFinder.find(id, rootView);
                                    if (login != null) {
                                        id =  ResourceIds.login_wrapper;
                                        StyledTextInputLayout loginWrapper =
                                                (StyledTextInputLayout) ViewFinder.find(id, rootView);
                                        if (loginWrapper != null) {
                                            id =  ResourceIds.logotype;
                                            StyledImageView logotype = (StyledImageView) ViewFinder.find(id, rootView);
                                            if (logotype != null) {
                                                id =  ResourceIds.pwd;
                                                StyledTextInputEditText pwd = (StyledTextInputEditText) ViewFinder.find(id,
                                                        rootView);
                                                if (pwd != null) {
                                                    id =  ResourceIds.pwd_wrapper;
                                                    StyledTextInputLayout pwdWrapper = (StyledTextInputLayout) ViewFinder.find(id, rootView);
                                                    if (pwdWrapper != null) {
                                                        id =  ResourceIds.scroll_view;
                                                        AutoNestedScrollView scrollView = (AutoNestedScrollView) ViewFinder.find(id, rootView);
                                                        if (scrollView != null) {
                                                            id =  ResourceIds.set_pin;
                                                            StyledSwitchCompat setPin = (StyledSwitchCompat) ViewFinder.find(id, rootView);
                                                            if (setPin != null) {
                                                                id =  ResourceIds.sign_in_btn;
                                                                StyledGradientButton btnEnter = (StyledGradientButton) ViewFinder.find(id, rootView);
                                                                if (btnEnter != null) {
                                                                    binding = new SettingsFormBinding(
                                                                            (CoordinatorLayout) rootView,
                                                                            chevron,
                                                                            arrowContainer,
                                                                            primaryControlsContainer,
                                                                            serverSettingsBinding,
                                                                            iconLocalization,
                                                                            labelDemo,
                                                                            labelRemindLoginOrPassword,
                                                                            login,
                                                                            loginWrapper,
                                                                            pwd,
                                                                            scrollView,
                                                                            setPin,
                                                                            btnEnter
                                                                    );

                                                                    imm = (InputMethodManager) getActivity()
                                                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                    ViewGroup.LayoutParams params = binding.authPrimaryControlsContainer.getLayoutParams();
                                                                    // The primary controls are made exactly as tall as
                                                                    // the display in pixels, so they fill one screen
                                                                    // inside the scroll view.
                                                                    params.height = getActivity().getResources().getDisplayMetrics().heightPixels;
                                                                    binding.authPrimaryControlsContainer.setLayoutParams(params);
                                                                    // Focus goes to the sign-in button rather than a
                                                                    // text field, so no field starts out focused.
                                                                    binding.signInBtn.requestFocus();

                                                                    binding.setPin.setOnCheckedChangeListener(this);

                                                                    ((StyledAppCompatButton) binding.authSecondaryControlsContainer.newsBtn).setOnClickListener(this);
                                                                    ((StyledAppCompatButton) binding.authSecondaryControlsContainer.mapBtn).setOnClickListener(this);
                                                                    ((StyledAppCompatButton) binding.authSecondaryControlsContainer.ratesBtn).setOnClickListener(this);
                                                                    ((StyledAppCompatButton) binding.authSecondaryControlsContainer.chatBtn).setOnClickListener(this);
                                                                    binding.signInBtn.setOnClickListener(this);

                                                                    binding.login.setOnEditorActionListener(this);
                                                                    // The saved login is filled in before any text
                                                                    // watcher is registered, so this setText does not
                                                                    // notify the presenter; onResume reports the filled
                                                                    // value later.
                                                                    binding.login.setText(activity.getCurrentLogin());

                                                                    binding.pwd.setOnEditorActionListener(this);

                                                                    InputFilter strFilter = new FieldInputFilter(FormatType.STRING, 1);
                                                                    binding.login.setFilters(new InputFilter[]{strFilter});
                                                                    // Both fields get the STRING filter; the password
                                                                    // also gets NO_SPACE. The login field has no such
                                                                    // restriction.
                                                                    binding.pwd.setFilters(new InputFilter[]{strFilter, new FieldInputFilter(FormatType.NO_SPACE, 1)});

                                                                    binding.labelRemindLoginOrPassword.setOnClickListener(this);
                                                                    binding.labelDemo.setOnClickListener(this);

                                                                    binding.authSecondaryControlsContainer.labelPcKeysImport.setOnClickListener(this);
                                                                    binding.authSecondaryControlsContainer.labelScanPcQrCode.setOnClickListener(this);
                                                                    binding.authSecondaryControlsContainer.labelAboutApp.setOnClickListener(this);
                                                                    binding.authSecondaryControlsContainer.labelChangeServer.setOnClickListener(this);
                                                                    binding.authSecondaryControlsContainer.labelAddServer.setOnClickListener(this);
                                                                    binding.iconLocalization.setOnClickListener(this);

                                                                    View.OnTouchListener fieldTouchListener = this::handleFieldTouch;
                                                                    // The container itself consumes touches
                                                                    // (handlePasswordTouch), while its descendants use
                                                                    // the non-consuming field listener added next.
                                                                    binding.authPrimaryControlsContainer.setOnTouchListener(this::handlePasswordTouch);
                                                                    int[] exclude = new int[]{ResourceIds.arrow_container};
                                                                    // Sorting is required by the binarySearch inside
                                                                    // disallowScroll; a single id is already sorted, but
                                                                    // the sort keeps it correct if more ids are added.
                                                                    Arrays.sort(exclude);
                                                                    // The arrow container and its children do not get
                                                                    // the field listener, so touches there leave the
                                                                    // scroll view free to intercept.
                                                                    disallowScroll(binding.authPrimaryControlsContainer, fieldTouchListener, exclude);

                                                                    disallowScroll((ConstraintLayout)binding.authSecondaryControlsContainer.controlsLayout, fieldTouchListener);

                                                                    binding.arrowContainer.setOnClickListener(this);
                                                                    binding.scrollView.setOnScrollChangeListener(this::handleScrollChange);

                                                                    binding.loginWrapper.setEndIconOnClickListener(this::handleClearLoginClick);
                                                                    binding.login.setOnTouchListener(this::handleScrollTouch);


                                                                    // The three flags are passed to
                                                                    // WindowInsetsUtils.applyInsets on the root view.
                                                                    WindowInsetsUtils.applyInsets(binding.root,
                                                                            true, true, true);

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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));

    }

    @Override
    public void onDetach() {
         // Clearing activity after detaching keeps late callbacks, such as dialog results, from
         // reaching a host this fragment no longer belongs to.
         super.onDetach();
        activity = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the password field's editor action signs in. The login field's action just returns
        // false, leaving the default handling in place.
        if (v.getId() == ResourceIds.pwd) {
            hideKeyboard();
            String login = binding.login.getText().toString();
            String pwd = binding.pwd.getText().toString();
            // Unlike the sign-in button, this path also checks presenter.canSignIn before it sends
            // anything.
            if (activity != null && presenter.canSignIn(login, pwd)) {
                activity.signInByLogin(false, login, pwd);
                binding.pwd.setText("");
            }
        }
        // Returning false in all cases lets the framework still apply its own handling of the
        // action.
        return false;
    }

    @Override
    public void onPause() {
        // The presenter is detached and the watchers removed, so text changes while paused, such
        // as the password cleared after sign-in, are not reported.
        presenter.onViewDetached();
        super.onPause();

        binding.login.removeTextChangedListener(this);
        binding.pwd.removeTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached before the watchers are added, so the first change report goes
        // to an attached presenter.
        presenter.onViewAttached(this);

        binding.login.addTextChangedListener(this);
        binding.pwd.addTextChangedListener(this);

        // Reports the current field contents once, including the login prefilled in onCreateView,
        // which no watcher saw being set.
        if (presenter != null) {
            presenter.changeLoginPassword(binding.login.getText().toString(),
                    binding.pwd.getText().toString());
        }
    }

    @Override
    public void onServerHostChanged() {
        if (activity != null) {
            activity.onServerHostChanged();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void openAppLanguages() {
        if (getContext() == null)
            return;

        Intent intent = new Intent(getActivity(), AppLanguageActivity.class);
        // Any extras of the host activity's intent are copied to the language screen.
        if (getActivity().getIntent().getExtras() != null) {
            intent.putExtras(getActivity().getIntent().getExtras());
        }
        // Started from the activity, not the fragment, so the result goes to the activity's
        // onActivityResult and never reaches this fragment.
        getActivity().startActivityForResult(intent, 103);
    }

    @Override
    public void openChat() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChatActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void openMap() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AtmsOfficesActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void openNews(String url) {
        // A null or empty URL shows a short toast instead of starting a viewer.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), LocalizationUtils.getString(getContext(),StringIds.newsEmptyMessage),
                    Toast.LENGTH_SHORT).show();
        } else {
            // ACTION_VIEW with the parsed URI lets the system pick the app that opens the news
            // link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void openPCQRCodeScanner() {
        startActivity(new Intent(getContext(), ConfirmPCTransactionActivity.class));
    }

    @Override
    public void openPcSdk4KeysImportForm() {
        FormUiUtils.openPcKeysImport(requireContext());
    }

    @Override
    public void openRates() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            // ContainerActivity picks the screen it shows from the TARGET_FRAGMENT extra; here
            // that screen is the currency rates.
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.CURRENCY_RATES);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void openRemindLogin(boolean restoreAccess) {
        // Returns early without a context, because both branches below need one to build the
        // intent.
        if (getContext() == null)
            return;
        Intent intent = new Intent();
        if (restoreAccess) {
            intent.setClass(getActivity(), RestoreAccessActivity.class);
            // This is started from the fragment, not the activity, so the result comes back to
            // this fragment's onActivityResult under RESTORE_ACCESS_REQUEST_CODE.
            startActivityForResult(intent, RestoreAccessActivity.RESTORE_ACCESS_REQUEST_CODE);
        } else {
            // Without restore access the remind-login screen opens inside ContainerActivity and
            // returns no result.
            intent.setClass(getContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.REMIND_LOGIN_OR_PASSWORD);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setAppLanguagesIconVisible(boolean visible) {
        binding.iconLocalization.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBottomLayoutButtonsVisible(boolean news, boolean map, boolean chat, boolean rates) {
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.newsBtn).setVisibility(news ? View.VISIBLE : View.GONE);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.mapBtn).setVisibility(map ? View.VISIBLE : View.GONE);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.chatBtn).setVisibility(chat ? View.VISIBLE : View.GONE);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.ratesBtn).setVisibility(rates ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDemoEnabled(boolean enabled) {
        binding.labelDemo.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoginButtonEnabled(boolean enabled) {
        // Only changes whether the button is clickable; it does not hide it.
        binding.signInBtn.setEnabled(enabled);
    }

    @Override
    public void setPcKeysImportLayoutVisible(boolean visible){
        binding.authSecondaryControlsContainer.labelPcKeysImport.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setRemindLoginEnabled(boolean enabled) {
        binding.labelRemindLoginOrPassword.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRestoreAccess(boolean restoreAccess) {
        // Switches the label text between the restore-access wording and the remind-login wording;
        // the click on this label still goes to the host activity in both cases.
        binding.labelRemindLoginOrPassword.setText(restoreAccess ? LocalizationUtils.getString(getContext(),StringIds.restoreAccessForgotPassword)
                : LocalizationUtils.getString(getContext(),StringIds.remindLoginOrPassword));
    }

    @Override
    public void setSaveToggle(boolean save) {
        // setChecked fires onCheckedChanged when the state actually changes, so a value set by the
        // presenter is also reported back to it.
        binding.setPin.setChecked(save);
    }

    @Override
    public void setScanPCQrCodeLayoutVisible(boolean visible) {
        binding.authSecondaryControlsContainer.labelScanPcQrCode.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setServerHostControlsVisibility(boolean visible) {
        // The server controls are toggled as one constraint Group, so every member shares one
        // visibility.
        Group serverHostControlsGroup = (Group) binding.authSecondaryControlsContainer.serverHostControls;
        serverHostControlsGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAbout() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.ABOUT_APP);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void showAddNewServerAddress() {
        // Two nulls put showEditServerAddress in add mode, with the add title and no prefilled
        // host.
        showEditServerAddress(null, null);
    }

    @Override
    public void showPinCodeCheckbox() {
        binding.setPin.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSelectServerHostsDialog(List<String> hostsList, String selectedHost) {
        // The list is copied into an ArrayList because putStringArrayList needs one; the picker
        // returns the chosen action, host and list through handleServerHostsDialogResult.
        Bundle bundle = CommonCalls.bundleOf("CurrentHost",
                selectedHost);
        bundle.putStringArrayList("HostsList",
                new ArrayList<>(hostsList));
        ServerPickerFragment fragment = new ServerPickerFragment();
        fragment.setArguments(bundle);
        fragment.setListener(this::handleServerHostsDialogResult);
        fragment.show(getActivity().getSupportFragmentManager(), "serverPicker");
    }

    /**
     * Gives code outside this class access to the private clear handler; the effect is the same as
     * tapping the login field's end icon.
     */
    public static void forwardClearLoginClick(SigninFragment target, View view) {
        target.handleClearLoginClick(view);
    }
}
