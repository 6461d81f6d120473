/*
 * Reads scene and article groupings and reads or sets favourites. The read methods build a GET
 * with optional or fixed parameters plus addNormalParam, then pull one named field out of the
 * reply with getString. The like methods send a POST and report success simply by returning
 * without an exception. The two check methods turn a field of the reply into a boolean by
 * comparing it with "1".
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.CollectionGroupModel;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.Utils;

import java.util.ArrayList;

public class CollectionAPI extends BaseHttpClient{

	public CollectionAPI(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param sinceId
	 * @param maxId
	 * @param limit
	 * @param offset
	 * @param isTop
	 * @return
	 * @throws Exception
	 */
	public ArrayList<CollectionGroupModel> getCollectionGroupList(String sinceId, String maxId, String limit, String offset, String isTop) throws Exception {
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/scene_article/list");
		
		// Each filter (sinceId, maxId, limit, offset, isTop) is sent only when Utils.isNull finds
		// a value, so any of them may be passed as null.
		if (!Utils.isNull(sinceId))
			urlGenerator.addStringParam("sinceId", sinceId);
		if (!Utils.isNull(maxId))
			urlGenerator.addStringParam("maxId", maxId);
		if (!Utils.isNull(limit))
			urlGenerator.addStringParam("limit", limit);
		if (!Utils.isNull(offset))
			urlGenerator.addStringParam("offset", offset);
		if (!Utils.isNull(isTop))
			urlGenerator.addStringParam("isTop", isTop);
		urlGenerator.addNormalParam();

		String data = doGet(urlGenerator);
		// The list is taken from the scene_article_list key of the reply, and that text is what
		// parseJson2List receives.
		data = getString(data, "scene_article_list");

		return JsonUtils.parseJson2List(data, CollectionGroupModel.class);
	}
	
	/**
	 * Fetches one group by id. The payload is taken from the article key and parsed as a single
	 * CollectionGroupModel.
	 */
	public CollectionGroupModel getCollectionGroup(String collocationGroupId) throws Exception {
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/collocation_group/get");

		urlGenerator.addStringParam("collocationGroupId", collocationGroupId);
		urlGenerator.addNormalParam();

		String data = doGet(urlGenerator);
		data = getString(data, "article");

		return (CollectionGroupModel) JsonUtils.parseJson2Obj(data, CollectionGroupModel.class);
	}

	/**
	 * 
	 * @param articleId
	 * @param type
	 * @return boolean
	 * @throws Exception
	 */
	public boolean addRecomenFavorite(int articleId, int type) throws Exception {
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/like_article/post");
		urlGenerator.addStringParam("articleId", articleId);
		urlGenerator.addStringParam("type", type);
		urlGenerator.addNormalParam();
		
		// The POST reply is not read. The method returns true whenever doPost completes, and a
		// failure reaches the caller only as an exception, never as false.
		this.doPost(urlGenerator);
		
		return true;
	}

	/**
	 * 
	 * @param gId
	 * @param type
	 * @return boolean
	 * @throws Exception
	 */
	public boolean addProductFavorite(String gId, int type) throws Exception {
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/like_goods/post");
		urlGenerator.addStringParam("gId", gId);
		urlGenerator.addStringParam("type", type);
		urlGenerator.addNormalParam();
		
		// As in addRecomenFavorite, the reply is ignored and true means only that doPost threw
		// nothing.
		this.doPost(urlGenerator);
		
		return true;
	}

	/**
	 * 
	 * @param collocationId
	 * @param type
	 * @return boolean
	 * @throws Exception
	 */
	public boolean addCollectionFavorite(String collocationId, int type) throws Exception {
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/like_dapei/post");
		urlGenerator.addStringParam("collocationId", collocationId);
		urlGenerator.addStringParam("type", type);
		urlGenerator.addNormalParam();
		
		// Same contract as the other like methods: true on any POST that completes.
		this.doPost(urlGenerator);
		
		return true;
	}
	
	/**
	 * 查看是否收藏单品或文章
	 * @param typeNames
	 * @param ids
	 * @return
	 * @throws Exception
	 */
	public boolean queryUserFavorite(String typeNames, String ids)
			throws Exception {
		URLGenerator urlGenerator = new URLGenerator(
				"http://api.shop.example/jj/favorite_check/get");

		urlGenerator.addStringParam("typeNames", typeNames);
		urlGenerator.addStringParam("ids", ids);

		urlGenerator.addNormalParam();

		String data = doGet(urlGenerator);
		// The field is looked up under the typeNames value itself, so typeNames "article" reads
		// the "article" key. Only the exact string "1" counts as favourited; a null or "0" value
		// gives false.
		String like_state = getString(data, typeNames);

		return "1".equals(like_state);
	}
	
	/**
	 * 查看是否收藏海淘单品
	 * @param gId
	 * @return
	 * @throws Exception
	 */
	public boolean queryProductFavorite(String gId) throws Exception {
		URLGenerator urlGenerator = new URLGenerator(
				"http://api.shop.example/jj/favorite_goods_check/get");

		urlGenerator.addStringParam("gId", gId);

		urlGenerator.addNormalParam();

		String data = doGet(urlGenerator);
		// The goods check reads the favorites_goods key and applies the same "1" test.
		String like_article = getString(data, "favorites_goods");

		return "1".equals(like_article);
	}
}
