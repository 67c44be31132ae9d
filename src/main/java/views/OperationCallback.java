package views;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a layout that is one view (kind 28: the progress overlay of the login screen). The
 * root and the view are the same object; the caller casts the view to its layout type.
 */
public final class OperationCallback implements ViewBinding {
    public final int kind;
    public final View root;
    public final View view;

    public OperationCallback(int kind, View root, View view) {
        this.kind = kind;
        this.root = root;
        this.view = view;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
