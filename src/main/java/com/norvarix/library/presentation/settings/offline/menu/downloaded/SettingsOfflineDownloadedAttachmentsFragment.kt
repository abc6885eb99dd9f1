/*
 * Screen listing downloaded attachments, with a toolbar, a refreshable list and a delete-all row,
 * forwarding every user action to its presenter, which answers through refreshList and the dialog
 * call. The presenter is fetched from PresenterManager under this fragment's key in onViewCreated
 * and saved back under the same key in onDetach, so one instance can outlive a rebuilt view.
 * Navigation goes through the hosting activity, which must implement the contract's Navigator.
 */
package com.norvarix.library.presentation.settings.offline.menu.downloaded

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.domain.adapter.DownloadedDocumentAdapter
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.widget.dialog.DeleteAllAttachmentsDialogFragment

@Layout(id = R.layout.activity_settings_offline_all_downloaded_documents)
class SettingsOfflineDownloadedAttachmentsFragment :
    BaseFragment(), SettingsOfflineDownloadedAttachmentsContract.View {

    lateinit var adapter: DownloadedDocumentAdapter
    lateinit var presenter: SettingsOfflineDownloadedAttachmentsContract.Presenter

    /**
     * Turns the spinner on before asking the presenter to reload; refreshList turns it off again
     * once the new list arrives.
     */
    private val swipeToRefreshListener: SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            startRefresh()
            presenter.onRefreshSwiped()
        }

    private val downloadedDocumentAdapterListener: DownloadedDocumentAdapter.Listener =
        object : DownloadedDocumentAdapter.Listener {
            override fun onItemClicked(id: String) {
                navigator.navigateToDocumentDetailScreen(false, id)
            }
        }

    private val deleteAllAttachmentsDialogListener: DeleteAllAttachmentsDialogFragment.Listener =
        object : DeleteAllAttachmentsDialogFragment.Listener {
            override fun onDeleteBtnPressed() {
                presenter.onDeleteBtnPressed()
            }

        }

    /**
     * The toolbar's home arrow returns to the settings menu, passing true for isFromBackStack; any
     * other item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                navigator.navigateToSettingsMenuScreen(true); true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onOptionsItemSelected is delivered to this fragment for the toolbar's
        // home item.
        setHasOptionsMenu(true)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter =
            PresenterManager.getInstance().getPresenter<SettingsOfflineDownloadedAttachmentsPresenter>(
                SettingsOfflineDownloadedAttachmentsPresenter::class.java,
                key
            )

        // View and navigator are attached before configureView, because configureView ends by
        // calling presenter.onViewCreated, which sends its list back through this view.
        presenter.attachView(this)
        presenter.attachNavigator(navigator)

        configureView()
    }

    override fun onDetach() {
        PresenterManager.getInstance().savePresenter(presenter, key)

        super.onDetach()
    }

    override fun configureView() {
        requireView().findViewById<LinearLayout>(R.id.ll_delete_all_downloaded_documents)
            .setOnClickListener { presenter.onDeleteAllDownloadedDocumentsPressed() }

        val mToolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        configureToolbar(mToolbar, "Downloaded Attachments", true)

        // The adapter starts with an empty list and must exist before presenter.onViewCreated runs
        // at the end of this method, since refreshList writes into it.
        adapter = DownloadedDocumentAdapter(
            ArrayList(),
            requireContext(),
            downloadedDocumentAdapterListener
        )

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
            .setOnRefreshListener(swipeToRefreshListener)

        presenter.onViewCreated()
    }

    override fun showDeleteAllAttachmentsDialogFragment() {
        val deleteAllAttachmentsDialogFragment = DeleteAllAttachmentsDialogFragment()
        // The listener is attached before show so the dialog's delete button reaches
        // presenter.onDeleteBtnPressed.
        deleteAllAttachmentsDialogFragment.attachListener(deleteAllAttachmentsDialogListener)
        deleteAllAttachmentsDialogFragment.show(
            childFragmentManager,
            "download_all_attachments_dialog"
        )
    }

    override fun refreshList(list: ArrayList<LibraryObject>) {
        adapter.refreshList(list)
        stopRefresh()
    }

    override fun startRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = true
    }

    override fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
    }

    override val navigator: SettingsOfflineDownloadedAttachmentsContract.Navigator
        get() = activity as SettingsOfflineDownloadedAttachmentsContract.Navigator
}
