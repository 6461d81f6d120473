/*
 * Lists, adds and removes brand favourites over HTTP using BaseHttpClient's doGet, doPost and
 * getData. Each call builds its URL with URLGenerator and sends bId=3. Add and delete also call
 * addNormalParam and use POST, while listing uses GET. Listing swallows parse failures and returns
 * an empty list, whereas add and delete let any exception from the request or getData propagate
 * and return true only when none occurs.
 */
package com.synerel.vsjj.data;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class BrandFavorInfoAPI extends BaseHttpClient {

    private static final String URL_BRAND_FAVOR_LIST = "http://api.store.example/neptune/favorite/brand/get/v1";

    private static final String URL_BRAND_FAVOR_DELETE = "http://api.store.example/neptune/favorite/brand/delete/v1";

    private static final String URL_BRAND_FAVOR_ADD = "http://api.store.example/neptune/favorite/brand/add/v1";
    public BrandFavorInfoAPI(Context context) {
        super(context);
    }

    /**
     * 取得品牌收藏列表
     */
    public ArrayList<BrandInfo> getUserFavorList(String page, String count) throws Exception {
        URLGenerator urlGen = new URLGenerator(URL_BRAND_FAVOR_LIST);
        urlGen.addStringParam("bId", "3");
        String brand_favor_info = doGet(urlGen);
        ArrayList<BrandInfo> list = new ArrayList<BrandInfo>();
        // If the data is not a JSON array (a ClassCastException) or fails to parse, the raw body
        // is logged and the empty list is returned; errors from doGet itself still propagate.
        try {
            JSONArray jsonArray = (JSONArray)getData(brand_favor_info);
            String json = jsonArray.toString();
            list = JsonUtils.parseJson2List(json, BrandInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("fail to parse json: \n" + brand_favor_info);
        }
        return list;
    }

    /**
     * 取消品牌收藏
     */
    public boolean deleteFavorProduct(String brandSn) throws Exception {
        URLGenerator urlGen = new URLGenerator(URL_BRAND_FAVOR_DELETE);
        urlGen.addStringParam("brandSn", brandSn);
        urlGen.addStringParam("bId", "3");
        urlGen.addNormalParam();
        String deleteFavor = doPost(urlGen);
        // The parsed result is ignored; true is reached only if getData returns without throwing.
        getData(deleteFavor);
        return true;
    }

    // 添加品牌收藏
    public boolean addFavorBrand(String brandSn) throws Exception {
        URLGenerator urlGen = new URLGenerator(URL_BRAND_FAVOR_ADD);
        urlGen.addStringParam("bId", "3");
        urlGen.addStringParam("brandSn", brandSn);
        urlGen.addNormalParam();
        String addFavor = doPost(urlGen);
        // As in delete, success means doPost and getData both completed without an exception.
        getData(addFavor);
        return true;
    }

}
