package com.lanlalin.indiegame.c;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.indiegame.campaign.christmas.activity.ChristmasViewModel;

/** Binding of activity_christmas: the layout has no views that show the view model. */
public class ChristmasBinding extends ViewDataBinding {
    private ChristmasViewModel mViewModel;

    public ChristmasBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(ChristmasViewModel viewModel) {
        mViewModel = viewModel;
    }

    public ChristmasViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((ChristmasViewModel) value);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
