/*
 * Turns the callbacks of a single authentication SDK client into suspend calls that each return a
 * FidoSdkResponse. initClient stores that client in this object, and every later call reaches the
 * SDK only through it, so initClient must run first. Each call suspends until the SDK's
 * ResultCallback fires and then resumes with the returned map, tagged with a MessageType. Any
 * exception caught at the suspension point becomes a response with an empty map and a
 * ViewErrorException. Registration and deregistration run as tasks on a fresh single-thread
 * executor, while the other calls go to the client directly.
 */
package app.auth

import android.app.Activity
import app.auth3.OnePassAuthOwner
import app.auth3.OnePassAuthUi
import app.observer.ViewErrorException
import app.onepass.DeregistrationTask
import app.onepass.ValviVoSdk
import app.onepass.RegistrationTask
import app.prefs.SharedPrefs
import app.settings.TrackingEvent
import auth.GuideSettingType
import auth.MessageType
import java.util.concurrent.Executors
import kotlinx.coroutines.suspendCancellableCoroutine

object AuthManager {

    /**
     * Shared by all calls below; it is replaced each time initClient runs.
     */
    private var client: ValviVoSdk? = null
    /**
     * Starts as the raw value of GUIDE; it is public and mutable, and nothing in this object reads
     * or changes it.
     */
    var defaultGuideValue = GuideSettingType.GUIDE.rawValue

    suspend fun initClient(activity: Activity): FidoSdkResponse =
        try {
            suspendCancellableCoroutine { cont ->
                client = ValviVoSdk.getInstance(activity)
                client?.let {
                    val ownerActivity = OnePassAuthOwner()
                    // The view is set as the state listener and reset before initialize runs, so
                    // it is already in place for states the SDK reports during initialization.
                    val view = OnePassAuthUi(ownerActivity, it)
                    it.stateListener = view
                    view.onReset()
                    it.initialize(object : ValviVoSdk.ResultCallback {

                        override fun onResult(returnObj: HashMap<String, Any>) {
                            // runCatching makes a failure to build the response resume the
                            // coroutine with that exception, which is rethrown here and turned
                            // into the error response by the catch below.
                            cont.resumeWith(runCatching { FidoSdkResponse(null, null, returnObj, null) })
                        }
                    })
                }
            }
        } catch (e: Exception) {
            // A null exception message becomes the text "null" through toString().
            FidoSdkResponse(null, null, hashMapOf<String, Any>(), ViewErrorException(e.message.toString()))
        }


    suspend fun register(verificationType: String): FidoSdkResponse =
        try {
            // Codes "2" (biometrics) and "4" (passcode) pick a tracking event; other codes track
            // nothing. Here tracking sits inside the try, so its failures become an error
            // response, unlike in authenticate.
            when (verificationType) {
                "4" -> TrackingEvent.inputPassword.track()
                "2" -> TrackingEvent.biometricsCheck.track()
            }
            suspendCancellableCoroutine { cont ->
                client?.let {
                    val callback = object : ValviVoSdk.ResultCallback {
                        override fun onResult(returnObj: HashMap<String, Any>) {
                            cont.resumeWith(runCatching {
                                FidoSdkResponse(MessageType.REGISTRATION, null, returnObj, null)
                            })
                        }
                    }

                    // Each call makes a new executor, so the task runs off the caller's thread and
                    // the callback resumes the coroutine from there.
                    Executors.newSingleThreadExecutor()
                        .execute(RegistrationTask(it, verificationType, callback))
                }
            }
        } catch (e: Exception) {
            FidoSdkResponse(MessageType.REGISTRATION, null, hashMapOf<String, Any>(), ViewErrorException(e.message.toString()))
        }

    suspend fun authenticate(
        trId: String,
        verificationType: String
    ): FidoSdkResponse {
        // Tracking runs before the guarded section, so its failures are not turned into a response
        when (verificationType) {
            "4" -> TrackingEvent.inputPassword.track()
            "2" -> TrackingEvent.biometricsCheck.track()
        }
        return try {
            suspendCancellableCoroutine { cont ->
                client?.authenticate(trId, verificationType,
                    object : ValviVoSdk.ResultCallback {
                        override fun onResult(returnObj: HashMap<String, Any>) {
                            cont.resumeWith(runCatching {
                                // Unlike register, the successful response keeps the
                                // verificationType, while the error response below passes null.
                                FidoSdkResponse(MessageType.AUTHENTICATION, verificationType, returnObj, null)
                            })
                        }

                    })
            }
        } catch (e: Exception) {
            FidoSdkResponse(MessageType.AUTHENTICATION, null, hashMapOf<String, Any>(), ViewErrorException(e.message.toString()))
        }
    }

    suspend fun deregister(verificationType: String): FidoSdkResponse =
        try {
            suspendCancellableCoroutine { cont ->
                client?.let {
                    val callback = object : ValviVoSdk.ResultCallback {
                        override fun onResult(returnObj: HashMap<String, Any>) {
                            cont.resumeWith(runCatching {
                                FidoSdkResponse(MessageType.DEREGISTRATION, verificationType, returnObj, null)
                            })
                        }
                    }

                    // The extra true argument is passed to DeregistrationTask unchanged, with no
                    // other meaning given to it here.
                    Executors.newSingleThreadExecutor()
                        .execute(
                            DeregistrationTask(
                                it,
                                verificationType,
                                true,
                                callback
                            )
                        )
                }
            }
        } catch (e: Exception) {
            FidoSdkResponse(MessageType.DEREGISTRATION, null, hashMapOf<String, Any>(), ViewErrorException(e.message.toString()))
        }

    /** Removes both ways to authenticate, biometrics ("2") and passcode ("4"); the first failure is returned. */
    suspend fun deregisterAll(): FidoSdkResponse {
        // The two run one after the other, and passcode deregistration still runs when biometrics
        // fails.
        val biometrics = deregister("2")
        val passcode = deregister("4")
        // Example: biometrics fails and passcode succeeds, so the biometrics response is returned.
        // If both succeed, the passcode response is returned.
        return if (!biometrics.isSuccess) biometrics else passcode
    }

    suspend fun getClientStatus(): FidoSdkResponse =
        try {
            suspendCancellableCoroutine { cont ->
                client?.reportDeviceInfo(object : ValviVoSdk.ResultCallback {
                    override fun onResult(returnObj: HashMap<String, Any>) {
                        cont.resumeWith(runCatching {
                            FidoSdkResponse(MessageType.CLIENT_STATUS, null, returnObj, null)
                        })
                    }

                })
            }
        } catch (e: Exception) {
            FidoSdkResponse(MessageType.CLIENT_STATUS, null, hashMapOf<String, Any>(), ViewErrorException(e.message.toString()))
        }

    suspend fun getTrMessage(trCode: String): FidoSdkResponse =
        try {
            suspendCancellableCoroutine { cont ->
                client?.getTransactionContent(trCode, object : ValviVoSdk.ResultCallback {
                    override fun onResult(returnObj: HashMap<String, Any>) {
                        cont.resumeWith(runCatching {
                            FidoSdkResponse(MessageType.TRMESSAGE, null, returnObj, null)
                        })
                    }

                })
            }
        } catch (e: Exception) {
            FidoSdkResponse(MessageType.TRMESSAGE, null, hashMapOf<String, Any>(), ViewErrorException(e.message.toString()))
        }

    suspend fun resetDeviceId(): FidoSdkResponse =
        try {
            suspendCancellableCoroutine { cont ->
                client?.unregisterDevice(object : ValviVoSdk.ResultCallback {
                    override fun onResult(returnObj: HashMap<String, Any>) {
                        cont.resumeWith(runCatching {
                            FidoSdkResponse(MessageType.RESET_DEVICE_ID, null, returnObj, null)
                        })
                    }

                })
            }
        } catch (e: Exception) {
            FidoSdkResponse(MessageType.RESET_DEVICE_ID, null, hashMapOf<String, Any>(), ViewErrorException(e.message.toString()))
        }

    val isFidoActivated: Boolean
        get() {
            val key = "SHARED_PREF_KEY_FIDO_ACTIVATED"
            // The flag is stored as a string, so only a case-insensitive "true" gives true. "TRUE"
            // gives true, while "yes" or a missing key gives false.
            val activated: Boolean? = if (SharedPrefs.sharedPreferences.contains(key)) {
                if (!SharedPrefs.isInitialized) {
                    // Throws when the key exists but SharedPrefs reports it is not initialized.
                    throw InstantiationException("Uninitialized sharedPreferences please invoke init")
                }
                val value = if (SharedPrefs.sharedPreferences.contains(key)) {
                    SharedPrefs.sharedPreferences.getString(key, "null")
                } else {
                    null
                }
                // parseBoolean treats a null value as false.
                java.lang.Boolean.parseBoolean(value)
            } else {
                null
            }
            return activated ?: false
        }


}
