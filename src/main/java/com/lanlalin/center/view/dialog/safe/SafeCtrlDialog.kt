/*
 * Shows a dialog that asks for an email address, checks it, and sends it with this device's id
 * through UserApi.safeCtrlReport. The shared clickBtn flag links the button callbacks to the
 * dismiss listener. When the dialog closes without either button being pressed, a close event is
 * logged. Every step (show, cancel, report, close) logs its own event through ReportDataAdapter.
 */
package com.lanlalin.center.view.dialog.safe

import android.content.Context
import android.text.InputType
import android.widget.EditText

import com.lanlalin.center.R
import com.lanlalin.center.entity.SandboxDeviceInfo
import com.lanlalin.center.view.dialog.EditTextDialog
import com.lanlalin.center.web.UserApi
import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.utils.AppToastUtils
import com.lanlalin.common.utils.CommonHelper

object SafeCtrlDialog {
    /**
     * Lives on the singleton object, so all calls share it. show resets it each time so a new
     * dialog starts untouched.
     */
    private var clickBtn = false
    fun show(context: Context) {
        clickBtn = false
        val dialog = EditTextDialog(context, 64)
        dialog.setTitle(context.getString(R.string.tip))
        dialog.setMsg(context.getString(R.string.app_fragment_safe_ctrl_new_title))
        dialog.setEditInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) // 邮箱
        dialog.setSubMsg(context.getString(R.string.app_fragment_safe_ctrl_contact_tips))
        dialog.setEditTips(context.getString(R.string.app_fragment_safe_ctrl_tips))
        dialog.setEditHint(context.getString(R.string.app_fragment_safe_ctrl_hint))
        dialog.setRightButtonText(context.getString(R.string.app_fragment_safe_ctrl_report))
        // The right button does not close the dialog by itself, so a failed check leaves it open
        // for another try. It is closed only by the explicit dismiss after both checks pass.
        dialog.setRightBtnDismiss(false)
        dialog.setOnDismissListener {
            // Both buttons set clickBtn before any dismissal, so this event fires only when the
            // dialog is closed some other way.
            if (!clickBtn) {
                ReportDataAdapter.onEvent(BaseApplication.getContext(), "safe_ctrl_dialog_click_close")
            }
        }
        dialog.setOnClickListener(object : EditTextDialog.onClickListener {
            override fun onLeftClick(editText: EditText) {
                clickBtn = true
                ReportDataAdapter.onEvent(BaseApplication.getContext(), "safe_ctrl_dialog_click_cancel")
            }

            override fun onRightClick(msg: String) {
                // This is set before validation, so a later close after a rejected address does
                // not log the close event.
                clickBtn = true
                // An empty entry stops here with a toast. The format check below runs only on
                // non-empty text.
                if (msg.isEmpty()) {
                    AppToastUtils.showShortPositiveTipToast(context, R.string.account_email_is_empty)
                    return
                }
                if (!CommonHelper.isEmail(msg)) { //邮箱格式验证
                    AppToastUtils.showShortPositiveTipToast(context, R.string.bind_email_pattern_error)
                    return
                }

                ReportDataAdapter.onEvent(BaseApplication.getContext(), "safe_ctrl_dialog_click_report")
                // The dialog is dismissed before the request goes out. Because clickBtn is already
                // true, the dismiss listener logs nothing.
                dialog.dismiss()

                val deviceId = SandboxDeviceInfo.getInfo().deviceId

                // The address is trimmed before sending. SafeCtrlReportListener handles the
                // result.
                UserApi.safeCtrlReport(context, deviceId, msg.trim(), SafeCtrlReportListener(context))
            }
        }).show()
        // This runs right after show(), once per call, whatever the user does next.
        ReportDataAdapter.onEvent(BaseApplication.getContext(), "safe_ctrl_dialog_show")
    }
}
