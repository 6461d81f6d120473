/*
 * Loads a user's saved articles, matches and single goods as paged lists. Each method adds
 * userToken, offset and limit only when Utils.isNull reports a value, then calls addNormalParam
 * and sends a GET. The text returned by getString is parsed into a model object. The three methods
 * differ only in endpoint and model class, and matches reuse CollectedData.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.data.model.CollectedSingleGoodsData;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.Utils;

public class CollectedInformationAPI extends BaseHttpClient{

	public CollectedInformationAPI(Context context) {
		super(context);
	}
	
	/**
	 * 获取收藏的文章
	 * @param userToken
	 * @param offset
	 * @param limit
	 * @return
	 * @throws Exception
	 */
	public CollectedData getCollectedInformation(String userToken, String offset, String limit) throws Exception {
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/like_article_list/get");
		
		// offset and limit are strings, so a caller passes values such as "0" and "20" rather than
		// ints. Any value that Utils.isNull treats as empty is dropped from the query.
		if(!Utils.isNull(userToken))
			urlGenerator.addStringParam("userToken", userToken);
		if(!Utils.isNull(offset))
			urlGenerator.addStringParam("offset", offset);
		if(!Utils.isNull(limit))
			urlGenerator.addStringParam("limit", limit);
		urlGenerator.addNormalParam();
		
		String data = doGet(urlGenerator);
		// data is overwritten with the extracted payload, so the raw response is no longer
		// available after this line.
		data = getString(data);
		CollectedData result = (CollectedData) JsonUtils.parseJson2Obj(data, CollectedData.class);
		
		return result;
	}
	
	/**
	 * 获取收藏的搭配
	 * @param userToken
	 * @param offset
	 * @param limit
	 * @return
	 * @throws Exception
	 */
	public CollectedData getCollectedMatch(String userToken, String offset, String limit) throws Exception {
		// Same flow as getCollectedInformation against the match list endpoint, parsed into the
		// same CollectedData type.
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/like_dapei_list/get");
		
		if(!Utils.isNull(userToken))
			urlGenerator.addStringParam("userToken", userToken);
		if(!Utils.isNull(offset))
			urlGenerator.addStringParam("offset", offset);
		if(!Utils.isNull(limit))
			urlGenerator.addStringParam("limit", limit);
		urlGenerator.addNormalParam();
		
		String data = doGet(urlGenerator);
		data = getString(data);
		CollectedData result = (CollectedData) JsonUtils.parseJson2Obj(data, CollectedData.class);
		
		return result;
	}
	
	/**
	 * 获取收藏的单品
	 * @param userToken
	 * @param offset
	 * @param limit
	 * @return
	 * @throws Exception
	 */
	public CollectedSingleGoodsData getCollectedSingleGoods(String userToken,
			String offset, String limit) throws Exception {
		// Same parameter handling as the two methods above, but the reply is parsed into
		// CollectedSingleGoodsData instead of CollectedData.
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/like_goods_list/get");

		if (!Utils.isNull(userToken))
			urlGenerator.addStringParam("userToken", userToken);
		if (!Utils.isNull(offset))
			urlGenerator.addStringParam("offset", offset);
		if (!Utils.isNull(limit))
			urlGenerator.addStringParam("limit", limit);
		urlGenerator.addNormalParam();

		String data = doGet(urlGenerator);
		data = getString(data);
		CollectedSingleGoodsData result = (CollectedSingleGoodsData) JsonUtils
				.parseJson2Obj(data, CollectedSingleGoodsData.class);

		return result;
	}

}
