package com.lanlalin.center.chain

/**
 * One step of a dialog chain. A ChainHandler hands it a CallBack in process; the node shows its
 * UI (its listener's preprocess calls show) and, when that UI is gone, complete() marks it done and
 * tells the call-back, which moves the chain on. The executor is what the node runs when its dialog
 * is dismissed (for example `Executor { it.complete() }`).
 */
abstract class ChainNode(val id: Int, val tag: String, val executor: Executor?) {
    private var callBack: CallBack? = null

    abstract fun process(callBack: CallBack)

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /** Marks the node done: its call-back is told once, then dropped. */
    fun complete() {
        val done = callBack ?: return
        callBack = null
        done.onComplete(this)
    }

    companion object {
        const val TAG = "ChainNode"
    }
}

/** Told by a node when it is done. */
fun interface CallBack {
    fun onComplete(node: ChainNode)
}

/** What a node runs when its dialog is dismissed. */
fun interface Executor {
    fun execute(node: ChainNode)
}
