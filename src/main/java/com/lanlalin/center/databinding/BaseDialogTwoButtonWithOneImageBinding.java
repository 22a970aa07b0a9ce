package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.OneButtonWithOneImageDialog;
import com.lanlalin.common.binding.adapter.ImageViewBindingAdapters;

/** Binding of base_dialog_two_button_with_one_image: contentStr and pic (a URL); close and confirm run the commands. */
public class BaseDialogTwoButtonWithOneImageBinding extends ViewDataBinding {
    public final TextView content;
    public final ImageView pic;
    private OneButtonWithOneImageDialog mViewModel;
    private boolean mDirty;

    public BaseDialogTwoButtonWithOneImageBinding(DataBindingComponent component, View root) {
        super(component, root, 2);
        content = root.findViewById(R.id.tv_content);
        pic = root.findViewById(R.id.pic);
        root.findViewById(R.id.btn_close).setOnClickListener(v -> mViewModel.getCloseCommand().execute());
        root.findViewById(R.id.btn_sure).setOnClickListener(v -> mViewModel.getSureCommand().execute());
        setRootTag(root);
        invalidateAll();
    }

    public OneButtonWithOneImageDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(OneButtonWithOneImageDialog viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((OneButtonWithOneImageDialog) value);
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
        updateRegistration(0, mViewModel.getContentStr());
        updateRegistration(1, mViewModel.getPic());
        content.setText(mViewModel.getContentStr().get());
        String url = mViewModel.getPic().get();
        if (url != null && !url.isEmpty()) ImageViewBindingAdapters.loadImage(pic, url);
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
