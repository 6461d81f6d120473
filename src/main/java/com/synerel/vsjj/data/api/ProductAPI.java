/*
 * Fetches one product's detail, one product's stock and promotion entries, or a batch of products
 * by id. The detail and batch requests check the reply with validateMessage and parse its "data"
 * field. The stock request hands the getString result straight to the list parser.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.ProductSkuInfo;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.data.model.VipProductItem2;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * @note 商品详情、库存和商品列表api
 *
 */
public class ProductAPI extends BaseHttpClient {

	public ProductAPI(Context context) {
		super(context);
	}

	/**
	 * 获取某件商品详情
	 * 
	 * @param productId
	 * @return
	 * @throws Exception
	 */
	public VipProductItem getProductDetail(String productId) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/goods/detail/v1");
		urlGen.addStringParam("gid", productId);

		String data = doGet(urlGen);
		String result = null;
		JSONObject jsonObject = null;
		// info starts as an empty VipProductItem, so a reply that fails validateMessage yields
		// that empty object rather than null.
		VipProductItem info = new VipProductItem();

        try {
            if (validateMessage(data)) {
                jsonObject = new JSONObject(data);
                result = jsonObject.get("data").toString();

                info = (VipProductItem) JsonUtils.parseJson2Obj(result, VipProductItem.class);
            }
        } catch (Exception e) {
			LogUtils.error("fail to parse json: \n" + data);
			throw e;
		}
        
		return info;
	}

	/**
	 * 获取某件商品库存和促销信息
	 * 
	 * @param productId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ProductSkuInfo> getProductSkuInfo(String productId) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/goods/stock/v1");
		// gid is added with addParam here, whereas the other two methods use addStringParam.
		urlGen.addParam("gid", productId);

		String data = doGet(urlGen);
		String jsonString = getString(data);

		return JsonUtils.parseJson2List(jsonString, ProductSkuInfo.class);
	}

	/**
	 * 批量获取商品列表
	 * 
	 * @param productIds
	 * @return
	 * @throws Exception
	 */
	public ArrayList<VipProductItem2> getProductList(ArrayList<String> productIds) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/goods/list_by_ids/v1");
		// Ids are joined with commas and no trailing separator, so ["11","22","33"] becomes
		// "11,22,33". An empty list sends an empty gids value.
		String gids = "";
		for (int i =0; i < productIds.size(); i++) {
			if(i == 0) {
				gids += productIds.get(i);
			} else {
				gids += "," + productIds.get(i);
			}
		}
		urlGen.addStringParam("gids", gids);

		String data = doGet(urlGen);
		String result = null;
		JSONObject jsonObject = null;
		// Starts as an empty list, which is what callers receive when validation fails.
		ArrayList<VipProductItem2> info = new ArrayList<VipProductItem2>();

        try {
            if (validateMessage(data)) {
                jsonObject = new JSONObject(data);
                result = jsonObject.get("data").toString();

                info = JsonUtils.parseJson2List(result, VipProductItem2.class);
            }
        } catch (Exception e) {
        	e.printStackTrace();
			LogUtils.error("fail to parse json: \n" + data);
			throw e;
		}
        
		return info;
	}

}
