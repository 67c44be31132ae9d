/*
 * Keeps its own copy of the language records for a RecyclerView and tracks one highlighted record,
 * which is shown as a checked row. setLanguages copies the list and highlights the first active
 * record, or the first record if none is active. setSelectedLanguage and setCurrentLanguage move
 * the highlight and rebind only the old and new rows. clearData does not reset selectedLanguage,
 * so the highlight can outlive the list it came from.
 */
package com.valritix.mbcphone.screen.settings.localization;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.TextRecord;
import com.valritix.mbcphone.view.styled.StyledAppCompatCheckedTextView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.CheckableItemBinding;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolderItem> {

    /**
     * Null until the first setLanguages. Rows only exist after that call, which sets it before
     * notifying.
     */
    private TextRecord selectedLanguage;
    private List<TextRecord> languages = new ArrayList<>();

    // Falls back to the first language when none is marked active.
    private TextRecord getCurrentLanguage() {
        // An empty list makes get(0) throw IndexOutOfBoundsException, so setLanguages and
        // setCurrentLanguage need at least one record.
        for (TextRecord textRecord : languages) {
            if (textRecord.active) {
                return textRecord;
            }
        }
        
        return languages.get(0);
    }

    public void clearData() {
        // selectedLanguage is left as it is, so onClick and onRefresh can still act on the old
        // record.
        languages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public TextRecord getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setCurrentLanguage() {
        // The old index is taken before the highlight changes so that both rows rebind. For
        // example, with the highlight on row 4 and the active language on row 1, rows 1 and 4 are
        // redrawn.
        int languageIndex = languages.indexOf(selectedLanguage);
        selectedLanguage = getCurrentLanguage();
        notifyItemChanged(languages.indexOf(selectedLanguage));
        notifyItemChanged(languageIndex);
    }

    public void setLanguages(List<TextRecord> list) {
        languages.clear();
        languages.addAll(list);
        selectedLanguage = getCurrentLanguage();
        notifyDataSetChanged();
    }

    public void setSelectedLanguage(int index) {
        // index must be inside the list, or get throws. For example, with the highlight on row 2
        // and a tap on row 5, row 5 becomes checked and row 2 unchecked.
        int languageIndex = languages.indexOf(selectedLanguage);
        selectedLanguage = languages.get(index);
        notifyItemChanged(index);
        notifyItemChanged(languageIndex);
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        TextRecord txt = languages.get(position);
        ViewHolderItem.getBinding(holder).checkBox.setText(txt.label);
        ViewHolderItem.getBinding(holder).titleView.setText(txt.reference);
        // A row is checked when its hint string equals the highlighted one, not when it is the
        // same object, so every record sharing that hint shows checked. txt.hint must be non-null.
        ViewHolderItem.getBinding(holder).checkBox.setChecked(txt.hint.equals(selectedLanguage.hint));
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.language_item, parent, false));
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {

        private final CheckableItemBinding binding;

        public ViewHolderItem(View rootView) {
            super(rootView);
            // The root must be a ConstraintLayout that holds both views.
            int languageInternationalName = ResourceIds.languageInternationalName;
            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChild(languageInternationalName, rootView);
            if (titleView != null) {
                // The variable now holds the second ID, so the exception names whichever lookup
                // failed.
                languageInternationalName = ResourceIds.languageName;
                StyledAppCompatCheckedTextView checkBox = (StyledAppCompatCheckedTextView) ViewFinder.findChild(languageInternationalName, rootView);
                if (checkBox != null) {
                    binding = new CheckableItemBinding((ConstraintLayout) rootView, titleView, checkBox);
                    return;
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(languageInternationalName)));
        }

        public static CheckableItemBinding getBinding(ViewHolderItem item) {
            return item.binding;
        }
    }
}
