/*
 * Shows the result screen after a PIN is created, in one of two forms chosen by the flags passed
 * to getInstance. With fingerprint allowed, it offers a use or restore button plus a skip button.
 * Otherwise it shows a done message with a single OK button. onCreate reads the flags from the
 * arguments, onCreateView binds the views and fills their text and icon from those flags, and
 * onClick reports the choice to the listener set through setListener.
 */
package com.valritix.mbcphone.screen.auth.sensor;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import views.ViewFinder;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.CoordinatorButtonBinding;

import listeners.UseSensorListener;

import insets.WindowInsetsUtils;

/**
 * Экран признака использования сенсора вместо ПИН-кода
 *
 */
public class UseSensorFragment extends Fragment implements View.OnClickListener {
	/**
	 * Тэг фрагмента
	 */
	public static final String TAG = UseSensorFragment.class.getSimpleName() + "_TAG";

    /**
     * Argument keys written by getInstance and read back in onCreate. Both sides must use the same
     * constants, or the flags silently read as false.
     */
    private static final String IS_FINGERPRINT_ALLOWED = "IS_FINGERPRINT_ALLOWED";
    private static final String IS_RESTORE_FINGERPRINT_MODE = "IS_RESTORE_FINGERPRINT_MODE";

    //--------------------------------------------------------------------------
    //  Данные
    //--------------------------------------------------------------------------
	/**
	 * Разрешено ли использование отпечатка
	 */
	private boolean isFingerprintAllowed;

    /**
     * Режим восстановления отпечатка
     */
    private boolean isRestoreFingerprintMode;


	/**
	 * Биндинг
	 */
	private CoordinatorButtonBinding binding;

	/**
	 * Обработчик результата действий на экране
	 */
	private UseSensorListener listener;

	//--------------------------------------------------------------------------
	//  Создание
	//--------------------------------------------------------------------------
	public static UseSensorFragment getInstance(boolean isFingerprintAllowedOnDevice, boolean isRestoreFingerprint) {
		// The capacity of 1 is only a starting size; the bundle grows to hold the second flag.
		Bundle args = new Bundle(1);
		args.putBoolean(IS_FINGERPRINT_ALLOWED, isFingerprintAllowedOnDevice);
        args.putBoolean(IS_RESTORE_FINGERPRINT_MODE, isRestoreFingerprint);

		UseSensorFragment fragment = new UseSensorFragment();
		fragment.setArguments(args);
		return fragment;
	}

	//--------------------------------------------------------------------------
	//  Отрисовка
	//--------------------------------------------------------------------------
	private void setupIcon() {
		// Without a context neither the theme color nor the drawable can be resolved, so the icon
		// view is left as the layout defines it.
		if (getContext() == null) {
			return;
		}

		int color = ThemeResources.getThemeColor(getContext(), StringIds.key_authPageTextColor,
                ColorRes.auth_page_text_color);

		// A fingerprint icon when the fingerprint is allowed, otherwise a check mark in a circle.
		// Both are tinted with the same page text color.
		int resId = isFingerprintAllowed ? Drawables.ic_fingerprint : Drawables.ic_circle_stroke_check;
		Drawable icon = ContextCompat.getDrawable(getContext(), resId);

		// getDrawable may return null; tint only a real drawable. Passing null below clears the
		// image view.
		if (icon != null) {
			icon.setTint(color);
		}

		binding.iconInfo.setImageDrawable(icon);
	}

	//--------------------------------------------------------------------------
	//  Жизненный цикл
	//--------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// id records the last view ID checked. Because && stops at the first null, it names the
		// first missing view when the exception below is thrown.
		View view = inflater.inflate(LayoutIds.fragment_use_sensor, container, false);
		int id;

		// For example, if icon_info is absent, the check stops there with id equal to icon_info,
		// and the exception message gives that resource's name.
		if ((ViewFinder.findChildViewById(id = ResourceIds.action_button, view) != null)
				  && ((ViewFinder.findChildViewById(id = ResourceIds.icon_info, view) != null))
				  && ((ViewFinder.findChildViewById(id = ResourceIds.info_text, view) != null))
				  && ((ViewFinder.findChildViewById(id = ResourceIds.optional_action_button, view) != null))
				  && ((ViewFinder.findChildViewById(id = ResourceIds.title, view) != null))
        ) {

			// The action button goes through MultiRoleBinding, so its real view is reached through
			// target and cast to StyledGradientButton wherever text or a listener is set.
			binding = new CoordinatorButtonBinding(
					  (CoordinatorLayout) view,
					  MultiRoleBinding.bindGradientButton(ViewFinder.findChildViewById(ResourceIds.action_button, view)),
					  (ImageView) ViewFinder.findChildViewById(ResourceIds.icon_info, view),
					  (StyledAppCompatTextView) ViewFinder.findChildViewById(ResourceIds.info_text, view),
					  (StyledMaterialButton) ViewFinder.findChildViewById(ResourceIds.optional_action_button, view),
					  (StyledAppCompatTextView) ViewFinder.findChildViewById(ResourceIds.title, view)
			);

			// This runs after onCreate, so isFingerprintAllowed already holds the argument value
			// when the icon is chosen.
			setupIcon();

			// Inside the fingerprint branch, restore mode only swaps the info text and the action
			// button label. The title and the skip button stay the same.
			if (isFingerprintAllowed) {
				binding.title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.touchId));
				binding.infoText.setText(
                        isRestoreFingerprintMode ? LocalizationUtils.getLocalizedString(getContext(), StringIds.touchAuthRestore)
                        : LocalizationUtils.getLocalizedString(getContext(), StringIds.pinCodeCreateSuccessUseTouchId));
				((StyledGradientButton) binding.actionButton.target).setText(
                        isRestoreFingerprintMode ? LocalizationUtils.getLocalizedString(getContext(), StringIds.restore) : LocalizationUtils
                        .getLocalizedString(getContext(), StringIds.use));
				// Only this branch listens to the optional button, so a skip result can come only
				// when the fingerprint is allowed.
				binding.optionalActionButton.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.skip));
				binding.optionalActionButton.setOnClickListener(this);
			}
			else {
				binding.title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.done));
				binding.infoText.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.pinCodeCreateSuccess));
				((StyledGradientButton) binding.actionButton.target).setText(LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.dialogOK));
				// GONE removes the unused skip button from the layout, leaving OK as the only
				// action.
				binding.optionalActionButton.setVisibility(View.GONE);
			}

			((StyledGradientButton) binding.actionButton.target).setOnClickListener(this);
			WindowInsetsUtils.applyInsets(
					  binding.rootView,
					  true,
					  true,
					  true
			);

			return binding.rootView;
		}
		throw new NullPointerException("Missing required view with ID: "
				  .concat(view.getResources().getResourceName(id))
		);
	}

	//--------------------------------------------------------------------------
	//  Жизненный цикл
	//--------------------------------------------------------------------------
	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments or missing keys both give false, so a fragment built without
        // getInstance shows the plain done form.
        isFingerprintAllowed = getArguments() != null && getArguments().getBoolean(IS_FINGERPRINT_ALLOWED, false);
        isRestoreFingerprintMode = getArguments() != null && getArguments().getBoolean(IS_RESTORE_FINGERPRINT_MODE, false);
    }

	//--------------------------------------------------------------------------
	//  Control Listeners
	//--------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// Clicks that arrive before setListener is called are dropped, not queued.
		if (listener == null) {
			return;
		}

		final int id = v.getId();
		// The primary button reports true (use or OK). The first value repeats the mode, so the
		// handler can tell an OK on the plain screen from a fingerprint accept.
		if (id == ResourceIds.action_button) {
			listener.onUseSensorResult(isFingerprintAllowed, true);
		}
		else if (id == ResourceIds.optional_action_button) {
			// Skip reports false along with the mode, which is always true on this path.
			listener.onUseSensorResult(isFingerprintAllowed, false);
		}
	}

	//--------------------------------------------------------------------------
	//  Getters / setters
	//--------------------------------------------------------------------------
	/**
	 * Устанавливает обработчик результата действий на экране
	 * @param listener {@link UseSensorListener}
	 */
	public void setListener(UseSensorListener listener) {
		// Stored as is; passing null stops result delivery, because onClick returns early.
		this.listener = listener;
	}
}
