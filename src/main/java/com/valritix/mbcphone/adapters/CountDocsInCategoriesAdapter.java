/*
 * Shows document status categories in an AdapterView-style list, one row per CategoryOfStatuses
 * with a localized title, a count and an icon. setData stores the list that getCount, getItem and
 * getView read. Rows are inflated from the stored context or reused from convertView. The icon is
 * picked from a fixed set of status names, and unknown names get no image.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.format.DocumentHelper;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.structures.CategoryOfStatuses;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.List;

public class CountDocsInCategoriesAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryOfStatuses> data;

    public CountDocsInCategoriesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, meaning setData has not been called or was given null, counts as empty, so
        // getView is not called for it.
        return data != null ? data.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // Returns the category's name string, not the CategoryOfStatuses object itself.
        return data.get(position).getCategoryName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        // Reuses the recycled row when one is given; otherwise it inflates a new one without
        // attaching it to the parent.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            result = inflater.inflate(LayoutIds.document_status_category, parent, false);
        } else {
            result = convertView;
        }
        if (result != null) {
            CategoryOfStatuses category = data.get(position);
            String categoryName = category.getCategoryName();
            String categoryTitle = DocumentHelper.getDocStatusTitle(context, categoryName);
            TextView categoryNameLbl = (TextView) result.findViewById(ResourceIds.DocumentsCategoryLabel);
            categoryNameLbl.setText(categoryTitle);

            TextView countText = (TextView)result.findViewById(ResourceIds.DocumentsCategoryCount);
            int count = category.getTotalCount();
            // A zero or negative total hides the count label entirely; the visibility is set in
            // both branches so a reused row does not keep an old count.
            if (count > 0) {
                countText.setText(String.valueOf(count));
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }

            ImageView categoryImage = (ImageView) result.findViewById(ResourceIds.category_image);
            categoryImage.setImageDrawable(getCategoryImage(category.getCategoryName()));
        }
        return result;
    }

    private Drawable getCategoryImage(String status) {
        // The match ignores case, so "new" and "New" both pick the NEW icon; empty, null or
        // unlisted names keep res at 0 and give a null drawable, which clears the row's image.
        int res = 0;
        if (!TextUtils.isEmpty(status)) {
            switch (status.toUpperCase()) {
                case "NEW":
                    res = Drawables.category_image_new;
                    break;
                case "DRAFTS":
                    res = Drawables.category_image_drafts;
                    break;
                case "COMPLETE":
                    res = Drawables.category_image_complete;
                    break;
                case "REJECTED":
                    res = Drawables.category_image_rejected;
                    break;
                case "IN_PROCESS":
                    res = Drawables.category_image_in_process;
                    break;
            }
        }
        return res != 0 ? ThemeResources.resolveIconDrawable(context, res) : null;
    }

    /**
     * Stores the list reference only; the caller has to call notifyDataSetChanged for a list
     * already on screen to show the new data.
     */
    public void setData(List<CategoryOfStatuses> data) {
        this.data = data;
    }
}
