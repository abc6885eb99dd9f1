package apphost

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): the host starts the app as the system does (the Application, then
 * the manifest's launcher activity) and prints what the screen shows. Not a test; run it by name.
 * With -Dserver=<base URL> a server is typed into the link step, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        var screen = AndroidHost.startApp()
        System.getProperty("server")?.let { url ->
            screen?.findViewById<TextView>(com.norvarix.library.R.id.tied_link)?.text = url
            screen?.findViewById<View>(com.norvarix.library.R.id.btn_apply_link)?.performClick()
            screen = AndroidHost.settle()
        }
        println("Screen: ${screen?.javaClass?.simpleName}")
        screen?.window?.decorView?.let { show(it, "  ") }
    }

    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
            println("$indent$name: ${view.text.ifEmpty { "[" + view.hint + "]" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), indent)
    }
}
