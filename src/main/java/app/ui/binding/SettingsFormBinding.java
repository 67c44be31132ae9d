/*
 * Holds the views of a form rooted in a CoordinatorLayout, including a nested
 * ServerSettingsBinding, two text inputs, a switch and a button. The constructor stores its
 * fourteen arguments under generic field names. It then copies every non-root field except
 * scrollView into a second field, so both names refer to the same object. Nothing here looks views
 * up, so callers supply every value.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

public final class SettingsFormBinding implements ViewBinding {

    public final CoordinatorLayout root;
    public final ChevronArrowView chevronArrow;
    public final FrameLayout container;
    public final ConstraintLayout formLayout;
    /**
     * A nested binding object, not a view. authSecondaryControlsContainer refers to the same
     * instance.
     */
    public final ServerSettingsBinding includedBar;
    public final StyledImageView logoImage;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledTextInputEditText inputField;
    public final StyledTextInputLayout inputLayout;
    public final StyledTextInputEditText secondInputField;
    /**
     * scrollView has no second name, and root has none either.
     */
    public final AutoNestedScrollView scrollView;
    public final StyledSwitchCompat toggleSwitch;
    public final StyledGradientButton saveButton;

    /*
     * Other names of the same views.
     */
    public final ChevronArrowView arrow;
    public final FrameLayout arrowContainer;
    public final ConstraintLayout authPrimaryControlsContainer;
    public final ServerSettingsBinding authSecondaryControlsContainer;
    public final StyledImageView iconLocalization;
    public final StyledAppCompatTextView labelDemo;
    public final StyledAppCompatTextView labelRemindLoginOrPassword;
    public final StyledTextInputEditText login;
    public final StyledTextInputLayout loginWrapper;
    public final StyledTextInputEditText pwd;
    public final StyledSwitchCompat setPin;
    public final StyledGradientButton signInBtn;

    /**
     * Parameters map by position. backButton becomes chevronArrow and then arrow, card becomes
     * formLayout and authPrimaryControlsContainer, pinCodeInput becomes inputField and login, and
     * button becomes saveButton and signInBtn.
     */
    public SettingsFormBinding(CoordinatorLayout root, ChevronArrowView backButton, FrameLayout buttonContainer,
                               ConstraintLayout card, ServerSettingsBinding customWidget, StyledImageView icon,
                               StyledAppCompatTextView errorMessage, StyledAppCompatTextView hint,
                               StyledTextInputEditText pinCodeInput, StyledTextInputLayout pinInputContainer,
                               StyledTextInputEditText secondPinCodeInput, AutoNestedScrollView scrollView,
                               StyledSwitchCompat checkBox, StyledGradientButton button) {
        this.root = root;
        this.chevronArrow = backButton;
        this.container = buttonContainer;
        this.formLayout = card;
        this.includedBar = customWidget;
        this.logoImage = icon;
        this.titleText = errorMessage;
        this.subtitleText = hint;
        this.inputField = pinCodeInput;
        this.inputLayout = pinInputContainer;
        this.secondInputField = secondPinCodeInput;
        this.scrollView = scrollView;
        this.toggleSwitch = checkBox;
        this.saveButton = button;
        // Aliases read the fields set above, so these lines must follow those assignments. Reading
        // a blank final field before it is assigned does not compile.
        this.arrow = this.chevronArrow;
        this.arrowContainer = this.container;
        this.authPrimaryControlsContainer = this.formLayout;
        this.authSecondaryControlsContainer = this.includedBar;
        this.iconLocalization = this.logoImage;
        this.labelDemo = this.titleText;
        this.labelRemindLoginOrPassword = this.subtitleText;
        // inputField and secondInputField share StyledTextInputEditText. Swapping pinCodeInput and
        // secondPinCodeInput at a call site would compile and silently exchange login and pwd.
        this.login = this.inputField;
        this.loginWrapper = this.inputLayout;
        this.pwd = this.secondInputField;
        this.setPin = this.toggleSwitch;
        this.signInBtn = this.saveButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
