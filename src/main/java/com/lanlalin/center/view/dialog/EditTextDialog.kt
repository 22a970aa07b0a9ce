package com.lanlalin.center.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.lanlalin.center.R

/**
 * Asks for one line of text (at most maxLength characters): title, message, a tip above the field,
 * a second message below it, and a left (cancel) and a right button. The listener hears each button
 * first; the left one then closes the dialog, the right one too unless setRightBtnDismiss(false).
 */
class EditTextDialog(context: Context, maxLength: Int) : Dialog(context) {
    private val root: View = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null)
    private val editText: EditText = root.findViewById(R.id.edit)
    private var rightBtnDismiss = true
    private var listener: onClickListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        root.findViewById<View>(R.id.btn_left).setOnClickListener {
            listener?.onLeftClick(editText)
            dismiss()
        }
        root.findViewById<View>(R.id.btn_right).setOnClickListener {
            listener?.onRightClick(editText.text.toString())
            if (rightBtnDismiss) dismiss()
        }
    }

    override fun setTitle(title: CharSequence?) = setText(R.id.title, title)

    fun setMsg(msg: String) = setText(R.id.msg, msg)

    fun setSubMsg(msg: String) = setText(R.id.sub_msg, msg)

    fun setEditTips(tips: String) = setText(R.id.edit_tips, tips)

    fun setEditHint(hint: String) {
        editText.hint = hint
    }

    /** The field stays a text field; type adds its variation (TYPE_TEXT_VARIATION_EMAIL_ADDRESS ...). */
    fun setEditInputType(type: Int) {
        editText.inputType = InputType.TYPE_CLASS_TEXT or type
    }

    fun setRightButtonText(text: String) = setText(R.id.btn_right, text)

    fun setRightBtnDismiss(dismiss: Boolean) {
        rightBtnDismiss = dismiss
    }

    fun setOnClickListener(listener: onClickListener): EditTextDialog {
        this.listener = listener
        return this
    }

    private fun setText(id: Int, text: CharSequence?) {
        root.findViewById<TextView>(id).text = text
    }

    interface onClickListener {
        fun onLeftClick(editText: EditText)
        fun onRightClick(msg: String)
    }
}
