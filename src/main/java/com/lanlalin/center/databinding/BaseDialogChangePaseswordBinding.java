package com.lanlalin.center.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.verificationcode.ChangePasswordDialog;

/**
 * Binding of base_dialog_change_pasesword: the two fields' edits go to the dialog's password
 * commands, its helper texts show under them, and sure (disabled while loading) runs sureCommand.
 */
public class BaseDialogChangePaseswordBinding extends ViewDataBinding {
    public final EditText newPassword, confirmPassword;
    public final TextView newHelper, confirmHelper;
    public final Button sure;
    private ChangePasswordDialog viewModel;
    private boolean dirty;

    public BaseDialogChangePaseswordBinding(DataBindingComponent component, View root) {
        super(component, root, 3);
        newPassword = root.findViewById(R.id.et_new_password);
        confirmPassword = root.findViewById(R.id.et_confirm_password);
        newHelper = root.findViewById(R.id.tv_new_helper);
        confirmHelper = root.findViewById(R.id.tv_confirm_helper);
        sure = root.findViewById(R.id.btn_sure);
        newPassword.addTextChangedListener(watcher(true));
        confirmPassword.addTextChangedListener(watcher(false));
        sure.setOnClickListener(v -> {
            if (viewModel != null) viewModel.getSureCommand().execute();
        });
        setRootTag(root);
        invalidateAll();
    }

    private TextWatcher watcher(boolean isNew) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewModel == null) return;
                (isNew ? viewModel.getOnNewPasswordCommand() : viewModel.getOnConfirmPasswordCommand()).execute(s.toString());
            }
        };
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        ChangePasswordDialog vm = viewModel;
        if (vm == null) return;
        updateRegistration(0, vm.getNewHelperText());
        updateRegistration(1, vm.getConfirmHelperText());
        updateRegistration(2, vm.isLoading());
        newHelper.setText(vm.getNewHelperText().get());
        confirmHelper.setText(vm.getConfirmHelperText().get());
        sure.setEnabled(!Boolean.TRUE.equals(vm.isLoading().get()));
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
