/*
 * Binds the password-change layout to a ChangePasswordDialog. The constructor finds the fields,
 * helper texts and button, and forwards edits and taps to the dialog's commands only once a dialog
 * is set. setViewModel stores the dialog and calls invalidateAll, and bind copies the two helper
 * texts and the loading state into the views.
 */
package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.verificationcode.ChangePasswordDialog;
import com.lanlalin.common.binding.PageBinding;

/**
 * Binding of base_dialog_change_pasesword: the two fields' edits go to the dialog's password
 * commands, its helper texts show under them, and sure (disabled while loading) runs sureCommand.
 */
public class BaseDialogChangePaseswordBinding extends PageBinding {
    public final EditText newPassword, confirmPassword;
    public final TextView newHelper, confirmHelper;
    public final Button sure;
    private ChangePasswordDialog viewModel;

    public BaseDialogChangePaseswordBinding(DataBindingComponent component, View root) {
        // Three slots, matching indexes 0 to 2 used by text and flag in bind.
        super(component, root, 3);
        newPassword = root.findViewById(R.id.et_new_password);
        confirmPassword = root.findViewById(R.id.et_confirm_password);
        newHelper = root.findViewById(R.id.tv_new_helper);
        confirmHelper = root.findViewById(R.id.tv_confirm_helper);
        sure = root.findViewById(R.id.btn_sure);
        onText(newPassword, s -> {
            if (viewModel != null) viewModel.getOnNewPasswordCommand().execute(s);
        });
        onText(confirmPassword, s -> {
            if (viewModel != null) viewModel.getOnConfirmPasswordCommand().execute(s);
        });
        // As with the text watchers, a tap is ignored rather than forwarded while no dialog is
        // set.
        sure.setOnClickListener(v -> {
            if (viewModel != null) viewModel.getSureCommand().execute();
        });
        ready(root);
    }

    public ChangePasswordDialog getViewModel() {
        return viewModel;
    }

    public void setViewModel(ChangePasswordDialog viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((ChangePasswordDialog) value);
        return true;
    }

    @Override
    protected void bind() {
        // Read once into a local so the null check and all three reads below use the same dialog.
        ChangePasswordDialog vm = viewModel;
        if (vm == null) return;
        newHelper.setText(text(0, vm.getNewHelperText()));
        confirmHelper.setText(text(1, vm.getConfirmHelperText()));
        // Inverted: the button is enabled only while isLoading reports false, so it cannot be
        // tapped again during a request.
        sure.setEnabled(!flag(2, vm.isLoading()));
    }
}
