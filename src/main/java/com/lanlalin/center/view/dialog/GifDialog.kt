/*
 * Shows a single image in a full-screen dialog, taken from either a drawable resource or a URL,
 * with a close command for the layout. The useGlide flag chooses between loading through Glide and
 * setting the drawable directly or using the shared image binding adapter.
 */
package com.lanlalin.center.view.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.lanlalin.center.R
import com.lanlalin.center.databinding.BaseDialogGifBinding
import com.lanlalin.common.binding.adapter.ImageViewBindingAdapters
import com.lanlalin.common.command.ReplyCommand

class GifDialog(
    context: Context,
    picUrl: String = "",
    resId: Int = 0,
    useGlide: Boolean = false
) : FullScreenDialog(context) {

    val closeCommand: ReplyCommand<Any> = ReplyCommand<Any> {
        dismiss()
    }

    init {
        val binding: BaseDialogGifBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.base_dialog_gif,
            null,
            false
        )
        binding.viewModel = this
        setContentView(binding.root)

        // Exactly one source must be set. An empty picUrl with a nonzero resId loads the drawable,
        // and a non-empty picUrl with resId 0 loads the URL. Passing both or neither leaves the
        // image view untouched.
        if (useGlide) {
            try {
                if (picUrl.isEmpty() && resId != 0) {
                    Glide.with(context)
                        .load(ContextCompat.getDrawable(context, resId))
                        .into(binding.pic)
                }
                if (picUrl.isNotEmpty() && resId == 0) {
                    // Only the URL path is decoded as a GIF.
                    Glide.with(context)
                        .asGif()
                        .load(picUrl)
                        .into(binding.pic)
                }
            } catch (e: Exception) {
            }
        } else {
            if (picUrl.isEmpty() && resId != 0) {
                binding.pic.setImageDrawable(ContextCompat.getDrawable(context, resId))
            }
            if (picUrl.isNotEmpty() && resId == 0) {
                ImageViewBindingAdapters.loadImage(binding.pic, picUrl)
            }
        }
    }
}
