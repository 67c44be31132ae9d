/*
 * Lists templates with TemplateViewHolder rows, plus a load-more row of view type 1. On bind, each
 * template row stores its position as a view tag and gets one shared click listener. That listener
 * reads the tag back and forwards the position to the ItemClickListener given to
 * setOnItemClickListener. Removal handling comes from the superclass, whose bind runs after the
 * template content is bound.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemClickListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.viewholders.TemplateViewHolder;
import com.valritix.mbcphone.structures.Template;

/**
 * Адаптер для списка шаблонов
 * Отображает список шаблонов с использованием {@link TemplateViewHolder}
 */
public class TemplatesRVAdapter extends RemovableItemsListRVAdapter<Template> {
  // region Поля
  private ItemClickListener onItemClickListener;
  /**
   * One instance serves all rows; it gets the position from the row's tag rather than from a
   * captured variable.
   */
  private View.OnClickListener onItemViewClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Reads the position stored by onBindViewHolder; the unboxing requires that tag to be
      // present on the clicked view.
      final int itemPosition = (Integer) v.getTag(ResourceIds.ITEM_INDEX);
      TemplatesRVAdapter.getOnItemClickListener(TemplatesRVAdapter.this).onItemClick(itemPosition);
    }
  };
  // endregion

  public static ItemClickListener getOnItemClickListener(TemplatesRVAdapter adapter) {
    return adapter.onItemClickListener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Type 1 is the load-more row: it gets no template binding and skips the superclass bind.
    if (getItemViewType(position) != 1) {
      Template template = getItem(position);
      TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
      templateViewHolder.bind(template);
      // Without a listener at bind time, this pass sets neither a tag nor a click handler.
      if (onItemClickListener != null) {
        templateViewHolder.binding.itemView.setTag(ResourceIds.ITEM_INDEX, position);
        templateViewHolder.binding.itemView.setOnClickListener(onItemViewClickListener);
      }
      // The superclass bind runs last, after the template content and click wiring.
      super.onBindViewHolder(holder, position);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 1 inflates the load-more layout; every other type gets a template row.
    switch (viewType) {
      case 1:
        View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more,
            parent, false);
        return new PagingListRVAdapter.LoadMoreViewHolder(loadMoreView);
      default:
        View templateListItem = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.template_list_item,
            parent, false);
        return new TemplateViewHolder(templateListItem);
    }
  }

  public void setOnItemClickListener(ItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }
}
