/*
 * Feeds a fixed list of reward goods into the shared data-list machinery. Loading reports that
 * list back as success at once, each item gets an AcquisitionItemViewModel, and every row binds to
 * the same layout through the ViewModel variable.
 */
package com.lanlalin.center.view.dialog.rewards

import android.content.Context
import com.lanlalin.center.BR
import com.lanlalin.center.R
import com.lanlalin.common.base.viewmodel.ItemBinder
import com.lanlalin.common.base.viewmodel.ListItemViewModel
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.widget.rv.datarv.DataListModel

class AcquisitionListModel : DataListModel<RewardGoods> {
    private val list: List<RewardGoods>

    constructor(context: Context, emptyText: Int, list: List<RewardGoods>) : super(
        context,
        emptyText
    ) {
        this.list = list
    }

    override fun onItemBind(itemBinder: ItemBinder, position: Int, model: ListItemViewModel<RewardGoods>?) {
        itemBinder.bindItem(BR.ViewModel, R.layout.item_acquisition_goods)
    }

    override fun  onLoadData(listener: OnResponseListener<List<RewardGoods>?>?) {
        if (listener != null) {
            // No request is made: every load returns the same list given to the constructor, and
            // nothing is reported when the listener is null.
            listener.onSuccess(list)
        }
    }

    override fun   getItemViewModel(goods: RewardGoods?): ListItemViewModel<RewardGoods>? {
        // A null item gets no view model.
        if (goods == null) return null
        return AcquisitionItemViewModel(context, goods)
    }
}
