/*
 * Serializable holder of the mutable section list that the filter adapter displays and edits.
 */
package com.lanlalin.center.view.widget.filter

import java.io.Serializable

data class FilterCollection(var sections: MutableList<FilterSection>) : Serializable
