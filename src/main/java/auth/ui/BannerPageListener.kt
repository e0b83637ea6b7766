package auth.ui

import androidx.viewpager2.widget.ViewPager2
import jp.co.cyvatro.sbiauth.R

/**
 * 登録完了バナー: the indicator of the page shown is highlighted (page 0 indexV0, else indexV1).
 */
internal class BannerPageListener(private val fragment: RegisterCompleteFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.binding.apply {
            indexV0.setBackgroundResource(if (position == 0) R.drawable.bg_0b5fcc_2 else R.drawable.bg_dddce6_2)
            indexV1.setBackgroundResource(if (position == 0) R.drawable.bg_dddce6_2 else R.drawable.bg_0b5fcc_2)
        }
    }
}
