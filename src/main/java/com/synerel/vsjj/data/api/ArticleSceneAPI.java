/*
 * Fetches one article or one scene by id and maps the response payload onto ArticleDetailModel.
 * Both methods follow the same steps: validate the reply, extract the data, parse it, and rethrow
 * on failure.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.ArticleDetailModel;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.LogUtils;

/**
 * 
 * @note 文章详情api
 *
 */
public class ArticleSceneAPI extends BaseHttpClient{

	public ArticleSceneAPI(Context context) {
		super(context);
	}
	
	/**
	 * 获取单个文章详情
	 * 
	 * @param articleId
	 * @return
	 * @throws Exception
	 */
	public ArticleDetailModel getArticleDetail(String articleId) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/jj/article/detail");
		urlGen.addStringParam("articleId", articleId);
		
		String data = doGet(urlGen);
		ArticleDetailModel result = null;
        try {
            // When validateMessage rejects the reply, nothing is parsed and the method returns
            // null, so callers must handle a null model.
            if (validateMessage(data)) {
                String jsonString = getData(data).toString();
                result = (ArticleDetailModel) JsonUtils.parseJson2Obj(jsonString, ArticleDetailModel.class);
            }
        } catch (Exception e) {
        	e.printStackTrace();
			LogUtils.error("fail to parse json: \n" + data);
			throw e;
		}
        
		return result;
	}
	
	/**
	 * 获取单个场景详情
	 * 
	 * @param sceneId
	 * @return
	 * @throws Exception
	 */
	public ArticleDetailModel getSceneDetail(String sceneId) throws Exception {
		// Same flow as getArticleDetail, but against the scene endpoint keyed by sceneId; the
		// result still uses ArticleDetailModel.
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/jj/scene/detail");
		urlGen.addStringParam("sceneId", sceneId);
		
		String data = doGet(urlGen);
		ArticleDetailModel result = null;
        try {
            if (validateMessage(data)) {
                String jsonString = getData(data).toString();
                result = (ArticleDetailModel) JsonUtils.parseJson2Obj(jsonString, ArticleDetailModel.class);
            }
        } catch (Exception e) {
        	e.printStackTrace();
			LogUtils.error("fail to parse json: \n" + data);
			throw e;
		}
        
		return result;
	}

}
