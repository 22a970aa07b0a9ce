/*
 * Downloads one or more files through the rxdownload4 library and reports combined progress, speed
 * and completion to an OnDownloadListener. Before a run, start checks free space, splits each file
 * into segments and merges the task flows. It keeps the latest update for each key in progressMap
 * so it can sum bytes across files. If the speed falls well below its peak, it cancels the run and
 * calls start again, with CdnsUtils switching URLs on each retry up to the configured count.
 * deleteAll and getAllMission read the "rxdownload_simple_storage" preferences, where each value
 * holds newline-separated fields read by position, and stop cancels the subscription saved in
 * onSubscribe.
 */
package com.lanlalin.file.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.interfaces.ReportDataAdapter;
import com.lanlalin.common.transformers.DataTransformers;
import com.lanlalin.common.utils.CommonHelper;
import com.lanlalin.common.utils.SandboxLogUtils;
import com.lanlalin.file.builder.DownloadBuilder;
import com.lanlalin.file.download.request.RequestImpl;
import com.lanlalin.file.entity.DownloadConfig;
import com.lanlalin.file.entity.DownloadInfo;
import com.lanlalin.file.entity.Progress;
import com.lanlalin.file.interfaces.OnDownloadListener;
import com.lanlalin.file.utils.CdnsUtils;
import com.lanlalin.file.utils.FileUtil;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import zlc.season.rxdownload4.download.a_2;
import zlc.season.rxdownload4.download.b;
import zlc.season.rxdownload4.download.storage.SimpleStorage;

/**
 * 下载实现类
 */
public class Rxdownload4 extends BaseRxDownload {

    public static final String TAG = "Rxdownload4";
    /**
     * Holds the latest a_2 update per key from b(). It is rebuilt on each start, so a restart
     * begins summing from scratch.
     */
    private Map<String, a_2> progressMap;
    /**
     * Downloaded byte count taken when every task has first reported; rates count only bytes after
     * this baseline.
     */
    private long startDownloadSize;
    private long downloadStartTime;
    /**
     * Last whole percent sent to the listener, so onNext fires only when the integer percent
     * changes.
     */
    private int downloadPercent;
    private boolean isStart;
    /**
     * Set in onSubscribe so that listener.onSubscribe is called once, on whichever of onNext,
     * onError or onComplete comes first.
     */
    private boolean isStartReport;
    /**
     * Restart counter that start never resets, so it caps reconnects across restarts and tells
     * CdnsUtils.switchUrl which attempt this is.
     */
    private int recount;
    private double rate;
    private double maxRate;
    private long maxRateCurrentTime;
    /**
     * Free space must exceed 1.5 times the bytes to download; for example, 100,000,000 bytes needs
     * more than 150,000,000 reported by getLessMemorySize.
     */
    private final double RATIO = 1.5;
    /**
     * Sum of the declared sizes, used as the total when the tasks cannot supply one.
     */
    private long localTotalSize = 0;

    /**
     * 删除下载任务
     *
     * @param builder 下载任务builder
     */
    @Override
    public void delete(DownloadBuilder builder) {
        // A null builder or a null info array makes this a no-op.
        if (builder == null || builder.getInfo() == null) {
            return;
        }
        DownloadInfo[] infos = builder.getInfo();
        for (DownloadInfo info : infos) {
            // Null entries and empty URLs are skipped.
            if (info != null && !"".equals(info.getUrl())) {
                b.a(info.getUrl());
            }
        }
    }

    /**
     * 删除全部任务
     */
    @Override
    public void deleteAll() {
        SharedPreferences sharedPreferences = BaseApplication.getContext()
                .getSharedPreferences("rxdownload_simple_storage", Context.MODE_PRIVATE);
        Map map = sharedPreferences.getAll();
        if (map != null) {
            for (Object value : map.values()) {
                // Values are split on newlines: field 1 is the save name and field 2 the save
                // path; entries with fewer than three fields are skipped.
                String[] strings = value.toString().split("\n");
                if (strings.length >= 3) {
                    String saveName = strings[1];
                    String savePath = strings[2];
                    // The .download and .tmp siblings are deleted only when deleting the final
                    // file returns false.
                    if (!FileUtil.deleteFile(savePath + "/" + saveName)) {
                        FileUtil.deleteFile(savePath + "/" + saveName + ".download");
                        FileUtil.deleteFile(savePath + "/" + saveName + ".tmp");
                    }
                }
            }
            // Clears every entry, including ones skipped above.
            sharedPreferences.edit().clear().apply();
        }
    }

    /**
     * 获取所有下载任务
     *
     * @return 所有任务
     */
    @Override
    public String[] getAllMission() {
        SharedPreferences sharedPreferences = BaseApplication.getContext()
                .getSharedPreferences("rxdownload_simple_storage", Context.MODE_PRIVATE);
        Map map = sharedPreferences.getAll();
        List<String> urlList = null;
        if (map != null) {
            urlList = new ArrayList<>();
            for (Object value : map.values()) {
                // Field 3 of each stored value is the URL; entries with fewer than four fields are
                // left out.
                String[] strings = value.toString().split("\n");
                if (strings.length >= 4) {
                    String url = strings[3];
                    urlList.add(url);
                }
            }
            sharedPreferences.edit().apply();
        }

        // Returns null, not an empty array, when nothing is stored.
        if (urlList == null || urlList.size() == 0) {
            return null;
        } else {
            String[] urls = new String[urlList.size()];
            return urlList.toArray(urls);
        }
    }

    /**
     * 开始执行下载任务
     *
     * @param builder  下载任务构建类
     * @param listener 下载监听回调
     */
    @Override
    public void start(final DownloadBuilder builder, final OnDownloadListener listener) {

        // Resets the per-run state before each start, including restarts; recount is kept so the
        // retry limit still holds.
        progressMap = new HashMap<>();
        downloadStartTime = System.currentTimeMillis();
        maxRateCurrentTime = downloadStartTime;
        maxRate = 0;
        startDownloadSize = 0;
        isStart = false;
        rate = 0;

        // Each run gets a fresh DownloadConfig, which supplies the speed thresholds and the
        // reconnect limit.
        builder.setDownloadConfig(DownloadConfig.newInstance());
        Scheduler scheduler;
        // Any value other than 2 delivers callbacks on the main thread; 2 delivers them on the
        // global executor.
        if (builder.getSchedulerRet() != 2) {
            //在主线程发布事件,回调方法在主线程执行
            scheduler = AndroidSchedulers.mainThread();
        } else {
            //在子线程发布事件,回调方法在子线程中执行
            scheduler = Schedulers.from(DataTransformers.getGlobalExecutor());
        }

        //创建下载的Task，支持多个下载
        List<Flowable<a_2>> taskList = new ArrayList<>();
        // Bad input is reported through listener.onError instead of being thrown.
        if (builder.getInfo() == null || builder.getInfo().length == 0) {
            listener.onError(new Throwable("DownloadBuilder.getInfo() == null || DownloadBuilder.getInfo().length == 0"));
            return;
        }

        //判断剩余内存是否足够
        long contentLength = 0;
        // For example, sizes of 40,000,000 and 60,000,000 give 100,000,000, which must stay under
        // the free space divided by 1.5.
        for (DownloadInfo info : builder.getInfo()) {
            contentLength += info.getSize();
        }
        localTotalSize = contentLength;
        if (contentLength * RATIO > CommonHelper.getLessMemorySize()) {
            listener.onError(new Throwable("no space left on device"));
            return;
        }

        //域名多线路切换
        if (recount > 0) {
            CdnsUtils.switchUrl(recount, builder.getInfo());
        }

        for (DownloadInfo info : builder.getInfo()) {
            // An empty save name is replaced with the file name taken from the URL.
            if (info.getSaveName().isEmpty()) {
                info.setSaveName(FileUtil.getFileNameFromUrl(info.getUrl()));
            }
            zlc.season.rxdownload4.download.task.a_2 task = new zlc.season.rxdownload4.download.task.a_2(info.getUrl(), info.getSaveName(), info.getSaveName(), info.getSavePath());

            // A size of 0 means unknown, so the per-file space check and segment sizing are
            // skipped.
            if (info.getSize() != 0) {
                //判断剩余内存是否足够
                if (info.getSize() * RATIO > CommonHelper.getLessMemorySize()) {
                    listener.onError(new Throwable("no space left on device"));
                    return;
                }
                //计算每份segment分割后的大小
                long total = info.getSize();
                // Splits the file into about five parts, capped at 4194304 bytes each. For
                // example, 10,000,000 gives 2,000,001, and 100,000,000 gives 20,000,001, which is
                // capped to 4,194,304.
                long segSize = Math.min((total + 5) / 5, 4194304L);

                taskList.add(b.e(task, b.h(), 5, segSize,
                        zlc.season.rxdownload4.download.downloader.a_2.a,
                        zlc.season.rxdownload4.download.validator.a_2.a,
                        SimpleStorage.c,
                        RequestImpl.INSTANCE,
                        zlc.season.rxdownload4.download.watcher.b.a));
            } else {
                // With an unknown size, the cap is used as the segment size.
                taskList.add(b.e(task, b.h(), 5, 4194304L,
                        zlc.season.rxdownload4.download.downloader.a_2.a,
                        zlc.season.rxdownload4.download.validator.a_2.a,
                        SimpleStorage.c,
                        RequestImpl.INSTANCE,
                        zlc.season.rxdownload4.download.watcher.b.a));
            }
        }

        //调度器
        Flowable<a_2> flowable;
        // A rule of 2 builds the merged flow with Flowable.y; any other value uses Flowable.c.
        if (builder.getSchedulerRule() == 2) {
            flowable = Flowable.y(taskList);
        } else {
            flowable = Flowable.c(taskList);
        }

        //最终调度下载
        downloadPercent = 0;
        // The global executor and the callback scheduler chosen above are both passed here.
        flowable.O(Schedulers.from(DataTransformers.getGlobalExecutor()))
                .A(scheduler)
                .a(new Subscriber<a_2>() {

                    // One Progress object is updated in place and handed to onNext and finally to
                    // onComplete.
                    private Progress progress = new Progress();

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // The subscription is stored so that stop and the restart path can cancel
                        // this run.
                        setSubscription(subscription);
                        // Requests without limit, so updates are never held back.
                        subscription.request(Long.MAX_VALUE);
                        SandboxLogUtils.tag(TAG).d("onSubscribe");
                        isStartReport = true;
                    }

                    @Override
                    public void onNext(a_2 downloadTask) {
                        try {
                            if (isStartReport) {
                                isStartReport = false;
                                listener.onSubscribe(null);
                            }
                            // Replacing the entry for the same key means each task is counted once
                            // in the sums below.
                            progressMap.put(downloadTask.b(), downloadTask);
                            long downloadedSize = 0;
                            long totalSize = 0;
                            String eventString = "";
                            for (a_2 item : progressMap.values()) {
                                downloadedSize += item.a();
                            }
                            // If c() throws IllegalStateException, the total falls back to
                            // localTotalSize and an event is reported with the last key read.
                            try {
                                for (a_2 item : progressMap.values()) {
                                    eventString = item.b();
                                    totalSize += item.c();
                                }
                            } catch (IllegalStateException e) {
                                totalSize = localTotalSize;
                                ReportDataAdapter.onEvent(BaseApplication.getContext(), "download_illegal_exception", eventString);
                            }

                            // Updates are skipped until a positive total is known, which also
                            // keeps the percent division from dividing by zero.
                            if (totalSize <= 0) {
                                return;
                            }
                            progress.setUrl(downloadTask.b());
                            progress.setSize(downloadedSize, totalSize);
                            long currentTime = System.currentTimeMillis();
                            long totalTime = currentTime - downloadStartTime;
                            progress.setDownloadTime(totalTime);
                            // Bytes per millisecond since start, minus the baseline; for example,
                            // (5,000,000 − 1,000,000) / 2,000 ms gives 2000.00. A time of 0 is
                            // replaced by 1.
                            double proportion = (double) (downloadedSize - startDownloadSize) / (double) (totalTime == 0 ? 1 : totalTime);
                            BigDecimal proportionDecimal = new BigDecimal(proportion);
                            double value = proportionDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // 保留2位小数
                            progress.setDownloadRate(value);
                            // Integer percent, for example 3,000 of 4,000 bytes gives 75.
                            int percent = (int) (100 * downloadedSize / totalSize);
                            if (downloadPercent != percent) {
                                downloadPercent = percent;
                                listener.onNext(progress);
                            }
                            // A finished download is always sent, even if 100 was already sent
                            // above, so the listener may get it twice.
                            if (downloadedSize == totalSize) {
                                listener.onNext(progress);
                            }
                            // Speed tracking starts only once every task has reported, so the
                            // totals cover all files.
                            if (progressMap.size() == taskList.size()) {
                                if (!isStart) {
                                    isStart = true;
                                    startDownloadSize = downloadedSize;
                                }
                                rate = (double) (downloadedSize - startDownloadSize) / (double) (totalTime == 0 ? 1 : totalTime);
                                BigDecimal bigDecimal = new BigDecimal(rate);
                                rate = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // 保留2位小数
                                if (rate > maxRate) {
                                    maxRate = rate;
                                    maxRateCurrentTime = currentTime;
                                }
                                // A run counts as slow when three things hold: the rate is below
                                // the allowed rate, the peak is more than rateMultiple times the
                                // current rate, and the peak came within slowPeriod. For example,
                                // a peak of 1000 and a rate of 100 give a ratio of 10. A rate of 0
                                // with a positive peak gives an infinite ratio.
                                if (rate < builder.getDownloadConfig().getAllowedRate() && (maxRate / rate) > builder.getDownloadConfig().getRateMultiple() && (currentTime - maxRateCurrentTime) <= builder.getDownloadConfig().getSlowPeriod()) {
                                    if (recount < builder.getDownloadConfig().getReconnectCount()) {
                                        recount += 1;
                                        // The current run is cancelled before start is called
                                        // again; that call resets the state and switches URLs
                                        // because recount is now above zero.
                                        getSubscription().cancel();
                                        SandboxLogUtils.tag(TAG).d(recount + "");
                                        start(builder, listener);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // If nothing was reported yet, the error is passed to onSubscribe as well
                        // as to onError.
                        if (isStartReport) {
                            isStartReport = false;
                            listener.onSubscribe(t);
                        }
                        getSubscription().cancel();
                        listener.onError(t);
                        SandboxLogUtils.tag(TAG).d(Log.getStackTraceString(t));
                    }

                    @Override
                    public void onComplete() {
                        // The one-time onSubscribe report still happens when the flow completes
                        // without any onNext.
                        if (isStartReport) {
                            isStartReport = false;
                            listener.onSubscribe(null);
                        }
                        getSubscription().cancel();
                        listener.onComplete(progress);
                        SandboxLogUtils.tag(TAG).d("onComplete");
                    }

                });

    }

    /**
     * 取消下载
     */
    @Override
    public void stop() {
        // The subscription is null until the first onSubscribe, so calling stop before that does
        // nothing.
        if (getSubscription() != null) getSubscription().cancel();
    }

}
