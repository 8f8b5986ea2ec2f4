/*
 * Shows one row per app with its alternative apps, choosing a one-, two- or many-alternative
 * layout for each row, with an optional header row first. setData fills the shared items and model
 * state and must run before the list renders: items supplies the rows, and model.data.packages
 * turns each alternative key into an AppInfo. onCreateViewHolder builds holders whose
 * ViewHolderGenericItem entries look up a cell's views and wire its buttons to the inherited
 * listeners. onBindViewHolder fills those views and stores package names in button tags, which the
 * listeners read back on click.
 */
package app.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.images.ImageLoader
import app.images.StringUtils
import app.views.base.BaseTextView
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import java.util.ArrayList

class AppInfoAdapter : BaseAppAdapter() {

    /**
     * The count includes the header entry, since setData inserts it into items.
     */
    override fun getItemCount(): Int {
        return StringUtils.size(items)
    }

    /**
     * Row view type codes. The value 0 is kept for the header row, so these must differ from 0 and
     * from each other.
     */
    val viewTypeOne = 1
    val viewTypeTwo = 2
    val viewTypeMany = 3

    /**
     * Views of one app cell, found inside appInfoContainer. A null container makes all four
     * lookups null, which the many-apps holder uses for its count-only slot. bViewAll and tvMany
     * are passed in because they are found in the whole row, not in the cell.
     */
    class ViewHolderGenericItem(
            val appInfoContainer: ViewGroup?,
            val clickListeners: ActionListeners?,
            var bViewAll: AppCompatButton? = null,
            var tvMany: BaseTextView? = null
    ) {

        /**
         * Sends a click to one of the shared ActionListeners: kind 0 goes to info, 1 to
         * installUninstall and 2 to viewAll. owner must be a ViewHolderGenericItem or the cast
         * throws, and any other kind throws NullPointerException.
         */
        class GenericItemClickListener(private val kind : Int,
                                       private val owner : Any
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                when (kind) {
                    0 -> {
                        val infoListeners = (owner as ViewHolderGenericItem).clickListeners
                        infoListeners?.info?.onClick(v)
                    }
                    1 -> {
                        val installUninstallListeners = (owner as ViewHolderGenericItem).clickListeners
                        installUninstallListeners?.installUninstall?.onClick(v)
                    }
                    2 -> {
                        val viewAllListeners = (owner as ViewHolderGenericItem).clickListeners
                        viewAllListeners?.viewAll?.onClick(v)
                    }
                    else -> throw NullPointerException()
                }
            }
        }
        val icon = appInfoContainer?.findViewById<AppCompatImageView>(R.id.ivAppIcon)
        val appName = appInfoContainer?.findViewById<BaseTextView>(R.id.tvAppName)
        val infoButton = appInfoContainer?.findViewById<AppCompatButton>(R.id.bInfo)
        val installButton = appInfoContainer?.findViewById<AppCompatButton>(R.id.bInstallUninstall)
        /**
         * Runs after the property initializers above, which execute in declaration order, so
         * infoButton and installButton have already been looked up here.
         */
        init {
            infoButton?.setOnClickListener(GenericItemClickListener(0, this))
            installButton?.setOnClickListener(GenericItemClickListener(1, this))
            // In the three- and many-app rows several cells share one bViewAll, so its listener is
            // set again for each cell. Each of those listeners sends the click to the same viewAll
            // listener, so the last one set acts like the rest.
            bViewAll?.setOnClickListener(GenericItemClickListener(2, this))
        }

        /**
         * Equality and hashing cover only the constructor values, because the looked-up views all
         * follow from appInfoContainer.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ViewHolderGenericItem) return false

            if (appInfoContainer != other.appInfoContainer) return false
            if (clickListeners != other.clickListeners) return false
            if (bViewAll != other.bViewAll) return false
            if (tvMany != other.tvMany) return false

            return true
        }

        override fun hashCode(): Int {
            var result = appInfoContainer?.hashCode() ?: 0
            result = 31 * result + (clickListeners?.hashCode() ?: 0)
            result = 31 * result + (bViewAll?.hashCode() ?: 0)
            result = 31 * result + (tvMany?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ViewHolderGenericItem(" +
                    "appInfoContainer=" + appInfoContainer +
                    ", clickListeners=" + clickListeners +
                    ", bViewAll=" + bViewAll +
                    ", tvMany=" + tvMany +
                    ")"
        }
    }

    /**
     * Holds the inflated header row. onBindViewHolder has no branch for its type 0, so it is never
     * filled.
     */
    class PlaceholderViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * The left cell holds the row's own app and the right cell its single alternative.
     */
    class PairViewHolder(rootView: View, clickListeners: ActionListeners) : RecyclerView.ViewHolder(rootView) {
        val items = ArrayList<ViewHolderGenericItem>(2)
        init {
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.rlContainerLeft), clickListeners))
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.rlContainerRight), clickListeners))
        }
    }

    /**
     * The left cell holds the row's app, and cells one and two hold its first two alternatives.
     * Both alternative cells share the row's view-all button.
     */
    class TripleAppsViewHolder(rootView: View, clickListeners: ActionListeners) : RecyclerView.ViewHolder(rootView) {
        val items = ArrayList<ViewHolderGenericItem>(3)
        init {
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.rlContainerLeft), clickListeners))
            val viewAllButton = rootView.findViewById<AppCompatButton>(R.id.bViewAll)
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.one), clickListeners, viewAllButton))
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.two), clickListeners, viewAllButton))
        }
    }

    /**
     * Same as the three-app holder, plus a fourth entry with no container whose only view is
     * tvMany, which shows the count of the remaining alternatives.
     */
    class ManyAppsViewHolder(rootView: View, clickListeners: ActionListeners) : RecyclerView.ViewHolder(rootView) {
        val items = ArrayList<ViewHolderGenericItem>(4)
        init {
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.rlContainerLeft), clickListeners))
            val viewAllButton = rootView.findViewById<AppCompatButton>(R.id.bViewAll)
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.one), clickListeners, viewAllButton))
            items.add(ViewHolderGenericItem(rootView.findViewById(R.id.two), clickListeners, viewAllButton))
            items.add(ViewHolderGenericItem(null, clickListeners, viewAllButton, rootView.findViewById(R.id.tvMany)))

        }
    }

    /**
     * Position 0 is the header whenever layoutResId is set. Otherwise the number of alternatives
     * picks the layout: 1 gives viewTypeOne, 2 gives viewTypeTwo, and any other count, such as 0
     * or 5, gives viewTypeMany.
     */
    override fun getItemViewType(position: Int): Int {
        if (layoutResId != null && position == 0) {
            return 0
        }
        return when (StringUtils.size(getItem(position)?.alternatives)) {
            1 -> viewTypeOne
            2 -> viewTypeTwo
            else -> viewTypeMany
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return (when (viewType) {
            0 -> {
                // viewType 0 is produced only while layoutResId is non-null, and the non-null
                // assertion relies on that.
                val itemView = LayoutInflater.from(parent.context).inflate(layoutResId!!, parent, false)
                PlaceholderViewHolder(itemView)
            }
            viewTypeOne -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_app_info_one, parent, false)
                PairViewHolder(itemView, listeners)
            }
            viewTypeTwo -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_app_info_two, parent, false)
                TripleAppsViewHolder(itemView, listeners)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_app_info_many, parent, false)
                ManyAppsViewHolder(itemView, listeners)
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // app is nullable, so every read below uses safe calls.
        val app = getItem(position)
        when (holder.itemViewType) {
            viewTypeOne -> {
                holder as PairViewHolder
                val primaryApp = holder.items[0]
                bindPrimary(primaryApp, app)

                val secondaryApp = holder.items[1]
                // Alternatives are keys into model.data.packages. The first key is resolved to the
                // AppInfo shown in the right cell.
                val alt = StringUtils.getItem(app?.alternatives, 0)
                val altApp = StringUtils.getValue(model?.data?.packages, alt)
                secondaryApp.appName?.text = altApp?.name
                ImageLoader.loadDefault(secondaryApp.icon, altApp?.icon)
                val packageName = altApp?.packageName
                // Only this layout sets the alternative's install and info tags, so these buttons
                // act on the alternative's package.
                secondaryApp.installButton?.run {
                    setText(R.string.install)
                    tag = packageName
                }
                secondaryApp.infoButton?.tag = packageName
            }
            viewTypeTwo -> {
                holder as TripleAppsViewHolder
                val primaryApp = holder.items[0]
                bindPrimary(primaryApp, app)

                val alt1 = StringUtils.getItem(app?.alternatives, 0)
                val alt2 = StringUtils.getItem(app?.alternatives, 1)
                val altApp1 = StringUtils.getValue(model?.data?.packages, alt1)
                val altApp2 = StringUtils.getValue(model?.data?.packages, alt2)

                // The view-all buttons are tagged with the row app's package name, not the
                // alternative's, so a view-all click sends the row app's package.
                val parentPackageName = app?.packageName
                val secondaryApp1 = holder.items[1]
                bindSecondary(parentPackageName, secondaryApp1, altApp1)
                val secondaryApp2 = holder.items[2]
                bindSecondary(parentPackageName, secondaryApp2, altApp2)
            }
            viewTypeMany -> {
                holder as ManyAppsViewHolder
                val primaryApp = holder.items[0]
                bindPrimary(primaryApp, app)

                val alt1 = StringUtils.getItem(app?.alternatives, 0)
                val alt2 = StringUtils.getItem(app?.alternatives, 1)
                val altApp1 = StringUtils.getValue(model?.data?.packages, alt1)
                val altApp2 = StringUtils.getValue(model?.data?.packages, alt2)

                val parentPackageName = app?.packageName
                val secondaryApp1 = holder.items[1]
                bindSecondary(parentPackageName, secondaryApp1, altApp1)
                val secondaryApp2 = holder.items[2]
                bindSecondary(parentPackageName, secondaryApp2, altApp2)

                // The count covers the alternatives beyond the two shown. With 5 alternatives,
                // many_with_number receives 3.
                holder.items[3].tvMany?.setText(holder.items[3].tvMany?.context?.getString(R.string.many_with_number, StringUtils.size(app?.alternatives) - 2))
            }
        }
    }

    /**
     * Fills the name, icon and info tag of the row's own app. Its install button is left
     * untouched.
     */
    fun bindPrimary(primaryApp: ViewHolderGenericItem, app: PackageDataModel.AppInfo?) {
        primaryApp.appName?.text = app?.name
        ImageLoader.loadDefault(primaryApp.icon, app?.icon)
        primaryApp.infoButton?.tag = app?.packageName
    }

    /**
     * Fills an alternative's name and icon and tags the view-all button with the parent package.
     * The cell's info and install buttons get no tag here.
     */
    fun bindSecondary(parentPackageName: String?, secondaryApp: ViewHolderGenericItem, altApp: PackageDataModel.AppInfo?) {
        secondaryApp.appName?.text = altApp?.name
        ImageLoader.loadDefault(secondaryApp.icon, altApp?.icon)
        secondaryApp.bViewAll?.tag = parentPackageName
    }

    /**
     * Header layout for position 0, or null for no header.
     */
    var layoutResId: Int? = null

    /**
     * Source of the AppInfo for each alternative key, looked up in data.packages.
     */
    var model: PackageDataModel? = null
    var items: MutableList<PackageDataModel.AppInfo>? = null

    /**
     * A null list becomes a new empty list. With a header layout, an empty AppInfo is inserted at
     * index 0 of a copy, so the caller's list stays as it was. A null model becomes an empty
     * PackageDataModel.
     */
    fun setData(results: List<PackageDataModel.AppInfo>?, model: PackageDataModel?, layoutResId: Int?) = this.apply {
        // Returns the adapter itself for chaining. It sends no change notification, so an attached
        // list must be notified before it redraws.
        this.layoutResId = layoutResId
        items = results?.toMutableList() ?: ArrayList()
        if (layoutResId != null) {
            items?.add(0, PackageDataModel.AppInfo())
        }
        this.model = model ?: PackageDataModel()
    }

    /**
     * Used by both view typing and binding, including position 0, where the inserted empty AppInfo
     * stands for the header.
     */
    private fun getItem(position: Int): PackageDataModel.AppInfo? {
        return StringUtils.getItem(items, position)
    }
}
