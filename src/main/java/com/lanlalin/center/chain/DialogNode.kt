/*
 * A chain node that shows either a NodeDialog or waits on an activity, and reports back when that
 * UI goes away. process stores the callback before it runs the optional listener hook. show has
 * two modes. In dialog mode, dismissing the dialog hands the node to the executor. In activity
 * mode, a lifecycle observer calls complete() when an activity named activityName is destroyed.
 * Both modes subscribe to the "token.chain.dialog.node.destroy" broadcast, so ChainManager's
 * clearing tears down whatever this node has on screen.
 */
package com.lanlalin.center.chain

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.lanlalin.center.view.dialog.FullScreenDialog
import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.messenger.Messenger

open class DialogNode private constructor(id: Int, tag: String, executor: Executor) :
        ChainNode(id, tag, executor) {
    open class NodeDialog(context: Context) : FullScreenDialog(context)

    interface DialogNodeListener {
        fun preprocess()
    }

    /**
     * nodeDialog must be set before show() in dialog mode. If it is null, nothing is shown and no
     * dismiss listener is attached.
     */
    var nodeDialog: NodeDialog? = null
    var nodeActivity: Activity? = null
    var listener: DialogNodeListener? = null

    override fun process(callBack: CallBack) {
        // The callback is stored before the hook runs, so it is already in place if the hook calls
        // show.
        setCallBack(callBack)
        listener?.preprocess()
    }

    fun show(isActivity: Boolean = false, activityName: String = "") {
        if (isActivity) {
            registerActivityDestroyedObserver(BaseApplication.getApp(), activityName)
        } else {
            nodeDialog?.setOnDismissListener { dialog ->
                executor?.execute(this@DialogNode)
                Messenger.getDefault().unregister(this@DialogNode)
                nodeDialog = null
            }
            nodeDialog?.show()
        }
        //注册清理的观察者.
        Messenger.getDefault().registerByObject(
            this, "token.chain.dialog.node.destroy"
        ) {
            // isActivity is the value captured from the show call that registered this handler.
            if (isActivity) {
                nodeActivity?.let { activity ->
                    if (!activity.isFinishing) {
                        // Finishing the activity leads to onActivityDestroyed, which completes the
                        // node if the class name matches.
                        activity.finish()
                    }
                }
                return@registerByObject
            }
            nodeDialog?.let { dialog ->
                if (dialog.isShowing) {
                    // Dismissing fires the dismiss listener set in show, so a destroy broadcast
                    // also passes the node to the executor.
                    nodeDialog?.dismiss()
                }
            }
        }
    }

    companion object {
        fun create(id: Int, executor: Executor): DialogNode {
            return create(id, TAG + id, executor)
        }

        fun create(id: Int, tag: String, executor: Executor): DialogNode {
            return DialogNode(id, tag, executor)
        }
    }

    private fun registerActivityDestroyedObserver(application: Application, activityName: String) {
        lateinit var callbacks: Application.ActivityLifecycleCallbacks
        callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only an activity of the awaited class becomes nodeActivity, so the destroy
                // broadcast finishes that one.
                if (activity.javaClass.name == activityName) nodeActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // The check compares the fully qualified runtime class name. A match completes the
                // node, removes both observers, and drops the activity reference.
                if (activity.javaClass.name == activityName) {
                    complete()
                    application.unregisterActivityLifecycleCallbacks(callbacks)
                    Messenger.getDefault().unregister(this@DialogNode)
                    nodeActivity = null
                }
            }
        }
        application.registerActivityLifecycleCallbacks(callbacks)
    }
}
