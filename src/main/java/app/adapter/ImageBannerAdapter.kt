package app.adapter

import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import jp.co.cyvatro.sbiauth.R

/**
 * Banner pages that each show one drawable, given by its resource id.
 */
class ImageBannerAdapter : BaseBannerAdapter<Int>() {
    override fun getLayoutId(viewType: Int): Int = R.layout.item_banner_image

    override fun bindData(holder: BaseViewHolder<Int>, data: Int, position: Int, pageSize: Int) {
        holder.setImageResource(R.id.bannerIv, data)
    }
}
