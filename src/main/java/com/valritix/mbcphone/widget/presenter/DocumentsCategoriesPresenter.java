/*
 * Shows document counts per category in a list and reports category clicks. drawValues merges the
 * per-key category lists by category name, drops categories whose total is zero, sorts the rest
 * and gives them to the adapter. onClick maps a clicked view's index tag back to an adapter item
 * and passes it to the listener.
 */
package com.valritix.mbcphone.widget.presenter;

import app.format.AmountFormatter;
import android.view.View;

import androidx.camera.camera2.internal.ItemOrderComparator;

import com.valritix.mbcphone.adapters.CountDocsInCategoriesAdapter;
import com.valritix.mbcphone.structures.CategoryOfStatuses;
import com.valritix.mbcphone.view.NonScrollableListView;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DocumentsCategoriesPresenter implements View.OnClickListener  {

    private CountDocsInCategoriesAdapter adapter;
    private CategoryClickListener categoryClickListener;

    public DocumentsCategoriesPresenter(NonScrollableListView listView) {
        adapter = new CountDocsInCategoriesAdapter(listView.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Returns null for a null or empty map. Same-named categories add both their totals and their
     * page orders: Signed with counts 2 and 3 and orders 1 and 4 becomes one entry with total 5
     * and order 5. New objects are built, so the input entries are left unchanged.
     */
    private List<CategoryOfStatuses> merge(Map<String, List<CategoryOfStatuses>> categories) {
        if (categories == null || categories.isEmpty() ) {
            return null;
        }

        Map<String, CategoryOfStatuses> categoryCollection = new HashMap<>();

        for ( List<CategoryOfStatuses> statusList : categories.values() ) {
            for ( CategoryOfStatuses category : statusList ) {
                CategoryOfStatuses cache = categoryCollection.get(category.getCategoryName());
                if ( cache != null ) {
                    int totalCount = cache.getTotalCount();

                    int total = totalCount + category.getTotalCount();
                    int order = cache.getOrderOnPage() + category.getOrderOnPage();

                    cache.setCount(-1, total);
                    cache.setOrderOnPage(order);
                } else {
                    CategoryOfStatuses statusVo = new CategoryOfStatuses();

                    statusVo.setCategoryName(category.getCategoryName());
                    statusVo.setCount(-1, category.getTotalCount());
                    statusVo.setOrderOnPage(category.getOrderOnPage());

                    categoryCollection.put(statusVo.getCategoryName(), statusVo);
                }
            }
        }

        // HashMap order is unspecified, so the caller sorts the result.
        return new ArrayList(categoryCollection.values());
    }

    public void drawValues(Map<String, List<CategoryOfStatuses>> values) {
        List<CategoryOfStatuses> categoryList = merge(values);

        // A null merge result skips filtering and sorting and reaches the adapter as null.
        if ( categoryList != null ) {
            if ( !categoryList.isEmpty() ) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // zero totals are filtered out.
                for (Iterator<CategoryOfStatuses> it = categoryList.iterator(); it.hasNext(); ) {
                    CategoryOfStatuses dataItem = it.next();
                    if ( dataItem.getTotalCount() == 0 ) {
                        it.remove();
                    }
                }
            }

            Pattern pattern = AmountFormatter.amountPattern;
            Collections.sort(categoryList, new ItemOrderComparator(21));
        }

        adapter.setData(categoryList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if ( categoryClickListener != null ) {
            // A missing or negative index tag is ignored, and so is a null item.
            Integer tag = (Integer) v.getTag(ResourceIds.ITEM_INDEX);
            if ( tag != null && tag >= 0 ) {
                String item = adapter.getItem(tag);
                if ( item == null ) {
                    return;
                }

                categoryClickListener.onCategoryClick(item);
            }
        }
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }
}
