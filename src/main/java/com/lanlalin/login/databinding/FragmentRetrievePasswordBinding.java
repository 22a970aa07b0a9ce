package com.lanlalin.login.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.login.BR;
import com.lanlalin.login.R;
import com.lanlalin.login.view.fragment.retrievepassword.RetrievePasswordViewModel;

/** Binding of fragment_retrieve_password: each button's click goes to the view model's handler. */
public class FragmentRetrievePasswordBinding extends ViewDataBinding {
    public final Button lostAccount, unusedAccount, forgetPassword, faq;
    private RetrievePasswordViewModel viewModel;
    private boolean dirty;

    public FragmentRetrievePasswordBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        lostAccount = root.findViewById(R.id.btn_lost_account);
        unusedAccount = root.findViewById(R.id.btn_unused_account);
        forgetPassword = root.findViewById(R.id.btn_forget_password);
        faq = root.findViewById(R.id.btn_faq);
        setRootTag(root);
        invalidateAll();
    }

    public RetrievePasswordViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(RetrievePasswordViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((RetrievePasswordViewModel) value);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        RetrievePasswordViewModel vm = viewModel;
        lostAccount.setOnClickListener(vm == null ? null : vm::onClickLostAccount);
        unusedAccount.setOnClickListener(vm == null ? null : vm::onClickUnusedAccount);
        forgetPassword.setOnClickListener(vm == null ? null : vm::onClickForgetPassword);
        faq.setOnClickListener(vm == null ? null : vm::onClickFAQ);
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
