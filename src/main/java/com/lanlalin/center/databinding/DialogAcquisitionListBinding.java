package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.rewards.GoodsRewardDialog;

/**
 * Binding of dialog_acquisition_list to a GoodsRewardDialog: the goods list (listModel laid out by
 * listLayout), the video button (shown when showAd, labelled adDesc if given) and the confirm button.
 */
public class DialogAcquisitionListBinding extends ViewDataBinding {
    public final ImageView ivFlash;
    public final RecyclerView list;
    public final TextView empty;
    public final Button btnVideo;
    public final Button btnSure;
    private GoodsRewardDialog mViewModel;
    private boolean mDirty;

    public DialogAcquisitionListBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        ivFlash = root.findViewById(R.id.iv_flash);
        list = root.findViewById(R.id.list);
        empty = root.findViewById(R.id.empty);
        btnVideo = root.findViewById(R.id.btn_video);
        btnSure = root.findViewById(R.id.btn_sure);
        setRootTag(root);
        invalidateAll();
    }

    public GoodsRewardDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(GoodsRewardDialog viewModel) {
        mViewModel = viewModel;
        invalidateAll();
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((GoodsRewardDialog) value);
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
        GoodsRewardDialog vm = mViewModel;
        if (vm == null) return;
        list.setLayoutManager(vm.getListLayout().layoutManager(getRoot().getContext()));
        vm.getListModel().bind(list, empty);
        btnVideo.setVisibility(Boolean.TRUE.equals(vm.getShowAd()) ? View.VISIBLE : View.GONE);
        String adDesc = vm.getAdDesc();
        if (adDesc != null && !adDesc.isEmpty()) btnVideo.setText(adDesc);
        btnVideo.setOnClickListener(v -> vm.getOnVideoCommand().execute());
        btnSure.setOnClickListener(v -> vm.getOnSureCommand().execute());
    }
}
