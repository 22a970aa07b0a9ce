/*
 * Builds a loading page entirely in code: a full-screen vertical layout, centred both ways,
 * holding one square loading image. Everything is set up in the constructor, so the view is ready
 * as soon as it is created.
 */
package com.lanlalin.center.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.lanlalin.center.R
import com.lanlalin.common.utils.SizeUtil

/**
 *
 *  * 用代码生成动态页面视图
 *
 *
 *  * 标准布局：
 *  *
 *  * [LoadingView]
 *  * [ImageView]
 *  * [R.id.iv_loading]
 *  * [LayoutParams] it【41dp】*41dp
 *  * [R.mipmap.ic_page_loading]
 *  *
 *  *
 *
 */
class LoadingView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {

        //整体纵-横居中
        orientation = VERTICAL
        gravity = Gravity.CENTER

        //全屏填充
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        //动态生成【加载图片】
        val size = SizeUtil.dp2px(context, 41f).toInt()
        val ivLoading = AppCompatImageView(context)
        // The fixed id lets the image be found with R.id.iv_loading.
        ivLoading.id = R.id.iv_loading
        ivLoading.background = null
        ivLoading.setImageResource(R.mipmap.ic_page_loading)
        // These are LinearLayout params, square at size pixels. That is 41dp converted by
        // SizeUtil.dp2px for the device density and truncated to Int, so the image keeps a 41dp
        // size on any screen.
        ivLoading.layoutParams = LayoutParams(size, size)

        //添加加载图片
        addView(ivLoading)
    }
}
