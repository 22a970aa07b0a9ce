package com.lanlalin.common.base.viewmodel

import android.content.Context

/** View model of one row of a list, around its item. */
open class ListItemViewModel<T>(val context: Context, val item: T) : ViewModel()
