package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.GifDialog;

/** Binding of base_dialog_gif: the picture view (the dialog fills it) and a close button running closeCommand. */
public class BaseDialogGifBinding extends ViewDataBinding {
    public final ImageView pic;
    private GifDialog mViewModel;

    public BaseDialogGifBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        pic = root.findViewById(R.id.pic);
        root.findViewById(R.id.btn_close).setOnClickListener(v -> mViewModel.getCloseCommand().execute());
        setRootTag(root);
        invalidateAll();
    }

    public GifDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(GifDialog viewModel) {
        mViewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((GifDialog) value);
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
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
