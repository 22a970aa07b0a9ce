package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.rewards.AcquisitionItemViewModel;
import com.lanlalin.center.view.dialog.rewards.RewardGoods;
import com.lanlalin.common.binding.adapter.ImageViewBindingAdapters;

/**
 * Binding of item_acquisition_goods to an AcquisitionItemViewModel (variable ViewModel): the good's
 * background, picture (its URL, else its resource), quantity text and name.
 */
public class ItemAcquisitionGoodsBinding extends ViewDataBinding {
    public final View bg;
    public final ImageView pic;
    public final TextView quantity;
    public final TextView name;
    private AcquisitionItemViewModel mViewModel;
    private boolean mDirty;

    public ItemAcquisitionGoodsBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        bg = root.findViewById(R.id.bg);
        pic = root.findViewById(R.id.pic);
        quantity = root.findViewById(R.id.quantity);
        name = root.findViewById(R.id.name);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.ViewModel) return false;
        mViewModel = (AcquisitionItemViewModel) value;
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        AcquisitionItemViewModel vm = mViewModel;
        if (vm == null) return;
        RewardGoods goods = vm.getItem();
        bg.setBackground(vm.getRewardBG());
        if (goods.getPicUri().isEmpty()) pic.setImageResource(goods.getPicResId());
        else ImageViewBindingAdapters.loadImage(pic, goods.getPicUri());
        quantity.setText(vm.getQuantity());
        name.setText(goods.getName());
    }
}
