/*
 * Shows the all-documents list in a swipe-to-refresh RecyclerView and keeps a navigation badge in
 * step with its size. onCreate obtains a presenter from PresenterManager under the fragment's key,
 * attaches this view and the activity as navigator, and registers a broadcast receiver that is
 * then handed to the presenter. onViewCreated asks the presenter to configure the view, while
 * onResume and each swipe start the spinner and request the list. The presenter answers through a
 * listLoaded form or stopRefresh. onDetach hands the presenter back to PresenterManager and undoes
 * the receiver and view attachment.
 */
package com.norvarix.library.presentation.list.all

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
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
import com.norvarix.library.presentation.util.broadcast_receiver.OnLibraryObjectListDownloadedAndSavedReceiver
import com.norvarix.library.presentation.widget.NoDocumentPlaceholderView

@Layout(id = R.layout.fragment_all_documents)
class AllDocumentFragment : BaseFragment(), AllDocumentContract.View {
    override val navigator: AllDocumentContract.Navigator get() {
        // The hosting activity must implement the navigator interface, or this cast throws
        // ClassCastException on first access.
        return activity as AllDocumentContract.Navigator
    }

    lateinit var adapter: DocumentAdapter
    lateinit var presenter: AllDocumentContract.Presenter
    lateinit var receiver: BroadcastReceiver
    private lateinit var onBadgeUpdateListener: NavigationActivity.IBadgeUpdateListener

    override fun onDetach() {
        // The presenter is stored under this fragment's key so the next instance can reuse it. The
        // receiver registered in onCreate, and the presenter's hold on this fragment, are released here.
        PresenterManager.getInstance().savePresenter(presenter, key)
        unregisterReceiver(receiver)
        presenter.detachView()
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The class and this fragment's key match the key used to save the presenter in onDetach.
        presenter = PresenterManager.getInstance().getPresenter(AllDocumentsPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(navigator)
        receiver = OnLibraryObjectListDownloadedAndSavedReceiver()
        // Only broadcasts with this exact action string reach the receiver.
        registerReceiver(receiver, IntentFilter("ON_LIBRARY_OBJECT_LIST_DOWNLOADED_AND_SAVED"))
        presenter.provideReceiver(receiver)
    }

    override fun showSnackbar(message: String, length: Int) {
        view?.let {
            // The message appears in an in-layout TextView that stays visible until hideSnackbar
            // hides it.
            it.findViewById<TextView>(R.id.tv_custom_snackbar).text = message
            it.findViewById<TextView>(R.id.tv_custom_snackbar).visibility = View.VISIBLE
        }
    }

    override fun hideSnackbar() {
        view?.let {
            it.findViewById<TextView>(R.id.tv_custom_snackbar).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewWasCreated()
    }

    override fun onResume() {
        super.onResume()
        // The spinner starts before the fetch and is stopped by either listLoaded variant or a failure.
        startRefresh()
        presenter.getAllDocumentList()
    }

    fun addOnBadgeUpdateListener(listener: NavigationActivity.IBadgeUpdateListener) {
        this.onBadgeUpdateListener = listener
    }

    /**
     * Reached through the presenter's onViewWasCreated. It also resets the badge listener to the
     * activity's badgeUpdateListener, replacing any listener given earlier through
     * addOnBadgeUpdateListener. updateBadgeCount needs that field set before either listLoaded
     * runs.
     */
    override fun configureView(documentIdListSavedForOfflineUsage: HashSet<String>) {
        // view is dereferenced with !!, so this must run only once the view exists, which calling
        // the presenter from onViewCreated provides.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener(swipeToRefreshListener)
        // The adapter starts empty; rows arrive later through refreshList.
        adapter = NeedAuditAdapter(arrayListOf(), documentIdListSavedForOfflineUsage, context!!, onDocumentSelectedListener)
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter

        //default value
        onBadgeUpdateListener = (activity as NavigationActivity).badgeUpdateListener
    }

    /**
     * A swipe follows the same start-then-fetch order as onResume.
     */
    private val swipeToRefreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        startRefresh()
        presenter.getAllDocumentList()
    }

    private fun startRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl)?.let {
            it.setRefreshing(true)
        }
    }

    /**
     * Does nothing when the view is gone, so a late failure callback after the view is destroyed
     * has no effect.
     */
    override fun stopRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl)?.let {
            it.setRefreshing(false)
        }
    }

    override fun refreshList(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>) {
        adapter.refreshList(list, documentIdListSavedForOfflineUsage)
    }

    /**
     * A non-empty result hides the placeholder, shows the list and sets the badge to the list
     * size; three documents give a badge of 3.
     */
    override fun listLoaded(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>) {
        view?.let {
            stopRefresh()
            it.findViewById<NoDocumentPlaceholderView>(R.id.ndpv).visibility = View.GONE
            it.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            updateBadgeCount(list.size)
            refreshList(list, documentIdListSavedForOfflineUsage)
        }
    }

    /**
     * The empty case shows the placeholder with the all-documents text and icon and sets the badge
     * to 0.
     */
    override fun listLoaded() {
        view?.let {
            stopRefresh()
            it.findViewById<NoDocumentPlaceholderView>(R.id.ndpv).visibility = View.VISIBLE
            it.findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            it.findViewById<NoDocumentPlaceholderView>(R.id.ndpv).fillViews(getString(R.string.all_documents_placeholder), context!!.getDrawable(R.drawable.ic_all_documents)!!)
            updateBadgeCount(0)
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching the receiver.
        ContextCompat.registerReceiver(context!!, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver) {
        // Pairs with the registration in onCreate and runs from onDetach.
        context!!.unregisterReceiver(receiver)
    }

    var onDocumentSelectedListener: IOnDocumentSelectedListener = object : IOnDocumentSelectedListener {
        override fun onDocumentSelected(document: Document) {
            // The detail screen is opened by the document id converted to a string.
            navigator.navigateToDocumentDetailScreen(document.id.toString())
        }
    }

    /**
     * Forwards the count to whichever badge listener is currently set, by default the activity's.
     */
    private fun updateBadgeCount(size: Int) {
        Log.e("myTag", "AllDocumentFragment addOnBadgeUpdateListener")
        onBadgeUpdateListener.updateAllDocumentsListener(size)
    }
}
