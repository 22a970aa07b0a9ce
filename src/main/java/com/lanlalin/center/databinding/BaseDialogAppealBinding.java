/*
 * Binds the appeal dialog layout to an AppealDialog. The constructor finds the views and wires the
 * two text fields and two buttons to the dialog's commands. setViewModel stores the dialog and
 * calls invalidateAll, and bind copies isLoading and account into the views. Text edits are
 * dropped until a dialog is set.
 */
package com.lanlalin.center.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.center.BR;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.verificationcode.AppealDialog;
import com.lanlalin.common.binding.PageBinding;

/**
 * Binding of base_dialog_appeal: shows account and, while isLoading, a spinner; the email and
 * description fields feed onEmailCommand/onDescCommand; close and submit run the commands.
 */
public class BaseDialogAppealBinding extends PageBinding {
    public final TextView account;
    public final EditText email;
    public final EditText desc;
    public final View loading;
    private AppealDialog mViewModel;

    public BaseDialogAppealBinding(DataBindingComponent component, View root) {
        // 2 is the slot count; bind uses indexes 0 and 1 for flag and text, and those indexes must
        // stay below it.
        super(component, root, 2);
        account = root.findViewById(R.id.account);
        email = root.findViewById(R.id.email);
        desc = root.findViewById(R.id.desc);
        loading = root.findViewById(R.id.loading);
        // The null check makes typing before setViewModel do nothing instead of reaching a
        // command.
        onText(email, s -> {
            if (mViewModel != null) mViewModel.getOnEmailCommand().execute(s);
        });
        onText(desc, s -> {
            if (mViewModel != null) mViewModel.getOnDescCommand().execute(s);
        });
        root.findViewById(R.id.btn_close).setOnClickListener(v -> mViewModel.getCloseCommand().execute());
        root.findViewById(R.id.btn_sure).setOnClickListener(v -> mViewModel.getSureCommand().execute());
        ready(root);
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
        // Only the viewModel variable is accepted; any other id returns false, telling the caller
        // the value was not taken.
        if (variableId != BR.viewModel) return false;
        setViewModel((AppealDialog) value);
        return true;
    }

    @Override
    protected void bind() {
        if (mViewModel == null) return;
        // The spinner is visible while loading, otherwise GONE so it takes no space.
        loading.setVisibility(flag(0, mViewModel.isLoading()) ? View.VISIBLE : View.GONE);
        account.setText(text(1, mViewModel.getAccount()));
    }
}
