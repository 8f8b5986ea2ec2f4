/*
 * Gives subclasses a main app list plus a search bar whose text starts a delayed search into a
 * separate results list. onViewCreated collects the views into a Views holder, wires the icons,
 * text watcher and editor listener, and calls loadResults with a ResultsCallback, which builds the
 * main adapter. Typing stores the text in query and reposts searchRunnable, which swaps between
 * the main list and the results container and hands a SearchResultsCallback to SimilarAppsLoader.
 * Later resumes reload through FilterCallback, which compares the new list with results and
 * refreshes the adapter only when they differ.
 */
package app.list.adapter

import app.util.AppUtils
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.Callback
import app.base.DualCallback
import app.base.ResetRecyclerScrollRunnable
import app.images.ImageLoader
import app.images.StringUtils
import app.ui.topapps.TopAppsFragment
import app.views.base.BaseTextView
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel.AppInfo

/**
 * Inheritors must provide a layout that contains layout items such as the [R.id.etSearch]
 * EditText and its required view components
 */
abstract class BaseSearchFragment : BaseFragment() {
    /**
     * Last list given to the main list; ResultsCallback and FilteredResultCallback set it, and
     * FilterCallback compares each reload against it.
     */
    var results: List<AppInfo>? = null
    /**
     * Latest search text, written by SearchTextWatcher on every change and read later, when
     * searchRunnable runs.
     */
    var query: CharSequence? = null
    var searchCallback: DualCallback<List<AppInfo>?, PackageDataModel?>? = null
    @JvmField
    var views: Views = Views()
    /**
     * Lets the first onResume skip a reload, because onViewCreated has just called loadResults.
     */
    var firstResume = true
    /**
     * One listener object shared by every view this fragment creates.
     */
    val scrollListener: ScrollListener = ScrollListener()
    /**
     * Posted with a delay by SearchTextWatcher. A zero-length query shows the main list and hides
     * the results container; otherwise it shows the progress bar, hides the old error and results,
     * logs the term and requests matches.
     */
    val searchRunnable: Runnable = object : Runnable {
        override fun run() {
            // True when the query has zero length; no search results exist yet at this point.
            val resultsEmpty = StringUtils.safeLength(query) == 0
            views.resultsContainer?.visibility = if (resultsEmpty) View.GONE else View.VISIBLE
            views.mainList?.visibility = if (resultsEmpty) View.VISIBLE else View.GONE

            if (!resultsEmpty) {
                views.progressBar?.visibility = View.VISIBLE
                views.searchErrorView?.visibility = View.GONE
                views.searchResultsList?.visibility = View.GONE

                searchCallback = SearchResultsCallback(this@BaseSearchFragment)

                val params = Bundle()
                params.putString("search_term", query.toString())
                params.putString("searchFrom", if (this@BaseSearchFragment is TopAppsFragment)
                    "TopApps" else "MyApps")
                logFragmentEvent("search", params)

                // TopAppsFragment searches by the query alone; any other subclass calls the
                // my-apps search, which also gets the context.
                if (this@BaseSearchFragment is TopAppsFragment) {
                    SimilarAppsLoader.getSearchPackages(
                        query.toString(), searchCallback
                    )
                } else {
                    SimilarAppsLoader.getSearchMyAppsPackages(
                        context, query.toString(), searchCallback)
                }
            }
        }
    }
    /**
     * Cleared by SearchResultsCallback after it decorates the results list for the first time.
     */
    var decorateSearchResults = true

    abstract fun getRecyclerView(): RecyclerView?
    abstract fun getHeaderLayout(): Int?

    abstract fun loadResults(
        callback: DualCallback<List<AppInfo>, PackageDataModel?>)

    /**
     * The IDs must exist in the subclass layout; a missing one leaves its field null, and later
     * safe calls skip it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.searchInput = this.view?.findViewById(R.id.etSearch)
        views.searchIcon = this.view?.findViewById(R.id.ivSearch)
        views.plusIcon = this.view?.findViewById(R.id.ivPlus)
        views.clearIcon = this.view?.findViewById(R.id.ivClose)
        views.searchResultsList = this.view?.findViewById(R.id.rvSearchResult)
        views.searchErrorView = this.view?.findViewById(R.id.tvSearchResultErrorMessage)
        views.progressBar = this.view?.findViewById(R.id.pSearchResult)
        views.resultsContainer = this.view?.findViewById(R.id.rlSearchResultContainer)
        views.mainList = getRecyclerView()
        views.headerLayout = getHeaderLayout()
        views.mainErrorView = this.view?.findViewById(R.id.tvMainErrorMessage)

        // Removing before adding keeps the shared scrollListener registered at most once on this
        // list.
        views.mainList?.removeOnScrollListener(scrollListener)
        views.mainList?.addOnScrollListener(scrollListener)

        // Mode 0 goes to the search icon and mode 1 to the clear icon; SearchToggleListener
        // decides what each does.
        views.searchIcon?.setOnClickListener(SearchToggleListener(0,
            this))
        views.clearIcon?.setOnClickListener(SearchToggleListener(1,
            this))
        views.searchInput?.addTextChangedListener(SearchTextWatcher(this))
        views.searchInput?.setOnEditorActionListener(EditorActionListener(this))

        // Initial load; onResume skips the first resume so that this load is not repeated.
        loadResults(ResultsCallback(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        views = Views()
    }

    /**
     * Empty here; onDestroyView calls it before dropping the view holder.
     */
    override fun clearViewCache() {
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            // Later resumes reload the list, and FilterCallback changes the adapter data only when
            // the list differs from results.
            loadResults(FilterCallback(this))
        }
    }

    /**
     * Returns true when it consumes the back press. Clearing the text also fires
     * SearchTextWatcher, so searchRunnable later sees an empty query and brings back the main
     * list.
     */
    override fun handleBackPress(): Boolean {
        return if (StringUtils.safeLength(views.searchInput?.text) > 0) {
            views.searchInput?.setText("")
            views.searchIcon?.visibility = View.VISIBLE
            views.plusIcon?.visibility = View.VISIBLE
            views.searchInput?.visibility = View.GONE
            views.clearIcon?.visibility = View.GONE
            AppUtils.hideKeyboard(views.searchInput)
            true
        } else if (views.clearIcon?.visibility == View.VISIBLE) {
            views.clearIcon?.performClick()
            true
        } else {
            false
        }
    }

    /**
     * Run task with self locking synchronization
     */
    override fun setupScroll() {
        // Locks the fragment and then its activity before posting a ResetRecyclerScrollRunnable to
        // the UI thread; without a list or a BaseActivity, nothing is posted.
        val view = getRecyclerView()

        synchronized(this) {
            if (view != null && activity is BaseActivity) {
                val baseActivity = activity as BaseActivity
                synchronized(baseActivity) {
                    baseActivity.runOnUiThread(ResetRecyclerScrollRunnable(view))
                }
            }
        }
    }

    /**
     * Holds the views looked up in onViewCreated. Every field is nullable, because an ID may be
     * missing from the layout or the view may be destroyed.
     */
    class Views {
        @JvmField var searchInput: AppCompatEditText? = null
        @JvmField var searchIcon: AppCompatImageView? = null
        @JvmField var plusIcon: AppCompatImageView? = null
        @JvmField var clearIcon: AppCompatImageView? = null
        var searchResultsList: RecyclerView? = null
        var searchErrorView: BaseTextView? = null
        var progressBar: ProgressBar? = null
        var resultsContainer: ViewGroup? = null
        var mainList: RecyclerView? = null
        var mainErrorView: BaseTextView? = null
        /**
         * Layout resource from getHeaderLayout. The main list adapter gets it; the search results
         * adapter does not.
         */
        var headerLayout: Int? = null
    }

    /**
     * Sets the global ImageLoader.useDelay while a list is dragging or settling, and clears it
     * once the list is idle.
     */
    class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            ImageLoader.useDelay = newState != RecyclerView.SCROLL_STATE_IDLE
        }
    }

    /**
     * Compares the two lists off the main thread and reports back on it. The success flag is
     * always true, and the value says whether isSameList found the lists equal.
     */
    class FilterTask(val sourceList: List<AppInfo>?, val targetList: List<AppInfo>?,
                     val callback: Callback<Boolean>?) :
        AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg voids: Void): Boolean {
            return StringUtils.isSameList(sourceList, targetList)
        }

        override fun onPostExecute(sameList: Boolean) {
            callback?.onResult(true, sameList)
        }
    }

    companion object {
        /**
         * Returns the handler of the BaseActivity when the fragment has one; otherwise every call
         * builds a new Handler on the main looper.
         */
        fun getHandler(fragment: BaseSearchFragment): Handler {
            if (fragment.activity is BaseActivity) {
                return (fragment.activity as BaseActivity).handler
            } else {
                return Handler(Looper.getMainLooper())
            }
        }

        @JvmStatic
        fun logSelectEvent(fragment: BaseSearchFragment, name: String) {
            val params = Bundle()
            params.putString("content_type", "searchBar")
            params.putString("item_id", name)
            params.putString("from", if (fragment is TopAppsFragment) "TopApps" else "MyApps")
            fragment.logFragmentEvent("select_content", params)
        }

        /**
         * SearchResultsCallback logs this both when a search fails and when it returns an empty
         * list.
         */
        fun logSearchFailed(fragment: BaseSearchFragment, searchTerm: String) {
            val params = Bundle()
            params.putString("searchTerm", searchTerm)
            params.putString("searchFrom", if (fragment is TopAppsFragment) "TopApps" else "MyApps")

            fragment.logFragmentEvent("SearchFailed", params)
        }
    }
}
