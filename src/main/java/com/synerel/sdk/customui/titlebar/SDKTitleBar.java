/*
 * A custom title bar that inflates a fixed layout into itself and reads optional XML attributes to
 * set the title, the left and right labels, their colors and text sizes, and their icons. Taps on
 * the left container, the right container and the title all go to one ISDKTitleBar listener. The
 * three-argument constructor does all of the setup, and the other two constructors only delegate
 * to it with a null attribute set and a zero default style. The right container is hidden unless a
 * non-empty right label or a right icon is given, and taps are ignored until
 * setSDKTitlebarListener is called.
 */
package com.synerel.sdk.customui.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.session.R;

/**
 * SDK页面的标题栏：左侧返回、中间标题、右侧按钮，点击事件交给ISDKTitleBar。
 * 布局属性见 R.styleable.SDKTitleBar（title、leftLabel、leftIcon、rightLabel、rightIcon 及其颜色和字号），
 * 右侧按钮默认隐藏，设置了rightLabel或rightIcon时显示。
 */
public class SDKTitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Alignment value that puts the icon before the text. It is also the default when
     * leftIconAlign or rightIconAlign is absent, and any other value puts the icon after the text.
     */
    private static final int ALIGN_LEFT = 0;

    /**
     * onClick compares the tapped view against these containers by identity, so they must be the
     * same instances the click listener was set on.
     */
    private View mLeftContainer;
    private View mRightContainer;
    private TextView mLeftTV;
    private TextView mTitleTV;
    private TextView mRightTV;
    private ISDKTitleBar mListener;

    public SDKTitleBar(Context context) {
        this(context, null);
    }

    public SDKTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDKTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default background is applied only when none came from XML or a style, so a
        // background supplied by the host is kept.
        if (getBackground() == null) {
            setBackgroundResource(R.color.sdk_title_bgcolor_main);
        }
        // Inflation must come before the findViewById calls, because the child views only exist
        // once the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.sdk_titlebar, this, true);
        mLeftContainer = findViewById(R.id.titlebar_left_container);
        mRightContainer = findViewById(R.id.titlebar_right_container);
        mLeftTV = (TextView) findViewById(R.id.titlebar_left_tv);
        mTitleTV = (TextView) findViewById(R.id.titlebar_title_tv);
        mRightTV = (TextView) findViewById(R.id.titlebar_right_tv);

        mLeftContainer.setOnClickListener(this);
        mRightContainer.setOnClickListener(this);
        mTitleTV.setOnClickListener(this);

        // When the view is built in code there are no attributes, so nothing is styled and the
        // right button is hidden.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SDKTitleBar);
            String title = a.getString(R.styleable.SDKTitleBar_title);
            // A missing attribute gives null, and in that case the text from the layout is kept.
            if (title != null) {
                mTitleTV.setText(title);
            }
            setTextColor(mTitleTV, a.getColorStateList(R.styleable.SDKTitleBar_titleTextColor));

            String leftLabel = a.getString(R.styleable.SDKTitleBar_leftLabel);
            if (leftLabel != null) {
                mLeftTV.setText(leftLabel);
            }
            setTextColor(mLeftTV, a.getColorStateList(R.styleable.SDKTitleBar_leftTextColor));
            // getDimensionPixelSize returns the default 0 when the attribute is absent, and
            // setTextSize ignores 0, so the layout's own size stays.
            setTextSize(mLeftTV, a.getDimensionPixelSize(R.styleable.SDKTitleBar_leftTextSize, 0));
            setIcon(mLeftTV, a.getDrawable(R.styleable.SDKTitleBar_leftIcon),
                    a.getInt(R.styleable.SDKTitleBar_leftIconAlign, ALIGN_LEFT),
                    a.getDimensionPixelSize(R.styleable.SDKTitleBar_leftIconSize, 0));

            String rightLabel = a.getString(R.styleable.SDKTitleBar_rightLabel);
            Drawable rightIcon = a.getDrawable(R.styleable.SDKTitleBar_rightIcon);
            if (rightLabel != null) {
                mRightTV.setText(rightLabel);
            }
            setTextColor(mRightTV, a.getColorStateList(R.styleable.SDKTitleBar_rightTextColor));
            setTextSize(mRightTV, a.getDimensionPixelSize(R.styleable.SDKTitleBar_rightTextSize, 0));
            setIcon(mRightTV, rightIcon, a.getInt(R.styleable.SDKTitleBar_rightIconAlign, ALIGN_LEFT),
                    a.getDimensionPixelSize(R.styleable.SDKTitleBar_rightIconSize, 0));
            // Both inputs decide visibility. For example, rightLabel "" with no icon gives GONE,
            // an icon with no label gives VISIBLE, and a null label counts as empty.
            setRightVisibility(TextUtils.isEmpty(rightLabel) && rightIcon == null ? View.GONE : View.VISIBLE);
            // The array is recycled only after its last read, because reading from it after
            // recycle is not allowed.
            a.recycle();
        } else {
            setRightVisibility(View.GONE);
        }
    }

    /**
     * When the attribute was not set, the color from the layout is left unchanged.
     */
    private static void setTextColor(TextView tv, ColorStateList color) {
        if (color != null) {
            tv.setTextColor(color);
        }
    }

    /**
     * The size is already in pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX stops it from
     * being scaled a second time as sp.
     */
    private static void setTextSize(TextView tv, int size) {
        if (size > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * align：0图标在文字左侧，1在右侧
     */
    private static void setIcon(TextView tv, Drawable icon, int align, int size) {
        if (icon == null) {
            return;
        }
        // A positive size makes the icon square, so size 48 gives 48x48 bounds whatever the
        // drawable's shape; otherwise the intrinsic width and height are used.
        // setCompoundDrawables needs these bounds to draw anything.
        int w = size > 0 ? size : icon.getIntrinsicWidth();
        int h = size > 0 ? size : icon.getIntrinsicHeight();
        icon.setBounds(0, 0, w, h);
        // Setting one side clears the other sides, so a TextView holds at most one of these icons.
        if (align == ALIGN_LEFT) {
            tv.setCompoundDrawables(icon, null, null, null);
        } else {
            tv.setCompoundDrawables(null, null, icon, null);
        }
    }

    public void setSDKTitlebarListener(ISDKTitleBar listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleTV.setText(title);
    }

    public void setTitle(int resId) {
        mTitleTV.setText(resId);
    }

    /**
     * Accepts View.VISIBLE, INVISIBLE or GONE. Callers can use it after construction to override
     * the choice made from the attributes.
     */
    public void setRightVisibility(int visibility) {
        mRightContainer.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // While no listener is registered, every tap is dropped.
        if (mListener == null) {
            return;
        }
        if (v == mLeftContainer) {
            mListener.onLeftClicked();
        } else if (v == mRightContainer) {
            mListener.onRightClicked();
        } else if (v == mTitleTV) {
            mListener.onTitleClicked();
        }
    }
}
