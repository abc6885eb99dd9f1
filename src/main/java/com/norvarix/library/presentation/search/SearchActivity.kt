/*
 * Lists documents on a search screen, narrows them by typed text and by a document type picked in
 * a bottom sheet, and opens a document when it is tapped. onCreate gets a presenter from
 * PresenterManager by key, attaches itself as view and navigator, builds its widgets, then asks
 * the presenter to load documents. Each text change or type choice asks the presenter for a
 * freshly filtered list and hands it to the document adapter. The presenter pushes loaded
 * documents and type groups back through the two refresh methods, is saved under the same key on
 * state save, and is detached on destroy.
 */
package com.norvarix.library.presentation.search

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.api.model.content.SearchType
import com.norvarix.library.domain.adapter.AllDocsAdapter
import com.norvarix.library.domain.adapter.SearchTypesAdapter
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.util.PresenterManager
import com.google.android.material.bottomsheet.BottomSheetBehavior

@Layout(id = R.layout.activity_search)
class SearchActivity : BaseActivity(), ISearchContract.View, ISearchContract.Navigator {


    lateinit var presenter: ISearchContract.Presenter
    private lateinit var docsAdapter: AllDocsAdapter
    lateinit var typeAdapter: SearchTypesAdapter

    override val navigator: ISearchContract.Navigator get() = this

    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is looked up under this activity's key, the same key onSaveInstanceState
        // saves it with, so a recreated activity can receive the saved instance rather than a new
        // one.
        presenter =
            PresenterManager.getInstance().getPresenter(SearchPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(this)
        initView()
        // Called after initView because the presenter's load result calls
        // refreshDocumentListAdapter and refreshSearchTypeAdapter, which use the lateinit
        // adapters; reaching them before initView would throw.
        presenter.viewCreated()
    }

    private fun initView() {
        findViewById<SearchView>(R.id.sv).apply {
            queryHint = getString(R.string.search_hint)
            // With iconified off, the search field starts expanded; closing it runs onBackPressed,
            // and returning true consumes the close event.
            isIconified = false
            setOnCloseListener {
                onBackPressed()
                true
            }
            setOnQueryTextListener(onSearchQueryTextListener)
        }

        initDocumentList()
        initBottomSheet()
        initTypeList()
    }

    private fun initDocumentList() {
        docsAdapter = AllDocsAdapter(arrayListOf(), this, onDocumentSelectedListener)
        findViewById<RecyclerView>(R.id.rv_docs).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_docs).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rv_docs).adapter = docsAdapter
    }

    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.ll_bottom_sheet_root))
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetBehaviorCallback)
        // Tapping the curtain behind the sheet collapses it.
        findViewById<FrameLayout>(R.id.fl_curtain).setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        findViewById<TextView>(R.id.tv_title).setOnClickListener(View.OnClickListener {
            // The title toggles the sheet: an expanded sheet collapses, and any other state
            // expands it.
            bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
        })

    }

    private fun initTypeList() {
        typeAdapter = SearchTypesAdapter(arrayListOf(), this, onSearchTypeSelectedListener)
        findViewById<RecyclerView>(R.id.rv_tags).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_tags).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rv_tags).adapter = typeAdapter
    }

    // The curtain is shown only while the sheet is settling or expanded
    private val bottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_SETTLING -> {
                    findViewById<FrameLayout>(R.id.fl_curtain).visibility = View.VISIBLE
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    findViewById<FrameLayout>(R.id.fl_curtain).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<FrameLayout>(R.id.fl_curtain).visibility = View.GONE
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    private val onSearchQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Submit and every text change both re-filter; returning false leaves the SearchView's
            // default handling in place.
            refreshDocumentListAdapter(presenter.filterDocList(query))
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            refreshDocumentListAdapter(presenter.filterDocList(newText))
            return false
        }
    }

    override fun refreshDocumentListAdapter(list: ArrayList<Document>) {
        docsAdapter.refreshList(list)
    }



    private val onSearchTypeSelectedListener = object :  SearchTypesAdapter.IOnSearchTypeSelectedListener{
        override fun onSearchTypeSelected(type: SearchType) {
            presenter.searchTag = type.name
            // Only the entry named "all types", in any letter case, turns tag filtering off; any
            // other type name filters documents by that exact name.
            presenter.isSearchingByTag = (type.name.toLowerCase() != "all types")
            typeAdapter.recolorSelectedTag(type.name)
            // The current query text is filtered again so the list reflects both the new type and
            // what is already typed; with query "net" and type B, only B documents matching "net"
            // remain.
            refreshDocumentListAdapter(presenter.filterDocList(findViewById<SearchView>(R.id.sv).query.toString()))
            // The sheet collapses after a choice, which also hides the curtain through the sheet
            // callback.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private val onDocumentSelectedListener =
        object : IOnDocumentSelectedListener {
            override fun onDocumentSelected(document: Document) {
                navigateToDocumentScreen(document.id.toString())
            }
        }

    override fun refreshSearchTypeAdapter(list: ArrayList<SearchType>) {
        typeAdapter.refreshList(list)
    }

    override fun navigateToDocumentScreen(documentID: String) {
        // navigate receives DocumentDetailActivity together with the "FROM_SEARCH_SCREEN_INTENT"
        // string and the selected document's id.
        navigate(DocumentDetailActivity::class.java, 0, false, "FROM_SEARCH_SCREEN_INTENT", documentID)
    }


    override fun onDestroy() {
        // Reading an unassigned lateinit property throws, so detaching happens only when onCreate
        // got as far as assigning the presenter.
        if (::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onSaveInstanceState(outState)
    }

}
