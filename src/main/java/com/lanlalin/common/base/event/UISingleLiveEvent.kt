package com.lanlalin.common.base.event

import android.os.Looper

/** A value-less UI event: call() fires it (with true). */
class UISingleLiveEvent : SingleLiveEvent<Boolean>() {
    fun call() {
        if (Looper.myLooper() == Looper.getMainLooper()) value = true else postValue(true)
    }
}
