/*
 * Android fragment where the user types a base link before authenticating. On view creation it
 * fetches a LinkPresenter from PresenterManager by the fragment's key, attaches itself as view and
 * the host activity as navigator, then notifies the login activity and wires the input. Apply
 * clicks pass the raw text to the presenter. The presenter is saved back under the same key on
 * detach, so a recreated fragment gets the same instance, and it is unhooked from view and
 * navigator on destroy.
 */
package com.norvarix.library.presentation.login.link

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo

import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.util.PresenterManager

import kotlinx.android.synthetic.main.fragment_link.*

@Layout(id = R.layout.fragment_link)
class LinkFragment : BaseFragment(), ILinkContract.View {

    // Set in onViewCreated; later lifecycle callbacks assume that has already run.
    lateinit var presenter: ILinkContract.Presenter
    private lateinit var loginActivityListener: LoginActivity.ILoginActivityListener


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("myTag", "LinkFragment onViewCreated")

        presenter = PresenterManager.getInstance().getPresenter(LinkPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(this.navigator)

        // attachLoginActivityListener must be called before this point, or the lateinit access
        // throws UninitializedPropertyAccessException.
        loginActivityListener.onLinkOpened()
        initView()
    }

    override fun attachLoginActivityListener(listener: LoginActivity.ILoginActivityListener) {
        this.loginActivityListener = listener
    }

    private fun initView() {
        deactivateBtn()

        // afterTextChanged runs after beforeTextChanged and sees the new text, so it decides the
        // final state: four or more characters enable the button. For example, "abcd" enables it,
        // yet LinkPresenter still rejects it with a toast because it needs more than four.
        tied_link.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 3) {
                    activateBtn()
                } else {
                    deactivateBtn()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (s.length > 3) {
                    activateBtn()
                } else {
                    deactivateBtn()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // Sets the keyboard's action key to Done.
        tied_link.imeOptions = EditorInfo.IME_ACTION_DONE
        btn_apply_link.setOnClickListener { presenter.onApplyBtnClicked(tied_link.text.toString()) }
        // Asks for the soft keyboard to be shown whenever this window gets focus.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onStart() {
        Log.e("myTag", "LinkFragment onStart")
        super.onStart()
    }

    override fun onAttach(context: Context) {
        Log.e("myTag", "LinkFragment onAttach")
        super.onAttach(context)
    }

    override fun onPause() {
        Log.e("myTag", "LinkFragment onPause")
        super.onPause()
    }

    override fun onDetach() {
        // Stores the presenter under the fragment key, so the next onViewCreated with that key
        // gets the same instance back.
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }

    override fun onDestroyView() {
        Log.e("myTag", "LinkFragment onDestroyView")
        super.onDestroyView()
    }

    private fun activateBtn() {
        btn_apply_link.isClickable = true
        btn_apply_link.setTextColor(resources.getColor(R.color.colorWhite))

        @Suppress("DEPRECATION")
        btn_apply_link.background = resources.getDrawable(R.drawable.bg_round_positive_btn)
    }

    private fun deactivateBtn() {
        btn_apply_link.isClickable = false
        btn_apply_link.setTextColor(resources.getColor(R.color.colorGray))

        @Suppress("DEPRECATION")
        btn_apply_link.setBackgroundColor(resources.getColor(R.color.colorTransparent))
    }

    // Casts the host activity each time this is read, so an activity that does not implement the
    // navigator causes a ClassCastException.
    override val navigator: ILinkContract.Navigator
        get() = activity as ILinkContract.Navigator

    override fun onDestroy() {
        // Drops the presenter's references to this fragment and its activity, so a saved presenter
        // does not keep them alive.
        presenter.detachView()
        presenter.detachNavigator()
        super.onDestroy()
    }
}
