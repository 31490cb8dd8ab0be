/*
 * Keeps a home-page list of HomePageResponseData as JSON in shared preferences under one key.
 * Every write first reads and parses the stored module, replaces its list and writes it all back.
 * The append and gallery methods are built on the read method and the list-replacing save.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.text.TextUtils;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.newversion.model.HomePageCacheModule;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;

/**
 * <pre>
 *         desc   :首页缓存
 * </pre>
 */
public class HomePageCacheUtil {


    /**
     * The shared-preferences key that every method reads and writes.
     */
    private final static String cacheName = "HomePageCache";

    /**
     * 保存首页缓存
     *
     * @param homePageResponseDatas
     */
    public static void saveCommonSuoYinCache(ArrayList<HomePageResponseData> homePageResponseDatas) {
        String cacheString = SharedPrefUtil.getInstance().getString(App.getContext(), cacheName, "");
        HomePageCacheModule cacheModule;
        // Either an empty string or JSON that fails to parse falls back to a new module, so saving
        // never fails on a bad cache.
        if (TextUtils.isEmpty(cacheString)) {
            cacheModule = new HomePageCacheModule();
        } else {
            cacheModule = (HomePageCacheModule) Json_U.json2bean(cacheString, HomePageCacheModule.class);
            if (cacheModule == null) cacheModule = new HomePageCacheModule();
        }

        // This replaces the whole stored list rather than merging with it.
        cacheModule.setHomePageResponseDatas(homePageResponseDatas);
        SharedPrefUtil.getInstance().putString(App.getContext(), cacheName, Json_U.bean2json(cacheModule));
    }

    /**
     * 追加一条数据到缓存
     *
     * @param homePageResponseData 要保存的某条数据
     */
    public static void saveCommonSuoYinCache(HomePageResponseData homePageResponseData) {

        //兼容没有缓存的时候
        ArrayList<HomePageResponseData> arrayList = getCommonSuoYinCache();
        // The parsed module may hold no list, so a null result is treated as empty.
        if (arrayList == null) arrayList = new ArrayList<>();
        // The entry is appended without any duplicate check.
        arrayList.add(homePageResponseData);
        saveCommonSuoYinCache(arrayList);
    }

    /**
     * 保存图库
     *
     * @param data
     */
    public static void saveTuPunCache(HomePageResponseData data) {
        // Replaces any cached entry that has the same atlas id as data and adds data at the end.
        // For example, cached [A(atlas 1), B(atlas 2)] plus C(atlas 1) gives [B, C].
        ArrayList<HomePageResponseData> cacheDatas = getCommonSuoYinCache();
        ArrayList<HomePageResponseData> temp = new ArrayList<>();

        if (cacheDatas == null) cacheDatas = new ArrayList<>();
        for (HomePageResponseData responseData : cacheDatas) {
            if (responseData == null) continue;
            Resource resource = responseData.getResource();
            // Entries without a resource are always kept. data.getResource() is read only when a
            // cached entry has a resource.
            if (resource == null || !TextUtils.equals(resource.getAtlas_id(), data.getResource().getAtlas_id())) {
                temp.add(responseData);
            }
        }
        temp.add(data);
        saveCommonSuoYinCache(temp);
    }

    /**
     * 获取缓存的数据
     */
    public static ArrayList<HomePageResponseData> getCommonSuoYinCache() {
        HomePageCacheModule cacheModule;
        String cacheString = SharedPrefUtil.getInstance().getString(App.getContext(), cacheName, "");
        if (TextUtils.isEmpty(cacheString)) {
            cacheModule = new HomePageCacheModule();
        } else {
            cacheModule = (HomePageCacheModule) Json_U.json2bean(cacheString, HomePageCacheModule.class);
            if (cacheModule == null) cacheModule = new HomePageCacheModule();
        }
        // May be null when the stored module has no list.
        return cacheModule.getHomePageResponseDatas();
    }
}
