package com.norvarix.library.presentation.util.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.content.LibraryObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Compares offline-saved documents with the server list, then broadcasts which files to delete and
 * which to fetch. Both provide methods must run before a broadcast arrives, or the maps stay
 * empty.
 */
class OnLibraryObjectListDownloadedAndSavedReceiver : BroadcastReceiver() {

    private var docsFromDB = ArrayList<LibraryObject>()
    private var docsIdForOffline = HashSet<String>()
    private val filesToDelete = HashMap<String, String>()
    private val filesToUpload = HashMap<String, ArrayList<LibraryFile>>()

    override fun onReceive(context: Context?, intent: Intent?) {
        // books were downloaded and saved to db
        val listFromServerJson = intent?.getStringExtra("LIBRARY_OBJECTS_LIST") ?: ""
        val filteredListForSavedOfflineDocs = checkIfDocsFromServerContainsDocsForOffline(getLibraryObjectList(listFromServerJson))
        buildListToDeleteAndListToUpload(docsFromDB, filteredListForSavedOfflineDocs)
        sendFilesToDelete(context!!)
        sendFilesToUpload(context)
        Log.d("days155",
            "OnLibraryObjectListDownloadedAndSavedReceiver: onReceive \n" +
                    "docsFromDb = ${docsFromDB.size},\n" +
                    "docsIdForOffline = ${docsIdForOffline.size},\n" +
                    "filesToDelete = ${filesToDelete.size},\n" +
                    "filesToUpload = ${filesToUpload.size},")
    }

    fun providePreviouslySavedDocumentsDetailsList(list: ArrayList<LibraryObject>){
        docsFromDB = list
    }

    fun provideDocumentIdListSavedForOfflineUsage(list: HashSet<String>) {
        docsIdForOffline = list
    }

    private fun getLibraryObjectList(json: String): ArrayList<LibraryObject> {
        val itemType = object : TypeToken<ArrayList<LibraryObject>>() {}.type
        return Gson().fromJson(json, itemType)
    }

    /**
     * Keeps server documents whose id, as a string, is in the offline set, because the set holds
     * strings. Results follow the set's iteration order.
     */
    private fun checkIfDocsFromServerContainsDocsForOffline(docsFromServer: ArrayList<LibraryObject>) : ArrayList<LibraryObject> {
        val returnList = ArrayList<LibraryObject>()
        docsIdForOffline.forEach { id ->
            docsFromServer.forEach{
                if (it.document.id.toString() == id) returnList.add(it)
            }
        }
        return returnList
    }

    /**
     * Runs only for documents present on both sides, and compares files with LibraryFile equality.
     * Stored files missing on the server go to filesToDelete, one file id per document id, so a
     * later one replaces an earlier one. Server files missing locally go to filesToUpload, grouped
     * by document id.
     */
    private fun buildListToDeleteAndListToUpload(listFromDb: ArrayList<LibraryObject>, listFromServer: ArrayList<LibraryObject>) {
        listFromServer.forEach { serverItem ->
            listFromDb.forEach { dbItem ->
                if (dbItem.document.id == serverItem.document.id) {
                    dbItem.files!!.forEach { dbFile ->
                        if (!serverItem.files!!.contains(dbFile)) {
                            filesToDelete[dbItem.document.id.toString()] = dbFile.id.toString()
                        }
                    }
                    serverItem.files!!.forEach { serverFile ->
                        if (!dbItem.files!!.contains(serverFile)) {
                            // The list is created the first time a document id is seen.
                            if (filesToUpload[serverItem.document.id.toString()] == null) {
                                filesToUpload[serverItem.document.id.toString()] = ArrayList()
                            }
                            filesToUpload[serverItem.document.id.toString()]!!.add(serverFile)
                        }
                    }
                }
            }
        }
    }

    private fun sendFilesToDelete(context: Context) {
        val intent = Intent("SEND_FILES_TO_DELETE")
        // Sent as a JSON object mapping document id to file id.
        intent.putExtra("FILES_TO_DELETE",Gson().toJson(filesToDelete))
        context.sendBroadcast(intent)
    }

    private fun sendFilesToUpload(context: Context){
        val intent = Intent("SEND_FILES_TO_UPLOAD")
        // Sent as a JSON object mapping document id to a list of file objects.
        intent.putExtra("FILES_TO_UPLOAD",Gson().toJson(filesToUpload))
        context.sendBroadcast(intent)
    }

}
