package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.rewards.BaseRewardIntroduceDialog;
import com.lanlalin.common.binding.adapter.ImageViewBindingAdapters;

/**
 * Binding of base_dialog_reward_introduce to a BaseRewardIntroduceDialog: picture (picUrl), icon
 * (resId), quantity, name and description (contentStr) follow the dialog's fields; close closes.
 */
public class BaseDialogRewardIntroduceBinding extends ViewDataBinding {
    public final ImageView pic;
    public final ImageView icon;
    public final TextView quantity;
    public final TextView name;
    public final TextView content;
    public final Button btnClose;
    private BaseRewardIntroduceDialog mViewModel;
    private boolean mDirty;

    public BaseDialogRewardIntroduceBinding(DataBindingComponent component, View root) {
        super(component, root, 5);
        pic = root.findViewById(R.id.pic);
        icon = root.findViewById(R.id.icon);
        quantity = root.findViewById(R.id.quantity);
        name = root.findViewById(R.id.name);
        content = root.findViewById(R.id.content);
        btnClose = root.findViewById(R.id.btn_close);
        setRootTag(root);
        invalidateAll();
    }

    public BaseRewardIntroduceDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(BaseRewardIntroduceDialog viewModel) {
        mViewModel = viewModel;
        invalidateAll();
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((BaseRewardIntroduceDialog) value);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirty = true;
        }
        return true;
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
        BaseRewardIntroduceDialog vm = mViewModel;
        if (vm == null) return;
        updateRegistration(0, vm.getPicUrl());
        updateRegistration(1, vm.getResId());
        updateRegistration(2, vm.getQuantity());
        updateRegistration(3, vm.getName());
        updateRegistration(4, vm.getContentStr());
        String url = vm.getPicUrl().get();
        if (url == null || url.isEmpty()) pic.setImageDrawable(null);
        else ImageViewBindingAdapters.loadImage(pic, url);
        Integer res = vm.getResId().get();
        icon.setImageResource(res == null ? 0 : res);
        quantity.setText(vm.getQuantity().get());
        name.setText(vm.getName().get());
        content.setText(vm.getContentStr().get());
        btnClose.setOnClickListener(v -> vm.getCloseCommand().execute());
    }
}
