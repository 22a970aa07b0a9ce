/*
 * After each layout, moves the start compound drawable upward so that on multi-line text it sits
 * beside the first line instead of the vertical middle.
 */
package com.lanlalin.center.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 支持在使用 drawableStart 且单行显示多行的时候实现 drawable 在左侧靠上
 */
class StartDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private fun handleLeftDrawable() {
        val drawable: Drawable = compoundDrawables[0] ?: return
        // The line count is capped at maxLines, so lines beyond the limit do not shift the
        // drawable further.
        val lines = lineCount.coerceAtMost(maxLines)
        val padding = compoundPaddingBottom + compoundPaddingTop
        val textHeight = (bottom - top) - padding
        // With a text height of 90 and 3 lines, -(90 * (1 - 1/3)) / 2 = -30, so the drawable rises
        // 30 pixels. One line gives 0.
        val offset = -1 * (textHeight * (1 - 1f / lines)) / 2
        val offsetTop = offset.toInt()
        drawable.setBounds(0, offsetTop, drawable.intrinsicWidth, drawable.intrinsicHeight + offsetTop)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        handleLeftDrawable()
    }
}
