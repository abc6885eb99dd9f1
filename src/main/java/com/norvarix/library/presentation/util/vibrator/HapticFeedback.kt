/*
 * Vibrates the device once for a fixed 100 ms, choosing the API by SDK level so the same call
 * works on old and new devices.
 */
package com.norvarix.library.presentation.util.vibrator

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Gives short haptic feedback; the app declares the VIBRATE permission.
 */
object HapticFeedback {

    private const val VIBRATION_DURATION_MS = 100L

    fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // VibrationEffect only exists from API 26 (O); below that, the deprecated duration-only
        // call is the one available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(VIBRATION_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE)
            )
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(VIBRATION_DURATION_MS)
        }
    }
}
