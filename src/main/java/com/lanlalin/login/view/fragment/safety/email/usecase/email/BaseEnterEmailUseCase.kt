package com.lanlalin.login.view.fragment.safety.email.usecase.email

import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM

/**
 * What an enter-email page does with a valid address: asks the server for a code and emits the
 * email on nextEmail, or, while the limiter says the last code is still fresh, emits it at once.
 */
abstract class BaseEnterEmailUseCase(val viewModel: EnterEmailVM) {
    abstract fun submit(email: String)
}
