package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

/**
 * Holds the content, edit and delete parts of a dictionary item row.
 */
public final class DictionaryItemBinding implements ViewBinding {
    public final StyledFrameLayout root;
    public final StyledLinearLayout deleteDictItemBtn;
    public final LinearLayout dictItemLayout;
    public final LinearLayout editBtnLayout;

    public DictionaryItemBinding(StyledFrameLayout root, StyledLinearLayout deleteDictItemBtn, LinearLayout dictItemLayout, LinearLayout editBtnLayout) {
        this.root = root;
        this.deleteDictItemBtn = deleteDictItemBtn;
        this.dictItemLayout = dictItemLayout;
        this.editBtnLayout = editBtnLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
