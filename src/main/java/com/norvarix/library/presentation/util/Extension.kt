package com.norvarix.library.presentation.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The receiver Date is not used. English locale keeps month and day names parsing the same on
 * every device.
 */
fun Date.parseFromString(simpleDateFormatPattern: String, dateString: String): Date {
    var dateResult = Date(0)
    try {
        val sdf = SimpleDateFormat(simpleDateFormatPattern, Locale.ENGLISH)

        // Any parse failure is caught and logged, leaving the epoch fallback.
        dateResult = sdf.parse(dateString)!!

    } catch (e: Exception) {
        if (e is NullPointerException) {
        }
        if (e is ParseException) {
        }
        e.printStackTrace()
    }

    // Falls back to the epoch (Date(0)) so the result is never null
    return dateResult
}
