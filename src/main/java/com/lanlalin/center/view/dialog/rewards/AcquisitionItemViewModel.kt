/*
 * Item view model for one reward in the acquisition list, giving its quantity text and a
 * background picked by quantity.
 */
package com.lanlalin.center.view.dialog.rewards

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lanlalin.center.R
import com.lanlalin.common.base.viewmodel.ListItemViewModel

class AcquisitionItemViewModel(context: Context, item: RewardGoods) :
    ListItemViewModel<RewardGoods>(context, item) {
    fun getQuantity(): String? {
        return item.quantityText
    }

    fun getRewardBG(): Drawable? {
        // Quantities below 2, including zero or negatives, get the single-item background, and 2
        // or more get the multiple one.
        return ContextCompat.getDrawable(
            context,
            if (item.quantity < 2) R.mipmap.ic_item_had_single else R.mipmap.ic_item_had_multiple
        )
    }
}
