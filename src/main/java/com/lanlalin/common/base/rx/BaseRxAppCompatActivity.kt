package com.lanlalin.common.base.rx

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/** Base AppCompat activity whose Rx streams can be bound to its lifecycle. */
open class BaseRxAppCompatActivity : RxAppCompatActivity()
