/*
 * Sections sit in a mutable list that clearList and updateTagsDataAddList shrink and grow. A
 * header therefore finds its position with indexOf at tap time, not from the index it was built
 * with. Each Section owns its selection, and allSelected reads them in list order.
 */
package com.lanlalin.center.view.widget.filter

/**
 * Builds each section's view models (its header, then its items while it is expanded) and holds
 * each section's selection, as indices into its condition's values. A header tap tells the expand
 * listener the section's current index.
 */
class FilterManager(
    collection: FilterCollection,
    selectListener: FilterSelectListener,
    expandListener: FilterExpandListener
) {
    private val sections = collection.sections.mapIndexed { i, s -> Section(i, s, expandListener) }.toMutableList()

    val allSelected: List<Set<Int>>
        get() = sections.map { it.selected }

    /**
     * An index out of range gives an empty list instead of throwing.
     */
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
        // The new section starts expanded with nothing selected; sectionIndex must lie in 0..size,
        // or add throws.
        sections.add(sectionIndex, Section(sectionIndex, section, expandListener))
    }

    private inner class Section(index: Int, val section: FilterSection, expandListener: FilterExpandListener) {
        val selected = sortedSetOf<Int>()
        var expanded = true
        /**
         * This is -1 when the condition has no ALL_KEY, so then no item acts as the all entry.
         */
        private val all = section.condition.keys.indexOf(FilterCondition.ALL_KEY)
        private val header = FilterItemVM(FilterItem.createHeader(index, -1, section.title)) { _, mul ->
            if (!mul) expandListener.onExpandStateChanged(sections.indexOf(this))
        }
        private val items = section.condition.values.mapIndexed { i, text -> FilterItemVM(FilterItem(text, index, i), ::select) }

        fun visible(): List<FilterItemVM> = if (expanded) listOf(header) + items else listOf(header)

        /**
         * Multi-select example with all at 0 and {2} selected: tapping 3 gives {2, 3}, then
         * tapping 0 gives {0}, then tapping 2 gives {2}, and tapping 2 again gives {}.
         */
        fun select(vm: FilterItemVM, mul: Boolean) {
            val i = vm.filterItem.indexInSection
            when {
                mul -> selected.add(i)
                !section.multiSelect -> { selected.clear(); selected.add(i) }
                // The add here is itself the selecting step. A false result means i was already
                // chosen, so it is removed.
                !selected.add(i) -> selected.remove(i)
                i == all -> selected.retainAll(setOf(i))
                else -> selected.remove(all)
            }
            items.forEach { it.selected.set(it.filterItem.indexInSection in selected) }
        }
    }
}
