package auth.ui

import android.widget.CompoundButton

/**
 * メールアドレス選択: checking a row selects that address only; the list is drawn again so the
 * other rows are unchecked.
 */
internal class EmailSelectCheckedChangeListener(
    private val fragment: EmailSelectFragment,
    private val index: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) return
        val viewModel = fragment.getViewModel()
        val items = viewModel.emailList.value ?: return
        items.forEachIndexed { i, item -> item.selected = i == index }
        viewModel.confirmInput.value = items[index].email
        fragment.renderEmailList()
        fragment.updateNextButton()
    }
}
