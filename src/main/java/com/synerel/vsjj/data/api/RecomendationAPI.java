/*
 * Fetches a paged article list and the content of one article, and maps each JSON reply to a model
 * object. Both methods follow the same order: add the request-specific query parameters, add the
 * common ones, send with doGet, pass the reply through getString, then parse it with JsonUtils.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.RecomendationInfo;
import com.synerel.vsjj.data.model.RecomendationSubjectInfo;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.Utils;

public class RecomendationAPI extends BaseHttpClient {
    public RecomendationAPI(Context context) {
        super(context);
    }

    public RecomendationInfo getRecomendation(int sinceId, int maxId, int limit, int isTop) throws Exception {
        URLGenerator urlGen = new URLGenerator(API_GET_RECOMENDATION_LIST);
        // sinceId takes priority over maxId. With sinceId=5 and maxId=10, only sinceId=5 is sent.
        // Passing -1 for both sends neither cursor, so -1 means unset.
        if (sinceId != -1)
            urlGen.addStringParam("sinceId", sinceId);
        else if (maxId != -1)
            urlGen.addStringParam("maxId", maxId);
        if (!Utils.isNull(limit))
            urlGen.addStringParam("limit", limit);
        // Unlike the two cursors and limit, isTop is always sent.
        urlGen.addStringParam("isTop", isTop);
        urlGen.addNormalParam();
        String json = doGet(urlGen);
        json = getString(json);
        RecomendationInfo info = JsonUtils.parseJson2Obj(json, RecomendationInfo.class);
        return info;
    }

    public RecomendationSubjectInfo getRecomendationDatail(String articleUrl) throws Exception {
        URLGenerator urlGen = new URLGenerator(API_GET_RECOMENDATION_DETAIL);
        urlGen.addStringParam("articleUrl", articleUrl);
        urlGen.addNormalParam();
        String json = doGet(urlGen);
        json = getString(json);
        RecomendationSubjectInfo info = JsonUtils.parseJson2Obj(json, RecomendationSubjectInfo.class);
        return info;
    }
}
