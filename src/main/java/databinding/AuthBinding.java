package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import views.OperationCallback;

/**
 * Holds the views of the login screen: the root, which also carries the screen background, the
 * content frame for the login fragments and the progress overlay.
 */
public final class AuthBinding implements ViewBinding {
    public final StyledRelativeLayout root;
    public final StyledRelativeLayout background;
    public final FrameLayout content;
    public final OperationCallback progress;

    public AuthBinding(StyledRelativeLayout root, StyledRelativeLayout background, FrameLayout content,
            OperationCallback progress) {
        this.root = root;
        this.background = background;
        this.content = content;
        this.progress = progress;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
