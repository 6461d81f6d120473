/*
 * Holds what one swipe card shows: a title, a description, and an image given either as a Drawable
 * or as the imgUrl string. It also carries two flags and two optional callbacks. The constructors
 * differ only in which of these they fill; any field a constructor skips keeps the Java default of
 * null or false. Listeners are only stored and returned here; other code reads them through the
 * getters and calls onLike, onDislike or OnClickListener. postId and type are public fields that
 * no constructor sets, so callers assign them directly.
 */
package com.synerel.vsjj.view.cardswipe;

import android.graphics.drawable.Drawable;

public class CardModel {

    /**
     * Receives the result of a card being swiped away.
     */
    public interface OnCardDimissedListener {
        /**
         * Both callbacks receive the dismissed card itself, so one listener can serve many cards
         * and still tell them apart.
         */
        void onLike(CardModel cardModel);

        void onDislike(CardModel cardModel);

    }


    /**
     * The callback takes no argument, so the listener gets no reference to the card that was
     * tapped.
     */
    public interface OnClickListener{
        /**
         * <br>功能简述:点击回调
         */
        void OnClickListener();
    }

    private String title;
    private String description;
    private Drawable imgDrawable;
    /**
     * Public, but also filled by the constructors from their id parameter; getImgUrl returns this
     * same field.
     */
    public String imgUrl;
    public String postId;
    public String type;
    private boolean isTutorialCard;
    private OnCardDimissedListener mOnCardDimissedListener = null;
    private OnClickListener mOnClickListener = null;
    private boolean isTodayCard;

    /**
     * The only constructor that stores a Drawable or lets isTutorialCard be true. imgUrl and the
     * dismiss listener stay null.
     */
    public CardModel(String title, String description, Drawable image, OnClickListener clickListener,
                     boolean isTutorialCard) {
        this.title = title;
        this.description = description;
        this.isTutorialCard = isTutorialCard;
        this.imgDrawable = image;
        this.mOnClickListener = clickListener;
    }

    /**
     * The id argument goes into imgUrl, not postId.
     */
    public CardModel(String title, String description, String id, OnCardDimissedListener onCardDimissedListener) {
        this.title = title;
        this.description = description;
        this.isTutorialCard = false;
        this.imgUrl = id;
        this.mOnCardDimissedListener = onCardDimissedListener;
    }

    public CardModel(String title,String description, String id, OnClickListener clickListener, OnCardDimissedListener cardDimissedListener){
        this.title = title;
        this.description = description;
        this.isTutorialCard = false;
        this.imgUrl = id;
        this.mOnClickListener = clickListener;
        this.mOnCardDimissedListener = cardDimissedListener;
    }


    /**
     * Sets no listeners, so both listener getters return null for cards built this way.
     */
    public CardModel(String title, String description, String id,boolean isTodayCard) {
        this.title = title;
        this.description = description;
        this.isTutorialCard = false;
        this.imgUrl = id;
        this.isTodayCard = isTodayCard;
    }

    /**
     * Like the previous constructor, with a click listener added; the dismiss listener stays null.
     */
    public CardModel(String title, String description, String id,boolean isTodayCard, OnClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.isTutorialCard = false;
        this.imgUrl = id;
        this.isTodayCard = isTodayCard;
        this.mOnClickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTutorialCard() {
        return isTutorialCard;
    }

    public boolean isTodayCard(){
        return isTodayCard;
    }

    /**
     * isTodayCard has no setter and is fixed when the card is built.
     */
    public void setIsTutorialCard(boolean isTutorialCard) {
        this.isTutorialCard = isTutorialCard;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Drawable getImgDrawable() {
        return imgDrawable;
    }

    /**
     * Used to gain access to callback methods relating to the card being liked
     * or disliked during card swipe
     *
     * @param swipeListener
     */
    public void setOnCardDimissedListener(final OnCardDimissedListener swipeListener) {
        this.mOnCardDimissedListener = swipeListener;
    }

    /**
     * Obtain the current swipe listener, if one is set
     *
     * @return the current listener or null if not set
     */
    public OnCardDimissedListener getOnCardDimissedListener() {
        return mOnCardDimissedListener;
    }

    /**
     * click card listener
     *
     * @param cardClickListener
     */
    public void setOnClickListener(final OnClickListener cardClickListener) {
        this.mOnClickListener = cardClickListener;
    }

    /**
     * Obtain the current click listener, if one is set
     *
     * @return the current listener or null if not set.
     */
    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public String toString(){
        // Lists only the title, description and tutorial flag; the image, ids and listeners are
        // left out.
        return "CardModel : \n\tTitle : " + title + "\n\tDescription : " + description +"\n\tTutorial card : " + isTutorialCard;
    }
}
