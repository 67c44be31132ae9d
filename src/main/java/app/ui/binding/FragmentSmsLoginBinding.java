package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

/**
 * The binding of fragment_sms_login, the SMS code login screen: a timer, the code input, three
 * texts and a toolbar under a CoordinatorLayout.
 */
public final class FragmentSmsLoginBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final StyledMaterialButton actionButton;

    @NonNull
    public final CircularTimeProgress timerProgress;

    @NonNull
    public final PinEditText pinInput;

    @NonNull
    public final StyledAppCompatTextView statusText;

    @NonNull
    public final StyledAppCompatTextView hintText;

    @NonNull
    public final StyledAppCompatTextView errorText;

    @NonNull
    public final Toolbar toolbar;

    /*
     * Other names of the same views.
     */
    public final StyledMaterialButton btnCodeAction;
    public final CircularTimeProgress circleTimer;
    public final PinEditText code;
    public final StyledAppCompatTextView labelCodeActionTime;
    public final StyledAppCompatTextView labelInfo;
    public final CoordinatorLayout rootView;
    public final StyledAppCompatTextView title;

    /**
     * statusText, hintText and errorText share one type, so their argument order must be kept by
     * hand.
     */
    public FragmentSmsLoginBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull StyledMaterialButton actionButton,
            @NonNull CircularTimeProgress timerProgress,
            @NonNull PinEditText pinInput,
            @NonNull StyledAppCompatTextView statusText,
            @NonNull StyledAppCompatTextView hintText,
            @NonNull StyledAppCompatTextView errorText,
            @NonNull Toolbar toolbar
    ) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.timerProgress = timerProgress;
        this.pinInput = pinInput;
        this.statusText = statusText;
        this.hintText = hintText;
        this.errorText = errorText;
        this.toolbar = toolbar;
        this.btnCodeAction = this.actionButton;
        this.circleTimer = this.timerProgress;
        this.code = this.pinInput;
        this.labelCodeActionTime = this.statusText;
        this.labelInfo = this.hintText;
        this.rootView = this.rootLayout;
        this.title = this.errorText;
    }

    /**
     * The CoordinatorLayout is the root that gets attached, not the toolbar or the content views.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
