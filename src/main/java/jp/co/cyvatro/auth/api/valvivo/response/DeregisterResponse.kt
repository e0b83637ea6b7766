/*
 * Deregistration response that declares no fields beyond its base response.
 */
package jp.co.cyvatro.auth.api.valvivo.response

import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseResponse

class DeregisterResponse : ValviVoBaseResponse()
