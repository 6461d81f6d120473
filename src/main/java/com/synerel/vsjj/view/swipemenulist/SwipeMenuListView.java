/*
 * Wraps the caller's adapter in MenuAdapter so that each row view is a MenuLayout: the row content
 * plus a horizontal strip of buttons placed just past its right edge. On every getView the buttons
 * are rebuilt from a new SwipeMenu, which the creator fills for that row's view type. On down the
 * touch handlers find the row under the finger. Once a horizontal drag beats both the slop and the
 * vertical movement, they claim the gesture and slide the row with swipe(). On release they snap
 * it open or closed by the half-menu rule. mOpenRow records the one open row, and a down elsewhere
 * closes it first.
 */
package com.synerel.vsjj.view.swipemenulist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可向左滑出菜单的列表。每一行包在 MenuLayout 中，菜单由 SwipeMenuCreator 按行类型创建。
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the list position and index is the button's place in the menu; return true to
     * keep the row open after the tap, false to close it.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(View v, int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private boolean mAutoRefreshFlag = false;

    private int mTouchSlop;
    /**
     * Down point of the current gesture, in this view's coordinates.
     */
    private float mDownX, mDownY;
    /**
     * True once the current gesture is recognised as a horizontal swipe on a row that has buttons.
     */
    private boolean mSwiping = false;
    /**
     * Row under the last down; null when the down hit no row or a child that is not a MenuLayout.
     */
    private MenuLayout mTouchRow;
    /**
     * The row left open by the last release, or null.
     */
    private MenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
        // Rebuilds the visible rows so they get menus from the new creator.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setAutoRefreshFlag(boolean flag) {
        mAutoRefreshFlag = flag;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every non-null adapter is wrapped; null is passed through as is.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * 收起已打开的菜单
     */
    public void smoothCloseMenu() {
        // Snaps the open row back to offset 0 through a relayout and clears the record.
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept sees every down before the children, so the row and down point are recorded
        // even when the row content consumes the down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mTouchRow = findRow(ev.getX(), ev.getY());
            // A down on another row, or on empty space, closes the open row at once.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                smoothCloseMenu();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchRow != null && mTouchRow.hasMenu()) {
            float dx = ev.getX() - mDownX;
            // The horizontal move must beat both the slop and the vertical move: with a slop of 8,
            // dx -20 and dy 5 swipes, while dx -20 and dy 25 is left to the list's scrolling.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Repeats the intercept's setup for a down that no child consumed; seeing the same
            // down twice sets the same values.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchRow = findRow(ev.getX(), ev.getY());
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchRow != null && mTouchRow.hasMenu()) {
                    float dx = ev.getX() - mDownX;
                    // On the first detection here, the ListView gets a cancelled copy of the event
                    // so that it drops its own press, click or scroll handling for this gesture.
                    if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        mSwiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mSwiping) {
                        // Stops ancestors from taking the remaining moves of the swipe.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Dragging an already open row starts from fully open: with a 200 px menu,
                        // an open row dragged +50 goes to -150, and a closed row dragged -50 goes
                        // to -50.
                        int base = mTouchRow == mOpenRow ? -mTouchRow.getMenuWidth() : 0;
                        mTouchRow.swipe((int) (base + dx));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping && mTouchRow != null) {
                    mSwiping = false;
                    // More than half revealed opens the row: with a 200 px menu, offset -120 opens
                    // (120 > 100) and -80 closes; with odd widths the half is rounded down.
                    if (-mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.open();
                        // Any other open row was already closed on this gesture's down.
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    // Consumed so that the ListView does not also treat the release as an item
                    // click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private MenuLayout findRow(float x, float y) {
        // pointToPosition returns an adapter position; subtracting the first visible position
        // turns it into a child index.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // Rows that are not MenuLayouts, such as views added outside the adapter, never swipe.
        return child instanceof MenuLayout ? (MenuLayout) child : null;
    }

    /**
     * 把原adapter的每一行包进 MenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout;
            View content;
            // A recycled row's old content is offered to the wrapped adapter as its convertView,
            // so that adapter's own recycling keeps working.
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                content = mAdapter.getView(position, layout.getContentView(), parent);
                layout.setContentView(content);
            } else {
                content = mAdapter.getView(position, null, parent);
                layout = new MenuLayout(getContext());
                layout.setContentView(content);
            }
            // A new menu is made on every call, tagged with the row's view type; with no creator
            // it stays empty and the row cannot swipe.
            SwipeMenu menu = new SwipeMenu();
            menu.setViewType(mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            layout.setMenu(menu, position);
            // A recycled row may have been open for a different position, so it comes back closed.
            layout.resetOffset();
            // The open record is cleared because this view now shows another item, closed.
            if (layout == mOpenRow) {
                mOpenRow = null;
            }
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its change notifications reach
            // the ListView directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * 一行：内容在上，菜单按钮在右侧内容之外，向左滑动时露出
     */
    private class MenuLayout extends ViewGroup {

        private View mContentView;
        private final LinearLayout mMenuView;
        /**
         * 0 means closed and minus the menu width means fully open; the value is a leftward shift
         * in px.
         */
        private int mOffset = 0;

        MenuLayout(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView);
        }

        View getContentView() {
            return mContentView;
        }

        /**
         * The same view again changes nothing; a new view is first removed from any other parent,
         * because a view can have only one parent.
         */
        void setContentView(View content) {
            if (mContentView == content) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = content;
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content);
        }

        void setMenu(final SwipeMenu menu, final int position) {
            // Buttons are rebuilt from scratch each time, capturing this position for their
            // clicks.
            mMenuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                // A size of 0 keeps the TextView's default size.
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                if (item.getBackground() != null) {
                    button.setBackgroundDrawable(item.getBackground());
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, or when it returns false, the menu record is cleared
                        // and this row closes; close() also covers a row that is no longer
                        // recorded as open.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(v, position, menu, index);
                        if (!keepOpen) {
                            smoothCloseMenu();
                            close();
                        }
                    }
                });
                // Width is the item's px width; the height fills the strip, which onMeasure sets
                // to the row height.
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        boolean hasMenu() {
            return mMenuView.getChildCount() > 0;
        }

        /**
         * This is 0 before the first measure, so swipe() clamps every offset to 0 until the row
         * has been measured.
         */
        int getMenuWidth() {
            return mMenuView.getMeasuredWidth();
        }

        int getOffset() {
            return mOffset;
        }

        void swipe(int offset) {
            // Clamps to [-menu width, 0]: with a 200 px menu, -250 becomes -200 and +30 becomes 0.
            mOffset = Math.max(-getMenuWidth(), Math.min(0, offset));
            requestLayout();
        }

        void open() {
            swipe(-getMenuWidth());
        }

        void close() {
            swipe(0);
        }

        void resetOffset() {
            // Sets the field only, without requesting a layout.
            mOffset = 0;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Content is measured at exactly the row width, and its height becomes the row height
            // (0 without content); the menu is measured to the sum of its buttons at that exact
            // height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (mContentView != null) {
                measureChild(mContentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = mContentView.getMeasuredHeight();
            }
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            if (mContentView != null) {
                // With width 1080 and offset -200, the content spans -200 to 880 and the menu
                // spans 880 to 1080.
                mContentView.layout(mOffset, 0, mOffset + width, mContentView.getMeasuredHeight());
            }
            mMenuView.layout(width + mOffset, 0, width + mOffset + mMenuView.getMeasuredWidth(), b - t);
        }
    }
}
