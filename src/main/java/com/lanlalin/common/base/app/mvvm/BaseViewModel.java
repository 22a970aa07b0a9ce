package com.lanlalin.common.base.app.mvvm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.lanlalin.common.base.event.UISingleLiveEvent;
import com.lanlalin.common.messenger.Messenger;

/**
 * View model base: follows its screen's lifecycle, carries the finish and back events the screen
 * observes, and drops its Messenger registrations when it is cleared.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel implements DefaultLifecycleObserver {
    private final UIChangeLiveData uiEvent = new UIChangeLiveData();

    public BaseViewModel(Application application) {
        super(application);
    }

    /** Non-generic, so Kotlin subclasses read it as the property application. */
    @Override
    public Application getApplication() {
        return super.getApplication();
    }

    public UIChangeLiveData getUiEvent() {
        return uiEvent;
    }

    /** Subclasses register their Messenger tokens here, calling it from their own init. */
    public void initMessenger() {
    }

    @Override
    protected void onCleared() {
        Messenger.getDefault().unregister(this);
    }

    public static final class UIChangeLiveData {
        private final UISingleLiveEvent finishEvent = new UISingleLiveEvent();
        private final UISingleLiveEvent onBackPressedEvent = new UISingleLiveEvent();

        /** call() finishes the screen's activity. */
        public UISingleLiveEvent getFinishEvent() {
            return finishEvent;
        }

        /** call() presses back on the screen's activity. */
        public UISingleLiveEvent getOnBackPressedEvent() {
            return onBackPressedEvent;
        }
    }
}
