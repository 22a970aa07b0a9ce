/*
 * Shared handling for the download, verify and unzip stages of a resource task, where an integer
 * type selects labels and reporting rules (1 dress, 2 common game, 3 alone, 4 common, 5 map). Each
 * stage handler updates the observable ProgressInfo, refreshes the DownloadInfoCenter totals,
 * sends analytics through ReportUtils and DownloadEvent, and forwards to the remote listener. The
 * download, verify and unzip error handlers share the retryDownloadTimes counter. While it is
 * below 3 they reset state and rerun the whole pipeline through process, which passes this object
 * back to ProcessRunner. Only unzipOnSuccess sets the counter back to 0.
 */
package com.lanlalin.center.download.service;

import android.content.Context;
import android.os.RemoteException;

import androidx.databinding.ObservableField;

import com.lanlalin.center.R;
import com.lanlalin.center.download.entity.DownloadInfoCenter;
import com.lanlalin.center.download.entity.MergeBuilder;
import com.lanlalin.center.download.entity.ProgressInfo;
import com.lanlalin.center.download.interfaces.Action;
import com.lanlalin.center.download.interfaces.IServiceProcess;
import com.lanlalin.center.download.interfaces.ProcessRunner;
import com.lanlalin.center.download.utils.GameDownloadUtils;
import com.lanlalin.center.download.utils.ProcessUtils;
import com.lanlalin.center.download.utils.ProgressUtils;
import com.lanlalin.center.entity.DownloadAnalyseData;
import com.lanlalin.center.utils.DownloadEvent;
import com.lanlalin.center.utils.ReportUtils;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.messenger.Messenger;
import com.lanlalin.common.utils.CommonHelper;
import com.lanlalin.common.utils.SandboxLogUtils;
import com.lanlalin.file.base.BaseFileHandler;
import com.lanlalin.file.entity.DownloadInfo;
import com.lanlalin.file.entity.Progress;
import com.lanlalin.file.entity.VerifyInfo;

import io.reactivex.exceptions.CompositeException;

import java.io.EOFException;
import java.util.List;
import java.util.Map;

public class BaseServiceProcess implements IServiceProcess {

    /**
     * Taken from BaseApplication at construction. Handlers that receive their own Context
     * parameter use that one instead for strings and reports.
     */
    public Context context;
    /**
     * Handler for the current task's file. It is deleted before restarts that begin from scratch
     * and stopped on completion when a verify entry has no code. It is not assigned here, so it
     * must be set before any error or completion handler runs.
     */
    public BaseFileHandler baseFileHandler;
    /**
     * Counts automatic restarts across download, verify and unzip failures together. For example,
     * two download retries leave only one verify retry. Every retry path checks that the count is
     * below 3 before incrementing, which allows at most three restarts per cycle.
     */
    public ObservableField<Integer> retryDownloadTimes = new ObservableField<>(0);

    public BaseServiceProcess() {
        this.context = BaseApplication.getContext();
    }

    /**
     * Start report with a time of 0.
     */
    public void downloadOnSubscribe(int type, DownloadInfo[] info, Throwable throwable) {
        downloadOnSubscribe(type, info, throwable, 0L);
    }

    /**
     * Sends a CDN count with status 0 for the first DownloadInfo and a start event carrying time.
     * A null throwable or message becomes placeholder text that never matches, so the report is
     * still sent. Only a message containing "is exists" in any case suppresses it. Only info[0] is
     * read, so an empty non-null array throws.
     */
    public void downloadOnSubscribe(int type, DownloadInfo[] info, Throwable throwable, long time) {
        String errorMsg = throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "errorMsg is null";
        boolean isDoNothing = errorMsg.toLowerCase().contains("is exists");
        // no start report when the file already exists
        if (info != null && info[0] != null && !isDoNothing) {
            ReportUtils.cdnDownloadNumReport(new DownloadAnalyseData(
                    GameDownloadUtils.getCdnId(info[0]), CommonHelper.getCountry(), 0, GameDownloadUtils.getDownloadUrl(info[0]), type));
            DownloadEvent.reportDownloadStartEvent(type, time);
        }
    }

    /**
     * Label used as the prefix of log tags and error report text. Unknown types give an empty
     * string, so the tag becomes plain "Download onError".
     */
    public String getTypeTitle(int type) {
        switch (type) {
            case 1:
                return "dress";
            case 2:
                return "common game";
            case 3:
                return "alone";
            case 4:
                return "common";
            case 5:
                return "map";
            default:
                return "";
        }
    }

    /**
     * Map downloads use type 5, take the non-activity restart path and send no report params. The
     * action runs only when the error is final.
     */
    public void mapDownloadOnError(Throwable throwable, final String url, final IDownloadListener callback, final IVerifyListener verifyCallback, final IUnzipListener unzipListener, final ProgressInfo info, final MergeBuilder builder, final Action action) {
        downloadOnError(5, throwable, url, callback, verifyCallback, unzipListener, info, builder, 0, 0, false, action, null);
    }

    /**
     * Defaults acThemeType and resourceId to 0 and isActivity to false, so retries use
     * process(url, ...). Action and params default to null.
     */
    public void downloadOnError(int type, Throwable throwable, final String url, final IDownloadListener callback, final IVerifyListener verifyCallback, final IUnzipListener unzipListener, final ProgressInfo info, final MergeBuilder builder) {
        downloadOnError(type, throwable, url, callback, verifyCallback, unzipListener, info, builder, 0, 0, false, null, null);
    }

    public void downloadOnError(int type, Throwable throwable, final String url, final IDownloadListener callback, final IVerifyListener verifyCallback, final IUnzipListener unzipListener, final ProgressInfo info, final MergeBuilder builder, final Action action, final Map params) {
        downloadOnError(type, throwable, url, callback, verifyCallback, unzipListener, info, builder, 0, 0, false, action, params);
    }

    public void downloadOnError(int type, Throwable throwable, final String url, final IDownloadListener callback, final IVerifyListener verifyCallback, final IUnzipListener unzipListener, final ProgressInfo info, final MergeBuilder builder, final int acThemeType, final int resourceId, final boolean isActivity, final Action action) {
        downloadOnError(type, throwable, url, callback, verifyCallback, unzipListener, info, builder, acThemeType, resourceId, isActivity, action, null);
    }

    /**
     * Classifies the failure by its lowercased message: retryable per GameDownloadUtils.isRetry,
     * already existing ("is exists"), a broken temp file ("not a tmp file" or an EOFException), or
     * final. The branches are tested in that order, so a retryable error whose message says "is
     * exists" restarts instead of being ignored. A null throwable throws before the try, and info
     * and builder are dereferenced unguarded.
     */
    public void downloadOnError(int type, Throwable throwable, final String url, final IDownloadListener callback, final IVerifyListener verifyCallback, final IUnzipListener unzipListener, final ProgressInfo info, final MergeBuilder builder, final int acThemeType, final int resourceId, final boolean isActivity, final Action action, final Map params) {

        String errorMsg = throwable.getMessage() != null ? throwable.getMessage() : "errorMsg is null";
        boolean isRetry = GameDownloadUtils.isRetry(throwable);
        boolean isTmpFileError = errorMsg.toLowerCase().contains("not a tmp file") || throwable instanceof EOFException;
        boolean isDoNothing = errorMsg.toLowerCase().contains("is exists");
        boolean isNoSpaceError = errorMsg.toLowerCase().contains("no space left on device") || errorMsg.toLowerCase().contains("disk space overflow");

        // Only RemoteException is caught. Any other exception leaves the method without the
        // closing warning log.
        try {
            // Game id for reports, or an empty string when the builder has no request parameter.
            String reqId = builder.getReqParam() != null ? builder.getReqParam().getGameId() : "";

            // The speed reached before failing is reported unless the file already existed. It is
            // kept in failedRate for the final error event, then zeroed before any branch runs, so
            // later reads of this progress object see 0.
            if ((info.getProgress().get().getDownloadRate() != 0) && !isDoNothing) {
                ReportUtils.cdnDownloadSpeedReport(new DownloadAnalyseData(
                        GameDownloadUtils.getCdnId(builder.getDownloadBuilder().getInfo()[0]), CommonHelper.getCountry(), info.getProgress().get().getDownloadRate(), type));
            }

            double failedRate = info.getProgress().get().getDownloadRate();
            info.getProgress().get().setDownloadRate(0D);

            // Retryable error with fewer than 3 restarts: count it and rerun the pipeline without
            // deleting the file. isActivity selects the process overload that also passes
            // acThemeType and resourceId.
            if (isRetry && retryDownloadTimes.get() < 3) {
                retryDownloadTimes.set(retryDownloadTimes.get() + 1);
                if (isActivity) {
                    process(acThemeType, resourceId, url, callback, verifyCallback, unzipListener);
                } else {
                    process(url, callback, verifyCallback, unzipListener);
                }
            } else if (isDoNothing) {
                info.getIsDownload().set(false);
                DownloadInfoCenter.getInstance().updateDownloadTotalProgress();
                Messenger.getDefault().sendNoMsg("token.refresh.download.ui");
                if (callback != null && 4 == type) {
                    callback.onError(errorMsg);
                }
                SandboxLogUtils.tag(getTypeTitle(type) + "Download onError").e("isDoNothing");
            } else if (isTmpFileError && retryDownloadTimes.get() < 3) {
                baseFileHandler.delete();
                info.getProgressValue().set(0);
                info.getProgress().set(new Progress());
                DownloadInfoCenter.getInstance().updateDownloadTotalProgress();
                retryDownloadTimes.set(retryDownloadTimes.get() + 1);
                if (isActivity) {
                    process(acThemeType, resourceId, url, callback, verifyCallback, unzipListener);
                } else {
                    process(url, callback, verifyCallback, unzipListener);
                }
            } else {
                // Final failure. Type 1 gets no toast. Other types see the out-of-space text when
                // the message mentions "no space left on device" or "disk space overflow", and the
                // generic failure text otherwise.
                if (1 != type) {
                    ProcessUtils.toast(context, isNoSpaceError ? R.string.base_memory_not_enough : R.string.base_update_so_failed_text);
                }

                // Type 1 sends a single-message report. Other types include the game id and
                // params. For a CompositeException, the first inner exception's message is used
                // when one exists, because the composite's own message only counts its causes.
                if (1 == type) {
                    ReportUtils.resDownloadReportOneMsg(type, context, "download_game_error", "Download Error:" + errorMsg, false);
                } else {
                    if (throwable instanceof CompositeException) {
                        List<Throwable> exceptions = ((CompositeException) throwable).getExceptions();
                        if (null == exceptions || exceptions.size() <= 0 || null == exceptions.get(0)) {
                            ReportUtils.resDownloadReportTwoMsg(type, context, "download_game_error", reqId, throwable.getMessage(), builder.isSilent(), params);
                        } else {
                            ReportUtils.resDownloadReportTwoMsg(type, context, "download_game_error", reqId, exceptions.get(0).getMessage(), builder.isSilent(), params);
                        }
                    } else {
                        ReportUtils.resDownloadReportTwoMsg(type, context, "download_game_error", reqId, throwable.getMessage(), builder.isSilent(), params);
                    }
                }

                // RxJava's CompositeException message reads like "2 exceptions occurred.", and a
                // missing message gives the placeholder. In both cases the text says little, so
                // the throwable is also reported as a cause, followed by its first inner exception
                // when present.
                if (errorMsg.toLowerCase().contains("exceptions occurred") || "errorMsg is null".equals(errorMsg)) {
                    ReportUtils.downloadErrorReport(context, new Throwable(getTypeTitle(type) + errorMsg, throwable));
                    if (throwable instanceof CompositeException) {
                        List<Throwable> throwableList = ((CompositeException) throwable).getExceptions();
                        if (throwableList != null && throwableList.size() > 0) {
                            ReportUtils.downloadErrorReport(context, new Throwable(getTypeTitle(type) + errorMsg, throwableList.get(0)));
                        }
                    }
                }
                // The item shows the check-failed error text whatever the actual cause.
                info.getIsDownload().set(false);
                info.getErrorText().set(context.getString(R.string.check_resource_failed));
                info.getIsError().set(true);
                DownloadInfoCenter.getInstance().updateDownloadTotalProgress();

                // The listener is told first, then the optional action runs; the action runs only
                // on this final branch.
                if (callback != null) {
                    callback.onError(errorMsg);
                }
                if (action != null) {
                    action.call();
                }

                double downloadRate = 0D;
                int progress = 0;

                //报一条下载错误时的进度
                Progress progressObj = info.getProgress().get();
                // Both values stay 0 when the progress field holds null; the rate is the one read
                // before it was zeroed.
                if (progressObj != null) {
                    downloadRate = failedRate;
                    progress = progressObj.percent();
                }

                DownloadEvent.reportDownloadErrorEvent(type, progress, (int) downloadRate, errorMsg);
                // Sends the type under the retry-message token after the UI state and reports are
                // done.
                Messenger.getDefault().send(type, "token.download.error.retry.msg");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            SandboxLogUtils.tag(getTypeTitle(type) + "Download onError").e("RemoteException");
        }
        // Logged on every path, including the retry paths, as long as no non-remote exception
        // escaped.
        SandboxLogUtils.tag(getTypeTitle(type) + "Download onError").w("Download Failed: " + errorMsg);
    }

    /**
     * Completion with a time of 0.
     */
    public void downloadOnComplete(int type, Progress progress, final MergeBuilder builder, DownloadInfo[] downloadInfo, VerifyInfo[] verifyInfos, final IDownloadListener callback) {
        downloadOnComplete(type, progress, builder, downloadInfo, verifyInfos, 0L, callback);
    }

    /**
     * Refreshes the totals first. A failure in the speed upload is swallowed so the rest of
     * completion still runs. Type 5 skips the success report and the verify-code check.
     */
    public void downloadOnComplete(int type, Progress progress, final MergeBuilder builder, DownloadInfo[] downloadInfo, VerifyInfo[] verifyInfos, long time, final IDownloadListener callback) {
        DownloadInfoCenter.getInstance().updateDownloadTotalProgress();
        try {
            ProgressUtils.downloadSpeedUpload(context, type, progress.getDownloadRate());
        } catch (Exception ignored) {
        }

        if (5 != type) {
            String reqId = builder.getReqParam() != null ? builder.getReqParam().getGameId() : "";
            // The success report carries time, which is 0 when it arrives through the shorter
            // overload.
            ReportUtils.resDownloadReportTwoMsg(type, context, "download_game_success", reqId, "", time, builder.isSilent(), null);
        }


        // A CDN count with status 1 marks success, where the start report used 0. Speed is sent
        // only when a non-zero rate is known.
        if (downloadInfo != null && (downloadInfo[0] != null)) {
            ReportUtils.cdnDownloadNumReport(new DownloadAnalyseData(
                    GameDownloadUtils.getCdnId(downloadInfo[0]), CommonHelper.getCountry(), 1, GameDownloadUtils.getDownloadUrl(downloadInfo[0]), type));
            if (null != progress && progress.getDownloadRate() != 0D) {
                ReportUtils.cdnDownloadSpeedReport(new DownloadAnalyseData(GameDownloadUtils.getCdnId(downloadInfo[0]), CommonHelper.getCountry(), progress.getDownloadRate(), type));
            }
        }

        if (5 != type) {
            // verifyInfos must be non-null here. stop is called once for every entry whose code is
            // null, so it can run more than once.
            for (VerifyInfo verifyInfo : verifyInfos) {
                if (verifyInfo.getCode() == null) {
                    baseFileHandler.stop();
                }
            }
        }

        // The done event carries the measured download time.
        DownloadEvent.reportDownloadDoneEvent(type, progress.getDownloadTime());

        if (callback != null) {
            try {
                callback.onComplete(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        SandboxLogUtils.tag(getTypeTitle(type) + "Download&Unzip").d(getTypeTitle(type) + " Download Success");
    }

    /**
     * Per-update handler: stores the progress and marks the item as downloading. The percent is
     * set only when totalSize is non-zero; for example, 30 of 120 bytes gives 100*30/120 = 25.
     * Multiplying before dividing keeps integer precision, and a zero total leaves the value and
     * text unchanged.
     */
    public void downloadOnNext(Context context, int type, Progress progress, ProgressInfo info, IDownloadListener callback) {
        info.getProgress().set(progress);
        info.getIsDownload().set(true);
        if (progress.getTotalSize() != 0) {
            info.getProgressValue().set((int) (100 * progress.getDownloadSize() / progress.getTotalSize()));
            String progressText = context.getString(R.string.base_res_downloading, progress.formatString());
            info.getProgressText().set(progressText);
        }
        DownloadInfoCenter.getInstance().updateDownloadTotalProgress();
        if (callback != null) {
            try {
                callback.onNext(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        SandboxLogUtils.tag("BaseServiceProcess").d(" progress:" + progress.percent() + " speed:"
                + progress.getDownloadRate() + " totalSize:" + progress.getTotalSize()
                + " downloadSize:" + progress.getDownloadSize() + " downloadTime:"
                + progress.getDownloadTime());

        // Milestone events fire at 5 and every ten up to 90, matched exactly on percent(). A jump
        // from 19 to 21 emits nothing for 20, and repeated updates at the same percent report
        // again.
        int progressValue = progress.percent();
        switch (progressValue) {
            case 5:
            case 10:
            case 20:
            case 30:
            case 40:
            case 50:
            case 60:
            case 70:
            case 80:
            case 90:
                DownloadEvent.reportDownloadProgressEvent(type, progressValue, (int) progress.getDownloadRate());
                break;
            default:
                break;
        }
    }

    /**
     * marks the item as unzipping and forwards the progress
     */
    public void unzipOnProgress(Context context, Progress progress, ProgressInfo info, IUnzipListener callback) {
        info.getIsDownload().set(true);
        info.getProgressText().set(context.getString(R.string.base_game_detail_game_unzip));
        // false marks unzipping as still running; unzipOnSuccess passes true.
        DownloadInfoCenter.getInstance().updateUnzipTotalProgress(false);
        if (callback != null) {
            try {
                callback.onNext(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unzipOnError(int type, Throwable throwable, ProgressInfo info, String url,
                             IDownloadListener callback, IVerifyListener verifyCallback,
                             IUnzipListener unzipListener, MergeBuilder builder) {
        unzipOnError(type, throwable, info, url, callback, verifyCallback, unzipListener, builder, 0, 0, false);
    }

    /**
     * The message decides the path. "failed no memory" keeps the downloaded file and goes straight
     * to the final branch. Any other message deletes the file and restarts while the shared
     * counter is below 3. The same two-flag overload pattern as the download handlers selects the
     * process variant.
     */
    public void unzipOnError(int type, Throwable throwable, ProgressInfo info, String url,
                             IDownloadListener callback, IVerifyListener verifyCallback,
                             IUnzipListener unzipListener, MergeBuilder builder,
                             int acThemeType, int resourceId, boolean isActivity) {

        String errorMsg = throwable.getMessage() != null ? throwable.getMessage() : "errorMsg is null";
        boolean isNoMemoryError = errorMsg.equals("failed no memory");

        String throwableTip = "";
        // Suffix appended to reports when a cause message exists, producing text such as "failed
        // no file : " followed by the cause.
        if (throwable.getCause() != null && throwable.getCause().getMessage() != null) {
            throwableTip = " : " + throwable.getCause().getMessage();
        }

        int errorRes = R.string.base_unzip_failed_other;

        try {
            // Specific toast text is chosen only for types other than 1. Type 1 keeps the generic
            // unzip-failed text.
            if (1 != type) {
                switch (errorMsg) {
                    case "failed no file":
                        errorRes = R.string.base_unzip_failed_no_file;
                        break;
                    case "failed no memory":
                        errorRes = R.string.base_memory_not_enough;
                        break;
                    default:
                        break;
                }
            }

            //不删除已下载的资源
            if (!isNoMemoryError) {
                baseFileHandler.delete();
            }
            // Progress is reset on both branches, so a no-memory failure also shows 0.
            info.getProgressValue().set(0);
            info.getProgress().set(new Progress());
            // A restart clears the error state and shows the item as downloading again.
            if (!isNoMemoryError && retryDownloadTimes.get() < 3) {
                info.getIsDownload().set(true);
                info.getIsError().set(false);
                info.getErrorText().set("");
                DownloadInfoCenter.getInstance().updateDownloadTotalProgress();
                retryDownloadTimes.set(retryDownloadTimes.get() + 1);
                if (isActivity) {
                    process(acThemeType, resourceId, url, callback, verifyCallback, unzipListener);
                } else {
                    process(url, callback, verifyCallback, unzipListener);
                }
            } else {
                // Final branch: the raw error message becomes the visible error text. Type 3
                // prefixes the game id to the report message.
                info.getIsDownload().set(false);
                info.getErrorText().set(errorMsg);
                info.getIsError().set(true);
                DownloadInfoCenter.getInstance().updateDownloadTotalProgress();

                if (1 == type) {
                    ReportUtils.resDownloadReportOneMsg(type, context, "unzip_game_error", "Unzip Error:" + errorMsg + throwableTip, false);
                } else if (3 == type) {
                    String reqId = builder.getReqParam() != null ? builder.getReqParam().getGameId() : "";
                    ReportUtils.resDownloadReportTwoMsg(type, context, "unzip_game_error", reqId, reqId + "," + errorMsg + throwableTip, builder.isSilent());
                } else {
                    String reqId = builder.getReqParam() != null ? builder.getReqParam().getGameId() : "";
                    ReportUtils.resDownloadReportTwoMsg(type, context, "unzip_game_error", reqId, errorMsg + throwableTip, builder.isSilent());
                }

                // The toast is shown for every type, type 1 included.
                ProcessUtils.toast(context, isNoMemoryError ? R.string.base_memory_not_enough : errorRes);
                if (unzipListener != null) {
                    unzipListener.onError(errorMsg);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        SandboxLogUtils.tag(getTypeTitle(type) + "Download&Unzip").w("Unzip Failed:" + errorMsg);
    }

    /**
     * The only place the retry counter returns to 0, so the next cycle on this object again gets
     * three restarts. It also marks the item finished and clears the error state.
     */
    public void unzipOnSuccess(int type, Context context, MergeBuilder builder, ProgressInfo info, IUnzipListener callback) {
        retryDownloadTimes.set(0);
        info.getIsDownload().set(false);
        info.getIsError().set(false);
        info.getErrorText().set("");
        info.getIsFinish().set(true);
        DownloadInfoCenter.getInstance().updateUnzipTotalProgress(true);
        if (1 == type) {
            ReportUtils.resDownloadReportOneMsg(type, context, "unzip_game_success", "unzip success:", false);
        } else {
            String reqId = builder.getReqParam() != null ? builder.getReqParam().getGameId() : "";
            ReportUtils.resDownloadReportOneMsg(type, context, "unzip_game_success", reqId, builder.isSilent());
        }
        if (callback != null) {
            try {
                callback.onComplete(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        SandboxLogUtils.tag(getTypeTitle(type) + "Download&Unzip").d(getTypeTitle(type) + " Unzip Success");
    }

    /**
     * Defaults to the non-activity restart path.
     */
    public void verifyOnError(int type, Throwable throwable, ProgressInfo info, IVerifyListener verifyCallback, String url, IDownloadListener callback, IUnzipListener unzipListener, MergeBuilder builder) {
        verifyOnError(type, throwable, info, verifyCallback, url, callback, unzipListener, builder, 0, 0, false);
    }

    /**
     * A checksum failure always deletes the file and resets progress before deciding. It restarts
     * while the shared counter is below 3. Otherwise it shows the checksum error, reports, toasts
     * for types other than 1, and passes the message to the verify listener, with a fallback when
     * the message is null.
     */
    public void verifyOnError(int type, Throwable throwable, ProgressInfo info, IVerifyListener verifyCallback, String url, IDownloadListener callback, IUnzipListener unzipListener, MergeBuilder builder, int acThemeType, int resourceId, boolean isActivity) {
        try {
            baseFileHandler.delete();
            info.getProgressValue().set(0);
            info.getProgress().set(new Progress());
            // Logged on both branches, before the retry decision.
            SandboxLogUtils.tag(getTypeTitle(type) + "Download&Unzip").w(getTypeTitle(type) + "Download&Unzip", "Verify Failed:" + throwable.getMessage());
            if (retryDownloadTimes.get() < 3) {
                info.getIsDownload().set(true);
                info.getIsError().set(false);
                info.getErrorText().set("");
                DownloadInfoCenter.getInstance().updateDownloadTotalProgress();
                retryDownloadTimes.set(retryDownloadTimes.get() + 1);
                if (isActivity) {
                    process(acThemeType, resourceId, url, callback, verifyCallback, unzipListener);
                } else {
                    process(url, callback, verifyCallback, unzipListener);
                }
            } else {
                info.getIsDownload().set(false);
                info.getErrorText().set(context.getString(R.string.base_md5_check_failed));
                info.getIsError().set(true);
                DownloadInfoCenter.getInstance().updateDownloadTotalProgress();

                if (1 == type) {
                    ReportUtils.resDownloadReportOneMsg(type, context, "check_md5_error", "Verify Error:" + throwable.getMessage(), false);
                } else {
                    String reqId = builder.getReqParam() != null ? builder.getReqParam().getGameId() : "";
                    ReportUtils.resDownloadReportTwoMsg(type, context, "check_md5_error", reqId, throwable.getMessage(), builder.isSilent());
                }
                if (1 != type) {
                    ProcessUtils.toast(context, R.string.base_md5_check_failed);
                }
                if (verifyCallback != null) {
                    verifyCallback.onError(throwable.getMessage() != null ? throwable.getMessage() : "unknown throwable");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports with the game id for every type, type 1 included, and needs a non-null builder.
     */
    public void verifyOnSuccess(int type, Context context, MergeBuilder builder, IVerifyListener verifyCallback) {
        String reqId = builder.getReqParam() != null ? builder.getReqParam().getGameId() : "";
        ReportUtils.resDownloadReportOneMsg(type, context, "check_md5_success", reqId, builder.isSilent());
        if (verifyCallback != null) {
            try {
                verifyCallback.onComplete(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        SandboxLogUtils.tag(getTypeTitle(type) + "Download&Unzip").d("Verify Success");
    }

    /**
     * Runs the activity variant with this object as the process, so its stage results come back
     * into these handlers. Any throwable, checked ones included, is rethrown unchanged rather than
     * wrapped.
     */
    @Override
    public void process(int acThemeType, int resourceId, String url, IDownloadListener downloadListener, IVerifyListener verifyListener, IUnzipListener unzipListener) {
        try {
            ProcessRunner.runActivityProcess(this, acThemeType, resourceId, url, downloadListener, verifyListener, unzipListener);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Plain variant, used whenever isActivity is false.
     */
    @Override
    public void process(String url, IDownloadListener downloadListener, IVerifyListener verifyListener, IUnzipListener unzipListener) {
        try {
            ProcessRunner.runProcess(this, url, downloadListener, verifyListener, unzipListener);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original throwable itself is thrown and no
        // RuntimeException is ever returned. Callers write throw sneakyThrow(...) only to satisfy
        // the compiler.
        throw (T) thrown;
    }
}
