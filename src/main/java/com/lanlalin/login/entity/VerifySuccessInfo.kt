package com.lanlalin.login.entity

/**
 * A finished email verification, sent under "token.verify.email.code.success": the action it
 * proves ("email_bind", "tsv_toggle" ...), the platform of the proof and the server's auth code.
 */
class VerifySuccessInfo(val actionType: String?, val authPlatform: String?, val authCode: String)
