/*
 * Shows a list of app keys as rows, looking up each key's details in packageData and binding the
 * name, icon and package name onto an inflated row. Each holder attaches the adapter's listeners
 * to its info and install buttons once, when it is created. Binding then only stores the row's
 * package name in the tags of both buttons, so those listeners can read which app a click belongs
 * to.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.images.ImageLoader
import app.images.StringUtils
import app.list.adapter.BaseAppAdapter
import app.views.base.BaseTextView
import app.ResourceIds
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.views.textview.TextViewBold
import com.teldevio.similarapps.views.textview.TextViewSemiBold

class AppListAdapter(
    var items: List<String>?,
    var packageData: PackageDataModel?
) : BaseAppAdapter() {
    override fun getItemCount(): Int {
       return StringUtils.size(items)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // items and packageData are public vars, so after either is replaced the adapter has
            // to be notified before rows show the new data.
            val key = StringUtils.getItem(items,position)
            val packages = packageData?.data?.packages
            val appInfo = StringUtils.getValue(packages, key)
            // Holders of any other type are left unbound.
            when(holder){
                is AppViewHolder->{
                    // Text and tags are rewritten on every bind, even to null when no details are
                    // found, because a holder is reused across positions and would otherwise keep
                    // the previous row's values.
                    holder.appName?.text = appInfo?.name
                    ImageLoader.loadDefault(holder.appIcon,appInfo?.icon)
                    holder.infoButton?.tag = appInfo?.packageName
                    holder.installButton?.tag = appInfo?.packageName
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView adds the row view to the list itself.
            return AppViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_view_all_item,parent,false),
                listeners = listeners
            )
    }

    class AppViewHolder(rootView: View, listeners: BaseAppAdapter.ActionListeners): RecyclerView.ViewHolder(rootView){
        val appName: BaseTextView? = itemView.findViewById<TextViewBold>(ResourceIds.tvAppName)
        val appIcon: AppCompatImageView = itemView.findViewById(ResourceIds.ivAppIcon)
        val infoButton:BaseTextView? = itemView.findViewById<TextViewSemiBold>(ResourceIds.bInfo)
        val installButton:BaseTextView? = itemView.findViewById<TextViewSemiBold>(ResourceIds.bInstallUninstall)
        init {
            infoButton?.setOnClickListener(listeners.info)
            installButton?.setOnClickListener(listeners.installUninstall)
        }
    }
}
