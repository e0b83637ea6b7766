/*
 * Declares nothing new and relies on the inherited action token and next-action lookup.
 */
package jp.co.cyvatro.auth.api.valvivo.response

class IssueAuthorizationResponse : ValviVoVerificationBaseResponse()
