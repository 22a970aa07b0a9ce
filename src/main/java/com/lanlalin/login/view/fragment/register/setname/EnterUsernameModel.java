package com.lanlalin.login.view.fragment.register.setname;

import com.lanlalin.common.base.app.mvvm.BaseModel;

/** The username page's model; its name check goes through LoginTempApi.accountCheck. */
public class EnterUsernameModel extends BaseModel {
}
