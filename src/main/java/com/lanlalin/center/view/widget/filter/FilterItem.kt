/*
 * Describes one cell of the filter grid: its label, its section and its position within the
 * section. The adapter renders items with isHeader set as full-width headers instead of selectable
 * items.
 */
package com.lanlalin.center.view.widget.filter

data class FilterItem(
    var text: String,
    var sectionIndex: Int,
    var indexInSection: Int,
    var isHeader: Boolean=false
) {
    companion object {
        fun createHeader(sectionIndex: Int, indexInSection: Int, headerText: String): FilterItem =
            FilterItem(
                text = headerText,
                sectionIndex = sectionIndex,
                indexInSection = indexInSection,
                isHeader = true
            )
    }
}
