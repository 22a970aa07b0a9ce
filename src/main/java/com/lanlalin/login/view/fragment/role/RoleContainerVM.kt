/*
 * Container ViewModel for the role screen: it holds a RoleState, which has no members, and runs
 * initMessenger on construction, which registers nothing.
 */
package com.lanlalin.login.view.fragment.role

import android.app.Application
import android.os.Bundle
import com.lanlalin.common.base.app.mvvm.BaseModel
import com.lanlalin.common.base.app.mvvm.BundleViewModel

class RoleContainerVM(context: Application, bundle: Bundle?) : BundleViewModel<BaseModel>(context, bundle) {
    val roleState = RoleState()
    init {
        initMessenger()
    }

    override fun initMessenger() {
    }

    class RoleState {

    }

}
