package com.lanlalin.login.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.login.BR;
import com.lanlalin.login.R;
import com.lanlalin.login.view.fragment.safety.AccountSafetyVM;

/** fragment_account_safety: email and password rows, the two-step, Google and Facebook switches, delete. */
public class FragmentAccountSafetyBinding extends PageBinding {
    public final TextView safetyEmail;
    public final TextView safetyPassword;
    public final CompoundButton safetyTsv;
    public final CompoundButton safetyGoogle;
    public final CompoundButton safetyFacebook;
    public final TextView safetyDelete;
    private AccountSafetyVM vm;

    public FragmentAccountSafetyBinding(DataBindingComponent component, View root) {
        super(component, root, 5);
        safetyEmail = root.findViewById(R.id.safety_email);
        safetyPassword = root.findViewById(R.id.safety_password);
        safetyTsv = root.findViewById(R.id.safety_tsv);
        safetyGoogle = root.findViewById(R.id.safety_google);
        safetyFacebook = root.findViewById(R.id.safety_facebook);
        safetyDelete = root.findViewById(R.id.safety_delete);
        root.findViewById(R.id.safety_email_row).setOnClickListener(v -> {
            if (vm != null) vm.getBindEmailCommand().execute();
        });
        root.findViewById(R.id.safety_password_row).setOnClickListener(v -> {
            if (vm != null) vm.getModifyPasswordCommand().execute();
        });
        safetyTsv.setOnClickListener(v -> {
            if (vm != null) vm.getTsvToggleCommand().execute(safetyTsv.isChecked());
        });
        safetyGoogle.setOnClickListener(v -> {
            if (vm != null) vm.getSwitchGoogleCommand().execute();
        });
        safetyFacebook.setOnClickListener(v -> {
            if (vm != null) vm.getSwitchFacebookCommand().execute();
        });
        safetyDelete.setOnClickListener(v -> {
            if (vm != null) vm.getDeleteAccountCommand().execute();
        });
        ready(root);
    }

    public AccountSafetyVM getVm() {
        return vm;
    }

    public void setVm(AccountSafetyVM vm) {
        this.vm = vm;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.vm) return false;
        setVm((AccountSafetyVM) value);
        return true;
    }

    @Override
    void bind() {
        if (vm == null) return;
        setText(safetyEmail, text(0, vm.getMaskedEmail()));
        setText(safetyPassword, getRoot().getContext().getString(flag(1, vm.getHasPassword())
                ? R.string.login_nav_password_change : R.string.login_nav_password_set));
        safetyTsv.setChecked(flag(2, vm.getTsvEnabled()));
        safetyGoogle.setChecked(flag(3, vm.getGoogleBound()));
        safetyFacebook.setChecked(flag(4, vm.getFacebookBound()));
    }
}
