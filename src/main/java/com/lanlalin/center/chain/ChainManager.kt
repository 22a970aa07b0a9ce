/*
 * A singleton registry of ChainHandler instances, keyed by their builder tag. It has two fixed
 * tags, one for the home dialog chain and one for the clap-face dialog chain. start looks a
 * handler up by tag and does nothing if the tag is unknown. Clearing a fixed chain removes its
 * handler, calls its clear, and broadcasts "token.chain.dialog.node.destroy", which DialogNode
 * instances listen to. The map is a plain mutable map with no locking.
 */
package com.lanlalin.center.chain

import com.lanlalin.common.messenger.Messenger

object ChainManager {
    private const val HomeDialog = "HomeDialog"
    private const val ClapFaceDialog = "ClapFaceDialog"
    private var chainNodeMap: MutableMap<String, ChainHandler> = mutableMapOf()
    fun build(chainHandler: ChainHandler) {
        // Registering a tag that already exists replaces the old handler, so the last build for a
        // tag wins.
        if (chainNodeMap.containsKey(chainHandler.builder.tag)) {
            chainNodeMap.remove(chainHandler.builder.tag)
        }
        chainNodeMap[chainHandler.builder.tag] = chainHandler
    }

    fun buildHomeDialogHandler() {
        // Both fixed chains are torn down first, so the destroy token is sent twice.
        // buildClapFaceDialogHandler clears nothing before it builds.
        clearChainHandler()
        val handler = ChainHandler.Builder().addTag(HomeDialog).build()
        build(handler)
    }

    private fun clearHomeDialogHandler() {
        // If no handler is stored under the tag, clear returns null and the handler's clear is
        // skipped, but the destroy broadcast is still sent.
        clear(HomeDialog)?.clear()
        Messenger.getDefault().sendNoMsg("token.chain.dialog.node.destroy")
    }

    fun buildClapFaceDialogHandler() {
        val handler = ChainHandler.Builder().addTag(ClapFaceDialog).build()
        build(handler)
    }

    private fun clearClapFaceDialogHandler() {
        clear(ClapFaceDialog)?.clear()
        Messenger.getDefault().sendNoMsg("token.chain.dialog.node.destroy")
    }

    fun clear(tag: String): ChainHandler? {
        return chainNodeMap.remove(tag)
    }

    fun clearChainHandler() {
        clearHomeDialogHandler()
        clearClapFaceDialogHandler()
    }

    fun clearAll() {
        // This only empties the map. It does not call each handler's clear and sends no destroy
        // broadcast.
        chainNodeMap.clear()
    }

    fun start(tag: String) {
        chainNodeMap[tag]?.start()
    }

    fun getHomeDialogHandler(): ChainHandler.Builder? {
        return chainNodeMap[HomeDialog]?.builder
    }

    fun startHomeDialogHandler() {
        start(HomeDialog)
    }

    fun getClapFaceDialogHandler(): ChainHandler.Builder? {
        return chainNodeMap[ClapFaceDialog]?.builder
    }

    fun startClapFaceDialogHandler() {
        start(ClapFaceDialog)
    }

    /**
     * This returns the live map, so changes made by a caller alter the registry directly.
     */
    fun getChainNodeMap(): MutableMap<String, ChainHandler> {
        return chainNodeMap
    }

    fun setChainNodeMap(chainNodeMap: MutableMap<String, ChainHandler>) {
        this.chainNodeMap = chainNodeMap
    }


}
