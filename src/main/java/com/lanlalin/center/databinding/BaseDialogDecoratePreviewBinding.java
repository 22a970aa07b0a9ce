package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.DecoratePreviewDialog;
import com.lanlalin.common.binding.adapter.ImageViewBindingAdapters;

/** Binding of base_dialog_decorate_preview: the bundled picture (resId) or else the one at previewImgUrl; close runs onCloseCommand. */
public class BaseDialogDecoratePreviewBinding extends ViewDataBinding {
    public final ImageView pic;
    private DecoratePreviewDialog mViewModel;
    private boolean mDirty;

    public BaseDialogDecoratePreviewBinding(DataBindingComponent component, View root) {
        super(component, root, 2);
        pic = root.findViewById(R.id.pic);
        root.findViewById(R.id.btn_close).setOnClickListener(v -> mViewModel.getOnCloseCommand().execute());
        setRootTag(root);
        invalidateAll();
    }

    public DecoratePreviewDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(DecoratePreviewDialog viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((DecoratePreviewDialog) value);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        mDirty = true;
        return true;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        if (mViewModel == null) return;
        updateRegistration(0, mViewModel.getResId());
        updateRegistration(1, mViewModel.getPreviewImgUrl());
        Integer resId = mViewModel.getResId().get();
        String url = mViewModel.getPreviewImgUrl().get();
        if (resId != null && resId != 0) {
            pic.setImageResource(resId);
        } else if (url != null && !url.isEmpty()) {
            ImageViewBindingAdapters.loadImage(pic, url);
        }
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }
}
