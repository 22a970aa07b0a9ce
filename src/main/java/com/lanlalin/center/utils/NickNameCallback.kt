package com.lanlalin.center.utils

/** Receives a nickname from NickNameRandom2Util. */
interface NickNameCallback {
    fun onSuccess(nickName: String)
}
