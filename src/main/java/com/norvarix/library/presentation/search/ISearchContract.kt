/*
 * Declares the search screen's MVP contract: the presenter filters documents and holds a tag
 * filter, the view receives refreshed document and type lists, and the navigator opens a document
 * by its id.
 */
package com.norvarix.library.presentation.search

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.api.model.content.SearchType
import com.norvarix.library.presentation.common.MvpContract

interface ISearchContract {

    interface View : MvpContract.View<ISearchContract.Navigator> {

        fun refreshDocumentListAdapter(list: ArrayList<Document>)
        fun refreshSearchTypeAdapter(list:ArrayList<SearchType>)

    }

    interface Presenter : MvpContract.Presenter<ISearchContract.View, ISearchContract.Navigator> {


        var searchTag: String
        fun filterDocList(newText: String?): ArrayList<Document>
        fun viewCreated()
        var isSearchingByTag: Boolean

    }

    interface Navigator : MvpContract.Navigator {

        fun navigateToDocumentScreen(documentID: String)

    }

}
