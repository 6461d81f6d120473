/*
 * Keeps in-memory lists of favourite goods ids and brand sns in a singleton and updates them only
 * after the matching DataService call reports success. Each add or delete runs DataService on the
 * caller's thread and passes its exceptions on. getFavorList runs DataService.getFavorList on an
 * AsyncTask background thread and discards the result.
 */
package com.synerel.vsjj.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.synerel.vsjj.data.DataService;

import java.util.ArrayList;

public class FavorListHelper {
    Context context;

    private static FavorListHelper instance = null;

    /**
     * 商品列表
     */
    public ArrayList<String> goodsIdList = new ArrayList<>();
    /**
     * 品牌列表
     */
    public ArrayList<String> brandSnList = new ArrayList<>();

    public static synchronized FavorListHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FavorListHelper(context);
        }
        return instance;
    }

    private FavorListHelper(Context context) {
        // Only the context from the first getInstance call is stored, and later callers' contexts
        // are ignored.
        this.context = context;
    }

    /**
     * 添加商品到收藏夹
     */
    public boolean addFavorProduct(String pid, String brand_id, String token) throws Exception {
        boolean result = DataService.getInstance(context).addFavorProduct(pid, brand_id, token);
        if (result) {
            // The id is appended even if it is already there, so duplicates can build up; a false
            // result or an exception leaves the list unchanged.
            goodsIdList.add(pid);
        }
        return result;
    }

    /**
     * 从收藏夹里删除商品
     */
    public boolean deleteFavorProduct(String good_id, String token) throws Exception {
        boolean result = DataService.getInstance(context).deleteFavorProduct(good_id, token);
        if (result) {
            // ArrayList.remove(Object) drops only the first matching entry.
            goodsIdList.remove(good_id);
        }
        return result;
    }

    /**
     * 添加品牌到收藏夹
     */
    public boolean addFavorBrand(String brandSn) throws Exception {
        boolean result = DataService.getInstance(context).addFavorBrand(brandSn);
        if (result) {
            brandSnList.add(brandSn);
        }
        return result;
    }

    /**
     * 从收藏夹里删除品牌
     */
    public boolean deleteFavorBrand(String brandSn) throws Exception {
        boolean result = DataService.getInstance(context).deleteFavorBrand(brandSn);
        if (result) {
            brandSnList.remove(brandSn);
        }
        return result;
    }

    /**
     * 获取收藏夹所有商品id列表和品牌id列表
     */
    public void getFavorList() {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    DataService.getInstance(context).getFavorList();
                } catch (Exception e) {
                    // Failures are only printed, and the caller is not told.
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute();
    }

    public void clear() {
        goodsIdList.clear();
        brandSnList.clear();
    }

}
