package com.lanlalin.center.chain

/**
 * Runs the nodes its builder holds, one at a time in the order they were added: start processes
 * the first, and each node's completion processes the next. Nodes added to the builder later (for
 * example through ChainManager.getHomeDialogHandler()) join the end of the chain. clear drops the
 * nodes not yet run and stops the chain, so the completion of the node on screen moves nothing.
 */
class ChainHandler private constructor(val builder: Builder) : CallBack {
    private var current: ChainNode? = null

    fun start() {
        if (current == null) next()
    }

    override fun onComplete(node: ChainNode) {
        if (node !== current) return
        current = null
        next()
    }

    private fun next() {
        val node = builder.nodes.removeFirstOrNull() ?: return
        current = node
        node.process(this)
    }

    fun clear() {
        builder.nodes.clear()
        current = null
    }

    class Builder {
        var tag: String = ""
        val nodes = mutableListOf<ChainNode>()

        fun addTag(tag: String): Builder = apply { this.tag = tag }

        fun addNode(node: ChainNode): Builder = apply { nodes.add(node) }

        fun build(): ChainHandler = ChainHandler(this)
    }
}
