package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.view.widget.filter.FilterItemVM;

/** Binding of item_filter: the cell shows the item's text and selection, a tap runs onFilterClicked. */
public class ItemFilterBinding extends ViewDataBinding {
    private FilterItemVM filterItemVM;
    private boolean dirty;

    public ItemFilterBinding(DataBindingComponent component, View root) {
        super(component, root, 1);
        root.setOnClickListener(v -> {
            if (filterItemVM != null) filterItemVM.getOnFilterClicked().execute();
        });
        setRootTag(root);
        invalidateAll();
    }

    public void setFilterItemVM(FilterItemVM vm) {
        filterItemVM = vm;
        dirty = true;
        notifyPropertyChanged(BR.filterItemVM);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.filterItemVM) return false;
        setFilterItemVM((FilterItemVM) value);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        FilterItemVM vm = filterItemVM;
        updateRegistration(0, vm == null ? null : vm.getSelected());
        if (vm == null) return;
        TextView cell = (TextView) getRoot();
        cell.setText(vm.getFilterItem().getText());
        cell.setSelected(vm.getSelected().get());
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
