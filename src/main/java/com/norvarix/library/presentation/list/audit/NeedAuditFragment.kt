/*
 * Shows the documents that need audit, with pull-to-refresh, an empty-state placeholder and an
 * inline message bar. The presenter comes from PresenterManager by key in onCreate and is stored
 * back there in onDetach, so it can outlive this fragment; it is attached to this view and to the
 * host activity as navigator. onViewCreated asks the presenter to configure the view, which builds
 * the adapter. Every onResume and every swipe starts the spinner and reloads. Results arrive
 * through listLoaded, which switches between list and placeholder, updates the activity's badge
 * count and stops the spinner.
 */
package com.norvarix.library.presentation.list.audit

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

@Layout(id = R.layout.fragment_need_audit)
class NeedAuditFragment : BaseFragment(), NeedAuditContract.View {
    lateinit var presenter: NeedAuditPresenter
    private lateinit var onBadgeUpdateListener: NavigationActivity.IBadgeUpdateListener

    /**
     * Casts the host activity on each access, so the host must implement the contract's Navigator
     * or the cast throws.
     */
    override val navigator: NeedAuditContract.Navigator
        get() = activity as NeedAuditContract.Navigator

    /**
     * Stores the presenter under this fragment's key so a later onCreate with the same key gets
     * the same instance back.
     */
    override fun onDetach() {
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must happen here, before onViewCreated and onResume, because both call into the
        // presenter.
        presenter = PresenterManager.getInstance().getPresenter(NeedAuditPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(navigator)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewWasCreated()
    }

    override fun onResume() {
        super.onResume()
        startRefresh()
        presenter.getNeedAuditDocumentList()
    }

    private val swipeToRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        startRefresh()
        presenter.getNeedAuditDocumentList()
    }
    private val onDocumentSelectedListener = object : IOnDocumentSelectedListener {
        override fun onDocumentSelected(document: Document) {
            navigator.navigateToDocumentDetailScreen(document.id.toString())
        }
    }

    /**
     * configureView later replaces this with the NavigationActivity's own listener.
     */
    fun addOnBadgeUpdateListener(listener: NavigationActivity.IBadgeUpdateListener) {
        onBadgeUpdateListener = listener
    }


    /**
     * Created in configureView; refreshList and the non-empty listLoaded need configureView to
     * have run first.
     */
    lateinit var adapter: DocumentAdapter

    override fun configureView(documentIdListSavedForOfflineUsage: HashSet<String>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener(swipeToRefreshListener)

        // Starts empty and is filled through refreshList; the offline id set given here is passed
        // again on each refresh.
        adapter = NeedAuditAdapter(ArrayList(), documentIdListSavedForOfflineUsage, context!!, onDocumentSelectedListener)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Needs the host to be a NavigationActivity; updateBadgeCount reads this field.
        onBadgeUpdateListener = (activity as NavigationActivity).badgeUpdateListener
    }

    private fun startRefresh() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = true
        }
    }

    override fun stopRefresh() {
        // Uses the nullable view because the presenter can call this from a callback after the
        // view is gone; the lookup then gives null and nothing changes.
        if (view?.findViewById<SwipeRefreshLayout>(R.id.srl) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
    }

    override fun refreshList(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>) {
        adapter.refreshList(list, documentIdListSavedForOfflineUsage)
    }

    /**
     * Non-empty result: hides the placeholder, shows the list, sets the badge to the list size (3
     * documents give a badge of 3), hands the list to the adapter and stops the spinner. Does
     * nothing when the fragment has no view.
     */
    override fun listLoaded(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>) {
        if (view != null) {
            requireView().findViewById<NoDocumentPlaceholderView>(R.id.ndpv).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            updateBadgeCount(list.size)
            refreshList(list, documentIdListSavedForOfflineUsage)
            stopRefresh()
        }
    }

    /**
     * Empty result: stops the spinner, shows the placeholder filled with the audit text and icon,
     * hides the list and resets the badge to 0.
     */
    override fun listLoaded() {
        if (view != null) {
            stopRefresh()
            if (requireView().findViewById<NoDocumentPlaceholderView>(R.id.ndpv) != null) {
                requireView().findViewById<NoDocumentPlaceholderView>(R.id.ndpv).visibility = View.VISIBLE
            }
            if (requireView().findViewById<RecyclerView>(R.id.rv) != null) {
                requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            }
            if (requireView().findViewById<NoDocumentPlaceholderView>(R.id.ndpv) != null) {
                requireView().findViewById<NoDocumentPlaceholderView>(R.id.ndpv).fillViews(getString(R.string.audit_placeholder), context!!.getDrawable(R.drawable.ic_need_audit)!!)
            }
            updateBadgeCount(0)
        }
    }

    /**
     * The message goes into a TextView in the layout and stays visible until hideSnackbar runs.
     */
    override fun showSnackbar(message: String, length: Int) {
        if (view != null) {
            requireView().findViewById<TextView>(R.id.tv_custom_snackbar).text = message
            requireView().findViewById<TextView>(R.id.tv_custom_snackbar).visibility = View.VISIBLE
        }
    }

    override fun hideSnackbar() {
        if (view != null) {
            requireView().findViewById<TextView>(R.id.tv_custom_snackbar).visibility = View.GONE
        }
    }

    /**
     * Forwards the count to the listener set by configureView or addOnBadgeUpdateListener.
     */
    private fun updateBadgeCount(count: Int) {
        Log.e("myTag", "NeedAuditFragment addOnBadgeUpdateListener")
        onBadgeUpdateListener.updateNeedAuditListener(count)
    }
}
