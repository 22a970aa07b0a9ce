package com.lanlalin.common.base.viewmodel

/** Plain (non-androidx) view model base for views bound directly to an object. */
open class ViewModel
