/*
 * Bottom sheet dialog fragment whose subclasses supply a layout pinned to the dialog's bottom.
 * When the dialog shows, that layout is inflated, handed to the subclass, and added at the bottom
 * of the material container. The coordinator holding the sheet then gets a bottom margin equal to
 * the layout's measured height, so the sheet ends above it. In onStart the sheet can also wrap its
 * content, with the peek height taken from the content's measured height.
 */
package com.lanlalin.center.view.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanlalin.center.R

/**
 * 底部带有吸附布局的 BottomSheetDialogFragment
 * 实现的方式是给 coordinator 设置与吸附布局等高的 marginBottom, 相当于对它进行剪切
 */
abstract class StickyBottomSheet : BottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return  R.style.BottomSheetDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setOnShowListener { dialog ->
                dialog as BottomSheetDialog
                val mCoordinator =
                    dialog.findViewById<CoordinatorLayout>(MaterialR.id.coordinator)
                val mContainer =
                    dialog.findViewById<FrameLayout>(MaterialR.id.container)
                // Inflated with no parent, so the XML root's layout params are dropped and
                // replaced just below.
                val mStickBottomView = this.layoutInflater.inflate(getStickBottomLayout(), null)
                onBottomLayoutInflated(mStickBottomView)
                mStickBottomView.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply { gravity = Gravity.BOTTOM }

                //在 container 里增加 bottom view
                mContainer!!.addView(mStickBottomView)

                //等待布局测量完成，把mCoordinator的marginBottom设置为 mStickBottomView 的实际高度
                mStickBottomView.post {
                    // This runs in a post, once the view is attached. The view is measured at the
                    // container's width, which it matches, so wrapping text counts, and with an
                    // UNSPECIFIED height, giving its natural height.
                    val layoutParams = mCoordinator!!.layoutParams as ViewGroup.MarginLayoutParams
                    mStickBottomView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            mContainer.width,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    //这里容器 mCoordinator 设置的 marginBottom 是 mStickBottomView 的高度，相当于对它进行剪切
                    layoutParams.bottomMargin =
                        mStickBottomView.measuredHeight
                    // The margin is changed on the existing params object in place, so a new
                    // layout is needed for it to take effect.
                    mContainer.requestLayout()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //将 bottom sheet 的高度改为自适应内容, 并以内容高度作为 peekHeight
        if (isCustomHeight()) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.delegate.findViewById<View>(MaterialR.id.design_bottom_sheet)!!
            // Replacing the sheet's height with WRAP_CONTENT lets it size to the fragment's view.
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val contentView = view!!
            // Posted so the content has been measured before its height is read. Its parent is the
            // sheet, whose CoordinatorLayout params carry the BottomSheetBehavior.
            contentView.post {
                val parent = contentView.parent as View
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior
                (behavior as BottomSheetBehavior<*>).peekHeight =
                        contentView.measuredHeight
            }
        }
    }

    /**
     * @return 吸附在 dialog 底部的布局文件
     */
    @LayoutRes
    abstract fun getStickBottomLayout(): Int

    /**
     * 动态添加的布局文件已经被 inflated
     *
     * @param layout 添加的布局文件
     */
    abstract fun onBottomLayoutInflated(layout: View)

    /**
     * 是否需要修改布局高度, 默认情况下是需要的
     */
    open fun isCustomHeight(): Boolean {
        return true
    }
}
