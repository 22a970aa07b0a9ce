package com.lanlalin.common.base.app;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.lanlalin.center.router.RouteServiceManager;
import com.lanlalin.center.router.manager.ABTestManager;
import com.lanlalin.center.router.manager.AppCallManager;
import com.lanlalin.center.router.manager.AppManager;
import com.lanlalin.center.router.manager.GoldenCubeManager;
import com.lanlalin.center.router.manager.LoginManager;
import com.lanlalin.center.router.manager.TrackerManager;
import com.lanlalin.center.router.manager.ZendeskManager;
import com.lanlalin.login.BaseLoginService;
import com.lanlalin.stub.module.ABTestServiceStub;
import com.lanlalin.stub.module.AppCallServiceStub;
import com.lanlalin.stub.module.GoldenCubeServiceStub;
import com.lanlalin.stub.module.TrackerServiceStub;
import com.lanlalin.stub.module.ZendeskServiceStub;

/**
 * The program's Application: onCreate creates the parts and joins them, and getApp()/getContext()
 * hand it to code that has no context of its own.
 */
public class BaseApplication extends Application implements Configuration.Provider {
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
        RouteServiceManager.register("/abtest/service", new ABTestServiceStub());
        RouteServiceManager.register("/appcall/service", new AppCallServiceStub());
        RouteServiceManager.register("/GoldenCube/service", new GoldenCubeServiceStub());
        RouteServiceManager.register("/tracker/service", new TrackerServiceStub());
        RouteServiceManager.register("/zendesk/service", new ZendeskServiceStub());
        ABTestManager.load();
        AppCallManager.load();
        GoldenCubeManager.INSTANCE.load();
        TrackerManager.INSTANCE.load();
        ZendeskManager.INSTANCE.load();
        RouteServiceManager.register("/login/service", new BaseLoginService());
        LoginManager.INSTANCE.load();
    }

    /** WorkManager starts on first use with this (the billing retry jobs). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
