/*
 * Binds each AboutLicenseEntry to an item_name row. Views are looked up by id on every bind rather
 * than through the binding, and the tap listener is rebuilt on each bind.
 */
package app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.AbstractItemNameBinding
import app.license.AboutLicenseEntry
import app.ui2.ViewCacheHolder
import app.widget.ClickListenerAdapter
import jp.co.cyvatro.sbiauth.R

/**
 * Licence list rows (item_list_license). A tap hands the row's name and file name to [onItemClick].
 */
class LicenseAdapter : RecyclerView.Adapter<ViewCacheHolder<AbstractItemNameBinding>>() {
    var items: ArrayList<AboutLicenseEntry> = ArrayList()

    /**
     * While this is null, taps on rows do nothing.
     */
    var onItemClick: ((name: String, fileName: String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewCacheHolder<AbstractItemNameBinding> {
        val binding = AbstractItemNameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewCacheHolder(binding.root)
    }

    override fun onBindViewHolder(holder: ViewCacheHolder<AbstractItemNameBinding>, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.nameTv).text = item.name
        // Set anew on every bind, so a recycled row reports the entry it shows now, not the one it
        // was first bound to.
        holder.itemView.findViewById<View>(R.id.rootFl).setOnClickListener(ClickListenerAdapter {
            onItemClick?.invoke(item.name, item.fileName)
        })
    }

    override fun getItemCount(): Int = items.size
}
