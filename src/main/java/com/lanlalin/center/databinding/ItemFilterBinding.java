/*
 * Binds a filter cell to a FilterItemVM. A tap on the root runs onFilterClicked once a model is
 * set. setFilterItemVM stores the model, calls invalidateAll and notifies listeners of
 * filterItemVM. bind observes the model's selected field and copies its text and selection into
 * the cell.
 */
package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.center.BR;
import com.lanlalin.center.view.widget.filter.FilterItemVM;
import com.lanlalin.common.binding.PageBinding;

/** Binding of item_filter: the cell shows the item's text and selection, a tap runs onFilterClicked. */
public class ItemFilterBinding extends PageBinding {
    private FilterItemVM filterItemVM;

    public ItemFilterBinding(DataBindingComponent component, View root) {
        // One slot, used by updateRegistration for the selected field.
        super(component, root, 1);
        root.setOnClickListener(v -> {
            if (filterItemVM != null) filterItemVM.getOnFilterClicked().execute();
        });
        ready(root);
    }

    public void setFilterItemVM(FilterItemVM vm) {
        filterItemVM = vm;
        invalidateAll();
        notifyPropertyChanged(BR.filterItemVM);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.filterItemVM) return false;
        setFilterItemVM((FilterItemVM) value);
        return true;
    }

    @Override
    protected void bind() {
        FilterItemVM vm = filterItemVM;
        // Registration runs before the null check, so slot 0 is updated with null when no model is
        // set.
        updateRegistration(0, vm == null ? null : vm.getSelected());
        if (vm == null) return;
        // The root view itself is the cell, so item_filter's root must be a TextView for this cast
        // to succeed.
        TextView cell = (TextView) getRoot();
        cell.setText(vm.getFilterItem().getText());
        cell.setSelected(vm.getSelected().get());
    }
}
