/*
 * Holds one question's text, answer and string-coded flags, and turns those codes into booleans.
 * The three contact flags count as on only when exactly "1", and serviceStyle picks one
 * recommended channel by matching "0", "1" or "2".
 */
package com.synerel.sdk.acs.model.entity;

import java.io.Serializable;

public class AcsQuestionInfo implements Serializable{

    /**
     * 问题id
     */
    public String id;

    /**
     * 问题名称
     */
    public String content;

    /**
     * 答案 如果answer存在,则标记为已答复
     */
    public String answer;
    public String pid;

    /**
     * 是否留言。
     * 问题上不带,来自问题列表时,或来自问题明细时,用-1代替
     * 1 是; 0 否
     */
    public String lyFlag;

    /**
     * 是否电话。
     * 问题上不带,来自问题列表时,或来自问题明细时,用-1代替
     * 1 是; 0 否
     */
    public String dhFlag;

    /**
     * 是否在线咨询。
     * 问题上不带,来自问题列表时,或来自问题明细时,用-1代替
     * 1 是; 0 否
     */
    public String zxFlag;

    /**
     * 客服推荐方式。
     * 0 留言；1 在线咨询；2 电话
     */
    public String serviceStyle;

    /**
     * True if any contact flag is "1". A flag of "-1", "0" or null gives false, so a question
     * carrying "-1" in every flag shows no contact option.
     */
    public boolean showContactService(){
        return showLy() || showDh() || showZx();
    }

    public boolean showLy(){
        return "1".equals(lyFlag);
    }


    public boolean showDh(){
        return "1".equals(dhFlag);
    }


    public boolean showZx(){
        return "1".equals(zxFlag);
    }

    /**
     * At most one of the three checks can be true, since each compares the same serviceStyle to a
     * different code. Any other value, including null, means no recommendation.
     */
    public boolean hasRecommend(){
        return isLyRecommend() || isDhRecommend() || isZxRecommend();
    }

    public boolean isLyRecommend() {
        return "0".equals(serviceStyle);
    }

    public boolean isDhRecommend() {
        return "2".equals(serviceStyle);
    }

    public boolean isZxRecommend(){
        return "1".equals(serviceStyle);
    }
}
