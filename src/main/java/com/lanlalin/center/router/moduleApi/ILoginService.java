/*
 * Declares what other modules ask of the login module: switching and re-authenticating accounts,
 * setting and changing passwords, per-user search records, and account pages and dialogs. Results
 * come back through three kinds of listener. OnBaseResponseListener serves login,
 * OnDaoResponseListener serves stored records, and OnResponseListener serves server calls. The rx
 * Action0 and Action1 carry plain callbacks.
 */
package com.lanlalin.center.router.moduleApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlalin.center.entity.ChangePasswordForm;
import com.lanlalin.center.entity.SetPasswordForm;
import com.lanlalin.center.entity.account.AccountLoginClientRequest;
import com.lanlalin.center.listener.ISuccessListener;
import com.lanlalin.center.router.base.OnBaseResponseListener;
import com.lanlalin.common.base.dao.OnDaoResponseListener;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.greendao.entity.User;
import com.lanlalin.greendao.entity.login.UserRecord;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/** The login module's service, found by the router under "/login/service" (LoginManager). */
public interface ILoginService {
    void retrieveAccountReport(int schemeId, int pageValue);

    void switchAccount(Context context);

    void switchAccount(Context context, boolean isCheckPassword);

    void authReLogin(Context context);

    void forceReLogin(Context context);

    /**
     * Takes an Activity rather than a Context, and delivers its outcome through response instead
     * of a return value.
     */
    void login(Activity context, AccountLoginClientRequest clientRequest, OnBaseResponseListener<String> response, boolean isSwitchAccount);

    /**
     * Search records are keyed by userId, and insert, fetch and delete all take that same id.
     */
    void insertSearchRecords(long userId, List<String> data);

    /**
     * The records come back asynchronously through response, not as a return value.
     */
    void fetchSearchRecords(long userId, OnDaoResponseListener<List<String>> response);

    void deleteSearchRecords(long userId);

    /**
     * Takes the arguments of Activity.onActivityResult, so a host activity can pass its results on
     * to the login module.
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onSetPassword(Context context, String title);

    void startChangePasswordFragment(Context context, String title, Bundle args);

    void onConfirmPassword(Context context, String title);

    void onSwitchAccount(Activity context);

    void onSaveUser(String mApp, String accessToken, User user);

    void onUpdateUser(User user);

    void onUpdatePassword(String openId, String userId, String accessToken);

    void onUpdateAccount(String cellPhone, String vendor);

    void findByUserId(String openId, OnDaoResponseListener<UserRecord> response);

    void onClearUserPassword(String userId, OnDaoResponseListener response);

    void showRegisterFinishDialog(Context context, ISuccessListener listener, String guestRegister);

    void setPassword(Context context, boolean isOverSeas, SetPasswordForm passwordForm, OnResponseListener response);

    void showErrorDialog(Context context, String result, String errorCode);

    void modifyPassword(Context context, ChangePasswordForm passwordForm, OnResponseListener response);

    void startSetAccountFragment(Context context, String title, Bundle args);

    /**
     * Same as the three-argument overload, plus an Action0 callback that takes no arguments.
     */
    void startSetAccountFragment(Context context, String title, Bundle args, Action0 callback);

    void retrievePasswordByEmail(Context context, long mUserId);

    void showAccountSafetyPage(Context context);

    void showRegSelectionPage(Context context, int registerType, Bundle bundle);

    /**
     * The Boolean outcome arrives through the Action1 callback.
     */
    void checkSandboxTransferLogic(Context context, Action1<Boolean> callback);

    void onSetPassword(Context context, String title, boolean isCnVas);

    boolean isGuestCurrentAccountType();

    void cleanLoginData();

    void onRegionError(Activity activity);

    void initLogin(Activity activity);

    void showLockArea(Context context, String requestRegion, Action0 onDismiss);

    void init(Context mApp);

    void showPreRegisterDialog(Context context, Action0 action0);

    void updateUserInfoByRemote(Context context, OnResponseListener<User> callback);

    void toBindThirdLogin(Context context);

    void showProtocolDialog(Context context);

    /**
     * Returns the signed form of a password synchronously. It is the form that SetPasswordForm and
     * AccountLoginClientRequest carry.
     */
    String signaturePassword(String originPassword);

    void toAccountAppeal(Context context, String userId);

    /**
     * Checks a password with the server, and listener receives a Long on success.
     */
    void paramCheck(Context context, String password, OnResponseListener<Long> listener);

    /**
     * LoginManager.logoutOnModifyPwd forwards here, and it skips the call while the service has
     * not been loaded.
     */
    void logoutOnModifyPwd(Context context, long userId, boolean isCnVas);

    void initRoleInfo(Context context, SetPasswordForm form, int source);
}
