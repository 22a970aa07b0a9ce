package com.lanlalin.center.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.verificationcode.AppealDialog;
import com.lanlalin.common.command.ReplyCommand;

/**
 * Binding of base_dialog_appeal: shows account and, while isLoading, a spinner; the email and
 * description fields feed onEmailCommand/onDescCommand; close and submit run the commands.
 */
public class BaseDialogAppealBinding extends ViewDataBinding {
    public final TextView account;
    public final EditText email;
    public final EditText desc;
    public final View loading;
    private AppealDialog mViewModel;
    private boolean mDirty;

    public BaseDialogAppealBinding(DataBindingComponent component, View root) {
        super(component, root, 2);
        account = root.findViewById(R.id.account);
        email = root.findViewById(R.id.email);
        desc = root.findViewById(R.id.desc);
        loading = root.findViewById(R.id.loading);
        email.addTextChangedListener(new Watcher(true));
        desc.addTextChangedListener(new Watcher(false));
        root.findViewById(R.id.btn_close).setOnClickListener(v -> mViewModel.getCloseCommand().execute());
        root.findViewById(R.id.btn_sure).setOnClickListener(v -> mViewModel.getSureCommand().execute());
        setRootTag(root);
        invalidateAll();
    }

    public AppealDialog getViewModel() {
        return mViewModel;
    }

    public void setViewModel(AppealDialog viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((AppealDialog) value);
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
        updateRegistration(0, mViewModel.isLoading());
        updateRegistration(1, mViewModel.getAccount());
        loading.setVisibility(Boolean.TRUE.equals(mViewModel.isLoading().get()) ? View.VISIBLE : View.GONE);
        account.setText(mViewModel.getAccount().get());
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

    /** Hands the field's text to the email or the description command as it changes. */
    private final class Watcher implements TextWatcher {
        private final boolean isEmail;

        Watcher(boolean isEmail) {
            this.isEmail = isEmail;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mViewModel == null) return;
            ReplyCommand<String> command = isEmail ? mViewModel.getOnEmailCommand() : mViewModel.getOnDescCommand();
            command.execute(s.toString());
        }
    }
}
