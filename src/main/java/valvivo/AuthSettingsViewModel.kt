/*
 * Holds the LiveData flags that the activation flows set to report outcomes, a generic error text
 * they return, and helpers that store the FIDO-activated flag and classify registered
 * authenticator types. The companion exposes extension wrappers whose bodies live in separate flow
 * functions. enablePasscode and verifyValviVo start their work with launchSafely and return at
 * once, while the others suspend until the flow finishes and return its result.
 */
package valvivo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.base.ActivationViewModel
import app.core.launchSafely
import app.observer.ViewErrorException
import app.prefs.SharedPrefs
import kotlinx.coroutines.Job
import java.util.LinkedList

/**
 * パスコード・生体認証の登録状態を管理するViewModel。
 */
class AuthSettingsViewModel
/**
 * Default constructor
 *
 * @param savedStateHandle Saved state handle instance
 */(savedStateHandle: SavedStateHandle) : ActivationViewModel(savedStateHandle) {
	// Scope
	override fun getScope(): Job? {
		return null
	}

	// Each flag starts false. The flows set biometricsRegistered, enableSucceeded and
	// unlinkSucceeded to true.
	val biometricsRegistered: MutableLiveData<Boolean> =
		MutableLiveData<Boolean>(false)
	val enableSucceeded: MutableLiveData<Boolean> =
		MutableLiveData<Boolean>(false)
	val actionCompleted: MutableLiveData<Boolean> =
		MutableLiveData<Boolean>(false)
	val unlinkSucceeded: MutableLiveData<Boolean> =
		MutableLiveData<Boolean>(false)

	// 予期しない異常発生時のエラーメッセージ
	val unexpectedErrorMessage = "エラーが発生しました。しばらく時間を空けてから再度お試しください。"

	/**
	 *  認証種別の登録有効・無効確認結果
	 */
	enum class ActivationMode {
		NONE,
		PASSCODE,
		BIOMETRICS,
		BIOMETRICS_AND_PASSCODE
	}

	/**
	 * FIDO認証の有効状態を保存する
	 */
	fun setFidoActivated(activated: Boolean) {
		SharedPrefs.put("SHARED_PREF_KEY_FIDO_ACTIVATED", activated)
	}

	/**
	 * 認証種別の登録有効・無効を確認する
	 *
	 * @param types 登録有効な認証種別
	 * @return 認証種別の登録有効・無効確認結果
	 */
	fun resolveActivationMode(types: LinkedList<String>?): ActivationMode {
		var result: ActivationMode = ActivationMode.NONE
		// An empty or null list gives NONE. A single entry gives PASSCODE for "4" and BIOMETRICS
		// for "2", and NONE otherwise. Two or more entries give BIOMETRICS_AND_PASSCODE only when
		// both "2" and "4" are present, so ["2","2"] or ["4","7"] yield NONE.
		if ((types != null) && (types.size > 0)) {
			if (types.size == 1) {
				if (types.get(0).equals("4")) {
					result = ActivationMode.PASSCODE
				} else if (types.get(0).equals("2")) {
					result = ActivationMode.BIOMETRICS
				}
			} else if ((types.contains("2")) && (types.contains(
					"4"
				))
			) {
				result = ActivationMode.BIOMETRICS_AND_PASSCODE
			}
		}
		return result
	}

	companion object {
		/**
		 * 生体認証登録（アプリ内）
		 */
		suspend fun AuthSettingsViewModel.enableBiometrics() = enableBiometricsFlow()

		/**
		 * パスコード認証解除
		 *
		 * @param pkpsId ポケットパスID
		 */
		suspend fun AuthSettingsViewModel.enablePasscode(pkpsId: String) {
			launchSafely {
				enablePasscodeFlow(pkpsId)
			}
		}

		/**
		 * 手動有効化
		 */
		suspend fun AuthSettingsViewModel.activate() = activationFlow()

		fun AuthSettingsViewModel.verifyValviVo(pkpsId: String) {
			launchSafely {
				verifyValviVoFlow(pkpsId)
			}
		}

		/**
		 * 認証種別に応じて処理を振り分ける
		 */
		suspend fun AuthSettingsViewModel.activationRouting() = activationRoutingFlow()

		/**
		 * パスコードアプリ登録（アプリ内）
		 *
		 * @param enableBiometrics 生体認証を登録・解除するか否か
		 * @return [ViewErrorException]
		 */
		suspend fun AuthSettingsViewModel.activationCheck(enableBiometrics: Boolean) =
			activationCheckFlow(enableBiometrics)

		/**
		 * BranchAccount不整合チェック及び FIDO認証ステータスの初期化
		 */
		suspend fun AuthSettingsViewModel.checkBranchAccount() = checkBranchAccountFlow()

	}
}
