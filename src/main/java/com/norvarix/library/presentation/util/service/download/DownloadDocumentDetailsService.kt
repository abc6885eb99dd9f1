/*
 * Turns a JSON list of document ids from the intent into detail records by calling the
 * document-detail API synchronously for each id in turn. It then broadcasts every success as one
 * JSON array under the action ON_LIBRARY_OBJECT_LIST_DOWNLOADED, with the extra
 * LIBRARY_OBJECTS_LIST. The broadcast goes out once per intent even when every fetch failed, and
 * then it carries [].
 */
package com.norvarix.library.presentation.util.service.download

import android.app.IntentService
import android.content.Intent
import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.api.model.response.GetDocumentDetailResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.librarysdk.data.api.model.request.GetDocumentDetailRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException

class DownloadDocumentDetailsService : IntentService("DownloadDocumentDetailsService"){

    override fun onHandleIntent(workIntent: Intent) {
        val idList = getIdList(workIntent)
        downloadDocumentsDetails(idList)
    }

    private fun downloadDocumentsDetails(idList: ArrayList<String>) {
        val downloadedObjects = arrayListOf<LibraryObject>()

        for (id in idList) {
            val request = GetDocumentDetailRequest(id)
            // A document the network fails for is left out of the list, as an error answer is.
            val response = try {
                ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
                    .getDocumentDetail(request)
                    .execute()
            } catch (e: IOException) {
                continue
            }
            // A result counts only when the HTTP call succeeded and the body's error code is 0;
            // any other answer is dropped without a retry.
            if (response.isSuccessful && response.body()!!.error == 0) {
                downloadedObjects.add(response.body()!!.data)
            }
        }

        // The output keeps the order of idList, minus the ids that were dropped.
        val json = convertLibraryObjectListToJson(downloadedObjects)

        sendObjectHasBeenDownloadedBroadcast(json)
    }

    private fun convertLibraryObjectListToJson(libraryObject: ArrayList<LibraryObject>): String {
        val gson = Gson()
        return gson.toJson(libraryObject)
    }

    private fun sendObjectHasBeenDownloadedBroadcast(json: String?) {
        val intent = Intent("ON_LIBRARY_OBJECT_LIST_DOWNLOADED")
        intent.putExtra("LIBRARY_OBJECTS_LIST", json)
        sendBroadcast(intent)
    }

    /**
     * The DOCUMENTS_DETAILS_ID extra must hold a JSON array of id strings, such as ["12","40"].
     */
    private fun getIdList(workIntent: Intent): ArrayList<String> {
        val listOfDocumentNeedToBeDownloaded = workIntent.getStringExtra("DOCUMENTS_DETAILS_ID")
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<String>?>() {}.getType()
        return gson.fromJson(listOfDocumentNeedToBeDownloaded, listType)
    }
}
