/*
 * Base fragment that inflates the data-binding layout named by layoutId and connects it to a view
 * model supplied by the subclass. On creation, it inflates the layout, gets the view model, binds
 * it, sets the lifecycle owner and adds the view model as a lifecycle observer. It then observes
 * the view model's finish and back-pressed events, and finally calls the subclass hook
 * initViewObservable. On each resume and pause it reports events and applies the app language.
 */
package com.lanlalin.common.base.app.mvvm

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.utils.CommonHelper
import com.lanlalin.common.utils.FirebaseUtils
import com.trello.rxlifecycle3.components.support.RxFragment

abstract class MvvmBaseFragment<VM : BaseViewModel<out BaseModel>, D : ViewDataBinding> : RxFragment() {
    @JvmField
    protected var viewModel: VM? = null
    @JvmField
    protected var binding: D? = null
    @JvmField
    protected var activity: Activity? = null

    protected fun bindView(inflater: LayoutInflater, container: ViewGroup?) {
        // The setup runs only while binding is null. A later onCreateView returns the same root
        // view and does not register observers or add the lifecycle observer a second time.
        if (binding == null) {
            // attachToRoot is false because the fragment returns the root view and the framework
            // attaches it to the container.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            initViewModel()
            registerUILiveDataEvent()
            initViewObservable()
        }
    }

    private fun initViewModel() {
        // This must run before registerUILiveDataEvent, which reads viewModel to attach its
        // observers.
        viewModel = getViewModel()
        bindViewModel(binding, viewModel)
        // The fragment itself, not its view lifecycle, owns the binding, so LiveData in the layout
        // follows the fragment's lifecycle.
        binding?.lifecycleOwner = this
        // The view model then receives this fragment's lifecycle callbacks.
        viewModel?.let { lifecycle.addObserver(it) }
    }

    protected abstract fun bindViewModel(binding: D?, viewModel: VM?)
    protected open fun initViewObservable() {}
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is null when the fragment is not attached, and then the language is not applied
        // here.
        activity = getActivity()
        if (activity != null) {
            CommonHelper.useAppLanguage(activity!!)
        }
        bindView(inflater, container)
        return binding?.root
    }

    override fun onPause() {
        super.onPause()
        ReportDataAdapter.onEvent(this.context, "fragment_pause_event", this.javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        bindData()
        val name = this.javaClass.simpleName
        // These five screens, matched by simple class name, are skipped for screen-view reporting.
        // Renaming one of those classes changes whether it is reported.
        if (name != "HomeFragment" && name != "GameFragment" && name != "DressHomeFragment"
            && name != "SocialFragment" && name != "MoreFragment") {
            FirebaseUtils.onScreenView(this.context, this.javaClass.simpleName)
        }
        // The app language is applied again on every resume, so a language change takes effect
        // when the user returns to the screen.
        CommonHelper.useAppLanguage(this.context)
        ReportDataAdapter.onEvent(this.context, "fragment_resume_event", this.javaClass.simpleName)
    }

    protected fun bindData() {}
    protected open fun registerUILiveDataEvent() {
        // A finish event closes the host activity, and a back event calls the activity's
        // onBackPressed, not this fragment's. Both observers use the fragment as their lifecycle
        // owner.
        viewModel?.uiEvent?.getFinishEvent()?.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                getActivity()?.finish()
            }
        })
        viewModel?.uiEvent?.getOnBackPressedEvent()?.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                getActivity()?.onBackPressed()
            }
        })
    }

    protected abstract fun getViewModel(): VM
    protected abstract fun getLayoutId(): Int
    open fun onBackPressed() {
    }
}
