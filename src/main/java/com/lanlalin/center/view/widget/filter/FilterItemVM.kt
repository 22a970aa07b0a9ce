package com.lanlalin.center.view.widget.filter

import androidx.databinding.ObservableBoolean
import com.lanlalin.common.command.ReplyCommand

/**
 * A cell of the filter grid (layout item_filter): a tap runs onFilterClicked, which asks the
 * section to select the item by its rule; mulSelect adds it to the selection with no rule.
 */
class FilterItemVM(val filterItem: FilterItem, private val onSelect: (FilterItemVM, Boolean) -> Unit) {
    val selected = ObservableBoolean()
    val onFilterClicked = ReplyCommand<Any> { onSelect(this, false) }

    fun mulSelect() = onSelect(this, true)
}
