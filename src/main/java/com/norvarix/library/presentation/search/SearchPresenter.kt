/*
 * Loads the full document list once from the repository, keeps it sorted by type name, and filters
 * it in memory for the search screen. viewCreated starts the load; the result arrives in
 * searchPresenterListener, which stores it in allDocs and pushes both the documents and their type
 * groups to the view. filterDocList reads allDocs together with searchTag and isSearchingByTag,
 * which the view sets before filtering, so until a load succeeds every filter returns an empty
 * list. Load failures only show a toast.
 */
package com.norvarix.library.presentation.search

import android.graphics.Color
import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.api.model.content.SearchType
import com.norvarix.library.data.api.model.content.LibraryColor
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.outcome.repo.GetAllDocumentListODM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.librarysdk.data.api.model.response.ApiError

class SearchPresenter : ISearchContract.Presenter {


    override var view: ISearchContract.View? = null
    override var navigator: ISearchContract.Navigator? = null

    override var repo: RepositoryInterface = Global.repo!!

    var allDocs = arrayListOf<Document>()
    override var searchTag: String = ""

    override fun attachView(view: ISearchContract.View) {
        super.attachView(view)
    }

    override fun detachView() {
        super.detachView()
    }

    override fun attachNavigator(navigator: ISearchContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun viewCreated() {

        // A success outcome is cast to GetAllDocumentListODM; both the error and the failure path
        // end in the same failure handler with a message.
        repo.getAllDocumentList(object : Repository.Listener{
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                val odm = outcomeData as GetAllDocumentListODM
                searchPresenterListener.onGetDocumentListSuccess(odm.list)
            }

            override fun onError(error: ApiError) {
                searchPresenterListener.onGetDocumentListFailure(error.message)
            }

            override fun onFailure(message: String) {
                searchPresenterListener.onGetDocumentListFailure(message)
            }
        })

    }

    var searchPresenterListener =
        object : ISearchPresenterListener {
            override fun onGetDocumentListSuccess(libDocList: ArrayList<Document>) {
                // The sort reorders libDocList in place, by type name with nulls first; allDocs
                // is then that same list.
                if (libDocList.size > 1) {
                    libDocList.sortBy { selector(it) }
                }
                allDocs = libDocList
                // view is nullable here: if it was detached before the result came, allDocs is
                // still stored but nothing is refreshed.
                view?.refreshDocumentListAdapter(libDocList)
                view?.refreshSearchTypeAdapter(getGroupsList(allDocs))
            }
            override fun onGetDocumentListFailure(message: String) {
                view?.showToast(message)
            }
        }

    override var isSearchingByTag = false
    override fun filterDocList(newText: String?): ArrayList<Document> {
        // Lowering the query once lets filter compare it against lowercased fields.
        var query = newText!!.toLowerCase()
        val filteredList = ArrayList<Document>()
        for (model in allDocs) {
            // With tag filtering on, a document whose type name differs from searchTag is skipped
            // before any text matching; with it off, every document is tested.
            if (isSearchingByTag) {
                if (!isSearchingByTag || !searchTag.equals(model.libraryDocumentType.name))
                    continue
            }

            // An empty query matches every document that reaches this point, because every string
            // contains "".
            filter(model, query, filteredList)
        }

        return filteredList
    }

    // Matches the query against number, title, description and developer name
    private fun filter(model: Document, lowerCaseQuery: String, filteredList: ArrayList<Document>) {
        val docNumber = model.number.toLowerCase()
        val docName = model.title.toLowerCase()
        // A missing description becomes "", so it matches only an empty query; a missing developer
        // or developer name yields null, which the "== true" test counts as no match.
        val docDescr = if (model.descr != null) model.descr.toLowerCase() else ""
        val devName = model.developer?.name?.toLowerCase()

        if (docNumber.contains(lowerCaseQuery) ||
            docName.contains(lowerCaseQuery) ||
            docDescr.contains(lowerCaseQuery) ||
            devName?.contains(lowerCaseQuery) == true
        ) {
            filteredList.add(model)
        }
    }

    // Distinct document types with their counts, preceded by an "all types" entry
    private fun getGroupsList(docList: ArrayList<Document>): ArrayList<SearchType> {
        // Groups are added in first-seen order, so with the list already sorted by type name they
        // come out in name order.
        var groups = arrayListOf<SearchType>()
        for (model in docList) {
            val name = model.libraryDocumentType.name
            val typeColor = model.libraryDocumentType.color
            val type = SearchType(name!!, typeColor)
            if (!groups.contains(type)) {
                groups.add(type)
            }
        }

        // Each group's count then grows by one per document of that type: for types A, A, B, group
        // A gains 2 and group B gains 1.
        for (model in groups) {
            for (document in docList) {
                if (model.name == document.libraryDocumentType.name)
                    model.count += 1
            }
        }
        var color = Color.parseColor("#ff80cbc4")
        var allTypesColor = LibraryColor(color)
        // The "all types" entry goes first and carries the total document count, 3 in that
        // example; picking it is what the activity treats as switching tag filtering off.
        groups.add(0, SearchType("all types", allTypesColor, docList.size))
        return groups
    }


    interface ISearchPresenterListener {
        fun onGetDocumentListSuccess(libDocList: ArrayList<Document>)
        fun onGetDocumentListFailure(message: String)
    }

    /**
     * Sort key for the loaded list: the document's type name, which may be null.
     */
    fun selector(d: Document): String? {
        return d.libraryDocumentType.name
    }

}
