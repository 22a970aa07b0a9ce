package com.lanlalin.center.view.widget.filter

import java.io.Serializable

/**
 * One section of the filter sheet: a header title and the condition's values as items. A
 * single-select section keeps one item selected; a multi-select one toggles items, its "all" entry
 * (key FilterCondition.ALL_KEY) excluding the others. The section starts expanded; a tap on its
 * header collapses it to the header alone, and another tap expands it again.
 */
data class FilterSection(
    val title: String,
    val condition: FilterCondition,
    val multiSelect: Boolean = false
) : Serializable

interface FilterSelectListener {
    fun onReset()
    fun onConfirmed(selected: List<List<Int>>)
    fun onClosed()
    fun onDismissed()
}

interface FilterExpandListener {
    fun onExpandStateChanged(sectionIndex: Int)
}
