package com.lanlalin.center.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import com.lanlalin.common.command.ReplyCommand

/**
 * A dialog showing one reward: picture (URL), icon (resource), quantity, name and description.
 * Subclasses give the layout and bind the binding; closeCommand dismisses.
 */
abstract class RewardDialog<B : ViewDataBinding>(context: Context) : FullScreenDialog(context) {
    val picUrl = ObservableField<String>()
    val resId = ObservableField<Int>()
    val quantity = ObservableField<String>()
    val name = ObservableField<String>()
    val contentStr = ObservableField<String>()
    val closeCommand = ReplyCommand<Any?> { dismiss() }

    abstract fun getLayoutId(): Int

    abstract fun bindViewModel(binding: B)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(context), getLayoutId(), null, false)
        bindViewModel(binding)
        setContentView(binding.root)
    }
}
