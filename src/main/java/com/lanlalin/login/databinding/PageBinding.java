package com.lanlalin.login.databinding;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import java.util.function.Consumer;

/** What the login pages' hand-written bindings share: one dirty flag, field reads, text hooks. */
abstract class PageBinding extends ViewDataBinding {
    private boolean dirty;

    PageBinding(DataBindingComponent component, View root, int observedFields) {
        super(component, root, observedFields);
    }

    /** Ends a subclass's constructor, once its views are found. */
    final void ready(View root) {
        setRootTag(root);
        invalidateAll();
    }

    /** Sets the views from the bound object (nothing while it is null). */
    abstract void bind();

    /** The field's text, watching it as observed field id. */
    final String text(int id, ObservableField<String> field) {
        updateRegistration(id, field);
        return field.get();
    }

    /** The field's flag (null counts as false), watching it as observed field id. */
    final boolean flag(int id, ObservableField<Boolean> field) {
        updateRegistration(id, field);
        return Boolean.TRUE.equals(field.get());
    }

    static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) view.setText(text);
    }

    /** Each change of the view's text goes to command. */
    static void onText(TextView view, Consumer<String> command) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                command.accept(s.toString());
            }
        });
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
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

    @Override
    protected void executeBindings() {
        dirty = false;
        bind();
    }
}
