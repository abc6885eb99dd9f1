/*
 * Keeps presenters in one process-wide map held by a lazily created, synchronized singleton. A
 * caller saves a presenter under a string key, such as one from generateUUID, and fetches it again
 * later by that key.
 */
package com.norvarix.library.presentation.util

import java.util.HashMap
import java.util.UUID

class PresenterManager private constructor() {
    companion object {
        private var pm: PresenterManager? = null
        fun getInstance(): PresenterManager
            {
                synchronized(this) {
                    if (pm == null) {
                        pm = PresenterManager()
                    }
                    return pm!!
                }
            }
    }

    private val presenterList = HashMap<String, Any>()

    fun <T> getPresenter(presenterClass: Class<out T>, key: String): T {
        // A missing key gives a new instance from the no-argument constructor, which is not stored
        // until savePresenter is called. A stored value is cast to T without a check.
        return if (presenterList[key] == null) presenterClass.newInstance() else presenterList[key] as T
    }

    fun savePresenter(presenter: Any, key: String) {
        presenterList.put(key, presenter)
    }

    fun generateUUID(): String {
        return UUID.randomUUID().toString()
    }
}
