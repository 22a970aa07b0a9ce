package com.lanlalin.common.widget.rv.datarv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.lanlalin.common.base.viewmodel.ItemBinder
import com.lanlalin.common.base.viewmodel.ListItemViewModel
import com.lanlalin.common.base.web.OnResponseListener

/**
 * The data of a list: loads its items (onLoadData), wraps each in a row view model
 * (getItemViewModel) and says which layout and variable each row binds (onItemBind). emptyText, a
 * string resource, is the text the list shows when a load gives no items.
 */
abstract class DataListModel<T>(val context: Context, val emptyText: Int) {
    val items = mutableListOf<ListItemViewModel<T>>()

    abstract fun onItemBind(itemBinder: ItemBinder, position: Int, model: ListItemViewModel<T>?)

    abstract fun onLoadData(listener: OnResponseListener<List<T>?>?)

    abstract fun getItemViewModel(item: T?): ListItemViewModel<T>?

    private fun binderAt(position: Int) = ItemBinder().also { onItemBind(it, position, items[position]) }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = binderAt(position).layoutId

        override fun onCreateViewHolder(parent: ViewGroup, layoutId: Int): RecyclerView.ViewHolder {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), layoutId, parent, false)
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val binding = DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)!!
            binding.setVariable(binderAt(position).variableId, items[position])
            binding.executePendingBindings()
        }
    }

    /** Shows this model's items in list (empty shows emptyText when there are none) and loads them. */
    fun bind(list: RecyclerView, empty: TextView) {
        list.adapter = adapter
        empty.setText(emptyText)
        onLoadData(object : OnResponseListener<List<T>?> {
            override fun onSuccess(data: List<T>?) {
                items.clear()
                data?.mapNotNullTo(items) { getItemViewModel(it) }
                adapter.notifyDataSetChanged()
                empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(code: Int, message: String?) {}

            override fun onServerError(code: Int) {}
        })
    }
}
