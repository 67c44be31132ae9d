/*
 * Collects a one-time code whose length the presenter sets and passes it to the host activity,
 * which must implement SmsLoginActions. Arguments from newInstance give the info text and the code
 * type, and the code type also picks the title. The presenter learns the code type in onCreate. It
 * is attached to this view only between onResume and onPause, when it drives the timer, the resend
 * button and the field length through the SmsLoginView methods. A full field, an editor action or
 * a throttled resend click each call the activity, and the toolbar's up button cancels through the
 * presenter.
 */
package com.valritix.mbcphone.screen.auth.sms;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import views.ViewFinder;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import app.ui.binding.FragmentSmsLoginBinding;

import injection.CustomFieldParser;

import insets.WindowInsetsUtils;

public class SmsLoginFragment extends Fragment implements
        SmsLoginView, View.OnClickListener
{
	public static final String TAG = SmsLoginFragment.class.getSimpleName() + "_TAG";
	/**
	 * Package-visible and used from onCreate onward, so it must be set by then. onAttach runs
	 * inject before anything reads it.
	 */
	SmsLoginContract.Presenter presenter;
	/**
	 * Host activity cast in onAttach and cleared in onDetach. Callbacks that use it after detach
	 * would hit null.
	 */
	private SmsLoginActions activity;
	private FragmentSmsLoginBinding binding;
	/**
	 * Obtained in onCreateView, so the keyboard methods work only after the view exists.
	 */
	private InputMethodManager imm;
	/**
	 * Uptime in milliseconds of the last accepted resend click. It starts at 0, so the first click
	 * passes once the device has been up for over a second.
	 */
	private long codeActionLastClickTime = 0;


    private String initTitle;
    private String initCode;
    private String codeType;

    /**
     * Вставка кода
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void enterAuthCode(String code) {
        // The length must equal the field's current pin count, and a null code throws here. With a
        // pin count of 6, "1234" shows a warning and "123456" is entered.
        if (binding.code.getPinCount() != code.length()) {
            DialogHelper.showWarningDialog(
                    (AppCompatActivity) getActivity(),
                    LocalizationUtils.getLocalizedString(getContext(), StringIds.pushCodeLengthError)
            );
        } else {
            // Setting text fires the text watcher, which checks the code as soon as its length
            // matches the pin count.
            binding.code.setText(code);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach and before onCreate, which is the first place the presenter
        // is used.
        CustomFieldParser.inject(this);
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement SmsLoginActions.
        activity = (SmsLoginActions) getActivity();
    }

    @Override
    public void onDetach() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(null);
        // Dropping the activity reference lets a detached fragment release its host.
        activity = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_sms_login, container, false);
        int id;

        // id keeps the ID of the last view checked. Because && short-circuits, the exception below
        // names the first required view that is missing.
        if ((ViewFinder.findChildViewById(id = ResourceIds.btn_code_action, view) != null)
                && (ViewFinder.findChildViewById(id = ResourceIds.circle_timer, view) != null)
                && (ViewFinder.findChildViewById(id = ResourceIds.code, view) != null)
                && (ViewFinder.findChildViewById(id = ResourceIds.label_code_action_time, view) != null)
                && (ViewFinder.findChildViewById(id = ResourceIds.label_info, view) != null)
                && (ViewFinder.findChildViewById(id = ResourceIds.title, view) != null)
                && (ViewFinder.findChildViewById(id = ResourceIds.toolbar, view) != null)
                && (ViewFinder.findChildViewById(id = ResourceIds.toolbar_container, view) != null)
        ) {
            // The toolbar_container view is only checked for presence; it is not passed into the
            // binding.
            binding = new FragmentSmsLoginBinding(
                    (CoordinatorLayout) view,
                    (StyledMaterialButton) ViewFinder.findChildViewById(ResourceIds.btn_code_action, view),
                    (CircularTimeProgress) ViewFinder.findChildViewById(ResourceIds.circle_timer, view),
                    (PinEditText) ViewFinder.findChildViewById(ResourceIds.code, view),
                    (StyledAppCompatTextView) ViewFinder.findChildViewById(ResourceIds.label_code_action_time, view),
                    (StyledAppCompatTextView) ViewFinder.findChildViewById(ResourceIds.label_info, view),
                    (StyledAppCompatTextView) ViewFinder.findChildViewById(ResourceIds.title, view),
                    (Toolbar) ViewFinder.findChildViewById(ResourceIds.toolbar, view)
            );

            ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

            ThemeResources.tintActionBarIcon((AppCompatActivity) getActivity(), ColorRes.auth_page_text_color);

            binding.btnCodeAction.setOnClickListener(this);
            // Needed by showKeyboard, hideKeyboard and refreshSmsInputState. None of them check
            // for null.
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            binding.labelInfo.setText(initTitle);
            // Only the exact value "etoken" picks the generic prompt. A null or any other code
            // type gets the SMS prompt, because equals is called on the literal.
            String title = "etoken".equals(codeType) ?
                    LocalizationUtils.getLocalizedString(getContext(), StringIds.enterCode) :
                    LocalizationUtils.getLocalizedString(getContext(), StringIds.enterSmsCode);
            binding.title.setText(title);

            // An editor action submits whatever is typed, even if it is shorter than the pin
            // count, and then clears the field for another try.
            binding.code.setOnEditorActionListener((v, actionId, event) -> {
                activity.checkCode(binding.code.getText().toString());
                // Clearing fires onTextChanged with length 0, which skips the check below whenever
                // the pin count is positive.
                binding.code.setText("");
                // Returning false lets the default editor action handling continue.
                return false;
            });

            //Добавляем к полю для ввода SMS-Кода обработчик изменения текста
            binding.code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Compares with the pin count the presenter set through setCodeMaxLength. A
                    // full field submits with no editor action needed.
                    if (binding.code.length() == binding.code.getPinCount()) {
                        hideKeyboard();
                        // The keyboard is hidden first, so it does not cover the result of the
                        // check.
                        activity.checkCode(binding.code.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            WindowInsetsUtils.applyInsets(
                    binding.rootView,
                    true,
                    true,
                    true
            );
            return binding.rootView;
        }

        // Reached only when a required view is missing. The message names it through the id kept
        // by the checks above.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow turned on above. It cancels through the presenter, not
		// directly through the activity.
		if (item.getItemId() == android.R.id.home) {
			presenter.cancelInputCode();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Attaching on resume and detaching on pause means presenter updates reach this view only
		// while it is in the foreground.
		presenter.onViewAttached(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		presenter.onViewDetached();
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing arguments leave all three fields null, and a null code type selects the SMS
		// title.
		if (getArguments() != null) {
			initTitle = getArguments().getString("initTitle", null);
			initCode = getArguments().getString("initCode", null);
            codeType = getArguments().getString("codeType", null);
		}

        // Passed before the view is created, so the presenter knows the code type by the time
        // onResume attaches the view.
        presenter.setCodeType(codeType);

		// Without this the fragment gets no onOptionsItemSelected calls, and the up arrow would
		// not cancel.
		setHasOptionsMenu(true);
	}

	//--------------------------------------------------------------------------
	//  Keyboard
	//--------------------------------------------------------------------------
	@Override
	public void showKeyboard() {
		// The field is focused before showSoftInput, since the keyboard opens for a focused view.
		binding.code.requestFocus();
		imm.showSoftInput(binding.code, InputMethodManager.SHOW_IMPLICIT);
		binding.code.requestFocus();
	}

	private void hideKeyboard() {
		// Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
		imm.hideSoftInputFromWindow(binding.code.getWindowToken(), 0);
	}

	/**
	 * Only the info text and code type are read back for display. The code type is also passed to
	 * the presenter in onCreate.
	 */
	public static SmsLoginFragment newInstance(String title, String code, String codeType) {
		SmsLoginFragment fragment = new SmsLoginFragment();
		Bundle args = new Bundle();
		args.putString("initTitle", title);
		args.putString("initCode", code);
        args.putString("codeType", codeType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.btn_code_action) {
			long currentTime = SystemClock.elapsedRealtime();
			// elapsedRealtime is device uptime and is not moved by wall-clock changes. If the last
			// accepted click was at 5000, a click at 5600 is dropped and one at 6100 resends.
			if (currentTime - codeActionLastClickTime < 1000) {
				return;
			}
			// Only accepted clicks move the timestamp, so repeated quick taps cannot keep pushing
			// the window forward.
			codeActionLastClickTime = SystemClock.elapsedRealtime();

			activity.sendCodeAgain();
		}
	}

	//--------------------------------------------------------------------------
	//  SmsLoginView methods
	//--------------------------------------------------------------------------
	@Override
	public void setCodeEnabled(boolean flag) {
		binding.code.setEnabled(flag);
	}

	@Override
	public void setTimerVisibility(boolean flag) {
		// INVISIBLE keeps the timer's space in the layout, while the label and the button below
		// use GONE and collapse.
		binding.circleTimer.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setCodeActionTimeLabelVisibility(boolean flag) {
		binding.labelCodeActionTime.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCodeActionButtonVisibility(boolean flag) {
		binding.btnCodeAction.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCodeActionButtonText(String text) {
		binding.btnCodeAction.setText(text);
	}

	@Override
	public void setUpdateCodeExpiredTime(float position) {
		binding.circleTimer.setProgress(position);
	}

	@Override
	public void setCodeMaxLength(int length) {
		// Changes the length the text watcher waits for before it auto-submits.
		binding.code.setPinsCount(length);
	}

	@Override
	public void setCodeTimeToLive(int seconds) {
		// Sets the total seconds on the circular timer, and setUpdateCodeExpiredTime then moves
		// its progress.
		binding.circleTimer.setTotalSeconds(seconds);
	}

	@Override
	public void cancelInputCode() {
		activity.cancelInputCode();
	}

	public void refreshSmsInputState() {
		// Clearing first gives a fresh entry. The empty text does not trigger a check while the
		// pin count is positive.
		binding.code.setText("");
		imm.showSoftInput(binding.code,  InputMethodManager.SHOW_IMPLICIT);
		binding.code.requestFocus();
	}
}
