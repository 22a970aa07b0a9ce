/*
 * Binds fragment_retrieve_password's four buttons to a RetrievePasswordViewModel. The constructor
 * only finds the buttons. Their click listeners are set in bind, so every view model that bind
 * sees re-points all four buttons at its handlers. setViewModel, or setVariable with BR.viewModel,
 * stores the view model and calls invalidateAll.
 */
package com.lanlalin.login.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.common.binding.PageBinding;
import com.lanlalin.login.BR;
import com.lanlalin.login.R;
import com.lanlalin.login.view.fragment.retrievepassword.RetrievePasswordViewModel;

/** Binding of fragment_retrieve_password: each button's click goes to the view model's handler. */
public class FragmentRetrievePasswordBinding extends PageBinding {
    public final Button lostAccount, unusedAccount, forgetPassword, faq;
    private RetrievePasswordViewModel viewModel;

    public FragmentRetrievePasswordBinding(DataBindingComponent component, View root) {
        // 0 slots, since bind uses no text or flag slot indices.
        super(component, root, 0);
        lostAccount = root.findViewById(R.id.btn_lost_account);
        unusedAccount = root.findViewById(R.id.btn_unused_account);
        forgetPassword = root.findViewById(R.id.btn_forget_password);
        faq = root.findViewById(R.id.btn_faq);
        ready(root);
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
    protected void bind() {
        // Read once into a local, so all four listeners come from the same view model.
        RetrievePasswordViewModel vm = viewModel;
        // Each handler is a method reference that receives the clicked View. With no view model,
        // the listener is set to null and the button does nothing on click.
        lostAccount.setOnClickListener(vm == null ? null : vm::onClickLostAccount);
        unusedAccount.setOnClickListener(vm == null ? null : vm::onClickUnusedAccount);
        forgetPassword.setOnClickListener(vm == null ? null : vm::onClickForgetPassword);
        faq.setOnClickListener(vm == null ? null : vm::onClickFAQ);
    }
}
