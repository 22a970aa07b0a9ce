/*
 * Bottom sheet that shows the filter sections in a three-column staggered grid and reports the
 * outcome to a FilterSelectListener. newInstance stores the collection and listener in fields, and
 * onCreateView builds the FilterAdapter only when both are present. The public update methods
 * forward to that adapter and do nothing before it exists. Sure reports the adapter's selected
 * indices, close reports onClosed, and every dismissal reports onDismissed.
 */
package com.lanlalin.center.view.widget.filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lanlalin.center.R
import com.lanlalin.center.view.widget.StickyBottomSheet
import com.lanlalin.common.utils.SizeUtil

class FilterDialogFragment : StickyBottomSheet() {

    private var filterAdapter: FilterAdapter? = null
    private var filterCollection: FilterCollection? = null
    private var filterSelectListener: FilterSelectListener? = null
    var recyclerView: RecyclerView? = null

    override fun getStickBottomLayout(): Int {
            return R.layout.cancel_sure_btns
        }

    override fun onBottomLayoutInflated(view: View) {
        view.findViewById<View>(R.id.btn_reset).setOnClickListener {
            filterSelectListener?.onReset()
        }
        view.findViewById<View>(R.id.btn_sure).setOnClickListener {
            // The sheet is dismissed first; the selection is read from the adapter afterwards, and
            // only if one was built.
            exit()
            filterAdapter?.let { adapter ->
                filterSelectListener?.onConfirmed(adapter.selectedIndices)
            }
        }
    }

    private fun exit() = dismissAllowingStateLoss()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_filter, container, false)
        // Fraction of screen height given to the list, 0.7 when no height argument was set: a
        // 2000-pixel screen gives a 1400-pixel list.
        val presetDialogHeight = arguments?.getFloat(HEIGHT_KEY, 0.7f) ?: 0.7f
        val closeButton = root.findViewById<ImageView>(R.id.btn_close)
        recyclerView = root.findViewById(R.id.recyclerview_filter)

        val height = SizeUtil.getDeviceHeight(activity) * presetDialogHeight
        recyclerView?.layoutParams?.height = height.toInt()

        // Three columns; headers span all three through their full-span layout params.
        recyclerView?.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        filterCollection?.let { collection ->
            filterSelectListener?.let { listener ->
                filterAdapter = FilterAdapter(collection, listener).apply {
                    recyclerView?.adapter = this
                }
            }
        }
        closeButton.setOnClickListener {
            exit()
            filterSelectListener?.onClosed()
        }

        return root
    }

    /**
     * Called on every dismissal, including those started by the sure and close buttons.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        filterSelectListener?.onDismissed()
    }

    /**
     * Selects position 1 of the section's list, or the item after it when that position is a
     * header.
     */
    fun resetData(sectionIndex: Int) {
        filterAdapter?.selectData(sectionIndex, 1)
    }

    fun updateMultiData(sectionIndex: Int) {
        filterAdapter?.selectMultiData(sectionIndex)
    }

    fun updateSelectTagsData(sectionIndex: Int, section: FilterSection?, selectListener: FilterSelectListener) {
        filterAdapter?.setData(sectionIndex, section, selectListener)
    }

    companion object {

        const val HEIGHT_KEY = "height.key"

        /**
         * The collection and listener go into fields, not the arguments bundle, so only the height
         * is kept in arguments.
         */
        fun newInstance(collection: FilterCollection, selectListener: FilterSelectListener): FilterDialogFragment {
            return FilterDialogFragment().apply {
                filterCollection = collection
                filterSelectListener = selectListener
            }
        }

        fun newInstance(collection: FilterCollection, selectListener: FilterSelectListener, height: Float): FilterDialogFragment {
            val args = Bundle()
            args.putFloat(HEIGHT_KEY, height)
            return FilterDialogFragment().apply {
                arguments = args
                filterCollection = collection
                filterSelectListener = selectListener
            }
        }
    }

}
