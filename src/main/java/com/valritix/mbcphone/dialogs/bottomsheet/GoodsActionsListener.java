/*
 * Delete and edit callbacks, each receiving the Goods object acted on.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import com.valritix.mbcphone.structures.Goods;

public interface GoodsActionsListener {

    void onDeleteGoodsClick(Goods goods);

    void onEditGoodsClick(Goods goods);
}
