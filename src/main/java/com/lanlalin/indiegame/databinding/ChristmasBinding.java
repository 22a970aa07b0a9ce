/*
 * Hand-written binding for the festive-event screen. It holds the view model only so the screen
 * can set it and read it back, and its bind() leaves every view as inflated.
 */
package com.lanlalin.indiegame.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.center.BR;
import com.lanlalin.common.binding.PageBinding;
import com.lanlalin.indiegame.campaign.christmas.activity.ChristmasViewModel;

/** Binding of activity_christmas: the layout has no views that show the view model. */
public class ChristmasBinding extends PageBinding {
    private ChristmasViewModel mViewModel;

    public ChristmasBinding(DataBindingComponent component, View root) {
        // With zero observed fields nothing is ever registered, so only invalidateAll can trigger
        // a rebind; ready() sets the root tag and schedules the first, empty, bind.
        super(component, root, 0);
        ready(root);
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
        // Storing the view model skips invalidateAll, because bind() reads nothing from it.
        setViewModel((ChristmasViewModel) value);
        return true;
    }

    @Override
    protected void bind() {
    }
}
