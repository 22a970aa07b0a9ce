package com.lanlalin.login.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanlalin.login.BR;
import com.lanlalin.login.R;
import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM;

/** fragment_enter_email: the title, the email field and next. */
public class FragmentEnterEmailBinding extends PageBinding {
    public final TextView emailTitle;
    public final EditText emailInput;
    public final TextView emailNext;
    private EnterEmailVM viewModel;

    public FragmentEnterEmailBinding(DataBindingComponent component, View root) {
        super(component, root, 3);
        emailTitle = root.findViewById(R.id.email_title);
        emailInput = root.findViewById(R.id.email_input);
        emailNext = root.findViewById(R.id.email_next);
        onText(emailInput, s -> {
            if (viewModel != null) viewModel.getEmailChanged().execute(s);
        });
        emailNext.setOnClickListener(v -> {
            if (viewModel != null) viewModel.getNextCommand().execute();
        });
        ready(root);
    }

    public EnterEmailVM getViewModel() {
        return viewModel;
    }

    public void setViewModel(EnterEmailVM viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((EnterEmailVM) value);
        return true;
    }

    @Override
    void bind() {
        if (viewModel == null) return;
        setText(emailTitle, text(0, viewModel.getTitleField()));
        setText(emailInput, text(1, viewModel.getEmailField()));
        emailNext.setEnabled(flag(2, viewModel.getInputNotEmpty()));
    }
}
