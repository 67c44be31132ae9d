/*
 * Callback receiving the biller group code of a clicked category.
 */
package com.valritix.mbcphone.widget.presenter;

public interface CategoryClickListener {

    void onCategoryClick(String billerGroupCode);
}
