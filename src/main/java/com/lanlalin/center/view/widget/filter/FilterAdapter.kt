/*
 * Flattens a FilterCollection into one list of view models, headers and items alike, and shows it
 * in a RecyclerView. FilterManager builds each section's list and holds the selection, and the
 * adapter joins those lists in section order into displayVms. The adapter is passed to
 * FilterManager as its expand listener, so toggling a section calls onExpandStateChanged, which
 * rebuilds the flat list and redraws everything. Any change to sections must update sectionSize
 * and call loadSections before notifying, because item count, view type and binding read only
 * displayVms.
 */
package com.lanlalin.center.view.widget.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lanlalin.center.R
import com.lanlalin.center.databinding.ItemFilterBinding

class FilterAdapter(collection: FilterCollection, filterSelectListener: FilterSelectListener): RecyclerView.Adapter<RecyclerView.ViewHolder>(), FilterExpandListener {

    private val VIEW_TYPE_HEADER = 0
    private val VIEW_TYPE_ITEM = 1
    /**
     * Number of sections that loadSections walks; it is set to listSections.size after every
     * change.
     */
    private var sectionSize = 0
    /**
     * Same list object as collection.sections, not a copy, so removals and replacements here also
     * change the caller's collection.
     */
    var listSections: MutableList<FilterSection>

    private val displayVms: MutableList<FilterItemVM>
    private val filterManager: FilterManager

    init {
        listSections = collection.sections
        sectionSize = collection.sections.size
        displayVms = mutableListOf()
        filterManager = FilterManager(collection, filterSelectListener, this)
        loadSections()
    }

    /**
     * Rebuilds displayVms from scratch. For example, sections that return 3 and 4 view models give
     * 7 positions, and section 1 starts at position 3.
     */
    private fun loadSections() {
        displayVms.clear()
        for (i in 0 until sectionSize) {
            val list = filterManager.getList(i)
            displayVms.addAll(list)
        }
    }

    override fun getItemCount(): Int {
        return displayVms.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (displayVms[position].filterItem.isHeader) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    /**
     * Builds new lists from each section's selection, so callers get a snapshot that later clicks
     * don't change.
     */
    val selectedIndices: List<List<Int>>
        get() = filterManager.allSelected.map { selected -> selected.map { it } }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = displayVms[position].filterItem
        if (item.isHeader) {
            val headerHolder = viewHolder as FilterHeaderViewHolder
            headerHolder.headerText.setText(item.text)
            displayVms[position].let { vm -> headerHolder.itemView.setOnClickListener { vm.onFilterClicked.execute() } }
        } else {
            val itemHolder = viewHolder as FilterViewHolder
            itemHolder.bind(displayVms[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_header, parent, false)
            val headerHolder = FilterHeaderViewHolder(view)
            // The cast needs the RecyclerView to use a StaggeredGridLayoutManager; full span lets
            // a header fill a whole row above its items.
            val lp = headerHolder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            lp.isFullSpan = true
            return headerHolder
        } else {
            val binding: ItemFilterBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context), R.layout.item_filter, parent, false
            )
            return FilterViewHolder(binding)
        }
    }

    override fun onExpandStateChanged(sectionIndex: Int) {
        filterManager.toggleSection(sectionIndex)
        loadSections()
        notifyDataSetChanged()
    }

    /**
     * Clicks the view model at position in the section's own list, which counts its header;
     * a position out of range does nothing.
     */
    fun selectData(sectionIndex: Int, position: Int) {
        val list = filterManager.getList(sectionIndex)
        val selectItem = list.getOrNull(position)

        selectItem?.let { selected ->
            var model = selected
            // A header is not selectable, so the item right after it is used instead
            if (model.filterItem.isHeader) {
                list.getOrNull(position + 1)?.let {
                    model = it
                }
            }
            model.onFilterClicked.execute()
        }
    }

    /**
     * Calls mulSelect on every non-header view model of the section.
     */
    fun selectMultiData(sectionIndex: Int) {
        val list = filterManager.getList(sectionIndex).filterNot { it.filterItem.isHeader }
        list.forEach { it.mulSelect() }
    }

    /**
     * A null section removes the section at sectionIndex and is ignored when the index is past the
     * end. A non-null section replaces an existing one or is inserted, and then sectionIndex must
     * not exceed the count or add throws.
     */
    fun setData(sectionIndex: Int, section: FilterSection?, selectListener: FilterSelectListener) {
        if (section == null) {
            if (listSections.size <= sectionIndex) {
                return
            }
            listSections.removeAt(sectionIndex)
            filterManager.clearList(sectionIndex)
            sectionSize = listSections.size
            loadSections()
            notifyDataSetChanged()
        } else {
            if (listSections.size > sectionIndex) {
                filterManager.clearList(sectionIndex)
                listSections[sectionIndex] = section
            } else {
                listSections.add(sectionIndex, section)
            }
            sectionSize = listSections.size
            // FilterManager gets the new section and this adapter as listener before the flat list
            // is rebuilt from it.
            filterManager.updateTagsDataAddList(sectionIndex, section, selectListener, this)
            loadSections()
            notifyDataSetChanged()
        }
    }

    class FilterHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headerText: TextView
        init {
            headerText = itemView.findViewById(R.id.txt_filter_header)
        }
    }

    class FilterViewHolder(var itemBinding: ItemFilterBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(vm: FilterItemVM) {
            itemBinding.setFilterItemVM(vm)
            itemBinding.executePendingBindings()
        }
    }

}
