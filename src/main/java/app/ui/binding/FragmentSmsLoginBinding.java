/*
 * Keeps typed handles to the views of the SMS login screen, so callers reach them without any
 * lookups. All eight fields are final and set once in the constructor. The CoordinatorLayout is
 * also the value that getRoot returns.
 */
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
    public final CoordinatorLayout rootView;

    @NonNull
    public final StyledMaterialButton btnCodeAction;

    @NonNull
    public final CircularTimeProgress circleTimer;

    @NonNull
    public final PinEditText code;

    @NonNull
    public final StyledAppCompatTextView labelCodeActionTime;

    @NonNull
    public final StyledAppCompatTextView labelInfo;

    @NonNull
    public final StyledAppCompatTextView title;

    @NonNull
    public final Toolbar toolbar;

    /**
     * labelCodeActionTime, labelInfo and title share one type, so their argument order must be kept by
     * hand.
     */
    public FragmentSmsLoginBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull StyledMaterialButton btnCodeAction,
            @NonNull CircularTimeProgress circleTimer,
            @NonNull PinEditText code,
            @NonNull StyledAppCompatTextView labelCodeActionTime,
            @NonNull StyledAppCompatTextView labelInfo,
            @NonNull StyledAppCompatTextView title,
            @NonNull Toolbar toolbar
    ) {
        // Stores the arguments in the order they are declared. No null checks run, so a view
        // passed as null fails later, at its first use, not here.
        this.rootView = rootView;
        this.btnCodeAction = btnCodeAction;
        this.circleTimer = circleTimer;
        this.code = code;
        this.labelCodeActionTime = labelCodeActionTime;
        this.labelInfo = labelInfo;
        this.title = title;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns rootView itself, so attaching getRoot() to a parent attaches the whole screen,
        // toolbar included.
        return rootView;
    }
}
