package com.lanlalin.center.abtest

/** One online A/B experiment: runs an action with the configuration this user gets, or gives it. */
interface IABTestAction<T> {
    fun displayAction(sign: Any, action: (T) -> Unit)

    fun getABTestConfiguration(): T?
}
