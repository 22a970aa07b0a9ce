package com.lanlalin.common.base.app.mvvm

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.DisplayCutout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lanlalin.common.base.rx.BaseRxAppCompatActivity

/**
 * Base activity: sets the data-binding layout getLayoutId() as its content, gets the view model
 * (getVM), binds it (bindViewModel), lets it follow the activity's lifecycle, finishes or presses
 * back on its UI events, then calls initViewObservable. A display cutout is reported to
 * onDisplayCutout.
 */
abstract class MvvmBaseActivity<VM : BaseViewModel<out BaseModel>, B : ViewDataBinding> : BaseRxAppCompatActivity() {
    protected var viewModel: VM? = null
    protected var binding: B? = null

    abstract fun getLayoutId(): Int
    abstract fun getVM(): VM?
    abstract fun bindViewModel(binding: B?, vm: VM?)
    open fun initViewObservable() {}

    @TargetApi(Build.VERSION_CODES.P)
    open fun onDisplayCutout(displayCutout: DisplayCutout) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        viewModel = getVM()
        bindViewModel(binding, viewModel)
        binding?.lifecycleOwner = this
        viewModel?.let {
            lifecycle.addObserver(it)
            it.uiEvent.getFinishEvent().observe(this) { finish() }
            it.uiEvent.getOnBackPressedEvent().observe(this) { onBackPressed() }
        }
        initViewObservable()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                insets.displayCutout?.let { onDisplayCutout(it) }
                view.onApplyWindowInsets(insets)
            }
        }
    }
}
