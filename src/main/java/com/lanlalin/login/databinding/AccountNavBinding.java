package com.lanlalin.login.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.login.BR;
import com.lanlalin.login.R;
import com.lanlalin.login.view.activity.common.AccountNavVM;

/** activity_account_nav: the back button, the page title and the pages' container. */
public class AccountNavBinding extends PageBinding {
    public final TextView navBack;
    public final TextView navTitle;
    public final FrameLayout flContainer;
    private AccountNavVM vm;

    public AccountNavBinding(DataBindingComponent component, View root) {
        super(component, root, 1);
        navBack = root.findViewById(R.id.nav_back);
        navTitle = root.findViewById(R.id.nav_title);
        flContainer = root.findViewById(R.id.fl_container);
        navBack.setOnClickListener(v -> {
            if (vm != null) vm.getBackCommand().execute();
        });
        ready(root);
    }

    public AccountNavVM getVm() {
        return vm;
    }

    public void setVm(AccountNavVM vm) {
        this.vm = vm;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.vm) return false;
        setVm((AccountNavVM) value);
        return true;
    }

    @Override
    void bind() {
        if (vm == null) return;
        getRoot().setBackground(vm.getLoadingBackground());
        setText(navTitle, text(0, vm.getPageTitle()));
    }
}
