package com.lanlalin.center.entity

/**
 * A task and its progress. logicalContent is the condition key ("redeem_task_condition_..."), extra
 * its comma-separated arguments, completed the progress so far and complete the target (seconds for
 * time keys), status the task's state (1 and 2: done). Kotlin properties, not Java getters, so the
 * String extensions getCompleted()/getComplete() in center.utils are not shadowed.
 */
class TaskInfo(
    var logicalContent: String? = null,
    var extra: String? = null,
    var completed: Int = 0,
    var complete: Int = 0,
    var status: Int = 0
)
