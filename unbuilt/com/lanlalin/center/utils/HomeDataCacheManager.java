/*
 * Caches the home screen's column data in one process-wide instance and hands it to screens
 * through listener callbacks and LiveData. startFetchHomeData picks the path from a per-user flag:
 * when nothing has been stored yet it asks the server for the "homepage" columns, otherwise it
 * serves the database copy first and then refreshes from the server. Each successful server
 * response is sorted into homeCacheData, which also rebuilds the recently played list, is passed
 * to the registered listeners, and is then written to the database, which clears the flag.
 * Category columns, tab codes with titles, and filter choices live in separate maps that their own
 * setters fill.
 */
package com.lanlalin.center.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lanlalin.center.R;
import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.entity.GameCategoriesResponse;
import com.lanlalin.center.entity.TagsEntity;
import com.lanlalin.center.router.moduleApplication.BaseModuleApp;
import com.lanlalin.center.web.HomeApi;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.base.event.UILiveDataEvent;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.common.messenger.Messenger;
import com.lanlalin.common.utils.CommonHelper;
import com.lanlalin.common.utils.InProcessSharedUtils;
import com.lanlalin.common.utils.SandboxLogUtils;
import com.lanlalin.greendao.entity.Game;
import com.lanlalin.greendao.entity.homedata.HomeColumn;
import com.lanlalin.greendao.helper.homedata.HomeColumnDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public entry point is static and works on the single instance held by InstanceHolder, so
 * all callers share the same lists, maps and listeners.
 */
public class HomeDataCacheManager {


    /**
     * Messenger token whose message is the caller's num, sent when
     * startFetchHomeDataFromServerAndRefreshHome finishes, whether the request succeeded or
     * failed.
     */
    public static final String TOKEN_AFTER_FRAME_HOME_REFRESH_DATA = "token.after.home.refresh.data";
    public static final String TOKEN_REFRESH_HOME_DATA = "token.refresh.home.data";

    /**
     * Only stored and returned through setGameListHasLoad and isGameListHasLoad; nothing in this
     * class sets it by itself.
     */
    private boolean gameListHasLoad;

    private final MutableLiveData<List<HomeColumn>> categoryGameList = new MutableLiveData<>();
    /**
     * Fired after every category request, whether it succeeded or failed, so observers can stop a
     * refresh indicator even when no new list arrives.
     */
    private final UILiveDataEvent categoryRefreshFinished = new UILiveDataEvent<>();

    /**
     * Holds the sorted homepage columns that configHomeColumn last applied; getData returns this
     * list itself, not a copy.
     */
    private final List<HomeColumn> homeCacheData = new ArrayList<>();
    private final List<String> tabList = new ArrayList<>();
    /**
     * Maps a tab code to its display title; configTabList only adds entries and never clears the
     * map, so codes from earlier calls keep their titles.
     */
    private final Map<String, String> titlesLib = new LinkedHashMap<>();
    /**
     * Tab code to the id of the filter category chosen for that tab.
     */
    private final Map<String, String> chooseRecords = new HashMap<>();
    /**
     * Filter category id to the id of the tag chosen in that category.
     */
    private final Map<String, String> chooseTagRecords = new HashMap<>();
    private final Map<String, String> filterLib = new LinkedHashMap<>();
    private final List<Game> latelyPlayList = new ArrayList<>();
    //key为filterLib的id，value为Map<tagId,tagName>
    private final Map<String, Map<String, String>> filterTags = new LinkedHashMap<>();

    private OnLoadDataListener loadListener;
    private List<OnRecentListRefreshListener> recentListRefreshListeners;

    private OnLoadTabListListener loadTabListListener;

    /**
     * Creates the listener list on first use, and a listener added twice is stored twice.
     * clearDataListener empties the list but keeps it.
     */
    public static void addRecentListRefreshListener(@NonNull OnRecentListRefreshListener listener) {
        if (getInstance().recentListRefreshListeners == null) {
            getInstance().recentListRefreshListeners = new ArrayList<>();
        }
        getInstance().recentListRefreshListeners.add(listener);
    }

    /**
     * Does nothing in beta builds; otherwise it schedules a full homepage refetch after a 12000
     * delay instead of fetching right away.
     */
    public static void addRecentRecord() {
        if (BaseModuleApp.getIsBeta()) {
            return;
        }
        DelayExecutor.doDelay(12000L, HomeDataCacheManager::startFetchHomeDataFromServer);
    }


    /**
     * Drops the listener references so a screen that is going away is no longer called back.
     * Cached data and filter choices are kept.
     */
    public static void clearDataListener() {
        getInstance().loadListener = null;
        getInstance().loadTabListListener = null;
        if (getInstance().recentListRefreshListeners != null) {
            getInstance().recentListRefreshListeners.clear();
        }
    }

    /**
     * A non-empty tabName always wins. Otherwise the app language is applied first so that the
     * localized string matches it, and the code is looked up. An unknown code returns tabName
     * unchanged, which may be empty or null. For example, ("online", "") gives the localized
     * online title, while ("x", "") gives "".
     */
    private static String code2Title(String code, String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            return tabName;
        }
        CommonHelper.useAppLanguage(BaseApplication.getContext());
        switch (code) {
            case "income":
                return CommonHelper.getStringById(R.string.base_home_list_type_income);
            case "online":
                return CommonHelper.getStringById(R.string.base_home_list_type_online);
            case "score":
                return CommonHelper.getStringById(R.string.base_home_list_type_score);
            case "new":
                return CommonHelper.getStringById(R.string.base_home_list_type_new);
            case "ugc_recommend":
                return CommonHelper.getStringById(R.string.base_home_list_type_ugc_recommend);
            case "recommend":
                return CommonHelper.getStringById(R.string.base_home_list_type_recommend);
            case "latest":
                return CommonHelper.getStringById(R.string.base_home_list_type_recent);
            case "voxel":
                return CommonHelper.getStringById(R.string.base_home_list_type_voxel);
            case "globe_hot":
                return CommonHelper.getStringById(R.string.base_home_list_type_globe_hot);
            case "complex":
                return CommonHelper.getStringById(R.string.base_home_list_type_complex);
            case "winterlands_event":
                return CommonHelper.getStringById(R.string.base_home_list_type_chrismas);
            default:
                break;
        }
        return tabName;
    }

    /**
     * Sorts the caller's list in place, then replaces homeCacheData with its contents. The
     * recently played list is rebuilt after this because it is read from homeCacheData, and the
     * registered recent-list listeners then get the rebuilt list.
     */
    private static void configHomeColumn(List<HomeColumn> originalList) {
        Collections.sort(originalList, new HomeColumnSortComparator());
        getInstance().homeCacheData.clear();
        getInstance().homeCacheData.addAll(originalList);
        configLatelyPlayList();
        if (getInstance().recentListRefreshListeners != null) {
            for (OnRecentListRefreshListener listener : getInstance().recentListRefreshListeners) {
                listener.onRecentListRefresh(getInstance().latelyPlayList);
            }
        }
    }

    /**
     * Cleared first so a response without a "latest" column leaves the list empty. If several
     * "latest" columns are present, the loop keeps the games of the last one.
     */
    private static void configLatelyPlayList() {
        getInstance().latelyPlayList.clear();
        if (getInstance().homeCacheData == null || getInstance().homeCacheData.size() == 0) {
            return;
        }
        for (HomeColumn h : getInstance().homeCacheData) {
            if (h != null && h.getCode() != null && h.getCode().equals("latest")
                    && h.getResponse() != null && h.getResponse().getPageInfo() != null && h.getResponse().getPageInfo().getData() != null) {
                getInstance().latelyPlayList.clear();
                getInstance().latelyPlayList.addAll(h.getResponse().getPageInfo().getData());
            }
        }
    }

    /**
     * Sorts a copy with GameListSortComparator, so the caller's order is left alone, and rebuilds
     * tabList from scratch. A column becomes a tab only when insideShow is non-zero and its type
     * is not "banner", and its title comes from code2Title using the column's area name.
     */
    public static void configTabList(List<HomeColumn> originalList) {
        List<HomeColumn> commonList = new ArrayList<>(originalList);
        Collections.sort(commonList, new GameListSortComparator());
        getInstance().tabList.clear();

        for (HomeColumn homeColumn : commonList) {
            if (homeColumn.getInsideShow() != 0 && !homeColumn.getType().equals("banner")) {
                getInstance().tabList.add(homeColumn.getCode());
                getInstance().titlesLib.put(homeColumn.getCode(), code2Title(homeColumn.getCode(), homeColumn.getAreaName()));
            }
        }
    }

    /**
     * Requests the "categoryPage" columns. On success a non-null list is sorted and posted with
     * setValue, which LiveData allows only on the main thread. The finished event is fired last on
     * every outcome.
     */
    public static void fetchCategoryGameData() {
        HomeApi.getDataFromPage("categoryPage", new OnResponseListener<List<HomeColumn>>() {
            @Override
            public void onServerError(int code) {
                getInstance().categoryRefreshFinished.call();
            }

            @Override
            public void onError(int code, String message) {
                getInstance().categoryRefreshFinished.call();
            }

            @Override
            public void onSuccess(List<HomeColumn> list) {
                if (list != null) {
                    Collections.sort(list, new GameListSortComparator());
                    setCategoryGameList(list);
                }
                getInstance().categoryRefreshFinished.call();
            }
        });
    }

    public static MutableLiveData<List<HomeColumn>> getCategoryGameList() {
        return getInstance().categoryGameList;
    }

    public static UILiveDataEvent getCategoryRefreshFinished() {
        return getInstance().categoryRefreshFinished;
    }

    /**
     * Returns null when no tag has been chosen for this filter id.
     */
    public static String getChooseFilterTags(@NonNull String filterId) {
        return getInstance().chooseTagRecords.get(filterId);
    }

    public static String getChooseFilterType(@NonNull String tabCode) {
        return getInstance().chooseRecords.get(tabCode);
    }

    public static List<HomeColumn> getData() {
        return getInstance().homeCacheData;
    }

    public static Map<String, String> getFilterLib() {
        return getInstance().filterLib;
    }

    public static Map<String, Map<String, String>> getFilterTags() {
        return getInstance().filterTags;
    }

    /**
     * Returns the live game list of the first column whose code matches and that carries a page of
     * games; when no column does, a new empty list is returned, so callers never receive null.
     */
    public static List<Game> getGameListByGameCode(String code) {
        for (HomeColumn h : getInstance().homeCacheData) {
            if (h != null && h.getCode() != null && h.getCode().equals(code)
                    && h.getResponse() != null && h.getResponse().getPageInfo() != null && h.getResponse().getPageInfo().getData() != null) {
                return h.getResponse().getPageInfo().getData();
            }
        }
        return new ArrayList<>();
    }

    /**
     * The user id is appended so each account has its own "no local data" flag; a user switch
     * therefore starts again from the server.
     */
    private static String getHomeColumnNoLocalDataKey() {
        return "key.empty.local.home.data" + AccountCenter.newInstance().userId.get();
    }

    private static HomeDataCacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static List<Game> getLatelyPlayList() {
        return getInstance().latelyPlayList;
    }

    public static List<String> getTabList() {
        return getInstance().tabList;
    }

    /**
     * titlesLib is tried first. If it has no title, the first cached column with the same code
     * supplies its raw area name, which may itself be empty. An empty string means no match at
     * all.
     */
    public static String getTitle(String tabCode) {
        String title = getInstance().titlesLib.get(tabCode);
        if (!TextUtils.isEmpty(title))
            return title;
        else {
            for (HomeColumn homeColumn : getInstance().homeCacheData) {
                if (homeColumn != null && homeColumn.getCode().equals(tabCode))
                    return homeColumn.getAreaName();
            }
        }
        return "";
    }

    public static Map<String, String> getTitlesLib() {
        return getInstance().titlesLib;
    }

    public static boolean hasCategoryGameData() {
        List<HomeColumn> list = getInstance().categoryGameList.getValue();
        return list != null && !list.isEmpty();
    }

    public static boolean isGameListHasLoad() {
        return getInstance().gameListHasLoad;
    }

    /**
     * Writes to the database before clearing the flag, so the next startFetchHomeData reads from
     * the database only after columns have been stored.
     */
    private static void saveHomeColumnData(List<HomeColumn> homeColumnList) {
        HomeColumnDbHelper.saveHomeColumns(homeColumnList);
        InProcessSharedUtils.putBoolean(BaseApplication.getContext(), getHomeColumnNoLocalDataKey(), false);
    }

    public static void setCategoryGameList(List<HomeColumn> gameList) {
        getInstance().categoryGameList.setValue(gameList);
    }

    public static void setChooseFilterTags(@NonNull String key, @NonNull String value) {
        getInstance().chooseTagRecords.put(key, value);
    }

    public static void setChooseFilterType(@NonNull String key, @NonNull String value) {
        getInstance().chooseRecords.put(key, value);
    }

    /**
     * Records each category's name and picks its first tag, if it has any, as that category's
     * default selection. Then every current tab's chosen filter is reset to the first category in
     * data, so tabList should be built before this runs; an empty data leaves the choices as they
     * were.
     */
    public static void setFilterLib(@NonNull List<GameCategoriesResponse> data) {
        for (GameCategoriesResponse res : data) {
            getInstance().filterLib.put(String.valueOf(res.getId()), res.getName());
            if (res.getTags() != null && res.getTags().size() > 0) {
                setChooseFilterTags("" + res.getId(), "" + res.getTags().get(0).getId());
            }
        }

        if (!data.isEmpty()) {
            for (String tabCode : getInstance().tabList) {
                getInstance().chooseRecords.put(tabCode, "" + data.get(0).getId());
            }
        }
    }

    /**
     * Builds one ordered tagId to tagName map per category; a category with null tags still gets
     * an empty map, and a repeated category id replaces its earlier map.
     */
    public static void setFilterTag(@NonNull List<GameCategoriesResponse> data) {
        for (GameCategoriesResponse response : data) {
            Map<String, String> tagsMap = new LinkedHashMap<>();
            SandboxLogUtils.tag("FilterTag").d("id = " + response.getId() + "|" + response.getName() + "********************************");
            if (response.getTags() != null) {
                SandboxLogUtils.tag("FilterTag").d("tagsEntity: size = " + response.getTags().size());

                for (TagsEntity tagsEntity : response.getTags()) {
                    SandboxLogUtils.tag("FilterTag").d("tagsEntity: id = " + tagsEntity.getId() + "|" + tagsEntity.getName());
                    tagsMap.put(String.valueOf(tagsEntity.getId()), tagsEntity.getName());
                }
            }
            SandboxLogUtils.tag("FilterTag").d("******************************** end");
            getInstance().filterTags.put(String.valueOf(response.getId()), tagsMap);
        }
    }

    public static void setGameListHasLoad(boolean gameListHasLoad) {
        getInstance().gameListHasLoad = gameListHasLoad;
    }

    public static void setLoadListener(OnLoadDataListener loadListener) {
        getInstance().loadListener = loadListener;
    }

    public static void setLoadTabListListener(OnLoadTabListListener loadTabListListener) {
        getInstance().loadTabListListener = loadTabListListener;
    }

    /**
     * The flag defaults to true, so a user with nothing stored goes straight to the server; after
     * saveHomeColumnData has run it reads false and the database path is taken.
     */
    public static void startFetchHomeData() {
        boolean needLoadServer = InProcessSharedUtils.getBoolean(BaseApplication.getContext(), getHomeColumnNoLocalDataKey(), true);
        if (needLoadServer) {
            startFetchHomeDataFromServer();
        } else {
            startFetchHomeDataFromDb();
        }
    }

    /**
     * Listeners first see the stored columns, and tabList is passed as configTabList last built
     * it. The server request that follows replaces them with fresh data.
     */
    public static void startFetchHomeDataFromDb() {
        List<HomeColumn> list = HomeColumnDbHelper.loadHomeColumns();

        configHomeColumn(list);
        if (getInstance().loadListener != null)
            getInstance().loadListener.onLoadLocalDataFinished(list);

        if (getInstance().loadTabListListener != null) {
            getInstance().loadTabListListener.onLoadTabListFinished(getInstance().tabList);
        }

        startFetchHomeDataFromServer();
    }

    /**
     * On success the cache is updated before any callback, so listeners that read getData see the
     * new columns. onLoadFinished comes before onLoadRemoteDataFinished, and the list is persisted
     * last. On failure only onLoadFinished is called, and the cache stays as it was.
     */
    public static void startFetchHomeDataFromServer() {
        HomeApi.getDataFromPage("homepage", new OnResponseListener<List<HomeColumn>>() {
            @Override
            public void onServerError(int code) {
                if (getInstance().loadListener != null)
                    getInstance().loadListener.onLoadFinished();
            }

            @Override
            public void onError(int code, String message) {
                if (getInstance().loadListener != null)
                    getInstance().loadListener.onLoadFinished();
            }

            @Override
            public void onSuccess(List<HomeColumn> list) {
                configHomeColumn(list);
                if (getInstance().loadListener != null) {
                    getInstance().loadListener.onLoadFinished();
                    getInstance().loadListener.onLoadRemoteDataFinished(list);
                }
                if (getInstance().loadTabListListener != null) {
                    getInstance().loadTabListListener.onLoadTabListFinished(getInstance().tabList);
                }
                saveHomeColumnData(list);
            }
        });
    }

    /**
     * Unlike startFetchHomeDataFromServer, this skips onLoadFinished and instead broadcasts
     * TOKEN_REFRESH_HOME_DATA on success. num is echoed on TOKEN_AFTER_FRAME_HOME_REFRESH_DATA for
     * every outcome, so the sender can match the reply to its request.
     */
    public static void startFetchHomeDataFromServerAndRefreshHome(int num) {
        HomeApi.getDataFromPage("homepage", new OnResponseListener<List<HomeColumn>>() {
            @Override
            public void onServerError(int code) {
                Messenger.getDefault().send(num, TOKEN_AFTER_FRAME_HOME_REFRESH_DATA);
            }

            @Override
            public void onError(int code, String message) {
                Messenger.getDefault().send(num, TOKEN_AFTER_FRAME_HOME_REFRESH_DATA);
            }

            @Override
            public void onSuccess(List<HomeColumn> list) {
                configHomeColumn(list);
                if (getInstance().loadListener != null) {
                    getInstance().loadListener.onLoadRemoteDataFinished(list);
                }
                if (getInstance().loadTabListListener != null) {
                    getInstance().loadTabListListener.onLoadTabListFinished(getInstance().tabList);
                }
                saveHomeColumnData(list);
                Messenger.getDefault().sendNoMsg(TOKEN_REFRESH_HOME_DATA);
                Messenger.getDefault().send(num, TOKEN_AFTER_FRAME_HOME_REFRESH_DATA);
            }
        });
    }

    /**
     * Holder class so the instance is created on first use of getInstance, and the class loader
     * makes that creation happen only once.
     */
    private static final class InstanceHolder {
        private static final HomeDataCacheManager INSTANCE = new HomeDataCacheManager();

        static HomeDataCacheManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * onLoadFinished marks the end of a server attempt, successful or not; the other two callbacks
     * carry the columns from the database or from the server.
     */
    public interface OnLoadDataListener {
        void onLoadFinished();

        void onLoadLocalDataFinished(List<HomeColumn> data);

        void onLoadRemoteDataFinished(List<HomeColumn> data);
    }

    public interface OnLoadTabListListener {
        void onLoadTabListFinished(List<String> data);
    }

    public interface OnRecentListRefreshListener {
        void onRecentListRefresh(List<Game> gameList);
    }

    /**
     * Private so InstanceHolder creates the only instance.
     */
    private HomeDataCacheManager() {
    }
}
