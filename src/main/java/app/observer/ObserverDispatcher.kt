/*
 * A single LiveData Observer serves six kinds of target: each public constructor stores a fixed
 * kind code from 0 to 5, and onChanged casts both the target and the incoming value according to
 * that code. Kind 0 turns gateway exceptions into dialogs, a maintenance check or a timeout toast.
 * Kind 1 renders an approval state, kind 2 pauses the QR scanner after a scan, and kind 3 opens
 * the registration-complete screen. Kind 4 re-renders the email list, and kind 5 replaces the
 * license list. The value type must match the kind, or the cast throws ClassCastException.
 */
package app.observer

import app.core.MaintenanceStatusCheck
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.approve.ApproveDialogCallback
import app.approve.ApproveIconLoadCallback
import app.core.launchSafely
import app.license.AboutLicenseEntry
import model.ApproveUiState
import app.toast.ShowToastTask
import app.ui.ActivityTracker
import app.ui.DateUtil
import app.ui.ImageLoaderKt.loadImage
import auth.ApiResultCode
import auth.NavigationAction
import auth.request.ValviVoGatewayException
import auth.ui.AuthSelectFragment
import auth.ui.EmailSelectFragment
import auth.ui.RegisterCompleteFragment
import com.renlazo.network.converter.impl.BMGsonConverter
import jp.co.cyvatro.auth.AuthApplication
import jp.co.cyvatro.auth.api.config.response.MaintenanceUrlResponse
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity
import jp.co.cyvatro.auth.module.auth.view_controller.QrCodeActivity
import jp.co.cyvatro.auth.module.common.view.ToastView
import jp.co.cyvatro.auth.module.setting.view_controller.LicenseInfoActivity
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.auth.utils.ApproveMessageUtil
import jp.co.cyvatro.sbiauth.R

/**
 * LiveData オブザーバ。
 *
 * コンストラクタで受け取った対象の種類ごとに、値到着時の処理を行う。
 */
class ObserverDispatcher private constructor(private val kind: Int, private val target: Any) : Observer<Any?> {

    constructor(target: AuthView) : this(0, target)

    constructor(target: ApproveActivity) : this(1, target)

    constructor(target: QrCodeActivity) : this(2, target)

    internal constructor(target: AuthSelectFragment) : this(3, target)

    internal constructor(target: EmailSelectFragment) : this(4, target)

    constructor(target: LicenseInfoActivity) : this(5, target)

    /**
     * The kind never changes after construction, so one instance always dispatches to the same
     * branch.
     */
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> (target as AuthView).run {
                (t as ValviVoGatewayException?)?.let {
                    val errorCode = it.statusCode
                    when {
                        // Codes are compared as Int after converting each ApiResultCode raw value.
                        errorCode == ApiResultCode.E_403.rawValue.toInt() -> {
                            // A 403 shows an alert with INVALID_TOKEN priority and an empty title.
                            // Closing it finishes the view through ViewFinishAction.
                            AlertUtil.show(
                                title = "",
                                message = it.message ?: "",
                                okLabel = AuthApplication.INSTANCE.getString(R.string.dialog_btn_close),
                                priority = AlertUtil.Priority.INVALID_TOKEN,
                                onOkClick = { ViewFinishAction(this).invoke() },
                                context = hostActivity
                            )
                        }

                        errorCode == ApiResultCode.E_422.rawValue.toInt() -> {
                            // A 422 uses the plain dialog, and its callback finishes the view
                            // through ViewFinishAltAction instead.
                            showDialog(null, it.message ?: "", null, { ViewFinishAltAction(this).invoke() })
                        }

                        errorCode == ApiResultCode.E_503.rawValue.toInt() -> {
                            // A 503 with no response body is dropped without any UI.
                            val urlResponse = it.response ?: return@let
                            val response = BMGsonConverter<MaintenanceUrlResponse>().convert(
                                urlResponse, MaintenanceUrlResponse::class.java
                            ) as MaintenanceUrlResponse?
                            val url = response?.url
                            // The check runs inside the view model's launchSafely scope, not on
                            // the caller's stack.
                            viewModel.launchSafely {
                                MaintenanceStatusCheck(url, viewModel).run()
                            }
                        }

                        errorCode == ApiResultCode.E_TIMEOUT.rawValue.toInt() -> {
                            val message = it.message
                            val type = ToastView.ToastType.ERROR
                            // The toast goes on whichever activity is currently resumed, which may
                            // differ from hostActivity. If no resumed FragmentActivity is tracked,
                            // nothing is shown, and instance!! throws if the tracker was never
                            // set.
                            val currentActivity =
                                ActivityTracker.instance!!.resumedActivity?.get() as? FragmentActivity ?: return@let
                            val content = currentActivity.findViewById<ViewGroup>(android.R.id.content)
                            ToastView.dismissAll()
                            val displayMetrics = Resources.getSystem().displayMetrics
                            // For example, a 1080 px wide screen with a mediumMargin of 32 px
                            // gives 1080 − 64 = 1016 px.
                            val width = displayMetrics.widthPixels - ToastView.mediumMargin * 2
                            val toast = ToastView(currentActivity)
                            toast.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                            toast.background = type.bgDrawable()
                            toast.setTextColor(type.textColor)
                            toast.text = message
                            val padding = ToastView.smallMargin
                            toast.setPadding(padding, padding, padding, padding)
                            // The toast starts invisible and stays that way until ShowToastTask
                            // runs.
                            toast.visibility = View.INVISIBLE
                            toast.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                toast.resources.getDimension(R.dimen.base_ts_13pt)
                            )
                            // It is added to activeToasts so it sits alongside the other toasts.
                            ToastView.activeToasts.add(toast)
                            // This sets the toast's hide delay to 3000 ms.
                            toast.hideDelay = 3000L
                            content.addView(toast)
                            (toast.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL
                            // The task is posted after addView, so the toast's handler comes from
                            // the attached view. Even with a zero delay, it runs on a later
                            // message loop pass.
                            toast.handler.postDelayed(ShowToastTask(toast), 0L)
                        }

                        else -> showDialog(null, it.message ?: "", null, it.callback)
                    }
                }
            }

            1 -> (target as ApproveActivity).run {
                val state = t as ApproveUiState?
                state?.let {
                    val bean = ApproveMessageUtil.findAppInfo(it.entryPoint)
                    // Only the first icon URL is used. A missing, null or empty URL falls back to
                    // the default icon.
                    val iconUrl = bean.appIcon?.getOrNull(0)
                    if (!iconUrl.isNullOrEmpty()) {
                        loadImage(this, iconUrl, binding.logoIv, R.drawable.default_icon_big, ApproveIconLoadCallback(this))
                    } else {
                        binding.logoIv.setImageResource(R.drawable.default_icon_big)
                    }
                    binding.appNameTv.text = bean.appName
                    binding.timeTv.text = DateUtil.formatTokyoTime(DateUtil.instance, it.time, null, null, 6)
                    // 4 文字ごとに区切り記号を挿入する
                    var code = ""
                    var index = 0
                    // For example, "ABCDEFGH" builds "ABCD-EFGH-" and "ABCDEF" builds "ABCD-EF".
                    for (c in it.trId.toCharArray()) {
                        index++
                        code += c
                        if (index % 4 == 0) {
                            code += "-"
                        }
                    }
                    // This drops the dash left after an ID whose length is a multiple of 4, so
                    // "ABCD-EFGH-" becomes "ABCD-EFGH". An empty ID stays empty.
                    if (code.endsWith("-")) {
                        code = code.substring(0, code.length - 1)
                    }
                    binding.approveCodeTv.text = code
                    // On success, the confirm button is enabled and the message shown. On failure,
                    // both are turned off, and a dialog appears only if the pending navigation is
                    // GOTO_SCAN_QR_CODE, compared by ordinal.
                    if (it.success) {
                        binding.approveConfirmAb.isEnable = true
                        binding.messageLl.visibility = View.VISIBLE
                    } else {
                        binding.approveConfirmAb.isEnable = false
                        binding.messageLl.visibility = View.INVISIBLE
                        if (viewModel.navigationAction.value == NavigationAction.GOTO_SCAN_QR_CODE.ordinal) {
                            showDialog(null, it.message, null, ApproveDialogCallback(this))
                        }
                    }
                }

            }

            2 -> (this.target as QrCodeActivity).run {
                t?.let {
                    // A null value is ignored, and false does nothing.
                    val isScanResult = it as Boolean
                    if (isScanResult) {
                        // isScanned is set before the scanner is paused; a null scanner is skipped.
                        isScanned = true
                        scanner?.pause()
                    }
                }
            }

            3 -> (this.target as AuthSelectFragment).run {
                t?.let {
                    val flag = it as Boolean
                    // Only true opens RegisterCompleteFragment, with no animation.
                    if (true == flag) {
                        showChildFragment(RegisterCompleteFragment(), Transition.NO_ANIM)
                    }
                }
            }

            4 -> (this.target as EmailSelectFragment).run {
                // The incoming value is ignored, and the list is always re-rendered.
                renderEmailList()
            }

            else -> (this.target as LicenseInfoActivity).run {
                // The value replaces the adapter's whole item list, and the full list is then
                // refreshed.
                @Suppress("UNCHECKED_CAST")
                val launcherInfos = t as ArrayList<AboutLicenseEntry>
                licenseAdapter.run {
                    items = launcherInfos
                    notifyDataSetChanged()
                }
            }
        }
    }
}
