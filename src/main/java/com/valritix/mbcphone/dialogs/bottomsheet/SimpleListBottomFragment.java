/*
 * Shows any list as a column of tappable text rows in a bottom sheet sized to its content, and
 * reports the chosen item to an ItemPickerListener. The list and the listener are set through
 * their setters before the content view is built. Each row shows the item's toString and carries
 * its index as its tag, which onClick maps back to the item. An optional "Title" argument adds a
 * header above the rows, and the listener hears onDismiss whenever the sheet closes, including
 * after a pick.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.List;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.StringIds;

public class SimpleListBottomFragment<T> extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    List<T> list;
    ItemPickerListener listener;

    /**
     * Missing arguments are treated like an empty title; only a non-empty "Title" adds a centred
     * label with vertical padding on both sides.
     */
    private void setupTitleIfNeeded(ViewGroup viewGroup) {
        String title;
        if (getArguments() != null) {
            title = getArguments().getString("Title");
        } else {
            title = null;
        }

        if (TextUtils.isEmpty(title)) {
            return;
        }

        Resources resources = viewGroup.getContext().getResources();
        int padding = resources.getDimensionPixelSize(Dimens.medium_vertical_padding);
        int textColor = ThemeResources.getThemeColor(viewGroup.getContext(),
                StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);

        StyledAppCompatTextView titleLabel = new StyledAppCompatTextView(viewGroup.getContext());
        titleLabel.setText(title);
        titleLabel.setTextColor(textColor);
        titleLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleLabel.setPadding(0, padding, 0, padding);

        // This runs after setupViewItems, so inserting at index 0 puts the title above the rows,
        // and the middle divider also appears between it and the first row.
        viewGroup.addView(titleLabel, 0);
    }

    /**
     * Example: with list ["A","B"], the second row's tag is 1, so list.get(1) hands "B" to
     * onItemClick. dismiss follows on every click, with or without a listener.
     */
    @Override
    public void onClick(View v) {
        Integer index = (Integer) v.getTag();

        if (listener != null && index != null) {
            T item = list.get(index);
            listener.onItemClick(item);
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitialHeight(BottomSheetState.BY_CONTENT);
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(inflater.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        int padding = inflater.getContext().getResources().getDimensionPixelSize(Dimens.page_side_margin);
        linearLayout.setPadding(padding, 0, padding, 0);

        Drawable divider = ContextCompat.getDrawable(inflater.getContext(), Drawables.divider);
        if (divider != null) {
            // mutate keeps the tint from changing other users of the same divider drawable.
            divider = divider.mutate();
            divider.setTint(ContextCompat.getColor(inflater.getContext(),
                    ColorRes.separator));
        }
        linearLayout.setDividerDrawable(divider);

        setupViewItems(inflater, linearLayout);
        setupTitleIfNeeded(linearLayout);

        NestedScrollView scrollView = new NestedScrollView(inflater.getContext());
        scrollView.addView(linearLayout);
        return scrollView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setListener(ItemPickerListener listener) {
        this.listener = listener;
    }


    public void setupViewItems(LayoutInflater inflater, LinearLayout linearLayout) {
        if (list == null) {
            return;
        }

        // The layout is still empty here, so adding at index i appends in list order; a null list
        // yields no rows.
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);

            TextView textView = (TextView) inflater.inflate(LayoutIds.dialog_simple_list_item,
                    linearLayout, false);
            textView.setText(item.toString());
            textView.setTag(i);
            textView.setOnClickListener(this);

            linearLayout.addView(textView, i);
        }
    }
}
