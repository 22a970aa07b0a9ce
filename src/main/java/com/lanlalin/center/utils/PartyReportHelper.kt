/*
 * Sends party-room analytics events through ReportDataAdapter with the application context.
 * reportGarena always uses the single event name ENTER_PARTY_ACTS, and its ACT_TYPE_ constants are
 * the values for its type argument. reportSandbox sends a caller-chosen event name, such as the
 * string constants below, with its own parameter keys. In both methods a zero argument means
 * "leave this parameter out", except that reportSandbox always sends type.
 */
package com.lanlalin.center.utils

import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.interfaces.ReportDataAdapter

object PartyReportHelper {
    const val PRESS_CREATE_PARTY = "press_create_party"
    const val PRESS_PLUS = "press_plus"
    const val INPUT_PARTY_ROOM_NUMBER = "input_party_room_number"
    const val PRESS_ENTER_PARTY_ROOM = "press_enter_party_room"
    const val SHOW_PARTY_PASSWORD_VIEW = "show_party_password_view"
    const val PRESS_PARTY_PASSWORD_VIEW_CANCEL = "press_party_password_view_cancel"
    const val PRESS_PARTY_PASSWORD_VIEW_ENTER = "press_party_password_view_enter"
    const val ENTER_PRIVATE_PARTY = "enter_private_party"
    const val ENTER_PUBLIC_PARTY = "enter_public_party"
    const val PRIVATE_PARTY_COPY_ROOM_NUMBER = "private_party_copy_room_number"
    const val PUBLIC_PARTY_COPY_ROOM_NUMBER = "public_party_copy_room_number"

    const val ACT_TYPE_HALL_PAGE_DISPLAY = 1//大厅页展示
    const val ACT_TYPE_HALL_PAGE_ROOM_NUMBER_ENTER_CLICK = 2//大厅页点击派对房间号入口
    const val ACT_TYPE_HALL_PAGE_CLICK_ADD_BUTTON = 3//大厅页点击创建房间“+”按钮
    const val ACT_TYPE_CREATE_PAGE_CLICK_CREATE = 4//创建语音房页点击 create
    const val ACT_TYPE_PARTY_ROOM_PASSWORD_DIALOG_DISPLAY = 5//语音房密码弹窗展示
    const val ACT_TYPE_PARTY_ROOM_PASSWORD_DIALOG_CLICK_CONFIRM = 6//语音房密码弹窗确定点击
    const val ACT_TYPE_PARTY_ROOM_PASSWORD_DIALOG_CLICK_CANCEL = 7//语音房密码弹窗取消点击
    const val ACT_TYPE_PRIVATE_PARTY_ENTER_SUCCESS = 8//私有房间进入成功
    const val ACT_TYPE_PUBLIC_PARTY_ENTER_SUCCESS = 9//公开房间进入成功
    const val ACT_TYPE_PUBLIC_PARTY_ROOM_NUMBER_CLICK_COPY = 10//公开房间号点击复制
    const val ACT_TYPE_PRIVATE_PARTY_ROOM_NUMBER_CLICK_COPY = 11//私有房号点击复制

    /**
     * ENTER_PARTY_ACTS is the event name; the following keys name its parameters.
     */
    private const val ENTER_PARTY_ACTS = "enter_party_acts"
    private const val ACT_TYPE = "act_type"
    // 1: 私有房间
    // 2: 公开房间
    // 3: 非语音房
    private const val MATCH_TYPE = "match_type"
    // 1: 有
    // 2: 无
    private const val PW_STATUS = "pw_status"

    /**
     * These keys belong to reportSandbox events only, while ACT_TYPE, MATCH_TYPE and PW_STATUS
     * belong to reportGarena.
     */
    private const val TYPE = "type"
    private const val PASSWORD = "password"

    /**
     * Only non-zero arguments are added to the map. For example,
     * reportGarena(ACT_TYPE_PARTY_ROOM_PASSWORD_DIALOG_DISPLAY, 1, 1) sends {act_type=5,
     * match_type=1, pw_status=1}, and reportGarena(ACT_TYPE_HALL_PAGE_DISPLAY) sends just
     * {act_type=1}.
     */
    @JvmStatic
    fun reportGarena(type: Int = 0, roomStatus: Int = 0, passwordStatus: Int = 0) {
        val map = mutableMapOf<String, Any>()
        if (type != 0) {
            map[ACT_TYPE] = type
        }

        if (roomStatus != 0) {
            map[MATCH_TYPE] = roomStatus
        }

        if (passwordStatus != 0) {
            map[PW_STATUS] = passwordStatus
        }
        ReportDataAdapter.onEvent(BaseApplication.getContext(), ENTER_PARTY_ACTS, map)
    }

    @JvmStatic
    fun reportSandbox(key: String, type: Int = 0, passwordStatus: Int = 0) {
        var map = mutableMapOf<String, Any>()
        // Unlike reportGarena, type is sent even when 0, so reportSandbox(PRESS_PLUS) sends
        // press_plus with {type=0}.
        map[TYPE] = type
        if (passwordStatus != 0) {
            map[PASSWORD] = passwordStatus
        }
        ReportDataAdapter.onEvent(BaseApplication.getContext(), key, map)
    }
}
