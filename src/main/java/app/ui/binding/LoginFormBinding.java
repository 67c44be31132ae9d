/*
 * Keeps the views of an inflated form under a CoordinatorLayout root as final fields: text inputs,
 * their input layouts, a button, a MultiRoleBinding and a help text. The constructor stores twelve
 * arguments under generic names. It then assigns a second set of password-named fields that point
 * at the same objects. Code may use either set, and a view changed through one name is changed for
 * the other.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

import viewbinding.ViewBinding;

public final class LoginFormBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final com.google.firebase.messaging.MultiRoleBinding divider;
    public final StyledMaterialButton loginButton;
    public final StyledConstraintLayout formContainer;
    public final StyledTextInputEditText emailInput;
    public final StyledTextInputEditText passwordInput;
    public final StyledTextInputLayout emailLayout;
    public final StyledTextInputLayout passwordLayout;
    public final StyledTextInputEditText codeInput;
    public final StyledTextInputLayout codeLayout;
    /**
     * This is a second CoordinatorLayout, separate from root. It is the only constructor argument
     * with no second name.
     */
    public final CoordinatorLayout footerContainer;
    public final StyledAppCompatTextView helpText;

    /*
     * Other names of the same views.
     */
    public final com.google.firebase.messaging.MultiRoleBinding btnChangePassword;
    public final StyledMaterialButton btnRemindPassword;
    public final StyledConstraintLayout controlsContainer;
    /**
     * root is the only view with two second names, coordinatorLayout and rootView.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final StyledTextInputEditText newPassword;
    public final StyledTextInputEditText newPasswordConfirm;
    public final StyledTextInputLayout newPasswordConfirmWrapper;
    public final StyledTextInputLayout newPasswordWrapper;
    public final StyledTextInputEditText oldPassword;
    public final StyledTextInputLayout oldPasswordWrapper;
    public final CoordinatorLayout rootView;
    public final StyledAppCompatTextView title;

    /**
     * Three StyledTextInputEditText and three StyledTextInputLayout parameters sit in a fixed
     * order. A swap between two of one type compiles and re-wires both the generic field and its
     * alias.
     */
    public LoginFormBinding(
            CoordinatorLayout root,
            com.google.firebase.messaging.MultiRoleBinding divider,
            StyledMaterialButton loginButton,
            StyledConstraintLayout formContainer,
            StyledTextInputEditText emailInput,
            StyledTextInputEditText passwordInput,
            StyledTextInputLayout emailLayout,
            StyledTextInputLayout passwordLayout,
            StyledTextInputEditText codeInput,
            StyledTextInputLayout codeLayout,
            CoordinatorLayout footerContainer,
            StyledAppCompatTextView helpText
    ) {
        this.root = root;
        this.divider = divider;
        this.loginButton = loginButton;
        this.formContainer = formContainer;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.codeInput = codeInput;
        this.codeLayout = codeLayout;
        this.footerContainer = footerContainer;
        this.helpText = helpText;
        // These lines must follow the generic assignments, because each reads a blank final field
        // through this. The pairing as written is: newPassword is emailInput but
        // newPasswordWrapper is passwordLayout. newPasswordConfirm is passwordInput but
        // newPasswordConfirmWrapper is emailLayout. oldPassword and oldPasswordWrapper are
        // codeInput and codeLayout.
        this.btnChangePassword = this.divider;
        this.btnRemindPassword = this.loginButton;
        this.controlsContainer = this.formContainer;
        this.coordinatorLayout = this.root;
        this.newPassword = this.emailInput;
        this.newPasswordConfirm = this.passwordInput;
        this.newPasswordConfirmWrapper = this.emailLayout;
        this.newPasswordWrapper = this.passwordLayout;
        this.oldPassword = this.codeInput;
        this.oldPasswordWrapper = this.codeLayout;
        this.rootView = this.root;
        this.title = this.helpText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
