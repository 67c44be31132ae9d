package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.InputWebView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

/**
 * Holds the views of the web page dialog: error text, progress bar and web view.
 */
public final class WebPageLayoutBinding implements ViewBinding {
    public final LinearLayout root;
    public final StyledAppCompatTextView error;
    public final StyledProgressBar progressBar;
    public final InputWebView webView;

    /*
     * Other names of the same views.
     */
    public final LinearLayout rootView;

    public WebPageLayoutBinding(LinearLayout root, StyledAppCompatTextView error, StyledProgressBar progressBar, InputWebView webView) {
        this.root = root;
        this.error = error;
        this.progressBar = progressBar;
        this.webView = webView;
        this.rootView = this.root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
