/*
 * Wraps the brand and product endpoints: on-sale brands of a channel, a brand's paged and sorted
 * product list, product detail and stock, brand detail, the category tree, and per-category
 * product pages. Most methods add the current warehouse from WareHouseDataManager, send a GET,
 * take the payload with getString and parse it with JsonUtils into one model or a list.
 * getChannelInfoList instead validates the reply and reads its "data" field itself.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.data.model.ClassifyItem;
import com.synerel.vsjj.data.model.NewProductsWithNum;
import com.synerel.vsjj.data.model.ProductSkuInfo;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.data.model.VipProductListInfo;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @note 商品详情和分类、品牌商品api
 *
 */
public class ProductInfoAPI extends BaseHttpClient {

	public ProductInfoAPI(Context context) {
		super(context);
	}

	/**
	 * 获取首页品牌信息
	 * @param channelId
	 * @param brandids
	 * @return
	 * @throws Exception
	 */
	public ArrayList<BrandInfo> getChannelInfoList(String channelId, String brandids) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/brand/onsale");
		
		// This endpoint is sent appName jujia_android, and channelId travels as sellType.
		// brand_ids is added only when brandids is neither null nor empty.
		urlGen.addParam("appName", "jujia_android");
		urlGen.addParam("sellType", channelId);
		if (!TextUtils.isEmpty(brandids)) {
			urlGen.addParam("brand_ids", brandids);
		}
		urlGen.addParam("warehouse", WareHouseDataManager.getWareHouse(mContext));
		
		String data = doGet(urlGen);
		// The full raw reply is logged before parsing.
		LogUtils.info(data);
		
		String result = null;

		ArrayList<BrandInfo> info = new ArrayList<BrandInfo>();
		JSONArray jsonArray = null;
		jsonArray = (JSONArray) getData(data);
		// A reply that fails validateMessage returns the empty list created above, not null.
		if (validateMessage(data)) {
			JSONObject jsonObject = new JSONObject(data);
			result = jsonObject.get("data").toString();

			info = JsonUtils.parseJson2List(result, BrandInfo.class);
		}
        
		return info;
	}

	/**
	 * @param brand_id
	 * @param page_number
	 * @param page_limit
	 * @param cat_id
	 * @param filter_stock
	 * @param sort sort的值：1-价格低到高，2-价格高到低，3-折扣低到高，4-折扣高到低。 
	 * @param size_name
	 * @return
	 * @throws Exception
	 */
	public VipProductListInfo getBrandInfo(String brand_id, int page_number, int page_limit, String cat_id, int filter_stock, int sort, String size_name) throws Exception {
		// sort becomes a JSON sort clause. 1 gives {"vipshopPrice":"asc"}, 2 the descending price
		// order, and 3 and 4 discount ascending and descending; so sort 4 sends
		// {"discount":"desc"}. Any other value leaves strSort empty.
		String strSort = "";
		switch (sort) {
		case 1:
			strSort = "{\"vipshopPrice\":\"asc\"}";
			break;
		case 2:
			strSort = "{\"vipshopPrice\":\"desc\"}";
			break;
		case 3:
			strSort = "{\"discount\":\"asc\"}";
			break;
		case 4:
			strSort = "{\"discount\":\"desc\"}";
			break;

		default:
			break;
		}
		
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/goods/list/v2");
		urlGen.addStringParam("brandId", brand_id);
		// page_number is sent under the key start, and the int values for start, limit and stock
		// are passed straight to addStringParam.
		urlGen.addStringParam("start", page_number);
		urlGen.addStringParam("limit", page_limit);
		urlGen.addStringParam("stock", filter_stock);
		// sort, categoryId and sizeName are added unconditionally, including an empty sort string
		// when sort was outside 1 to 4.
		urlGen.addStringParam("sort", strSort);
		urlGen.addStringParam("categoryId", cat_id);
		urlGen.addStringParam("sizeName", size_name);
		urlGen.addStringParam("warehouse", WareHouseDataManager.getWareHouse(mContext));
		
		String data = doGet(urlGen);
		String jsonString = getString(data);
		
		return (VipProductListInfo) JsonUtils.parseJson2Obj(jsonString, VipProductListInfo.class);
	}

	/**
	 * 获取某件商品详情
	 * 
	 * @param productId
	 * @return
	 * @throws Exception
	 */
	public VipProductItem getProductDetail(String productId) throws Exception {
		// Uses the same detail endpoint as ProductAPI.getProductDetail, but the payload goes
		// through getString and is parsed without a validateMessage check.
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/goods/detail/v1");
		urlGen.addStringParam("gid", productId);

		String data = doGet(urlGen);
		String jsonString = getString(data);

		return (VipProductItem) JsonUtils.parseJson2Obj(jsonString, VipProductItem.class);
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
		urlGen.addParam("gid", productId);

		String data = doGet(urlGen);
		String jsonString = getString(data);

		return JsonUtils.parseJson2List(jsonString, ProductSkuInfo.class);
	}

	/**
	 * 获取真正品牌详情
	 * @param brandId
	 * @return
	 * @throws Exception
	 */
	public BrandInfo getBrandDetail(String brandId) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/brand/detail/v1");
		urlGen.addParam("brandId", brandId);

		String data = doGet(urlGen);
		String jsonString = getString(data);

		// Only the first brand of the parsed list is returned. An empty list makes
		// ArrayList.get(0) throw IndexOutOfBoundsException.
		return (BrandInfo) JsonUtils.parseJson2List(jsonString, BrandInfo.class).get(0);
	}

	/**
	 * 获取商品分类结构信息
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ClassifyItem> getClassify() throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/jj/goods/type");
		urlGen.addParam("device", "android");
		urlGen.addParam("warehouse", WareHouseDataManager.getWareHouse(mContext));
		
		String data = doGet(urlGen);
		// The category tree is read from the good_type key of the reply.
		String jsonString = getString(data, "good_type");

		return JsonUtils.parseJson2List(jsonString, ClassifyItem.class);
	}

	public ArrayList<VipProductItem> getClassifyProducts(String catId, String gradle, int page) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/jj/goods/list");
		// Pages are fixed at 30 items. page is sent as its decimal string, so page 3 becomes "3",
		// and the gradle argument is sent under the key grade.
		urlGen.addParam("page", "" + page);
		urlGen.addParam("limit", "30");
		urlGen.addParam("warehouse", WareHouseDataManager.getWareHouse(mContext));
		urlGen.addParam("cat_id", catId);
		urlGen.addParam("grade", gradle);

		String data = doGet(urlGen);
		String jsonString = getString(data);

		return JsonUtils.parseJson2List(jsonString, VipProductItem.class);
	}
	
	public NewProductsWithNum getNewClassifyProducts(String catId, String gradle, int page) throws Exception {
		// Takes the same parameters as getClassifyProducts but calls the list1 endpoint and parses
		// one NewProductsWithNum object instead of a list.
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/jj/goods/list1");
		urlGen.addParam("page", "" + page);
		urlGen.addParam("limit", "30");
		urlGen.addParam("warehouse", WareHouseDataManager.getWareHouse(mContext));
		urlGen.addParam("cat_id", catId);
		urlGen.addParam("grade", gradle);

		String data = doGet(urlGen);
		String jsonString = getString(data);

		return (NewProductsWithNum) JsonUtils.parseJson2Obj(jsonString, NewProductsWithNum.class);
	}

}
