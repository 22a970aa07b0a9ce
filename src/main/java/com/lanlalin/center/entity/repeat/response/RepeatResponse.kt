package com.lanlalin.center.entity.repeat.response

import com.lanlalin.center.entity.DecorationDetail
import com.lanlalin.center.entity.ItemDetail

/** The details of the goods that duplicate checks name, keyed by the good's id. */
class RepeatResponse(
    val decorationDetails: MutableMap<String, DecorationDetail>,
    val itemDetails: MutableMap<String, ItemDetail>,
)
