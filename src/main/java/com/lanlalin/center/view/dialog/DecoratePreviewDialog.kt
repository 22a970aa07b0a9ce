/*
 * Shows a full-screen preview of a dress item identified by id and type, and binds itself to its
 * layout through binding.viewModel. On construction it first looks the pair up in a fixed table of
 * bundled drawables, and a hit sets resId with no request made. A miss falls through to a network
 * lookup. That lookup either fills previewImgUrl and calls previewPicCallback, or dismisses the
 * dialog and calls notPreviewPicCallback.
 */
package com.lanlalin.center.view.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.lanlalin.center.R
import com.lanlalin.center.databinding.BaseDialogDecoratePreviewBinding
import com.lanlalin.center.entity.DressPreviewPic
import com.lanlalin.center.web.UserApi
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.command.ReplyCommand

class DecoratePreviewDialog(
    ctx: Context,
    val id: String,
    val type: String,
    val notPreviewPicCallback: (() -> Unit)? = null,
    val previewPicCallback: (() -> Unit)? = null
) : FullScreenDialog(ctx) {

    val onCloseCommand: ReplyCommand<Any> = ReplyCommand<Any> {
        dismiss()
    }

    var previewImgUrl: ObservableField<String?> = ObservableField()

    var resId: ObservableField<Int?> = ObservableField()

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below the
     * ObservableField properties. getImage writes to those fields and would find them null if it
     * ran first.
     */
    init {
        initView()
    }

    /**
     * Every failure path dismisses before it notifies, including a success that carries no
     * picture. The caller's callback therefore always sees a closed dialog.
     */
    private fun fetchPreviewImage() {
        UserApi.loadDressPreviewPic(context, id, type, object : OnResponseListener<DressPreviewPic> {
            override fun onError(code: Int, message: String) {
                dismiss()
                notPreviewPicCallback?.invoke()
            }

            override fun onServerError(code: Int) {
                dismiss()
                notPreviewPicCallback?.invoke()
            }

            override fun onSuccess(pic: DressPreviewPic?) {
                val previewPic = pic?.previewPic
                if (previewPic == null) {
                    dismiss()
                    notPreviewPicCallback?.invoke()
                    return
                }
                previewImgUrl.set(previewPic)
                previewPicCallback?.invoke()
            }

        })
    }

    /**
     * Returns 0 for any unknown type or id, and getImage treats 0 as having no bundled image. For
     * example, type "suit" with id "50" gives a drawable, while "suit" with "52" gives 0 and leads
     * to a network fetch.
     */
    private fun getIdFromType(id: String, type: String): Int {
        if (type == "decoration") {
            return when(id) {
                "659" -> R.drawable.decoration_659
                "671" -> R.drawable.decoration_671
                "1412" -> R.drawable.decoration_1412
                "1687" -> R.drawable.decoration_1687
                "1707" -> R.drawable.decoration_1707
                "1733" -> R.drawable.decoration_1733
                "1939" -> R.drawable.decoration_1939
                else -> 0
            }
        } else if (type == "suit") {
            return when(id) {
                "50" -> R.drawable.ic_suit_50
                "51" -> R.drawable.ic_suit_51
                "99" -> R.drawable.ic_suit_99
                "100" -> R.drawable.ic_suit_100
                else -> 0
            }
        }
        return 0
    }

    private fun initView() {
        val binding: BaseDialogDecoratePreviewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.base_dialog_decorate_preview,
            null,
            false
        )
        binding.viewModel = this
        setContentView(binding.root)
        getImage()
    }

    fun getImage() {
        val localResId = getIdFromType(id, type)
        if (localResId != 0) {
            resId.set(localResId)
        } else {
            fetchPreviewImage()
        }
    }
}
