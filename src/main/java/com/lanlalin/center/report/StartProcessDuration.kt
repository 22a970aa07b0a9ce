/*
 * Measures how long successive startup steps take, using start timestamps kept in shared mutable
 * companion fields where 0 means no clock is running. Each getter reads its start field, builds a
 * string map whose "time" entry is whole seconds elapsed, and resets the field to 0, so a second
 * call omits "time". Two getters also start the next clock. getCheckFofGopInfoTimeMap starts
 * GET_SANDBOX_DEVICE_ID_TIME, and getGetSandboxDeviceIdTimeMap starts
 * CHECK_GRUEL_BIND_INFO_SUCCESS_TIME, so calling them in that order chains three stages.
 */
package com.lanlalin.center.report

import android.util.Log
import com.lanlalin.center.entity.AccountCenter
import java.util.HashMap

/**
 * 启动流程耗时统计
 */
class StartProcessDuration {

    /**
     * No method here assigns a timestamp to GARENA_LOGIN_FRAGMENT_TIME or CHECK_FOR_GOP_INFO_TIME,
     * so they stay 0 until set from outside.
     */
    companion object {

        //登录页面-开始时间
        var GARENA_LOGIN_FRAGMENT_TIME: Long = 0

        //获取sandboxDeviceId-开始时间
        var GET_SANDBOX_DEVICE_ID_TIME: Long = 0


        /**
         * Started by getGetSandboxDeviceIdTimeMap when the device-id step ends.
         */
        var CHECK_GRUEL_BIND_INFO_SUCCESS_TIME: Long = 0

        var CHECK_FOR_GOP_INFO_TIME: Long = 0


        fun getGarenaLoginFragmentTimeMap(): Map<String, String>? {
            val startTime = GARENA_LOGIN_FRAGMENT_TIME
            Log.d("duration_Start", "getGarenaLoginFragmentTimeMap: startTime = $startTime")
            val map: MutableMap<String, String> = HashMap()
            val accountType = AccountCenter.newInstance().accountType
            map["accountType"] = accountType
            // Integer division truncates: 2999 ms gives "2" and 800 ms gives "0"; accountType is
            // always present even when "time" is left out.
            if (startTime > 0) {
                map["time"] = "" + (System.currentTimeMillis() - startTime) / 1000
            }
            // The reset makes each measurement one-shot.
            GARENA_LOGIN_FRAGMENT_TIME = 0
            return map
        }


        fun getGetSandboxDeviceIdTimeMap(): Map<String, String>? {
            val startTime = GET_SANDBOX_DEVICE_ID_TIME
            Log.d("duration_Start", "getGetSandboxDeviceIdTimeMap: startTime = $startTime")
            val map: MutableMap<String, String> = HashMap()
            if (startTime > 0) {
                map["time"] = "" + (System.currentTimeMillis() - startTime) / 1000
            }
            GET_SANDBOX_DEVICE_ID_TIME = 0

            // The next stage is timed from the moment this one is reported.
            CHECK_GRUEL_BIND_INFO_SUCCESS_TIME = System.currentTimeMillis()
            return map
        }

        fun getCheckGruelBindInfoSuccessTimeMap(): Map<String, String>? {
            val startTime = CHECK_GRUEL_BIND_INFO_SUCCESS_TIME
            Log.d(
                "duration_Start",
                "getCheckGruelBindInfoSuccessTimeMap: startTime = $startTime"
            )
            val map: MutableMap<String, String> = HashMap()
            if (startTime > 0) {
                map["time"] = "" + (System.currentTimeMillis() - startTime) / 1000
            }
            CHECK_GRUEL_BIND_INFO_SUCCESS_TIME = 0
            return map
        }

        fun getCheckFofGopInfoTimeMap(): Map<String, String>? {
            val startTime = CHECK_FOR_GOP_INFO_TIME
            Log.d("duration_Start", "getCheckFofGopInfoTimeMap: startTime = $startTime")
            Log.d("duration_Start", "System.currentTimeMillis() = ${System.currentTimeMillis()}")

            val map: MutableMap<String, String> = HashMap()
            if (startTime > 0) {
                map["time"] = "" + (System.currentTimeMillis() - startTime) / 1000
            }
            CHECK_FOR_GOP_INFO_TIME = 0
            // Chains into the device-id stage, so that getter must run after this one to measure
            // anything.
            GET_SANDBOX_DEVICE_ID_TIME = System.currentTimeMillis()
            return map
        }


    }

}
