/*
 * Shows a list of email addresses as radio buttons plus a text field, backed by
 * EmailSelectViewModel. Creation records the selectEmail event and shows a warning dialog.
 * onSessionReset fills the view model's emailList from the fragment's string-list argument, and
 * onAuthStarted observes that list and the view state. onDataLoaded wires the panel listeners, the
 * text watcher and the sibling action classes, then draws the list and sets the clear button's
 * visibility; releaseResources removes the watcher again.
 */
package auth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.core.ViewUtils
import app.ui.SavedStateViewModelFactory
import app.handlers.MultiActionClickListener
import app.handlers.ViewStateHandler
import jp.co.cyvatro.auth.AuthApplication
import app.binding.AbstractHeaderPanelBinding
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R
import app.widget.ClickListenerAdapter
import model.EmailItem
import app.observer.ObserverDispatcher
import valvivo.EmailSelectViewModel
import app.settings.TrackingEvent
import app.widget.MaxLengthWatcher

class EmailSelectFragment : BaseBindingFragment<AbstractHeaderPanelBinding>() {

    companion object {
        const val DEFAULT_COUNT = 0
    }

    private val emailSelectViewModel by viewModels<EmailSelectViewModel>{ SavedStateViewModelFactory(this) }

    /**
     * Kept as one field so releaseResources removes the same watcher object that onDataLoaded
     * added.
     */
    private val emailTextWatcher = MaxLengthWatcher() // テキストウォッチャ

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.selectEmail.track()
        // メールアドレス選択の注意ダイアログを表示
        AlertUtil.show(
            "",
            AuthApplication.INSTANCE.getString(R.string.dialog_email_select_warning),
            AuthApplication.INSTANCE.getString(R.string.dialog_btn_close),
            context = requireActivity()
        )
    }

    override fun onAuthStarted() {
        super.onAuthStarted()

        // メールアドレス一覧を監視
        getViewModel().emailList.observe(this, ObserverDispatcher(this))

        getViewModel().viewState.observe(this, ViewStateHandler(this))
    }

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AbstractHeaderPanelBinding =
        AbstractHeaderPanelBinding::inflate

    override fun getViewModel(): EmailSelectViewModel {
        return emailSelectViewModel
    }

    override fun onSessionReset() {
        super.onSessionReset()

        // Missing arguments or a missing INTENT_KEY_EMAIL_LIST entry leave emailList untouched.
        arguments?.apply {
            // メールアドレス一覧
            val emailAddressList = getStringArrayList("INTENT_KEY_EMAIL_LIST")
            emailAddressList?.let {
                val emailList = ArrayList<EmailItem>()
                // Each string becomes one EmailItem in the same order, so a two-string list gives
                // items at indices 0 and 1; duplicate strings stay separate items.
                emailAddressList.forEachIndexed { index, _ ->
                    val emailItem = EmailItem(emailAddressList[index])
                    emailItem.email = emailAddressList[index]
                    emailList.add(emailItem)
                }
                // Assigning a new list replaces the previous value, so selected flags held in an
                // earlier list are not carried over.
                getViewModel().emailList.value = emailList
            }
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        binding.topLayout.setOnClickListener(MultiActionClickListener(this))
        binding.headerView.setOnClickListener(MultiActionClickListener(this))

        // キーボード非表示時の処理を設定
        binding.leftPanel.sendButton.hideKeyBoardListener = UploadTask(this)

        binding.headerView.leftButtonClickListener = EmailSelectBackAction(this)

        renderEmailList()
        // テキスト変更時の処理を設定
        emailTextWatcher.onChanged = EmailSelectTextChangeAction(this)
        // The watcher is attached only after onChanged is set, so every change it sees has an
        // action.
        binding.leftPanel.tradePasswordEdit.addTextChangedListener(emailTextWatcher)
        binding.leftPanel.sendButton.onClickListener = EmailSelectConfirmAction(this)
        binding.leftPanel.passwordEyeButton.setOnClickListener(ClickListenerAdapter(EmailSelectClearAction(this)))

        // Run once here so the clear button matches any text already in the field before the first
        // edit.
        updateClearButton()

        ViewUtils.centerTextVertically(binding.leftPanel.tradePasswordEdit)
    }

    override fun releaseResources() {
        // テキスト変更の監視を解除
        binding.leftPanel.tradePasswordEdit.removeTextChangedListener(emailTextWatcher)
    }

    fun renderEmailList() {
        // Returning before removeAllViews leaves any rows already drawn in place when there is no
        // list.
        val emailItemList = getViewModel().emailList.value ?: return // メールアドレス一覧が存在しない場合
        // メールアドレス毎にラジオボタンを描画する
        binding.middleLayout.removeAllViews()
        emailItemList.forEachIndexed { index, _ ->
            val inflater = LayoutInflater.from(requireActivity())
            val lv: View = inflater.inflate(R.layout.item_email_select_list, binding.middleLayout, false)
            val mailRadioButton: RadioButton = lv.findViewById(R.id.mail_radio_button)
            mailRadioButton.text = emailItemList[index].email
            // 選択状態を復元する前に、リスナーをクリアする
            mailRadioButton.setOnCheckedChangeListener(null)
            mailRadioButton.isChecked = emailItemList[index].selected
            // Each listener captures its row index, which equals the item's index in emailList
            // because rows are added in list order.
            mailRadioButton.setOnCheckedChangeListener(EmailSelectCheckedChangeListener(this, index))
            binding.middleLayout.addView(lv, index)
        }
    }

    /**
     * クリアボタン表示制御
     *
     */
    fun updateClearButton() {
        // 入力内容
        val pwd = binding.leftPanel.tradePasswordEdit.text
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // text appears.
        binding.leftPanel.passwordEyeButton.visibility = if (pwd.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * 「次へ」ボタンの活性非活性
     *
     */
    fun updateNextButton() {
        val pwd = getViewModel().passwordInput.value
        // Enabled only when both passwordInput and confirmInput are non-null and non-empty; it
        // reads the view model rather than the text field, so those values must be updated before
        // this is called.
        binding.leftPanel.sendButton.isEnable = !pwd.isNullOrEmpty() && !getViewModel().confirmInput.value.isNullOrEmpty()
    }
}
