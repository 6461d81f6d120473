package com.synerel.vsjj.data.model.response;

/**
 * 获取收藏的Group列表
 */
public class CollectionGroupResponse {

    /**
     * 收藏的总Group数量
     */
    int count;
}
