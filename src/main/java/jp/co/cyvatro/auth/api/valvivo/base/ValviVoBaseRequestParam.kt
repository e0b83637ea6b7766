package jp.co.cyvatro.auth.api.valvivo.base

import com.renlazo.network.request.BMINormalRequestParameter
import jp.co.cyvatro.auth.base.Storable

/**
 * Shared base so every ValviVo request is both a network parameter and Storable.
 */
abstract class ValviVoBaseRequestParam : BMINormalRequestParameter, Storable
