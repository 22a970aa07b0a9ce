package com.lanlalin.center.view.widget.filter

import com.lanlalin.center.R
import com.lanlalin.common.base.app.BaseApplication

/**
 * Builds each section's view models (header, items, and a fold cell for a foldable section) and
 * holds each section's selection, as indices into its condition's values.
 */
class FilterManager(
    collection: FilterCollection,
    selectListener: FilterSelectListener,
    expandListener: FilterExpandListener
) {
    private val sections = collection.sections.mapIndexed { i, s -> Section(i, s, expandListener) }.toMutableList()

    val allSelected: List<Set<Int>>
        get() = sections.map { it.selected }

    fun getList(sectionIndex: Int): List<FilterItemVM> = sections.getOrNull(sectionIndex)?.visible() ?: emptyList()

    fun toggleSection(sectionIndex: Int) {
        sections.getOrNull(sectionIndex)?.let { it.expanded = !it.expanded }
    }

    fun clearList(sectionIndex: Int) {
        if (sectionIndex < sections.size) sections.removeAt(sectionIndex)
    }

    fun updateTagsDataAddList(
        sectionIndex: Int, section: FilterSection,
        selectListener: FilterSelectListener, expandListener: FilterExpandListener
    ) {
        sections.add(sectionIndex, Section(sectionIndex, section, expandListener))
    }

    private inner class Section(index: Int, val section: FilterSection, expandListener: FilterExpandListener) {
        val selected = sortedSetOf<Int>()
        var expanded = false
        private val all = section.condition.keys.indexOf(FilterCondition.ALL_KEY)
        private val header = FilterItemVM(FilterItem.createHeader(index, -1, section.title)) { _, _ -> }
        private val items = section.condition.values.mapIndexed { i, text -> FilterItemVM(FilterItem(text, index, i), ::select) }
        private val fold = FilterItemVM(FilterItem("", index, -1)) { _, mul ->
            if (!mul) expandListener.onExpandStateChanged(sections.indexOf(this))
        }

        fun visible(): List<FilterItemVM> {
            val n = section.foldCount
            if (n <= 0 || items.size <= n) return listOf(header) + items
            fold.filterItem.text = BaseApplication.getContext().getString(if (expanded) R.string.filter_less else R.string.filter_more)
            return listOf(header) + (if (expanded) items else items.take(n)) + fold
        }

        fun select(vm: FilterItemVM, mul: Boolean) {
            val i = vm.filterItem.indexInSection
            when {
                mul -> selected.add(i)
                !section.multiSelect -> { selected.clear(); selected.add(i) }
                !selected.add(i) -> selected.remove(i)
                i == all -> selected.retainAll(setOf(i))
                else -> selected.remove(all)
            }
            items.forEach { it.selected.set(it.filterItem.indexInSection in selected) }
        }
    }
}
