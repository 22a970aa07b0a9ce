package com.lanlalin.login.view.fragment.safety.email.usecase.email

import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM

object EmailUseCaseFactory {
    /**
     * 4 and 20 sign in by email; 16 changes the password through the bound email; 200 retrieves a
     * password; 1 (bind an email), 12 (register with one) and any other page need an unused email.
     */
    fun getUseCase(vm: EnterEmailVM, navPage: Int): BaseEnterEmailUseCase = when (navPage) {
        4, 20 -> EmailLoginUseCase(vm)
        16 -> EmailModifyPasswordUseCase(vm)
        200 -> EmailRetrievePasswordUseCase(vm)
        else -> EmailRegUseCase(vm)
    }
}
