/*
 * Open base type that lets ValviVo response classes extend it and be Storable.
 */
package jp.co.cyvatro.auth.api.valvivo.base

import jp.co.cyvatro.auth.base.Storable

open class ValviVoBaseResponse: Storable
