package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.sdk.cart.model.entity.cart.GoodsModel;
import com.synerel.vsjj.data.common.BaseHttpClient;

import java.util.ArrayList;

/**
 * 
 * @note 收藏夹api
 *
 */
public class ProductFavorInfoAPI extends BaseHttpClient {

	public ProductFavorInfoAPI(Context context) {
		super(context);
	}

	/**
	 * 获取用户收藏夹页面信息（暂未实现）
	 * 
	 * @throws Exception
	 */
	public void getFavorList() throws Exception {
		// 接口暂没有实现
	}

	/**
	 * 获取用户收藏夹商品信息（暂未实现，返回null）
	 * 
	 * @param page
	 * @param count
	 * @return
	 * @throws Exception
	 */
	public ArrayList<GoodsModel> getUserFavorList(String page, String count) throws Exception {
		return null;
	}

	/**
	 * 根据商品Id删除收藏夹商品（暂未实现，返回true）
	 * 
	 * @param goodsId
	 * @param skuid
	 * @return
	 * @throws Exception
	 */
	public boolean deleteFavorProduct(String goodsId, String skuid) throws Exception {
		return true;
	}

	/**
	 * 根据商品Id添加收藏夹商品（暂未实现，返回true）
	 * 
	 * @param goodsId
	 * @param brandId
	 * @param skuid
	 * @return
	 * @throws Exception
	 */
	public boolean addFavorProduct(String goodsId, String brandId, String skuid) throws Exception {
		return true;
	}

	/**
	 * 获取用户收藏夹商品个数（暂未实现，返回-1）
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getFavorCount() throws Exception {
		return -1;
	}

}
