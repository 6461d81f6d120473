/*
 * Plain profile holder for one user: id, nickname, avatar, gender, birthday, address with area,
 * country, province and city codes, postcode, phone numbers and email. Every field is a string and
 * none is checked.
 */
package com.synerel.vsjj.data.model;

public class UserInfoModel {
    /**
     * 用户id
     */
    public String userId;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 头像地址
     */
    public String avatar;
    /**
     * 性别
     */
    public String gender;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 地址
     */
    public String address;
    /**
     * 地址编号
     */
    public String areaCode;
    /**
     * 国家编号
     */
    public String countryId;
    /**
     * 省份编号
     */
    public String provinceId;
    /**
     * 城市编号
     */
    public String cityId;
    /**
     * 邮编
     */
    public String postCode;
    /**
     * 固定电话
     */
    public String telephone;
    /**
     * 手机号
     */
    public String mobile;
    /**
     * 邮箱
     */
    public String email;
}
