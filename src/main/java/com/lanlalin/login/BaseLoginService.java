/*
 * Implements the login module's service interface, mostly by forwarding to the web APIs, the
 * account database helper and screen launchers. The main flow is account switching.
 * onSwitchAccount loads the cached accounts and picks a mode from how many there are. An account
 * with no password, or with userId 0, goes through a two-stage server check: PasswordCheckListener
 * runs first and may hand off to SetPasswordGuideListener, and each stage can offer a set-password
 * dialog or continue to switching. A second flow, authReLogin, fetches the last account record and
 * shows a re-login prompt that leads to forceReLogin.
 */
package com.lanlalin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlalin.center.AccountManager;
import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.entity.ChangePasswordForm;
import com.lanlalin.center.entity.SetPasswordForm;
import com.lanlalin.center.entity.account.AccountLoginClientRequest;
import com.lanlalin.center.listener.ISuccessListener;
import com.lanlalin.center.router.base.OnBaseResponseListener;
import com.lanlalin.center.router.manager.LoginManager;
import com.lanlalin.center.router.moduleApi.ILoginService;
import com.lanlalin.center.router.moduleApplication.BaseModuleApp;
import com.lanlalin.blockmango.config.GameBroadcastType;
import com.lanlalin.center.utils.DialogUtils;
import com.lanlalin.center.utils.TemplateHelper;
import com.lanlalin.center.utils.TemplateUtils;
import com.lanlalin.center.view.dialog.LoadingDialog;
import com.lanlalin.center.view.dialog.TwoButtonDialog;
import com.lanlalin.center.web.LoginTempApi;
import com.lanlalin.center.web.UserApi;
import com.lanlalin.center.web.UserOnError;
import com.lanlalin.center.web.error.ServerOnError;
import com.lanlalin.common.base.dao.OnDaoResponseListener;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.common.interfaces.ReportDataAdapter;
import com.lanlalin.common.messenger.Messenger;
import com.lanlalin.common.utils.SandboxLogUtils;
import com.lanlalin.greendao.base.DaoCallback;
import com.lanlalin.greendao.entity.User;
import com.lanlalin.greendao.entity.login.UserRecord;
import com.lanlalin.login.cache.AccountCache;
import com.lanlalin.login.entity.AccountRecordResult;
import com.lanlalin.login.helper.AccountDbHelper;
import com.lanlalin.login.utils.SignatureUtils;
import com.lanlalin.login.view.activity.common.AccountNavActivity;
import com.lanlalin.login.view.activity.login.LoginActivity;
import com.lanlalin.login.view.activity.login.LoginHelper;
import com.lanlalin.login.view.activity.makerole.MakeRoleActivity;
import com.lanlalin.login.view.dialog.ProtocolDialog;
import com.lanlalin.login.view.dialog.RegionLockDialog;
import com.lanlalin.login.view.dialog.RegisterFinishDialog;
import com.lanlalin.login.view.dialog.ReloginTipDialog;
import com.lanlalin.login.view.fragment.account.SetAccountFragment;
import com.lanlalin.login.view.fragment.changepassword.ChangePasswordFragment;
import com.lanlalin.login.view.fragment.confirmpassword.ConfirmPasswordFragment;
import com.lanlalin.login.view.fragment.record.AccountRecordFragment;
import com.lanlalin.login.view.fragment.retrievepassword.RetrievePasswordDetailFragment;
import com.lanlalin.login.view.fragment.retrievepassword.RetrievePasswordFragment;
import com.lanlalin.login.web.LoginWebApi;
import com.lanlalin.messager.MessageMediator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Holds no fields, so every call works only on its arguments and on shared singletons such as
 * AccountCenter, AccountDbHelper.instance and AccountCache.
 */
public class BaseLoginService implements ILoginService {

    @Override
    public void retrieveAccountReport(int schemeId, int pageValue) {
        RetrievePasswordFragment.ReportHelper.report(schemeId, pageValue);
    }

    @Override
    public void switchAccount(Context context) {
        switchAccount(context, false);
    }

    /**
     * The single isCheckPassword flag drives both the back-button extra and the change-account
     * extra, while registration is always enabled. For example, false opens LoginActivity with no
     * back button and no change-account mode.
     */
    @Override
    public void switchAccount(Context context, boolean isCheckPassword) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra("key.is.with.back.btn", isCheckPassword);
        loginIntent.putExtra("key.is.with.register", true);
        loginIntent.putExtra("key.is.with.change.account", isCheckPassword);
        context.startActivity(loginIntent);
    }

    /**
     * This overload takes an Activity, so a call from this class with an Activity-typed argument
     * binds here rather than to the public Context overload. A missing password or a userId of 0
     * sends the account through the server check. Otherwise the flag decides the route: with
     * hasPassword true, userId 42 and isJustLogout false, the account record list opens with
     * request code 0.
     */
    private void switchAccount(Activity context, boolean isJustLogout) {
        if (!AccountCenter.newInstance().hasPassword.get() || AccountCenter.newInstance().userId.get() == 0) {
            // This method never dismisses the dialog itself. The listener chain sends
            // BROADCAST_CLOSE_LOADING_DIALOG on every outcome, except the first-stage success that
            // hands off to the second check, whose listener sends it instead.
            new LoadingDialog(context).show();
            // First-stage check with the argument "1". isJustLogout travels into the listener as
            // its changeAccount flag, so the later branches can pick the same route as the else
            // branch below.
            LoginWebApi.paramCheck(context, "1", new PasswordCheckListener(this, context, isJustLogout));
            ReportDataAdapter.onEvent(context, "enter_tipspage");
        } else {
            if (isJustLogout) {
                new LoginService().switchAccount(context, isJustLogout);
            } else {
                TemplateHelper.startTemplateForResult(context, AccountRecordFragment.class, context.getString(R.string.login_switch_account), 0);
            }
        }
    }

    /**
     * The re-login dialog is shown on both success and failure. On failure the null record
     * triggers the fallback in showReloginTipDialog and an error tip is also shown, and the
     * conflict event is reported only on success.
     */
    @Override
    public void authReLogin(Context context) {
        LoginWebApi.getAccountRecord(context, new OnResponseListener<AccountRecordResult>() {
            @Override
            public void onSuccess(AccountRecordResult accountRecordResult) {
                showReloginTipDialog(context, accountRecordResult);
                ReportDataAdapter.onEvent(context, "token_invalid_conflict");
            }

            @Override
            public void onError(int code, String message) {
                showReloginTipDialog(context, null);
                UserOnError.showErrorTip(context, code);
            }

            @Override
            public void onServerError(int code) {
                showReloginTipDialog(context, null);
                UserOnError.showErrorTip(context, code);
            }
        });
    }

    private void showReloginTipDialog(Context context, AccountRecordResult accountRecordResult) {
        // A null record means the server call failed, so a local one is built and the dialog
        // always has something to show.
        if (accountRecordResult == null) {
            // fallback record shown when the server gave none
            accountRecordResult = new AccountRecordResult();
            accountRecordResult.setAppType("unknown");
            Date date = new Date();
            // Locale.US keeps the timestamp digits and separators in the fixed pattern yyyy-MM-dd
            // HH:mm:ss whatever the device locale is.
            accountRecordResult.setLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));
        }
        // Confirming the dialog runs reLogin, which goes through forceReLogin.
        new ReloginTipDialog(context, accountRecordResult, () -> reLogin(context)).show();
    }

    private void reLogin(Context context) {
        forceReLogin(context);
    }

    /**
     * Unlike switchAccount, this hides the back button and puts no change-account extra, so the
     * user is sent straight to the login screen.
     */
    @Override
    public void forceReLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("key.is.with.back.btn", false);
        intent.putExtra("key.is.with.register", true);
        context.startActivity(intent);
    }

    @Override
    public void login(Activity context, AccountLoginClientRequest clientRequest, OnBaseResponseListener<String> response, boolean isSwitchAccount) {
        LoginHelper.login(context, clientRequest, response, isSwitchAccount);
    }

    /**
     * The long userId becomes its decimal text, for example 42 becomes "42". Insert, fetch and
     * delete all use this same key, so they address the same stored records.
     */
    @Override
    public void insertSearchRecords(long userId, List<String> data) {
        AccountDbHelper.instance.insertSearchRecords(String.valueOf(userId), data);
    }

    /**
     * The read is synchronous and onSuccess runs on the calling thread before this method returns.
     * There is no error path, so whatever getSearchRecords returns is passed on unchanged.
     */
    @Override
    public void fetchSearchRecords(long userId, OnDaoResponseListener<List<String>> response) {
        List<String> data = AccountDbHelper.instance.getSearchRecords(String.valueOf(userId));
        response.onSuccess(data);
    }

    @Override
    public void deleteSearchRecords(long userId) {
        AccountDbHelper.instance.deleteSearchRecords(String.valueOf(userId));
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The title goes both to the template header and into the fragment arguments under
     * confirm.fragment.title.
     */
    @Override
    public void onSetPassword(Context context, String title) {
        Bundle args = new Bundle();
        args.putString("confirm.fragment.title", title);
        TemplateUtils.startTemplate(context, ChangePasswordFragment.class, title, R.drawable.selector_icyes_rounded, args);
    }

    @Override
    public void startChangePasswordFragment(Context context, String title, Bundle args) {
        TemplateUtils.startTemplate(context, ChangePasswordFragment.class, title, R.drawable.selector_icyes_rounded, args);
    }

    @Override
    public void onConfirmPassword(Context context, String title) {
        Bundle args = new Bundle();
        args.putString("confirm.fragment.title", title);
        TemplateUtils.startTemplate(context, ConfirmPasswordFragment.class, title, R.drawable.selector_icyes_rounded, args);
    }

    @Override
    public void onSwitchAccount(Activity context) {
        // Loads the cached accounts and continues in onAccountsLoaded, which receives the Activity
        // captured by the lambda.
        AccountCache.getInstance().loadAccounts(listData -> onAccountsLoaded(context, listData));
    }

    /**
     * More than one cached account passes isJustLogout false, which may open the record list. Zero
     * or one passes true. For example, 2 accounts gives false and 1 gives true. The Activity type
     * binds both calls to the private overload.
     */
    private void onAccountsLoaded(Activity context, List listData) {
        if (listData.size() > 1) {
            switchAccount(context, false);
        } else {
            switchAccount(context, true);
        }
    }

    @Override
    public void onSaveUser(String mApp, String accessToken, User user) {
        AccountDbHelper.instance.saveUser(mApp, accessToken, user, "");
    }

    @Override
    public void onUpdateUser(User user) {
        AccountDbHelper.instance.updateUser(user, false);
    }

    @Override
    public void onUpdatePassword(String openId, String userId, String accessToken) {
        AccountDbHelper.instance.updatePassword(openId, userId, accessToken);
    }

    @Override
    public void onUpdateAccount(String cellPhone, String vendor) {
        AccountDbHelper.instance.updateAccount(cellPhone, vendor);
    }

    /**
     * String.valueOf on a String argument binds to the Object overload, so a non-null openId is
     * used as is and a null one becomes the text "null".
     */
    @Override
    public void findByUserId(String openId, OnDaoResponseListener<UserRecord> response) {
        UserRecord userRecord = AccountDbHelper.instance.findByUserId(String.valueOf(openId));
        response.onSuccess(userRecord);
    }

    /**
     * Adapts the DAO callback to the caller's listener, passing error codes, messages and results
     * through unchanged.
     */
    @Override
    public void onClearUserPassword(String userId, OnDaoResponseListener response) {
        AccountDbHelper.instance.clearUserPassword(userId, new DaoCallback<Object>() {
            @Override
            public void onError(int code, String message) {
                response.onError(code, message);
            }

            @Override
            public void onSuccess(Object result) {
                response.onSuccess(result);
            }
        });
    }

    @Override
    public void showRegisterFinishDialog(Context context, ISuccessListener listener, String guestRegister) {
        new RegisterFinishDialog(context, listener, guestRegister).show();
    }

    @Override
    public void setPassword(Context context, boolean isOverSeas, SetPasswordForm passwordForm, OnResponseListener response) {
        LoginWebApi.setPassword(context, passwordForm, response);
    }

    @Override
    public void showErrorDialog(Context context, String result, String errorCode) {
    }

    @Override
    public void modifyPassword(Context context, ChangePasswordForm passwordForm, OnResponseListener response) {
        LoginWebApi.modifyPassword(context, passwordForm, response);
    }

    @Override
    public void startSetAccountFragment(Context context, String title, Bundle args) {
        TemplateUtils.startTemplate(context, SetAccountFragment.class, title, R.drawable.selector_icyes_rounded, args);
    }

    @Override
    public void startSetAccountFragment(Context context, String title, Bundle args, Action0 callback) {
        startSetAccountFragment(context, title, args);
    }

    /**
     * The user id goes in as a long under user_id, and the navigation page is opened with code
     * 200.
     */
    @Override
    public void retrievePasswordByEmail(Context context, long mUserId) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", mUserId);
        AccountNavActivity.startPageWithArgs(context, 200, bundle);
    }

    @Override
    public void showAccountSafetyPage(Context context) {
        AccountNavActivity.startPage(context, 0);
    }

    /**
     * Maps registerType to a navigation page code, for example 2 opens page 8. Any value outside 1
     * to 3, such as 0, falls to the default of 6.
     */
    @Override
    public void showRegSelectionPage(Context context, int registerType, Bundle bundle) {
        // register type to account navigation page code
        int stepCode;
        switch (registerType) {
            case 1:
                stepCode = 7;
                break;
            case 2:
                stepCode = 8;
                break;
            case 3:
                stepCode = 9;
                break;
            default:
                stepCode = 6;
        }

        AccountNavActivity.startPageWithArgs(context, stepCode, bundle);
    }

    @Override
    public void checkSandboxTransferLogic(Context context, Action1<Boolean> callback) {
    }

    /**
     * The set-password screen is started from this context before it is finished, so the launch
     * still has a live Activity. A non-Activity context is never finished and only starts the
     * screen.
     */
    @Override
    public void onSetPassword(Context context, String title, boolean isCnVas) {
        onSetPassword(context, title);
        if (isCnVas && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean isGuestCurrentAccountType() {
        return false;
    }

    @Override
    public void cleanLoginData() {
    }

    @Override
    public void onRegionError(Activity activity) {
    }

    @Override
    public void initLogin(Activity activity) {
    }

    /**
     * The map is captured by the response listener and reused there, so a later report from that
     * listener also carries is_regionlock_popup alongside any key added to it.
     */
    @Override
    public void showLockArea(Context context, String requestRegion, Action0 onDismiss) {
        Map map = new HashMap<>();
        DialogUtils.newsInstant().showLoadingDialog(context);
        map.put("is_regionlock_popup", true);
        ReportDataAdapter.onEvent(context, "Lockregiontrigger", map);

        // On success the loading dialog is hidden and RegionLockDialog shows the returned region
        // list for requestRegion, with onDismiss passed on to it.
        LoginTempApi.recommendList(context, requestRegion, new OnResponseListener<List<String>>() {
            @Override
            public void onSuccess(List<String> listData) {
                SandboxLogUtils.tag("showLockArea").i("onSuccess data = " + listData.toString());
                DialogUtils.newsInstant().hideLoadingDialog();
                new RegionLockDialog(context,requestRegion, listData, onDismiss).show();
            }

            @Override
            public void onError(int code, String message) {
                SandboxLogUtils.tag("showLockArea").e("onError code = " + code + " msg = " + message);
                // Every code hides the loading dialog. Codes 1018 and 1019 then end in
                // onDismiss.call() and show no error tip; every other code shows an error tip.
                DialogUtils.newsInstant().hideLoadingDialog();
                if (code == 1019 || code == 1018) {
                    // Only 1018 reports twice under Lockregion. The first report is the shared map
                    // with is_regionlock_success added, and the second is a separate map whose
                    // choose_region is the error message text.
                    if (code == 1018) {
                        map.put("is_regionlock_success", true);
                        ReportDataAdapter.onEvent(context, "Lockregion", map);
                        Map regionMap = new HashMap<>();
                        regionMap.put("choose_region", message);
                        ReportDataAdapter.onEvent(context, "Lockregion", regionMap);
                    }
                    onDismiss.call();
                } else {
                    UserOnError.showErrorTip(context, code);
                }
            }

            // Server errors always hide the loading dialog before the error is shown.
            @Override
            public void onServerError(int code) {
                DialogUtils.newsInstant().hideLoadingDialog();
                SandboxLogUtils.tag("showLockArea").e("onServerError code = " + code);
                ServerOnError.showOnServerError(context, code);
            }
        });
    }

    @Override
    public void init(Context mApp) {
    }

    @Override
    public void showPreRegisterDialog(Context context, Action0 action0) {

    }

    /**
     * On success the update notification is sent and both AccountManager and LoginManager receive
     * the new User, all before the caller's callback runs. Each of the three paths accepts a null
     * callback and then only skips forwarding.
     */
    @Override
    public void updateUserInfoByRemote(Context context, OnResponseListener<User> callback) {
        UserApi.updateUserInfo(context, new OnResponseListener<User>() {
            @Override
            public void onSuccess(User result) {
                Messenger.getDefault().sendNoMsg("token.update.user.info");
                AccountManager.getInstance().onUpdateAcount(context, result);
                LoginManager.onUpdateUser(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onServerError(int code) {
                if (callback != null) {
                    callback.onServerError(code);
                }
            }
        });
    }

    @Override
    public void toBindThirdLogin(Context context) {

    }


    @Override
    public void showProtocolDialog(Context context) {
        new ProtocolDialog(context).show();
    }

    @Override
    public String signaturePassword(String originPassword) {
        return SignatureUtils.sign(originPassword);
    }

    /**
     * The appeal URL comes from BaseModuleApp and is passed with the user id under the
     * retrieve_password_* keys. Unlike the other template launches here, no button drawable is
     * passed.
     */
    @Override
    public void toAccountAppeal(Context context, String userId) {
        String accountTitle = context.getResources().getString(R.string.login_tv_retrieve_pwd);
        String retrieveAccountUrl = BaseModuleApp.getAccountAppealUrl();
        Bundle bundle = new Bundle();
        bundle.putString("retrieve_password_url", retrieveAccountUrl);
        bundle.putString("retrieve_password_userid", userId);
        TemplateUtils.startTemplate(context, RetrievePasswordDetailFragment.class,
                accountTitle, bundle);
    }

    @Override
    public void paramCheck(Context context, String password, OnResponseListener<Long> listener) {
        LoginWebApi.paramCheck(context, password, listener);
    }

    @Override
    public void logoutOnModifyPwd(final Context context, final long userId, final boolean isCnVas) {
        LoginHelper.logoutOnModifyPwd(context, userId, isCnVas);
    }

    /**
     * form is passed with putExtra, so SetPasswordForm must be Serializable or Parcelable for this
     * to compile, and MakeRoleActivity receives it through the Intent.
     */
    @Override
    public void initRoleInfo(Context context, SetPasswordForm form, int source) {
        Intent makeRoleIntent = new Intent(context, MakeRoleActivity.class);
        makeRoleIntent.putExtra("source", source);
        makeRoleIntent.putExtra("form", form);
        context.startActivity(makeRoleIntent);
    }

    /**
     * First stage of the password check. It keeps the service, the Activity and the changeAccount
     * flag, and the second stage reads all three through its reference to this object.
     */
    static class PasswordCheckListener implements OnResponseListener<Long> {

        final BaseLoginService service;
        private final Activity activity;
        private final boolean changeAccount;

        PasswordCheckListener(BaseLoginService service, Activity activity, boolean changeAccount) {
            this.service = service;
            this.activity = activity;
            this.changeAccount = changeAccount;
        }

        @Override
        public void onSuccess(Long isTempAccount) {
            if (isTempAccount > 0) {
                MessageMediator.INSTANCE.sendMsg0(GameBroadcastType.BROADCAST_CLOSE_LOADING_DIALOG);
                new TwoButtonDialog(activity)
                        .setDetailText(activity.getString(R.string.login_has_not_password_tips_2))
                        .setListener(() -> promptSetPassword(activity))
                        .show();
            } else {
                LoginWebApi.paramCheck(activity, "2", new SetPasswordGuideListener(this));
            }
        }

        private void promptSetPassword(Activity activity) {
            service.onSetPassword(activity, activity.getString(R.string.login_account_safe_set_password));
        }

        /**
         * Code 12001 is handled as a routing result, not a failure. It goes to switching the same
         * way as the flag-based branch in switchAccount, and any other code shows an error tip.
         */
        @Override
        public void onError(int code, String message) {
            if (code == 12001) {
                if (changeAccount) {
                    new LoginService().switchAccount(activity, changeAccount);
                } else {
                    TemplateHelper.startTemplateForResult(activity, AccountRecordFragment.class, activity.getString(R.string.login_switch_account), 0);
                }
            } else {
                UserOnError.showErrorTip(activity, code);
            }
            // Runs after whichever branch was taken, so the loading dialog is closed on every
            // error outcome.
            MessageMediator.INSTANCE.sendMsg0(GameBroadcastType.BROADCAST_CLOSE_LOADING_DIALOG);
        }

        @Override
        public void onServerError(int code) {
            ServerOnError.showOnServerError(activity, code);
            MessageMediator.INSTANCE.sendMsg0(GameBroadcastType.BROADCAST_CLOSE_LOADING_DIALOG);
        }
    }


    /**
     * Second stage, reached only when the first check returned 0 or less. It decides between a
     * plain set-password prompt and a choice between setting a password and continuing the switch.
     */
    static class SetPasswordGuideListener implements OnResponseListener<Long> {

        final PasswordCheckListener passwordCheck;


        SetPasswordGuideListener(PasswordCheckListener passwordCheck) {
            this.passwordCheck = passwordCheck;
        }

        private void showSetPasswordPage(Activity activity) {
            passwordCheck.service.onSetPassword(activity, activity.getString(R.string.login_account_safe_set_password));
        }


        @Override
        public void onSuccess(Long isTempAccount) {
            // The loading dialog is closed before either dialog is shown, since this is the last
            // step of the chain.
            MessageMediator.INSTANCE.sendMsg0(GameBroadcastType.BROADCAST_CLOSE_LOADING_DIALOG);
            // A result above 500, for example 501, shows the single set-password prompt. A result
            // of 500 or less, including 0, shows the two-button choice whose left button continues
            // switching and whose right button sets a password.
            if (isTempAccount > 500) {
                new TwoButtonDialog(passwordCheck.activity)
                        .setDetailText(passwordCheck.activity.getString(R.string.login_has_not_password_tips_2))
                        .setListener(() -> showSetPasswordPage(passwordCheck.activity))
                        .show();
            } else {
                new TwoButtonDialog(passwordCheck.activity)
                        .setDetailText(passwordCheck.activity.getString(R.string.login_has_not_password_tips_3))
                        .setLeftButtonText(R.string.login_continue_change_account_tips)
                        .setLeftListener(() -> switchOrChooseAccount(passwordCheck.changeAccount, passwordCheck.activity))
                        .setRightButtonText(R.string.login_set_password_tips)
                        .setListener(() -> {
                            setPasswordWithReport(passwordCheck.activity);
                        })
                        .show();

            }
        }

        /**
         * Static, so it depends only on its arguments. The continue event is reported after
         * navigation has started, whichever route was taken.
         */
        private static void switchOrChooseAccount(boolean isChangeAccount, Activity activity) {
            if (isChangeAccount) {
                new LoginService().switchAccount(activity, isChangeAccount);
            } else {
                TemplateHelper.startTemplateForResult(activity, AccountRecordFragment.class, activity.getString(R.string.login_switch_account), 0);
            }

            ReportDataAdapter.onEvent(activity, "enter_click_continue");
        }

        /**
         * Opens the set-password screen and then records the click event.
         */
        private void setPasswordWithReport(Activity activity) {
            passwordCheck.service.onSetPassword(activity, activity.getString(R.string.login_account_safe_set_password));
            ReportDataAdapter.onEvent(activity, "enter_click_setpassword");
        }

        /**
         * Mirrors the first stage's error handling: 12001 continues to switching by the
         * changeAccount flag, other codes show a tip, and the loading dialog is always closed
         * afterwards.
         */
        @Override
        public void onError(int code, String message) {
            if (code == 12001) {
                if (passwordCheck.changeAccount) {
                    new LoginService().switchAccount(passwordCheck.activity, passwordCheck.changeAccount);
                } else {
                    TemplateHelper.startTemplateForResult(passwordCheck.activity, AccountRecordFragment.class, passwordCheck.activity.getString(R.string.login_switch_account), 0);
                }

            } else {
                UserOnError.showErrorTip(passwordCheck.activity, code);
            }

            MessageMediator.INSTANCE.sendMsg0(GameBroadcastType.BROADCAST_CLOSE_LOADING_DIALOG);
        }

        @Override
        public void onServerError(int code) {
            ServerOnError.showOnServerError(passwordCheck.activity, code);

            MessageMediator.INSTANCE.sendMsg0(GameBroadcastType.BROADCAST_CLOSE_LOADING_DIALOG);
        }
    }
}
