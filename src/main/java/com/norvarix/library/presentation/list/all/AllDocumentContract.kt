/*
 * Defines the calls between the all-documents list screen, its presenter and the hosting
 * navigator. The presenter drives the view through two listLoaded forms plus refresh, snackbar and
 * receiver hooks, and the navigator opens a document's detail screen by id string.
 */
package com.norvarix.library.presentation.list.all

import android.content.BroadcastReceiver
import android.content.IntentFilter

import com.norvarix.library.data.api.model.content.Document

import com.norvarix.library.presentation.common.MvpContract

interface AllDocumentContract {
    interface View : MvpContract.View<Navigator> {
        fun configureView(documentIdListSavedForOfflineUsage: HashSet<String>)

        fun hideSnackbar()

        /**
         * Signals an empty result, as opposed to the overload that carries documents and offline
         * ids.
         */
        fun listLoaded()

        fun listLoaded(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>)

        fun refreshList(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>)

        fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter)

        fun showSnackbar(message: String, length: Int)

        fun stopRefresh()

        fun unregisterReceiver(receiver: BroadcastReceiver)
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun getAllDocumentList()

        fun onViewWasCreated()

        fun provideReceiver(receiver: BroadcastReceiver)
    }

    interface Navigator : MvpContract.Navigator {
        fun navigateToDocumentDetailScreen(id: String)
    }
}
