/*
 * Response with no fields of its own that inherits the action token and next-action lookup.
 */
package jp.co.cyvatro.auth.api.valvivo.response

class ConfirmAuthorizationResponse : ValviVoVerificationBaseResponse()
