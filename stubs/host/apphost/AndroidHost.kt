package apphost

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.DownloadManager
import android.app.IntentService
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Environment
import android.os.Looper
import com.norvarix.library.presentation.navigation.NavigationActivity
import devicekeystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowKeyguardManager
import java.security.Security
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Stand-in for the Android system around the app, which runs here under Robolectric: it starts the
 * activities the app asks for, as the system would (the launcher first, a finished screen is
 * destroyed, the screen below resumes, NEW_TASK|CLEAR_TASK and CLEAR_TOP clear the stack; of several
 * screens started at once only the top one is created, the others when they come to the top), keeps
 * intents for other programs (viewers, browsers) in [outside], and runs the main looper while the
 * app waits for its server.
 */
object AndroidHost {

    private val stack = mutableListOf<ActivityController<out Activity>>()
    private var resumed: ActivityController<out Activity>? = null
    private val callers = mutableMapOf<ActivityController<out Activity>, ActivityController<out Activity>>()
    /** Screens on the stack that are not created yet. */
    private val waiting = mutableSetOf<ActivityController<out Activity>>()

    /** Intents the app sent to other programs (a browser, a file viewer). */
    val outside = mutableListOf<Intent>()

    val app get() = RuntimeEnvironment.getApplication()

    init {
        // Retrofit and OkHttp take their Android paths (callbacks on the main thread) on Android's VM.
        System.setProperty("java.vm.name", "Dalvik")
        // The device keystore, which the platform provides to every app.
        if (Security.getProvider(AndroidKeyStoreProvider.NAME) == null) Security.addProvider(AndroidKeyStoreProvider())
    }

    /** Starts the app from the launcher, as a tap on its icon does, and returns the screen shown. */
    fun startApp(): Activity? {
        // The device's storage: as on a device, the public folders (Download) lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        launch(Intent(Intent.ACTION_MAIN).setClass(app, NavigationActivity::class.java), true)
        return settle()
    }

    /** The screen on top, after the app's pending work and activity starts have run. */
    fun settle(): Activity? {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Started activities are kept newest first; they go on the stack in the order asked for.
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            if (started.isNotEmpty()) {
                started.forEachIndexed { i, intent -> launch(intent, i == started.lastIndex) }
                continue
            }
            val service = shadowOf(app).nextStartedService
            if (service != null) {
                runService(service)
                continue
            }
            val finished = stack.filter { it.get().isFinishing }
            if (finished.isNotEmpty()) {
                finished.forEach { destroy(it) }
                continue
            }
            val below = stack.lastOrNull()?.takeIf { waiting.remove(it) } ?: break
            open(below)
        }
        val top = stack.lastOrNull() ?: return null
        if (resumed != top) {
            resumed?.let { it.pause().stop() }
            top.restart().resume()
            resumed = top
        }
        shadowOf(Looper.getMainLooper()).idle()
        return top.get()
    }

    /** Runs the app (its looper and started screens) until [done] holds, for at most [millis]. */
    fun waitUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            settle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    inline fun <reified T : Activity> screen(millis: Long = 10_000): T {
        var top: Activity? = null
        waitUntil(millis) { top = settle(); top is T }
        return top as? T ?: throw AssertionError("expected ${T::class.java.simpleName}, the screen is $top")
    }

    private fun launch(intent: Intent, create: Boolean) {
        val name = intent.component?.className
        val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (name == null || intent.component?.packageName != app.packageName || cls == null) {
            outside.add(intent)
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().forEach { close(it) }
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = stack.indexOfFirst { it.get().javaClass == cls }
            if (at >= 0) stack.drop(at).reversed().forEach { close(it) }
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent)
        stack.lastOrNull()?.let { callers[controller] = it }
        stack.add(controller)
        if (create) open(controller) else waiting.add(controller)
    }

    private fun open(controller: ActivityController<out Activity>) {
        resumed?.let { it.pause().stop() }
        resumed = null
        controller.create()
        if (!controller.get().isFinishing) {
            controller.start().postCreate(null).resume().visible()
            resumed = controller
        }
    }

    private fun close(controller: ActivityController<out Activity>) {
        if (controller !in waiting) controller.get().finish()
        destroy(controller)
    }

    private fun destroy(controller: ActivityController<out Activity>) {
        if (!stack.remove(controller)) return
        if (waiting.remove(controller)) return
        if (resumed == controller) {
            controller.pause().stop()
            resumed = null
        }
        controller.destroy()
        // A screen started for a result hands it back to the screen that asked for it.
        val caller = callers.remove(controller)?.takeIf { it in stack && it !in waiting } ?: return
        val finished = shadowOf(controller.get())
        runCatching { shadowOf(caller.get()).receiveResult(controller.get().intent, finished.resultCode, finished.resultIntent) }
    }

    /** Forgets the screens of the last run (each test starts a new application). */
    fun reset() {
        stack.clear()
        callers.clear()
        waiting.clear()
        resumed = null
        outside.clear()
    }

    /**
     * Plays a device with a fingerprint sensor, one enrolled finger and a secure lock screen; the
     * system grants the fingerprint permissions the app's manifest asks for, as it does at install.
     * A finger on the sensor: its ShadowFingerprintManager's authenticationSucceeds() / Fails().
     */
    fun fingerprintDevice() {
        Shadow.extract<ShadowKeyguardManager>(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked.orEmpty().filter {
            it == Manifest.permission.USE_BIOMETRIC || it == Manifest.permission.USE_FINGERPRINT
        }.toTypedArray())
    }

    /**
     * Runs a service the app started, as the system does: an IntentService is created, handles
     * its intent and is destroyed; another service is created and given its start command.
     */
    @Suppress("UNCHECKED_CAST")
    fun runService(intent: Intent) {
        val cls = intent.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() } ?: return
        if (IntentService::class.java.isAssignableFrom(cls)) {
            Robolectric.buildIntentService(cls as Class<IntentService>, intent).create().handleIntent().destroy()
        } else if (Service::class.java.isAssignableFrom(cls)) {
            Robolectric.buildService(cls as Class<Service>, intent).create().startCommand(0, 1)
        }
    }

    /**
     * Completes the downloads the app handed to DownloadManager, as the system does: fetches each
     * pending request's URL with its headers (the session Cookie), writes the body to the request's
     * destination, marks it successful (failed on an error answer) and sends ACTION_DOWNLOAD_COMPLETE.
     */
    fun completeDownloads() {
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        for (id in 0 until dm.requestCount.toLong()) {
            val request = shadowOf(dm.getRequest(id) ?: continue)
            if (request.status == DownloadManager.STATUS_SUCCESSFUL || request.status == DownloadManager.STATUS_FAILED) continue
            val http = URL(request.uri.toString()).openConnection() as HttpURLConnection
            request.requestHeaders.forEach { http.setRequestProperty(it.first, it.second) }
            if (http.responseCode in 200..299) {
                val bytes = http.inputStream.use { it.readBytes() }
                val file = File(request.destination.path!!)
                file.parentFile?.mkdirs()
                file.writeBytes(bytes)
                request.totalSize = bytes.size.toLong()
                request.bytesSoFar = bytes.size.toLong()
                request.status = DownloadManager.STATUS_SUCCESSFUL
            } else {
                request.status = DownloadManager.STATUS_FAILED
            }
            http.disconnect()
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
        settle()
    }
}
