/*
 * Holds the signed-in user's credentials, profile fields and download settings as mutable
 * properties, shared through a lazily created instance. The authorization check reads the token as
 * a cookie string, parses its expires attribute and compares that time with the current clock.
 */
package com.norvarix.library.data.db.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class User {
    var login: String = ""
    var password: String = ""
     var link: String? = ""
    var libLink: String? = ""
    var logo: String? = ""
     var token: String = ""
     var language: String = ""
     var avatarUri: String = ""
     var avatarNameGivenBySergio: String = ""
     var name: String = ""
     var surname: String = ""
     var email: String = ""
     var additionalEmails: String = ""
     var notificationDeviceId: String = ""
    var fingerprintAuthToken: String = ""
    var isFingerprintAuthEnabled: Boolean = false
    var position: String = ""
    var department: String = ""
    var attachmentDownloadSizeLimit: String = ""
    var isAttachmentDownloadLimitationSizeEnabled:Boolean = false

    var isDownloadOverRoamingEnabled:Boolean = false

    var isDownloadOnlyOverWiFiEnabled:Boolean = false

    companion object {
        private var user: User? = null
        /**
         * Builds the User on first read, and every later read returns that same object, so changes
         * made through it are seen by all callers.
         */
        val instance: User get() {
            if (user == null) user = User()
            return user as User
        }
    }

    fun clearLoginAndPassword(){
        login=""
        password=""
    }

    fun isUserAuthorized(): Boolean{
        // Both checks must pass. An empty token fails before any parsing, and an expiry equal to
        // the current millisecond still counts as authorized.
        return token != "" && getTokedDateExpire() >= Calendar.getInstance().timeInMillis
    }

    // The token is a cookie string; its "expires" attribute gives the expiry time.
    private fun getTokedDateExpire(): Long{
        val res: MutableMap<String, String> = LinkedHashMap()
        // Splitting on "; " keeps the comma inside the expires date intact, so "a=1; Path=/"
        // yields the keys a and Path.
        val cookies = token.split("; ")
        for (cookie in cookies) {
            // The limit of 2 keeps any later '=' inside the value, and a repeated name overwrites
            // the earlier one.
            val parts = cookie.split( Regex(" *= *"), 2)
            res[parts[0]] = if (parts.size == 1) "" else parts[1]
        }
        // The "expires" attribute is matched in any case; a token without one counts as expired.
        return getDateAsDate(res.entries.find { it.key.equals("expires", true) }?.value).time
    }

    private fun getDateAsDate(dateInString: String?): Date {
        // Stays at the epoch when the date is missing or unreadable, so the token then counts as
        // expired.
        var date = Date(0)
        // The English locale lets weekday and month names parse whatever the device language is.
        val timetableDateFormat = SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z", Locale.ENGLISH)
        try {
            date = timetableDateFormat.parse(dateInString)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }
}
