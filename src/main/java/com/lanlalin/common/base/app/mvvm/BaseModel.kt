package com.lanlalin.common.base.app.mvvm

/** Base of the models a view model works through (web calls, storage). */
open class BaseModel
