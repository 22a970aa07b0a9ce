package com.lanlalin.common.binding.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageViewBindingAdapters {
    /** Loads the picture at url into view. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String) {
        Glide.with(view).load(url).into(view)
    }
}
