package com.lanlalin.indiegame.view.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the game's full-screen activities: keeps the navigation bar hidden (back after each
 * return of focus), sets getLayoutId() as the data-binding content and binds getViewModel() to it.
 */
public abstract class HideNavigationActivity<VM, B extends ViewDataBinding> extends AppCompatActivity {
    protected abstract void bindViewModel(B binding, VM viewModel);

    protected abstract VM getViewModel();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigation();
        B binding = DataBindingUtil.setContentView(this, getLayoutId());
        bindViewModel(binding, getViewModel());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) hideNavigation();
    }

    @SuppressWarnings("deprecation")
    private void hideNavigation() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
