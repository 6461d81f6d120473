/*
 * Stack of adapter-backed cards drawn over one another, with the card at mCurIndex added last so
 * it draws on top. Touches move and tilt only that top card. On release the card either springs
 * back or is animated off one side, after which onCardDismissed removes it, advances mCurIndex,
 * slips the next item in at the bottom and notifies the item's CardModel listener. mAnimating
 * blocks touch handling while a dismiss animation runs. A tap without a drag calls the item's
 * click listener.
 */
package com.synerel.vsjj.view.cardswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.Random;

/**
 * 叠放的卡片：拖动或甩动最上面的卡片超过一定距离后移走，
 * 向右回调 onLike，向左回调 onDislike；轻点回调卡片的点击事件。
 */
public class CardContainer extends AdapterView<ListAdapter> {

    /**
     * At most three cards are children at once: the top card and two beneath it.
     */
    private static final int MAX_VISIBLE = 3;
    /**
     * Release speed in px/s that counts as a swipe even before the card has crossed a third of the
     * width.
     */
    private static final int FLING_VELOCITY = 1000;

    private ListAdapter mAdapter;
    private int mCurIndex = 0;
    private Orientations.Orientation mOrientation = Orientations.Orientation.Ordered;
    private final Random mRandom = new Random();

    private View mTopCard;
    private float mDownX, mDownY;
    private boolean mDragging = false;
    private boolean mAnimating = false;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;

    /**
     * A change reloads from the current index; invalidation drops every card and resets the index
     * to 0.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadCards();
        }

        @Override
        public void onInvalidated() {
            clearViews();
        }
    };

    public CardContainer(Context context) {
        super(context);
        init(context);
    }

    public CardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Lets dragged and tilted cards draw outside this view's bounds.
        setClipChildren(false);
    }

    public void setOrientation(Orientations.Orientation orientation) {
        mOrientation = orientation;
    }

    /**
     * 最上面卡片在adapter中的位置
     */
    public int getCurIndex() {
        return mCurIndex;
    }

    /**
     * Also clears mAnimating, so touches are accepted again even if a dismiss animation was
     * running.
     */
    public void clearViews() {
        removeAllViewsInLayout();
        mTopCard = null;
        mCurIndex = 0;
        mAnimating = false;
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        // Cards and index are cleared before the swap, so no card from the old adapter remains.
        clearViews();
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        loadCards();
    }

    @Override
    public View getSelectedView() {
        return mTopCard;
    }

    @Override
    public void setSelection(int position) {
        // The position is not checked here; loadCards clamps it to the last item.
        mCurIndex = position;
        loadCards();
    }

    /**
     * 从 mCurIndex 开始加载几张卡片，最上面的是最后加入的子view
     */
    private void loadCards() {
        removeAllViewsInLayout();
        mTopCard = null;
        if (mAdapter == null) {
            requestLayout();
            return;
        }
        int count = mAdapter.getCount();
        // A past-the-end index, for example after items were removed, moves to the last item; an
        // empty adapter gives index 0 and no cards.
        if (mCurIndex >= count) {
            mCurIndex = Math.max(0, count - 1);
        }
        // With 5 items and index 3, last is min(4, 5) = 4, so item 4 is added and then item 3,
        // which ends on top.
        int last = Math.min(count - 1, mCurIndex + MAX_VISIBLE - 1);
        for (int i = last; i >= mCurIndex && i >= 0; i--) {
            addCard(i, true);
        }
        requestLayout();
        invalidate();
    }

    private void addCard(int position, boolean onTop) {
        View card = mAdapter.getView(position, null, this);
        LayoutParams params = card.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        if (mOrientation == Orientations.Orientation.Disordered) {
            // Random tilt in whole degrees from -5 to 4.
            card.setRotation(mRandom.nextInt(10) - 5);
        }
        // Index -1 appends the card above the others; 0 inserts it at the bottom of the stack.
        addViewInLayout(card, onTop ? -1 : 0, params, true);
        if (position == mCurIndex) {
            mTopCard = card;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every card is forced to the padded content size, so the cards stack exactly over one
        // another.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // All cards share the same origin inside the padding.
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTopCard == null || mAnimating) {
            return false;
        }
        switch (ev.getAction()) {
            // Down is not intercepted, so children can still handle it; the gesture is taken over
            // once a move passes the slop on either axis.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTopCard == null || mAnimating) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        // Offsets from the down point, computed before the switch so UP and CANCEL see the final
        // displacement.
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Keeps an enclosing scroll container from taking the gesture mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mTopCard.setTranslationX(dx);
                    mTopCard.setTranslationY(dy);
                    // The tilt grows with horizontal offset: dragging half the width tilts 10
                    // degrees, and a full width tilts 20.
                    mTopCard.setRotation(dx / Math.max(1, getWidth()) * 20);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                recycleTracker();
                // Released without passing the slop counts as a tap.
                if (!mDragging) {
                    performCardClick();
                    return true;
                }
                mDragging = false;
                // && binds tighter than ||, so this is "over a third of the width" or "fast fling
                // and beyond the slop". On a 900 px view, a 310 px drag dismisses, and so does a
                // 100 px drag at 1500 px/s.
                if (Math.abs(dx) > getWidth() / 3f || Math.abs(velocityX) > FLING_VELOCITY && Math.abs(dx) > mTouchSlop) {
                    // The drag side picks the direction; velocity decides only when the horizontal
                    // offset is exactly zero.
                    dismissTopCard(dx > 0 || dx == 0 && velocityX > 0);
                } else {
                    // Springs back over 200 ms; setListener(null) makes sure no earlier animator
                    // listener fires when this animation ends.
                    mTopCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                mDragging = false;
                // A cancelled gesture always springs the card back.
                mTopCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
                return true;
        }
        return true;
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void performCardClick() {
        Object item = mAdapter.getItem(mCurIndex);
        if (item instanceof CardModel) {
            CardModel.OnClickListener listener = ((CardModel) item).getOnClickListener();
            if (listener != null) {
                listener.OnClickListener();
            }
        }
    }

    /**
     * 把最上面的卡片移出屏幕，然后显示下一张并回调
     */
    private void dismissTopCard(final boolean toRight) {
        // Card and index are captured now because mTopCard and mCurIndex may change before the
        // animation ends.
        final View card = mTopCard;
        final int index = mCurIndex;
        mAnimating = true;
        // Moves the card 1.5 widths past its origin, for example ±1080 px on a 720 px view.
        float target = (toRight ? 1 : -1) * getWidth() * 1.5f;
        card.animate().translationX(target).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaches the listener so a later animation on this view does not re-enter the
                // dismiss path.
                card.animate().setListener(null);
                mAnimating = false;
                onCardDismissed(card, index, toRight);
            }
        });
    }

    private void onCardDismissed(View card, int index, boolean toRight) {
        // If the adapter is gone or the item no longer exists, nothing is updated and no listener
        // is called.
        if (mAdapter == null || index >= mAdapter.getCount()) {
            return;
        }
        Object item = mAdapter.getItem(index);
        if (card.getParent() != this && mTopCard != null && mCurIndex == index) {
            // 动画期间数据变化时卡片已被重新加载，移除重建出来的这张
            removeViewInLayout(mTopCard);
        }
        removeViewInLayout(card);
        mCurIndex = index + 1;
        // The last child is the new top card, following the order loadCards and addCard keep.
        mTopCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        // When the index becomes 4, next is 6; it is inserted at the bottom because 4 and 5 are
        // already shown.
        int next = mCurIndex + MAX_VISIBLE - 1;
        if (next < mAdapter.getCount()) {
            addCard(next, false);
        }
        requestLayout();
        invalidate();
        // The listener runs after the stack is updated, so getCurIndex already returns the next
        // position.
        if (item instanceof CardModel) {
            CardModel.OnCardDimissedListener listener = ((CardModel) item).getOnCardDimissedListener();
            if (listener != null) {
                if (toRight) {
                    listener.onLike((CardModel) item);
                } else {
                    listener.onDislike((CardModel) item);
                }
            }
        }
    }
}
