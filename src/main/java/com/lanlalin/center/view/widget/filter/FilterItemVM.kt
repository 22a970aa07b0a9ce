package com.lanlalin.center.view.widget.filter

import androidx.databinding.ObservableBoolean
import com.lanlalin.common.command.ReplyCommand

/**
 * A cell of the filter grid (layout item_filter) or a section header: a tap runs onFilterClicked,
 * which asks the section to select the item by its rule, or for a header to expand or collapse the
 * section; mulSelect adds an item to the selection with no rule and leaves a header alone.
 */
class FilterItemVM(val filterItem: FilterItem, private val onSelect: (FilterItemVM, Boolean) -> Unit) {
    val selected = ObservableBoolean()
    val onFilterClicked = ReplyCommand<Any> { onSelect(this, false) }

    fun mulSelect() = onSelect(this, true)
}
