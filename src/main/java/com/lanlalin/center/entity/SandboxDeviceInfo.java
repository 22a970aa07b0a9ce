package com.lanlalin.center.entity;

import com.lanlalin.common.utils.CommonHelper;

/** This device as the server knows it; its id is the Android id ("" if the device has none). */
public final class SandboxDeviceInfo {
    public final String deviceId;

    private SandboxDeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public static SandboxDeviceInfo getInfo() {
        return new SandboxDeviceInfo(CommonHelper.INSTANCE.getAndroidId(null));
    }
}
