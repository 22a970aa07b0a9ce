/*
 * Binds the reward-introduce layout to a BaseRewardIntroduceDialog. setViewModel stores the
 * dialog, calls invalidateAll and notifies listeners of the viewModel property. bind then copies
 * the dialog's picture, icon, texts and close command into the views. Each view is set on every
 * bind, whether its value is present or not.
 */
package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.rewards.BaseRewardIntroduceDialog;
import com.lanlalin.common.binding.PageBinding;
import com.lanlalin.common.binding.adapter.ImageViewBindingAdapters;

/**
 * Binding of base_dialog_reward_introduce to a BaseRewardIntroduceDialog: picture (picUrl), icon
 * (resId), quantity, name and description (contentStr) follow the dialog's fields; close closes.
 */
public class BaseDialogRewardIntroduceBinding extends PageBinding {
    public final ImageView pic;
    public final ImageView icon;
    public final TextView quantity;
    public final TextView name;
    public final TextView content;
    public final Button btnClose;
    private BaseRewardIntroduceDialog mViewModel;

    public BaseDialogRewardIntroduceBinding(DataBindingComponent component, View root) {
        // Five slots: text uses indexes 0, 2, 3 and 4, and updateRegistration uses index 1.
        super(component, root, 5);
        pic = root.findViewById(R.id.pic);
        icon = root.findViewById(R.id.icon);
        quantity = root.findViewById(R.id.quantity);
        name = root.findViewById(R.id.name);
        content = root.findViewById(R.id.content);
        btnClose = root.findViewById(R.id.btn_close);
        ready(root);
    }

    public BaseRewardIntroduceDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(BaseRewardIntroduceDialog viewModel) {
        mViewModel = viewModel;
        invalidateAll();
        // Besides the rebind, listeners of this binding's viewModel property are notified.
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((BaseRewardIntroduceDialog) value);
        return true;
    }

    @Override
    protected void bind() {
        BaseRewardIntroduceDialog vm = mViewModel;
        if (vm == null) return;
        String url = text(0, vm.getPicUrl());
        // A null or empty picUrl clears the picture, so a previous image does not stay on screen.
        if (url == null || url.isEmpty()) pic.setImageDrawable(null);
        else ImageViewBindingAdapters.loadImage(pic, url);
        updateRegistration(1, vm.getResId());
        Integer res = vm.getResId().get();
        // A null resId falls back to 0, which leaves the icon with no image.
        icon.setImageResource(res == null ? 0 : res);
        quantity.setText(text(2, vm.getQuantity()));
        name.setText(text(3, vm.getName()));
        content.setText(text(4, vm.getContentStr()));
        // The listener captures vm, the dialog read at the start of this bind. It is set again on
        // each bind, so it follows the latest setViewModel.
        btnClose.setOnClickListener(v -> vm.getCloseCommand().execute());
    }
}
