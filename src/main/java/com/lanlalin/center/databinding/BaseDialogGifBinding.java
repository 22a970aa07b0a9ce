/*
 * Binds the GIF dialog layout: the constructor finds the picture view and wires close to the
 * dialog's closeCommand, and setVariable accepts only the viewModel variable. bind copies nothing,
 * so no slots are used (the 0 passed to super) and setting the dialog only stores it.
 */
package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.GifDialog;
import com.lanlalin.common.binding.PageBinding;

/** Binding of base_dialog_gif: the picture view (the dialog fills it) and a close button running closeCommand. */
public class BaseDialogGifBinding extends PageBinding {
    public final ImageView pic;
    private GifDialog mViewModel;

    public BaseDialogGifBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        pic = root.findViewById(R.id.pic);
        root.findViewById(R.id.btn_close).setOnClickListener(v -> mViewModel.getCloseCommand().execute());
        ready(root);
    }

    public GifDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(GifDialog viewModel) {
        // No rebind is requested here because bind reads nothing from the dialog.
        mViewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((GifDialog) value);
        return true;
    }

    @Override
    protected void bind() {
    }
}
