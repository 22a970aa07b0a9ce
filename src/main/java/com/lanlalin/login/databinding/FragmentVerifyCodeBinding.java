package com.lanlalin.login.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.login.BR;
import com.lanlalin.login.R;
import com.lanlalin.login.view.fragment.safety.email.VerifyCodeVM;

/** fragment_verify_code: the email, the code field, next and the send button with its countdown. */
public class FragmentVerifyCodeBinding extends PageBinding {
    public final TextView verifyEmail;
    public final EditText verifyCode;
    public final TextView verifyNext;
    public final TextView verifySend;
    private VerifyCodeVM vm;

    public FragmentVerifyCodeBinding(DataBindingComponent component, View root) {
        super(component, root, 3);
        verifyEmail = root.findViewById(R.id.verify_email);
        verifyCode = root.findViewById(R.id.verify_code);
        verifyNext = root.findViewById(R.id.verify_next);
        verifySend = root.findViewById(R.id.verify_send);
        onText(verifyCode, s -> {
            if (vm != null) vm.getCodeChanged().execute(s);
        });
        verifyNext.setOnClickListener(v -> {
            if (vm != null) vm.getNextCommand().execute();
        });
        verifySend.setOnClickListener(v -> {
            if (vm != null) vm.getSendCommand().execute();
        });
        ready(root);
    }

    public VerifyCodeVM getVm() {
        return vm;
    }

    public void setVm(VerifyCodeVM vm) {
        this.vm = vm;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.vm) return false;
        setVm((VerifyCodeVM) value);
        return true;
    }

    @Override
    void bind() {
        if (vm == null) return;
        setText(verifyEmail, vm.getEmail());
        verifyNext.setEnabled(flag(0, vm.getNextEnabled()));
        verifySend.setVisibility(vm.getCanSend() ? View.VISIBLE : View.GONE);
        setText(verifySend, text(1, vm.getSendText()));
        verifySend.setEnabled(flag(2, vm.getSendEnabled()));
    }
}
