/*
 * Shows the list of sections passed to the constructor, each as a card with a theme-loaded icon, a
 * localized title and a description. The list reference is stored as given, and this adapter never
 * calls notify methods itself. There is a single view type, so every position inflates the same
 * card layout, and the holder's constructor checks for the three child views it binds.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.binding.SbpSectionItemBinding;
import views.ViewLookup;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import java.util.List;

public class SBPSectionsAdapter extends RecyclerView.Adapter<SBPSectionsAdapter.SectionViewHolder> {

  /**
   * Because the list is shared with the caller, its size and contents at bind time decide what is
   * shown.
   */
  private final List<SbpSection> sections;

  public SBPSectionsAdapter(List<SbpSection> sections) {
    this.sections = sections;
  }

  @Override
  public int getItemCount() {
    return sections.size();
  }

  @Override
  public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
    SbpSection section = sections.get(position);

    // The icon is rebuilt on each bind from the section's drawable id and tint attribute, with
    // both flags passed as false.
    Drawable icon = ThemeResources.loadThemeDrawable(
        holder.itemView.getContext(), section.iconResId, section.iconTintAttr, false, false);

    SectionViewHolder.getBinding(holder).icon.setImageDrawable(icon);

    String title = LocalizationUtils.getLocalizedString(holder.itemView.getContext(), section.titleRes);
    SectionViewHolder.getBinding(holder).title.setText(title);

    // A literal subtitle takes precedence, and subtitleRes is resolved only when subtitle is null.
    // For example, a section with subtitle "x" shows "x" whatever subtitleRes holds.
    if (section.subtitle != null) {
      SectionViewHolder.getBinding(holder).description.setText(section.subtitle);
    } else {
      String description = LocalizationUtils.getLocalizedString(holder.itemView.getContext(), section.subtitleRes);
      SectionViewHolder.getBinding(holder).description.setText(description);
    }
  }

  @NonNull
  @Override
  public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // There is no getItemViewType override, so viewType is ignored and every row uses this layout.
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_section_list_item, parent, false);
    return new SectionViewHolder(view);
  }

  public static class SectionViewHolder extends RecyclerView.ViewHolder {
    private final SbpSectionItemBinding binding;

    public SectionViewHolder(@NonNull View itemView) {
      super(itemView);
      // Looks up the required child views; the id of the first missing one is reported
      int id = ResourceIds.description;
      StyledAppCompatTextView descriptionView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
      if (descriptionView != null) {
        id = ResourceIds.image;
        // The icon is looked up as a plain ImageView, whereas the two text views use the styled
        // class.
        ImageView iconView = (ImageView) ViewLookup.findChildViewById(id, itemView);
        if (iconView != null) {
          id = ResourceIds.title;
          StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
          if (titleView != null) {
            // The root of the inflated card must be a StyledMaterialCardView, or this cast throws.
            this.binding = new SbpSectionItemBinding((StyledMaterialCardView) itemView, descriptionView, iconView, titleView);
            return;
          }
        }
      }
      // Here id names the first lookup that returned null, in the order description, image, title.
      String resourceName = itemView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SbpSectionItemBinding getBinding(SectionViewHolder holder) {
      return holder.binding;
    }
  }
}
