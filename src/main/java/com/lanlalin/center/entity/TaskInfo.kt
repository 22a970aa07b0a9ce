package com.lanlalin.center.entity

/**
 * A task's condition and progress: logicalContent is the condition key, extra its comma-separated
 * arguments, completed/complete the progress and target, status the task's state. No member
 * getCompleted()/getComplete(): LanguageAdapter's extensions of those names give the texts.
 */
class TaskInfo(
    val logicalContent: String? = null,
    val extra: String? = null,
    val completed: Int = 0,
    val complete: Int = 0,
    val status: Int = 0,
)
