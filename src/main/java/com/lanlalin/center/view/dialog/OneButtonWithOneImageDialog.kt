/*
 * Shows a content string and an image URL in a full-screen dialog with close and confirm commands,
 * reusing the two-button-with-one-image layout. The text and image fields are filled once from the
 * constructor values. A listener set through setMakeSureListener is told when the user confirms.
 */
package com.lanlalin.center.view.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.lanlalin.center.R
import com.lanlalin.center.databinding.BaseDialogTwoButtonWithOneImageBinding
import com.lanlalin.common.command.ReplyCommand

class OneButtonWithOneImageDialog(
    context: Context,
    val content: String,
    val picUrl: String
) : FullScreenDialog(context) {

    var clickSureListener: OnClickSureListener? = null

    val contentStr: ObservableField<String> = ObservableField(content)

    val pic: ObservableField<String> = ObservableField(picUrl)

    val closeCommand: ReplyCommand<Any> = ReplyCommand<Any> {
        dismiss()
    }

    /**
     * The listener runs before dismiss, so it acts while the dialog is still showing. With no
     * listener set, confirming only closes the dialog.
     */
    val sureCommand: ReplyCommand<Any> = ReplyCommand<Any> {
        clickSureListener?.onMakeSure()
        dismiss()
    }

    init {
        val binding: BaseDialogTwoButtonWithOneImageBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.base_dialog_two_button_with_one_image,
            null,
            false
        )
        binding.viewModel = this
        setContentView(binding.root)
    }

    fun setMakeSureListener(listener: OnClickSureListener): OneButtonWithOneImageDialog  {
        clickSureListener = listener
        return this
    }

    interface OnClickSureListener {
        fun onMakeSure()
    }
}
