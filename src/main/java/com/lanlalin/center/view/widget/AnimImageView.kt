/*
 * Image view holding one animator set, which is cancelled when replaced, on request, or when the
 * view detaches from the window.
 */
package com.lanlalin.center.view.widget

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Describe: 支持动画的 ImageView, 可以在这里设置需要播放的 Animator, 会在 onDetachFromWindow 的时候取消此动画
 */
class AnimImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var animatorSet: AnimatorSet? = null

    fun cancelAnim() {
        animatorSet?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.cancel()
    }

    /**
     * Cancels any earlier set before storing the new one, and does not start the new set.
     */
    fun setAnimSet(animatorSet: AnimatorSet) {
        this.animatorSet?.cancel()
        this.animatorSet = animatorSet
    }
}
