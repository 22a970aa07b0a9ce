package com.lanlalin.login.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.login.BR;
import com.lanlalin.login.R;
import com.lanlalin.login.view.fragment.register.setname.EnterUsernameVM;

/** fragment_enter_username: the username field, its tips and next. */
public class FragmentEnterUsernameBinding extends PageBinding {
    public final EditText usernameInput;
    public final TextView usernameTip;
    public final TextView usernameNext;
    private EnterUsernameVM vm;

    public FragmentEnterUsernameBinding(DataBindingComponent component, View root) {
        super(component, root, 2);
        usernameInput = root.findViewById(R.id.username_input);
        usernameTip = root.findViewById(R.id.username_tip);
        usernameNext = root.findViewById(R.id.username_next);
        onText(usernameInput, s -> {
            if (vm != null) vm.getUsernameChangeCommand().execute(s);
        });
        usernameNext.setOnClickListener(v -> {
            if (vm != null) vm.getSubmitCommand().execute();
        });
        ready(root);
    }

    public EnterUsernameVM getVm() {
        return vm;
    }

    public void setVm(EnterUsernameVM vm) {
        this.vm = vm;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.vm) return false;
        setVm((EnterUsernameVM) value);
        return true;
    }

    @Override
    void bind() {
        if (vm == null) return;
        setText(usernameTip, text(0, vm.getTipText()));
        usernameNext.setEnabled(flag(1, vm.getNextEnabled()));
    }
}
