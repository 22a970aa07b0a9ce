package com.lanlalin.common.command

/**
 * A command a binding calls: clicks call execute(), value changes (text, checked state) call
 * execute(value). One constructor, so `ReplyCommand<Any> { … }`, `{ v -> … }` and `{ s: String -> … }`
 * all resolve to it.
 */
class ReplyCommand<T>(private val action: (T) -> Unit) {
    fun execute(parameter: T) = action(parameter)

    /**
     * For click commands (ReplyCommand<Any>, <Any?>, <Unit>): runs the action with Unit, since a
     * Kotlin lambda rejects null for a non-null parameter even when it does not use it.
     */
    @Suppress("UNCHECKED_CAST")
    fun execute() = action(Unit as T)
}
