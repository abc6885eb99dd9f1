/*
 * Shows the documents that need action in a pull-to-refresh list and reports their count to the
 * host activity's badge. The presenter is fetched from PresenterManager by key in onCreate and
 * handed back in onDetach, and results come back through the contract's view methods. Every resume
 * and every swipe starts the spinner and requests the list again. A result either fills the
 * adapter or shows a placeholder with a badge of zero, and configureView must run first because it
 * creates the adapter and badge listener those paths use.
 */
package com.norvarix.library.presentation.list.action

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.domain.adapter.DocumentAdapter
import com.norvarix.library.domain.adapter.NeedAuditAdapter
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.widget.NoDocumentPlaceholderView

@Layout(id = R.layout.fragment_need_action)
class NeedActionFragment : BaseFragment(), NeedActionContract.View {
    lateinit var presenter: NeedActionContract.Presenter
    /**
     * Created in configureView; refreshList and listLoaded use it, so they fail if called before
     * it exists.
     */
    lateinit var adapter: DocumentAdapter
    /**
     * Assigned by addOnBadgeUpdateListener or configureView, and whichever runs last wins.
     */
    private lateinit var onBadgeUpdateListener: NavigationActivity.IBadgeUpdateListener

    /**
     * The spinner is shown first; either listLoaded or a failure stops it when the result arrives.
     */
    private val swipeToRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        startRefresh()
        presenter.getNeedActionDocumentList()
    }

    private val onDocumentSelectedListener: IOnDocumentSelectedListener = object : IOnDocumentSelectedListener {
        override fun onDocumentSelected(document: Document) {
            navigator.navigateToDocumentDetailScreen(document.id.toString())
        }
    }

    override fun onDetach() {
        // Hands the presenter back to PresenterManager under the same key used to fetch it in
        // onCreate.
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }

    override fun showSnackbar(message: String, length: Int) {
        // The message appears in the layout's own text view, not a platform snackbar, and nothing
        // happens once the view is gone.
        if (view != null) {
            view!!.findViewById<TextView>(R.id.tv_custom_snackbar).setText(message)
            view!!.findViewById<TextView>(R.id.tv_custom_snackbar).visibility = View.VISIBLE
        }
    }

    override fun hideSnackbar() {
        if (view != null) view!!.findViewById<TextView>(R.id.tv_custom_snackbar).visibility = View.GONE
    }

    override val navigator: NeedActionContract.Navigator get() {
        // The host activity must implement the navigator contract, or this cast throws.
        return activity as NeedActionContract.Navigator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PresenterManager.getInstance().getPresenter(NeedActionPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(navigator)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewWasCreated()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads the list with the spinner shown.
        startRefresh()
        presenter.getNeedActionDocumentList()
    }

    fun addOnBadgeUpdateListener(listener: NavigationActivity.IBadgeUpdateListener) {
        Log.e("myTag", "NeedActionFragment addOnBadgeUpdateListener")
        onBadgeUpdateListener = listener
    }

    override fun configureView(documentIdListSavedForOfflineUsage: HashSet<String>) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener(swipeToRefreshListener)

        val list = ArrayList<Document>()
        // The adapter starts empty; real rows arrive later through refreshList.
        adapter = NeedAuditAdapter(list, documentIdListSavedForOfflineUsage, context!!, onDocumentSelectedListener)
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Replaces any listener set earlier by addOnBadgeUpdateListener; the host must be a
        // NavigationActivity or this cast throws.
        onBadgeUpdateListener = (activity as NavigationActivity).badgeUpdateListener
    }

    private fun startRefresh() {
        if (view!!.findViewById<SwipeRefreshLayout?>(R.id.srl) != null)
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = true
    }

    override fun stopRefresh() {
        // The ?. on view means a result arriving after the view is destroyed simply does nothing.
        if (view?.findViewById<SwipeRefreshLayout?>(R.id.srl) != null)
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
    }

    override fun refreshList(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>) {
        adapter.refreshList(list, documentIdListSavedForOfflineUsage)
    }

    override fun listLoaded(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>) {
        // Shows the list, hides the placeholder and sets the badge to the list size before the
        // spinner stops; for example, three documents give a badge of 3.
        if (view != null) {
            view!!.findViewById<NoDocumentPlaceholderView>(R.id.ndpv).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            updateBadgeCount(list.size)
            refreshList(list, documentIdListSavedForOfflineUsage)
            stopRefresh()
        }
    }

    override fun listLoaded() {
        // Empty case: the placeholder with the need-action text and icon replaces the list, and
        // the badge drops to 0.
        if (view != null) {
            stopRefresh()
            view!!.findViewById<NoDocumentPlaceholderView>(R.id.ndpv).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            val text = getString(R.string.need_action_placeholder)
            val icon = context!!.getDrawable(R.drawable.ic_need_action)!!
            view!!.findViewById<NoDocumentPlaceholderView>(R.id.ndpv).fillViews(text, icon)
            updateBadgeCount(0)
        }
    }

    private fun updateBadgeCount(count: Int) {
        // Requires configureView or addOnBadgeUpdateListener to have set the listener first,
        // otherwise the lateinit access throws.
        onBadgeUpdateListener.updateNeedActionListener(count)
    }
}
