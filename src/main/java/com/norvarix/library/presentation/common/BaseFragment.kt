/*
 * Base for the app's fragments, mirroring BaseActivity. It keeps a presenter key saved under
 * "PRESENTER", inflates the view named by the @Layout annotation, and offers network-check, toast
 * and toolbar helpers. configureToolbar expects the hosting activity to be a BaseActivity.
 */
package com.norvarix.library.presentation.common

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.norvarix.library.R
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.widget.CustomToast

abstract class BaseFragment : Fragment() {

    lateinit var key: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The initialization check keeps an existing key when the same instance is created again.
        // Otherwise the key is restored from saved state or newly generated.
        if (!::key.isInitialized)
            key = savedInstanceState?.getString("PRESENTER")
                ?: PresenterManager.getInstance().generateUUID()
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val clazz = javaClass

        if (!clazz.isAnnotationPresent(Layout::class.java))
            // Without @Layout the fragment has no view.
            return null

        val layoutInfo = clazz.getAnnotation(Layout::class.java)!!
        // Inflating with a null root means the container's layout params are not applied to the
        // layout's root view.
        return inflater.inflate(layoutInfo.id, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("PRESENTER", key)
        super.onSaveInstanceState(outState)
    }

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun showToast(message: String) {
        val context = requireContext()
        val toast = Toast(context)
        toast.view = CustomToast(context, message)
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.BOTTOM, 0, 0)
        toast.show()
    }

    fun configureToolbar(toolbar: Toolbar, title: String, isHomeEnabled: Boolean) {
        // The cast throws a ClassCastException if the host activity is not a BaseActivity.
        val baseActivity = requireActivity() as BaseActivity
        baseActivity.setSupportActionBar(toolbar)
        baseActivity.supportActionBar!!.title = title
        baseActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(isHomeEnabled)
        // Unlike initToolbarWithTitle, the back arrow is set only when the home button is enabled.
        if (isHomeEnabled) {
            baseActivity.supportActionBar!!.setHomeAsUpIndicator(
                requireActivity().getDrawable(R.drawable.ic_arrow_back_white_24dp)
            )
        }
    }
}
