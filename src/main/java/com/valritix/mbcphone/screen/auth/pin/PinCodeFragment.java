/*
 * Runs the PIN entry screen: it builds a custom digit keypad, a row of PIN dots and a fingerprint
 * button, and sends each press to the presenter. The presenter calls back through the view methods
 * to redraw the dots, set titles, toggle buttons and move on to sign-in, reset or cancel, and most
 * of those steps are handed on to the host activity cast to AuthActions. Arguments set in
 * newInstance are read in onCreate, and they choose both the set-new-PIN mode and the color scheme
 * used when the view is built in onCreateView. The presenter is attached in onResume and detached
 * in onPause. Touch listeners stop the outer scroll view from taking drags that start on the
 * keypad.
 */
package com.valritix.mbcphone.screen.auth.pin;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.ui.binding.CoordinatorScreenBinding;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import biometric.BiometricAuthSettings;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.dialogs.WarningFragment;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.screen.auth.activity.AuthActions;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;

import di.Injector;

import ui.UiUtils;

import java.util.Arrays;

/**
 * Implements PinCodeView for the presenter and acts as the one click listener for the keypad, the
 * back key, the fingerprint button, the arrow and the secondary buttons, all told apart by view id
 * in onClick.
 */
public class PinCodeFragment extends Fragment implements PinCodeView, View.OnClickListener {

    /**
     * Fragment tag made from the simple class name plus a suffix.
     */
    public static final String TAG = PinCodeFragment.class.getSimpleName() + "_TAG";

    /**
     * Values for the STATE argument; 0 is also the default when the argument is missing.
     */
    public static final int AFTER_SING_IN = 0;
    public static final int SING_IN = 1;
    public static final int FROM_SETTINGS = 2;

    /**
     * Assigned in onCreateView; the view methods below use it without a null check, so they expect
     * the view to exist.
     */
    private CoordinatorScreenBinding binding;
    /**
     * Host activity cast in onAttach and cleared in onDetach, which is why some callbacks check it
     * for null first.
     */
    private AuthActions activity;
    /**
     * Not assigned in this class; onCreate calls it, so it must already be set by the injection
     * done in onAttach.
     */
    PinCodeFragmentContract.Presenter presenter;

    /**
     * Built in onCreateView with the localized prompt texts and passed to the presenter whenever
     * fingerprint capture starts.
     */
    private FingerprintAuthenticator fingerprintAuthenticator;

    /**
     * Image levels given to each PIN dot: ON marks an entered digit, OFF an empty place.
     */
    private static final int OFF = 0;
    private static final int ON = 1;

    /**
     * True when the user is setting a new PIN rather than entering an existing one; read from
     * arguments in onCreate.
     */
    private boolean setNewPinCode;
    // определяем текущий шаг для управления интерфейсом
    private int state;

    /**
     * The argument keys written here must match the ones onCreate reads, or the fragment silently
     * falls back to not setting a new PIN and state 0.
     */
    public static PinCodeFragment newInstance(boolean isSetNewPinCode, int state) {
        PinCodeFragment fragment = new PinCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("SET_PIN_CODE", isSetNewPinCode);
        args.putInt("STATE", state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the action label color from the theme, with a different key and fallback resource for
     * the in-app settings entry than for the start screen.
     */
    private void setupActionLabelTextColor() {
        // Returns before theme lookup when the fragment is not attached, leaving the label color
        // unchanged.
        if (getContext() == null) {
            return;
        }
        final int defaultColor;
        final int textColor;
        if (state == FROM_SETTINGS) {
            // для случая когда пользователь переходит из настроек в самом приложении
            defaultColor = ColorRes.primary_text_color;
            textColor = ThemeResources.getThemeColor(getContext(), StringIds.key_primaryTextColor,
                    defaultColor);
        } else {
            defaultColor = ColorRes.auth_page_text_color;
            // для случаев отличных от перехода из настроек берем цвета по умолчанию для стартовой страницы
            textColor = ThemeResources.getThemeColor(getContext(), StringIds.key_authPageTextColor,
                    defaultColor);
        }
        binding.actionLabel.setTextColor(textColor);
    }

    /**
     * Styles every digit key with the same font, text color and a ripple over an oval background,
     * and makes this fragment the click listener of each key.
     */
    private void setupKeyboard(final TextView[] views) {
        if (getContext() == null) {
            return;
        }
        final int textColor;
        final int bgColor;
        if (state == FROM_SETTINGS) {
            // для случая когда пользователь переходит из настроек в самом приложении
            final int defaultTextColor = ColorRes.main_background_color;
            textColor = ThemeResources.getThemeColor(getContext(), StringIds.key_formBgColor,
                    defaultTextColor); // цвет текста
            final int defaultBgColor = ColorRes.secondary_text_light_color;
            bgColor = ThemeResources.getThemeColor(getContext(), StringIds.key_secondaryTextLightColor,
                    defaultBgColor); // цвет фона
        } else {
            // для случаев отличных от перехода из настроек берем цвета по умолчанию для стартовой страницы
            final int defaultTextColor = ColorRes.pin_page_keyboard_text_color;
            textColor = ThemeResources.getThemeColor(getContext(), StringIds.key_pinPageKeyboardTextColor,
                    defaultTextColor); // цвет текста
            // Outside settings the key background is the key text color at half alpha; for example
            // a fully opaque text color turns into a half-transparent one of the same hue.
            bgColor = ThemeResources.withScaledAlpha(0.5f, textColor); // цвет фона
        }
        // The font is loaded once per call and shared by all keys.
        final Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/roboto_light.ttf");

        for (final TextView v : views) {
            v.setTypeface(font);
            v.setTextColor(textColor);
            v.setOnClickListener(this);
            final int[] colors = ThemeResources.emptyIntArray;
            // фон
            final GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(bgColor);
            // The ripple color is the text color with brightness scaled by 0.8.
            final int rippleColor = ThemeResources.adjustColorBrightness(0.8f, textColor);
            ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, shape, null);
            v.setBackground(rippleDrawable);
        }
        // In settings mode the fingerprint and back icons take the key background color; on the
        // start screen they take the key text color.
        binding.fingerPrint.setImageTintList(ColorStateList.valueOf(state == FROM_SETTINGS ? bgColor : textColor));
        binding.keyBack.setImageTintList(ColorStateList.valueOf(state == FROM_SETTINGS ? bgColor : textColor));
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so injected members such as presenter are in place
        // before onCreate uses them.
        Injector.inject(this);
        super.onAttach(context);
        // The host must implement AuthActions, or this cast throws ClassCastException.
        activity = (AuthActions) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: false and 0, which equals
        // AFTER_SING_IN.
        if (getArguments() != null) {
            setNewPinCode = getArguments().getBoolean("SET_PIN_CODE", false);
            state = getArguments().getInt("STATE", AFTER_SING_IN);
        }
        // The mode is handed to the presenter before any view exists, so it knows the flow before
        // the first onResume attach.
        presenter.setSetNewPin(setNewPinCode);
        // Needed for onOptionsItemSelected to receive the toolbar up button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(LayoutIds.fragment_pin_code, container, false);
        binding = CoordinatorScreenBinding.bind(rootView);

        // высота основного блока равна высоте экрана
        ViewGroup.LayoutParams params = binding.authPrimaryControlsContainer.getLayoutParams();
        // Sets the primary block to the display height in pixels, so it fills one screenful inside
        // the scroll view.
        params.height = getActivity().getResources().getDisplayMetrics().heightPixels;
        binding.authPrimaryControlsContainer.setLayoutParams(params);

        //инициируем активити с активити бэр
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(setNewPinCode);

        // Depends on state, which onCreate has already read, so it has to run after onCreate.
        setupActionLabelTextColor();

        // Only the ten digit keys go through setupKeyboard; the back and fingerprint keys get
        // their click listener just below.
        setupKeyboard(new TextView[]{
                binding.number0,
                binding.number1,
                binding.number2,
                binding.number3,
                binding.number4,
                binding.number5,
                binding.number6,
                binding.number7,
                binding.number8,
                binding.number9,
        });

        binding.keyBack.setOnClickListener(this);
        binding.fingerPrint.setOnClickListener(this);
        // In set-new-PIN mode the fingerprint button, the forgot-PIN label, the arrow and the
        // whole secondary block are removed or hidden, leaving only the keypad.
        if (setNewPinCode) {
            binding.fingerPrint.setVisibility(View.GONE);
            binding.labelForgotCode.setVisibility(View.INVISIBLE);
            binding.arrowContainer.setVisibility(View.INVISIBLE);
            ((ConstraintLayout) binding.authSecondaryControlsContainer.rootView).setVisibility(View.GONE);
        }
        // In both branches textColor holds a color resource id, not a color value;
        // resolveTextColor turns it into a color for the title further down.
        final int textColor;
        if (state == FROM_SETTINGS) {
            // для случая, когда пользователь переходит из настроек приложения, в котором приложение запущено
            int defaultTextColor = ColorRes.actionbar_text_color;
            textColor = defaultTextColor;
            int topPanelColor = ThemeResources.getThemeColor(getContext(), StringIds.key_topPanelBgColor,
                    ColorRes.actionbar_background_color);
            binding.scrollView.setBackgroundColor(topPanelColor);

            // установка цвета фона формы
            int formBgColor = ThemeResources.getThemeColor(getContext(), StringIds.key_formBgColor, ColorRes.main_background_color);
            // Tints the existing background of the content container in settings mode, while the
            // other branch removes that background completely.
            binding.contentContainer.getBackground().setTint(formBgColor);
        } else {
            // для случаев, отличных от перехода из настроек приложения, в котором приложение запущено
            final int defaultTextColor = ColorRes.auth_page_text_color;
            textColor = defaultTextColor;

            binding.contentContainer.setBackground(null);
        }
        // The toolbar icon and title colors are set only in set-new-PIN mode, the only mode that
        // shows the up button.
        if (setNewPinCode) {
            ThemeResources.tintActionBarIcon((AppCompatActivity) getActivity(), textColor);
            final int labelTextColor = ThemeResources.resolveTextColor(getContext(), textColor);
            binding.title.setTextColor(labelTextColor);
        }

        binding.labelForgotCode.setOnClickListener(this::handleResetPinClick);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.newsBtn).setOnClickListener(this);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.mapBtn).setOnClickListener(this);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.ratesBtn).setOnClickListener(this);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.chatBtn).setOnClickListener(this);
        binding.authSecondaryControlsContainer.labelScanPcQrCode.setOnClickListener(this);
        binding.authSecondaryControlsContainer.labelAboutApp.setOnClickListener(this);
        binding.authSecondaryControlsContainer.labelPcKeysImport.setOnClickListener(this);
        ((Group) binding.authSecondaryControlsContainer.buttonsGroup).setVisibility(View.GONE);

        // блокировка скроллинга
        View.OnTouchListener scrollListener = this::handleTouchDisallowInterceptOnDown;
        // The primary block itself consumes every touch and blocks interception, so drags on empty
        // space around the keypad do not scroll the page.
        binding.authPrimaryControlsContainer.setOnTouchListener(this::handleTouchConsumeAndDisallowIntercept);

        // Arrays.binarySearch in disallowScroll needs a sorted array, so the excluded ids are
        // sorted first even though there is only one now.
        int[] exceptIds = {ResourceIds.arrow_container};
        Arrays.sort(exceptIds);
        // The arrow container is left out of the walk, so a press on it does not block the scroll
        // view.
        disallowScroll(binding.authPrimaryControlsContainer, scrollListener, exceptIds);
        // Called without excluded ids, so every descendant of the secondary block gets the
        // listener.
        disallowScroll((ConstraintLayout) binding.authSecondaryControlsContainer.rootView, scrollListener);

        binding.arrowContainer.setOnClickListener(this);
        binding.scrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) this::handleScrollChangedUpdateArrow);
        // Built after the view because the prompt texts need a context.
        fingerprintAuthenticator = new FingerprintAuthenticator(getActivity(), buildBiometricAuthSettings());

        // Applies the app's window insets handling to the root view.
        UiUtils.setStartWindowInsetsBehaviour(binding.rootView, true, true, true);

        return binding.rootView;
    }

    /**
     * Recursively sets the touch listener on every descendant except those whose id is in
     * exceptIds; an excluded child is skipped with its whole subtree.
     */
    private void disallowScroll(ViewGroup v, View.OnTouchListener l, int... exceptIds) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            // A negative binarySearch result means the id is not in the list; with an empty array
            // the result is always -1, so every child passes.
            if (exceptIds == null || Arrays.binarySearch(exceptIds, child.getId()) <= -1) {
                if (child instanceof ViewGroup) {
                    // The recursive call passes no excluded ids, so the exclusion holds only for
                    // direct children of the top group.
                    disallowScroll((ViewGroup) child, l);
                }
                child.setOnTouchListener(l);
            }
        }
    }

    /**
     * Fills the fingerprint prompt title, subtitle and cancel label from localized strings.
     */
    private BiometricAuthSettings buildBiometricAuthSettings() {
        BiometricAuthSettings settings = new BiometricAuthSettings();
        settings.title = LocalizationUtils.getLocalizedString(getContext(), StringIds.touchId);
        settings.subtitle = LocalizationUtils.getLocalizedString(getContext(),
                StringIds.useTouchForAuth);
        settings.cancelText = LocalizationUtils.getLocalizedString(getContext(), StringIds.cancel);
        return settings;
    }

    @Override
    public void onResume() {
        // The presenter is attached before super.onResume and detached before super.onPause, so it
        // talks to the view only between these two calls.
        presenter.onViewAttached(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        presenter.onViewDetached();
        super.onPause();
    }

    @Override
    public void signInByPin() {
        // Hands sign-in to the activity with no PIN and the flags false and true.
        activity.signInByPin(null, false, true);
    }

    /**
     * Rebuilds the dot row from scratch with one dot per allowed PIN digit, all starting at level
     * OFF.
     */
    @Override
    public void setupPinDotsViews(int pinCodeMaxSize) {
        if (getContext() == null) {
            return;
        }
        // Clears the old dots first so a repeated call with a new length does not add a second
        // row.
        binding.pinDotsContainer.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All dots share one LayoutParams object with equal left and right margins.
        lp.rightMargin = lp.leftMargin = binding.pinDotsContainer.getContext().getResources().getDimensionPixelSize(Dimens.medium_vertical_margin);

        for (int i = 0; i < pinCodeMaxSize; i++) {
            ImageView imageView = new ImageView(getContext());
            Drawable drawable = ContextCompat.getDrawable(getContext(), Drawables.pin_dot);
            // If the dot drawable cannot be loaded, no dot is added for that place.
            if (drawable == null) {
                continue;
            }
            // Dot color follows the same split as the rest of the screen: the gradient button
            // color in settings, the PIN dot color elsewhere.
            drawable.setTint(state == FROM_SETTINGS ?
                    ThemeResources.getThemeColor(getContext(), StringIds.key_gradientButtonFirstColor, ColorRes.gradient_button_enabled_first_color)
                    :
                    ThemeResources.getThemeColor(getContext(), StringIds.key_pinPageDotColor, ColorRes.pin_page_dot_color));
            imageView.setImageDrawable(drawable);
            imageView.setImageLevel(0);
            imageView.setLayoutParams(lp);
            binding.pinDotsContainer.addView(imageView, i);
        }
    }

    @Override
    public void clearPin() {
        // With no dots built yet there is nothing to reset.
        if (binding.pinDotsContainer.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < binding.pinDotsContainer.getChildCount(); i++) {
            ((ImageView) binding.pinDotsContainer.getChildAt(i)).setImageLevel(0);
        }
    }

    @Override
    public void setPin(int length) {
        if (binding.pinDotsContainer.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < binding.pinDotsContainer.getChildCount(); i++) {
            // A length of 0 or less empties all dots, and a length at or above the dot count fills
            // all of them.
            final int level = i < length ? ON : OFF;
            ((ImageView) binding.pinDotsContainer.getChildAt(i)).setImageLevel(level);
        }
    }

    @Override
    public void showFingerPrintButton() {
        //показываем кнопку
        binding.fingerPrint.setVisibility(View.VISIBLE);
        if ((fingerprintAuthenticator != null)
                && !DialogHelper.isDialogShowing((AppCompatActivity) requireActivity(), WarningFragment.TAG)) {
            presenter.startCatchFingerPrintEvents(fingerprintAuthenticator);
        }
    }

    @Override
    public void enableFingerPrintButton() {
        //подсвечиваем заданной цветовой гаммой
        binding.fingerPrint.setClickable(true);
        // SRC_IN paints the icon shape entirely in the resolved enabled color.
        final int enableFingerPrintColor = ThemeResources.resolveTextColor(getContext(), ColorRes.fingerprint_enable_color);
        binding.fingerPrint.setColorFilter(enableFingerPrintColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void disableFingerPrintButton() {
        // The disabled color needs a context, so nothing changes when the fragment is detached.
        if (getContext() == null) {
            return;
        }
        //делаем кнопку неактивной и подсвечиваем заданным цветом
        binding.fingerPrint.setClickable(false);
        binding.fingerPrint.setColorFilter(ContextCompat.getColor(getContext(),
                ColorRes.fingerprint_disable_color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void hideFingerPrintButton() {
        //скрываем кнопку
        binding.fingerPrint.setVisibility(View.INVISIBLE);
        binding.fingerPrint.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // Each digit key sends its digit to the presenter as a one-character string; the presenter
        // keeps the PIN, and this class only draws it.
        if (v.getId() == ResourceIds.number_0) {
            presenter.addPin("0");
        } else if (v.getId() == ResourceIds.number_1) {
            presenter.addPin("1");
        } else if (v.getId() == ResourceIds.number_2) {
            presenter.addPin("2");
        } else if (v.getId() == ResourceIds.number_3) {
            presenter.addPin("3");
        } else if (v.getId() == ResourceIds.number_4) {
            presenter.addPin("4");
        } else if (v.getId() == ResourceIds.number_5) {
            presenter.addPin("5");
        } else if (v.getId() == ResourceIds.number_6) {
            presenter.addPin("6");
        } else if (v.getId() == ResourceIds.number_7) {
            presenter.addPin("7");
        } else if (v.getId() == ResourceIds.number_8) {
            presenter.addPin("8");
        } else if (v.getId() == ResourceIds.number_9) {
            presenter.addPin("9");
        } else if (v.getId() == ResourceIds.key_back) {
            presenter.removePin();
        } else if (v.getId() == ResourceIds.newsBtn) {
            // The navigation buttons pass the presenter to the activity, which decides the next
            // step.
            activity.openNews(presenter);
        } else if (v.getId() == ResourceIds.mapBtn) {
            activity.openMap(presenter);
        } else if (v.getId() == ResourceIds.ratesBtn) {
            activity.openRates(presenter);
        } else if (v.getId() == ResourceIds.chatBtn) {
            activity.openChat(presenter);
        } else if (v.getId() == ResourceIds.finger_print) {
            // A tap on the fingerprint button starts a new capture with the same authenticator.
            presenter.startCatchFingerPrintEvents(fingerprintAuthenticator);
        } else if (v.getId() == ResourceIds.arrow_container) {
            // The arrow jumps to the opposite edge: if the view is scrolled down it goes to the
            // top and the arrow is set up, which matches what the scroll listener sets at scroll
            // position 0.
            boolean isScrolledDown = binding.scrollView.isScrolledDown();
            //прокручиваем скролл до нужного края
            binding.scrollView.fullScroll(isScrolledDown ? View.FOCUS_UP : View.FOCUS_DOWN);
            //обновляем стрелку
            binding.arrow.setUp(isScrolledDown);
        } else if (v.getId() == ResourceIds.label_scan_pc_qr_code) {
            activity.scanPCQRCode(presenter);
        } else if (v.getId() == ResourceIds.label_about_app) {
            activity.showAboutApp(presenter);
        } else if (v.getId() == ResourceIds.label_pc_keys_import) {
            activity.pcSdk4KeysImportClick(presenter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is enabled only in set-new-PIN mode, and here it asks the presenter to
        // cancel PIN setup.
        if (item.getItemId() == android.R.id.home) {
            presenter.cancelSetupPinCode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void cancelSetPinCode() {
        activity.cancelSetupPinCode();
    }

    @Override
    public void onDetach() {
        // Removes the toolbar that onCreateView set as the support action bar before the fragment
        // leaves the activity.
        if (null != getActivity())
            ((AppCompatActivity) getActivity()).setSupportActionBar(null);
        super.onDetach();
        // Cleared after super.onDetach; later callbacks that check activity for null skip their
        // work from then on.
        activity = null;
    }

    @Override
    public void openNews(final String url) {
        // A null or empty URL shows a short toast instead of starting a browser.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(),
                    LocalizationUtils.getLocalizedString(getContext(), StringIds.newsEmptyMessage),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Opens the URL through an ACTION_VIEW intent, leaving the choice of app to the
            // system.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    @Override
    public void openMap() {
        if (getContext() == null) {
            return;
        }
        startActivity(new Intent().setClass(getContext(), AtmsOfficesActivity.class));
    }

    @Override
    public void openRates() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ContainerActivity.class);
        // ContainerActivity picks the screen to show from the TARGET_FRAGMENT extra, here the
        // currency rates screen.
        intent.putExtra("TARGET_FRAGMENT", ActivityScreen.CURRENCY_RATES);
        startActivity(intent);
    }

    @Override
    public void openChat() {
        if (getContext() == null) {
            return;
        }
        startActivity(new Intent().setClass(getContext(), ChatActivity.class));
    }

    @Override
    public void showPinLengthChangedAndResetPin() {
        // Shows a warning whose confirm callback resets the PIN through the activity.
        DialogHelper.showWarningFragment((AppCompatActivity) getActivity(),
                LocalizationUtils.getLocalizedString(getContext(), StringIds.pinLengthChangedPinWillBeReset),
                null, this::handlePinLengthResetConfirmed, false);
    }

    /**
     * The params bundle from the dialog is not used.
     */
    private void handlePinLengthResetConfirmed(Bundle params) {
        activity.resetPin();
    }

    @Override
    public void showPinCheckIsFailed() {
        if (getActivity() == null) {
            return;
        }
        // Both PIN error methods show a plain warning dialog and do nothing when detached.
        DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                LocalizationUtils.getLocalizedString(getContext(), StringIds.pinCheckIsFailed));
    }

    @Override
    public void showPinsAreNotEqual() {
        if (getActivity() == null) {
            return;
        }
        DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                LocalizationUtils.getLocalizedString(getContext(), StringIds.pinNotEqualEnterAgain));
    }

    @Override
    public void continueSignIn(String pinEntered, boolean signInDirectly) {
        // Does nothing once the fragment is detached.
        if (activity != null) {
            if (signInDirectly) {
                activity.signInByPin(pinEntered, signInDirectly);
            } else {
                // Before handing off without direct sign-in, it clears both the dots and the
                // presenter's stored digits, so the screen is empty if the user comes back.
                clearPin();
                presenter.clearPinCode();
                activity.signInByPin(pinEntered, signInDirectly, false);
            }
        }
    }

    @Override
    public void setSetTitle(String title) {
        // The title and action label texts are supplied by the presenter for each step.
        binding.title.setText(title);
    }

    @Override
    public void setSetLabelInfo(String text) {
        binding.actionLabel.setText(text);
    }

    @Override
    public void openPCQRCodeScanner() {
        startActivity(new Intent(getContext(), ConfirmPCTransactionActivity.class));
    }

    @Override
    public void showAbout() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            // Same ContainerActivity route as openRates, with the about-app screen as the target.
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.ABOUT_APP);
            getActivity().startActivity(intent);
        }
    }

    /**
     * The confirm button of the reset dialog: at sign-in it resets the PIN, after sign-in it drops
     * the PIN and opens the login form, and in the settings state it does nothing.
     */
    private void handleResetPinDialogClick(DialogInterface dialog, int which) {
        if (state == SING_IN) {
            activity.resetPin();
        } else if ((state == AFTER_SING_IN) && (activity != null)) {
            activity.cancelPinOpenSignInByLoginForm();
        }
    }

    /**
     * Cancel handler for the reset dialog; it only closes the dialog.
     */
    private static void handleNoOpDialogClick(DialogInterface dialog, int which) {
    }

    private boolean handleTouchDisallowInterceptOnDown(View v, MotionEvent event) {
        // Only a press starts the block; returning false lets the view under the finger handle the
        // touch as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            binding.scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    private boolean handleTouchConsumeAndDisallowIntercept(View v, MotionEvent event) {
        binding.scrollView.requestDisallowInterceptTouchEvent(true);
        // Returning true consumes the whole gesture on the primary block.
        return true;
    }

    private void handleScrollChangedUpdateArrow(NestedScrollView v, int scrollX, int scrollY,
                                                int oldScrollX, int oldScrollY) {
        // обновляет стрелку в случае если происходит скроллинг на нужную область
        if (scrollY == 0) {
            binding.arrow.setUp(true);
        } else if (binding.scrollView.isScrolledDown()) {
            binding.arrow.setUp(false);
        }
    }

    /**
     * Asks for confirmation before a PIN reset, with wording that depends on whether the presenter
     * reports touch login as set up.
     */
    private void handleResetPinClick(View v) {
        int messageId = presenter.isTouchTuned() ? StringIds.resetPinTouch : StringIds.resetPin;
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(),
                StyleRes.BasicAlertDialog);
        builder.setTitle(LocalizationUtils.getLocalizedString(getContext(), StringIds.attention));
        builder.setMessage(LocalizationUtils.getLocalizedString(getContext(), messageId));
        builder.setPositiveButton(LocalizationUtils.getLocalizedString(getContext(), StringIds.dialogOK),
                this::handleResetPinDialogClick);
        builder.setNegativeButton(LocalizationUtils.getLocalizedString(getContext(), StringIds.cancel),
                PinCodeFragment::handleNoOpDialogClick);
        builder.show();
    }

    /**
     * Each flag controls one button: the first the news button, the second the map button, the
     * third the chat button and the fourth the rates button; GONE removes a button from layout.
     */
    @Override
    public void setBottomLayoutButtonsVisible(boolean scanQr, boolean forgotPin, boolean setFingerprint,
                                              boolean setTouchId) {
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.newsBtn).setVisibility(scanQr
                ? View.VISIBLE : View.GONE);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.mapBtn).setVisibility(forgotPin
                ? View.VISIBLE : View.GONE);

        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.chatBtn).setVisibility(setFingerprint
                ? View.VISIBLE : View.GONE);
        ((StyledAppCompatButton) binding.authSecondaryControlsContainer.ratesBtn).setVisibility(setTouchId
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setScanPCQrCodeLayoutVisible(boolean visible) {
        // GONE frees the label's space when hidden.
        binding.authSecondaryControlsContainer.labelScanPcQrCode.setVisibility(visible
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPcKeysImportLayoutVisible(boolean visible) {
        binding.authSecondaryControlsContainer.labelPcKeysImport.setVisibility(visible
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openPcSdk4KeysImportForm() {
        // requireContext throws if the fragment is not attached.
        FormUiUtils.openPcKeysMigration(requireContext());
    }

    /**
     * See {@link #handleNoOpDialogClick(DialogInterface, int)}.
     */
    public static void onNoOpDialogClick(DialogInterface dialog, int which) {
        // Public entry to the no-op cancel handler.
        handleNoOpDialogClick(dialog, which);
    }

    /*
     * The handlers under the names the listeners and dispatchers call them by.
     */
    static void onPinLengthResetConfirmed(PinCodeFragment fragment, Bundle params) {
        // Static bridges that forward to the private handlers for the given fragment instance,
        // keeping those handlers private.
        fragment.handlePinLengthResetConfirmed(params);
    }

    static void onScrollChangedUpdateArrow(PinCodeFragment fragment, NestedScrollView v, int scrollX, int scrollY,
            int oldScrollX, int oldScrollY) {
        fragment.handleScrollChangedUpdateArrow(v, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    static boolean onTouchDisallowInterceptOnDown(PinCodeFragment fragment, View v, MotionEvent event) {
        return fragment.handleTouchDisallowInterceptOnDown(v, event);
    }

    static boolean onTouchConsumeAndDisallowIntercept(PinCodeFragment fragment, View v, MotionEvent event) {
        return fragment.handleTouchConsumeAndDisallowIntercept(v, event);
    }

    public static void onResetPinClick(PinCodeFragment fragment, View v) {
        fragment.handleResetPinClick(v);
    }

    public static void onResetPinDialogClick(PinCodeFragment fragment, DialogInterface dialog, int which) {
        fragment.handleResetPinDialogClick(dialog, which);
    }
}
