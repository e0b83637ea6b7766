package jp.co.cyvatro.auth.module.auth.view_controller

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import app.base.BaseAnimActivity
import app.binding.AbstractBarcodeScanBinding
import app.deeplink.DeepLinkResolver
import app.handlers.ActivityEventHandler
import app.observer.AuthView
import app.observer.ObserverDispatcher
import app.ui.SavedStateViewModelFactory
import approval.AuthCodeViewModel
import com.journeyapps.barcodescanner.BarcodeCallback
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.auth.module.auth.view.DecoratedBarcodeCustomerView

/**
 * 二次元バーコード読み取り画面
 *
 * Reads the QR code with zxing-android-embedded, takes the transaction ID from the link it
 * carries (query parameter "trid") and loads the request; the approve screen opens with it.
 */
class QrCodeActivity : BaseAnimActivity() {
    @get:JvmName("bindingDelegate")
    private val binding: AbstractBarcodeScanBinding by lazy {
        AbstractBarcodeScanBinding.inflate(layoutInflater)
    }

    @get:JvmName("viewModelDelegate")
    private val viewModel: AuthCodeViewModel by viewModels {
        SavedStateViewModelFactory(this, null)
    }
    override fun getViewModel() = viewModel

    override fun getBinding(): AbstractBarcodeScanBinding = binding

    /** Set once a code has been taken, so the camera is not resumed again. */
    @JvmField
    var isScanned = false

    @JvmField
    var scanner: DecoratedBarcodeCustomerView? = null

    /** Gets the decoded code from the scanner's decode thread. */
    val callback = BarcodeCallback { result -> onScanned(result.text) }

    companion object {
        fun start(activity: Activity, animationType: Transition) {
            val intent = Intent(activity, QrCodeActivity::class.java)
            intent.putExtra("animationType", animationType.rawValue)
            activity.startActivity(intent)
        }
    }

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)
        viewModel.authSuccess.observe(this, ObserverDispatcher(this))
        viewModel.authState.observe(this, ActivityEventHandler(this))
    }

    override fun onAuthFailed() {
        binding.barcodeView.setOnBackClick { closeScreen() }
        binding.barcodeView.setOnButtonClick {
            ApproveCodeInputActivity.start(this, Transition.NO_ANIM)
            closeScreen()
        }
    }

    override fun onDataLoaded() {
        scanner = binding.barcodeView
        binding.barcodeView.decodeSingle(callback)
    }

    override fun onResume() {
        super.onResume()
        if (!isScanned) scanner?.resume()
    }

    override fun onPause() {
        super.onPause()
        scanner?.pause()
    }

    /** A code without a transaction ID is passed over and scanning goes on. */
    fun onScanned(text: String?) {
        val trId = DeepLinkResolver.INSTANCE.parseDeepLink(text).trId
        if (trId.isNullOrEmpty()) {
            scanner?.decodeSingle(callback)
            return
        }
        viewModel.submitCode(trId)
    }
}
