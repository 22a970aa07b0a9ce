package com.lanlalin.common.base.app.mvvm;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A view model built from its screen's arguments (the activity's extras or the fragment's
 * arguments). mBundle and getBundle() are that same live Bundle, never null.
 */
public class BundleViewModel<M extends BaseModel> extends BaseViewModel<M> {
    protected final Bundle mBundle;
    private final M model;

    public BundleViewModel(Application application, Bundle bundle) {
        this(application, bundle, null);
    }

    public BundleViewModel(Application application, Bundle bundle, M model) {
        super(application);
        mBundle = bundle != null ? bundle : new Bundle();
        this.model = model;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public M getModel() {
        return model;
    }

    /** Events of a page; showLoadingDialog(true/false) asks the screen to show or hide loading. */
    public static class LoadingDialogObservable {
        private final MutableLiveData<Boolean> loadingDialogEvent = new MutableLiveData<>();

        public void showLoadingDialog(boolean show) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                loadingDialogEvent.setValue(show);
            } else {
                loadingDialogEvent.postValue(show);
            }
        }

        public LiveData<Boolean> getLoadingDialogEvent() {
            return loadingDialogEvent;
        }
    }
}
