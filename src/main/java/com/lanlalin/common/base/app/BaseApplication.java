package com.lanlalin.common.base.app;

import android.app.Application;
import android.content.Context;

import com.lanlalin.center.router.RouteServiceManager;
import com.lanlalin.center.router.manager.AppManager;
import com.lanlalin.center.router.manager.LoginManager;
import com.lanlalin.login.BaseLoginService;

/**
 * The program's Application: onCreate creates the parts and joins them, and getApp()/getContext()
 * hand it to code that has no context of its own.
 */
public class BaseApplication extends Application {
    private static BaseApplication app;

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        AppManager.track(this);
        // Joins: each part registers its router services and loads its managers here, one line each.
        RouteServiceManager.register("/login/service", new BaseLoginService());
        LoginManager.INSTANCE.load();
    }
}
