/*
 * Forwards to the login module's service (ILoginService), which load() finds by route path.
 * Calls are skipped until load() has found it.
 */
package com.lanlalin.center.router.manager

import android.content.Context
import com.lanlalin.center.router.RouteServiceManager
import com.lanlalin.center.router.moduleApi.ILoginService
import com.lanlalin.greendao.entity.User

object LoginManager {

    private var loginService: ILoginService? = null

    fun load() {
        loginService = RouteServiceManager.provide("/login/service") as ILoginService?
    }

    @JvmStatic
    fun onUpdateUser(user: User) {
        loginService?.onUpdateUser(user)
    }

    @JvmStatic
    fun logoutOnModifyPwd(context: Context, userId: Long, isCnVas: Boolean) {
        loginService?.logoutOnModifyPwd(context, userId, isCnVas)
    }
}
