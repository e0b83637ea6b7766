/*
 * Turns the approval history into three kinds of RecyclerView rows, keyed by each entry's
 * ListItemType ordinal. getItemViewType hands out the ordinal, onCreateViewHolder maps it back to
 * a layout, and onBindViewHolder fills the name and time for every kind except the title.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.AbstractListItemBinding
import app.binding.AbstractTextItemBinding
import app.ui.DateUtil
import auth.ListItemType
import jp.co.cyvatro.auth.module.auth.model.ApproveHistoryBean
import jp.co.cyvatro.sbiauth.R

/**
 * Rows of the approval history: the latest approval (LASTED_ITEM), the section title
 * (SMALL_TITLE) and the earlier approvals (NORMAL), in the order of [items].
 */
class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
    /**
     * Callers replace or change this list, and the adapter never notifies itself, so each change
     * needs a notify call before it shows.
     */
    @JvmField
    var items: ArrayList<ApproveHistoryBean> = ArrayList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = items[position].itemType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // values()[viewType] works because viewType is always an ordinal that getItemViewType
        // produced.
        val root = when (ListItemType.values()[viewType]) {
            ListItemType.NORMAL -> AbstractListItemBinding.inflate(inflater, parent, false).root
            ListItemType.LASTED_ITEM -> AbstractTextItemBinding.inflate(inflater, parent, false).root
            ListItemType.SMALL_TITLE ->
                inflater.inflate(R.layout.item_approve_history_title, parent, false)
        }
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The title row is a fixed layout with nothing to fill.
        if (item.itemType == ListItemType.SMALL_TITLE) return
        // When supportedApp is null, the text is set to null and the name shows empty.
        holder.itemView.findViewById<TextView>(R.id.nameTv).text = item.supportedApp?.appName
        holder.itemView.findViewById<TextView>(R.id.timeTv).text =
            DateUtil.formatTokyoTime(DateUtil.instance, item.timeStamp, null, null, 6)
    }

    override fun getItemCount(): Int = items.size
}
