package com.lanlalin.common.base.viewmodel

/** Tells a list adapter which layout a row inflates and under which BR variable its view model goes. */
class ItemBinder {
    var variableId = 0
        private set
    var layoutId = 0
        private set

    fun bindItem(variableId: Int, layoutId: Int): ItemBinder {
        this.variableId = variableId
        this.layoutId = layoutId
        return this
    }
}
