/*
 * A chain node that is done when an activity of a given class is destroyed. process runs the
 * optional listener hook and then stores the callback. show hooks a lifecycle observer into the
 * application object. When an activity whose runtime class name equals className is destroyed, the
 * observer calls complete() and then unregisters itself.
 */
package com.lanlalin.center.chain

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lanlalin.common.base.app.BaseApplication

/**
 * The constructor is private, so instances come only from the create factories below.
 */
open class ActivityNode private constructor(id: Int, tag: String, var className: String, executor: Executor) :
    ChainNode(id, tag, executor) {

    interface ActivityNodeListener {
        fun preprocess()
    }

    var listener: ActivityNodeListener? = null
    override fun process(callBack: CallBack) {
        listener?.preprocess()
        setCallBack(callBack)
    }

    fun show() {
        registerActivityDestroyedObserver(BaseApplication.getApp())
    }

    companion object {
        fun create(id: Int, className: String, executor: Executor): ActivityNode {
            // The default tag is TAG followed by the id, so id 3 gives TAG + "3".
            return create(id, TAG + id, className, executor)
        }

        fun create(id: Int, tag: String, className: String, executor: Executor): ActivityNode {
            return ActivityNode(
                id,
                tag,
                className,
                executor
            )
        }
    }

    private fun registerActivityDestroyedObserver(application: Application) {
        // lateinit lets the anonymous observer refer to itself, so it can unregister from inside
        // onActivityDestroyed.
        lateinit var callbacks: Application.ActivityLifecycleCallbacks
        callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // The check compares the fully qualified runtime class name. className must
                // therefore be a name like "com.example.MainActivity". A simple name or a subclass
                // will not match.
                if (activity.javaClass.name == className) {
                    complete()
                    application.unregisterActivityLifecycleCallbacks(callbacks)
                }
            }
        }
        application.registerActivityLifecycleCallbacks(callbacks)
    }
}
