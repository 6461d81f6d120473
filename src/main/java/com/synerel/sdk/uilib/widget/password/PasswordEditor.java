/*
 * A vertical password field with an eye icon that toggles masking, a clear icon, and two tips for
 * the length and format rules. init inflates the layout, reads the XML attributes and installs the
 * one internal TextWatcher. After each edit, that watcher stores the results of isPasswordLenOk
 * and isPasswordFormatOk as the tips' enabled states and forwards the event to the single caller
 * watcher. It also shows the clear icon only while there is text. Clicks on both icons arrive
 * through onClick.
 */
package com.synerel.sdk.uilib.widget.password;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.ui_lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码输入框控件
 */
public class PasswordEditor extends LinearLayout implements View.OnClickListener {
	
	/** 密码输入框 */
	private EditText mEditText;
	
	/** 小眼睛的controller */
	private ImageView mImageView;
	
	/** 删除密码controller */
	private ImageView mClearImg;
	
	/** 显示密码状态：true为可以显示密码 */
	private boolean mShowPwd = true;
	
	/** 密码输入框监听 */
	private IEditObserver mObserver;
	
	/** 密码输入内容监听 */
	private TextWatcher mWatcher;
	
	/** 是否校验密码长度和格式 */
	private boolean mCheckValidate;
	
	/** 密码的最小长度 */
	private int mMinLen;
	
	/** 密码长度提示语 */
	private TextView mPasswordLenTip;
	
	/** 密码格式提示 */
    private TextView mPasswordFormatTip;
	
    /** 密码格式的验证：开头需由两类字符依次组成：字母和数字、字母和特殊符号、数字和特殊符号 */
    private Pattern mPattern = Pattern.compile("^([0-9]+)([a-zA-Z]+)"
    										+ "|^([0-9]+)([`\\-\\=\\[\\];',./~!@#$%^&*()_\\+{}|:\"<>?]+)"
    										+ "|^([`\\-\\=\\[\\];',./~!@#$%^&*()_\\+{}|:\"<>?]+)([0-9]+)"
    										+ "|^([`\\-\\=\\[\\];',./~!@#$%^&*()_\\+{}|:\"<>?]+)([a-zA-Z]+)"
    										+ "|^([a-zA-Z]+)([0-9]+)"
    										+ "|^([a-zA-Z]+)([`\\-\\=\\[\\];',./~!@#$%^&*()_\\+{}|:\"<>?]+)");
    
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PasswordEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	public PasswordEditor(Context context) {
		// The shorter constructors chain to the three-argument one, so init runs once per
		// instance.
		this(context, null);
	}

	public PasswordEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init(AttributeSet attrs) {
		setOrientation(VERTICAL);
		inflate(getContext(), R.layout.sdk_password_view, this);
		// find views
        mEditText = (EditText) findViewById(R.id.password_edit);
		mImageView  = (ImageView) findViewById(R.id.password_mask);
		mClearImg = (ImageView)findViewById(R.id.password_close);
		mPasswordLenTip = (TextView) findViewById(R.id.length_require);
		mPasswordFormatTip = (TextView) findViewById(R.id.format_require);
		// 设置监听
		mClearImg.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		
		// 设置属性
		if (attrs != null) {
		    // Attributes are read by position in the PasswordEditor styleable array. With no attrs
		    // this block is skipped, leaving mCheckValidate false, mMinLen 0 and no length filter.
		    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordEditor);
		    final String input = typedArray.getString(1);
		    if (!TextUtils.isEmpty(input)) {
		    	mEditText.setText(input);
		    }
		    
		    mMinLen = typedArray.getInt(3, getResources().getInteger(R.integer.password_min_len));
		    final int maxLen = typedArray.getInt(2, getResources().getInteger(R.integer.password_max_len));
		    // This replaces any filters set in the layout and caps input at maxLen characters.
		    mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
		    
		    // When attributes exist, validation defaults to on; turning it off also hides both
		    // tips.
		    mCheckValidate = typedArray.getBoolean(4, true);
		    if (!mCheckValidate) {
		    	mPasswordLenTip.setVisibility(View.GONE);
		    	mPasswordFormatTip.setVisibility(View.GONE);
		    }
		    typedArray.recycle();
		}
		
		// 初始化状态
		// 默认密文显示
		setShowPasswordModel(false);
		
		// Only this watcher is registered on the EditText, and caller watchers are reached through
		// mWatcher.
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mWatcher != null) {
					mWatcher.onTextChanged(s, start, before, count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (mWatcher != null) {
					mWatcher.beforeTextChanged(s, start, count, after);
				}
			}
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void afterTextChanged(Editable s) {
				// Each tip's enabled state serves as a met or unmet flag for its rule.
				if (isPasswordLenOk()) {
					mPasswordLenTip.setEnabled(true);
				} else {
					mPasswordLenTip.setEnabled(false);
				}
				
				// 检测密码格式
				if (isPasswordFormatOk()) {
					mPasswordFormatTip.setEnabled(true);
				} else {
					mPasswordFormatTip.setEnabled(false);
				}
				
				// The caller's watcher runs after both tips are updated, so the rule states it can
				// query match the new text.
				if (mWatcher != null) {
					mWatcher.afterTextChanged(s);
				}
				
				if (!TextUtils.isEmpty(s.toString())) {
					mClearImg.setVisibility(View.VISIBLE);
				} else {
					mClearImg.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	/**
	 * 获取EditText控件
	 */
	public EditText getEditText() {
		return mEditText;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.password_mask) {
			// Each tap flips mShowPwd; the field starts true, but init sets it to false.
			setShowPasswordModel(!mShowPwd);
		} else if (v.getId() == R.id.password_close) {
			// Clearing the text also fires afterTextChanged, which re-evaluates both tips for the
			// empty string.
			mEditText.setText("");
			mClearImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置控件是否显示明文
	 * @param show true:明文显示
	 */
	public void setShowPasswordModel(boolean show) {
	    if (show) {
	        mImageView.setImageResource(R.drawable.btn_pw_show);
	        mEditText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
	        // The observer is still null during init, so the initial masking call notifies no one.
	        if (mObserver != null) {
	        	mObserver.onMaskChanged(true);
	        }
	    } else {
	        mImageView.setImageResource(R.drawable.btn_pw_hide);
	        mEditText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
	        if (mObserver != null) {
	            mObserver.onMaskChanged(false);
	        }
	    }
	    // 确保光标在最后
        mEditText.setSelection(mEditText.getText().toString().length());
	    mShowPwd = show;
	}
	
	/**
	 * 设置密码明文显示监听
	 */
	public void setObserver(IEditObserver observer) {
		this.mObserver = observer;
	}
	
	/**
	 * 设置文字内容监听
	 */
	public void addTextChangedListener(TextWatcher watcher) {
	    // Only one watcher is kept: a second call replaces the first, and null stops forwarding.
	    this.mWatcher = watcher;
	}
	
	/**
	 * 设置焦点变化监听
	 */
	public void setEditFocusChangeListener(OnFocusChangeListener l) {
		mEditText.setOnFocusChangeListener(l);
	}

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        mEditText.setOnEditorActionListener(l);
    }
	
	/**
	 * 设置光标到最后
	 */
	public void setSelection() {
		mEditText.setSelection(mEditText.getText().toString().length());
	}
	
	/**
	 * 获取密码 
	 */
	public String getPassword() {
		return mEditText.getText().toString();
	}
	
	/**
	 * 设置文字
	 */
	public void setText(String txt) {
		mEditText.setText(txt);
	}
	
	/**
	 * 取消键盘
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
	
	/**
	 * 检测密码长度是否有效（字符长度大于最小值）
	 */
	public boolean isPasswordLenOk() {
		boolean ok = true;
		if (mCheckValidate) {
			// With checks on, the length must reach mMinLen; with mMinLen 6, "abc12" fails and
			// "abc123" passes. With checks off, any non-empty text passes.
			if (mEditText.getText().toString().length() < mMinLen) {
			    ok = false;
			}
		} else {
			if (mEditText.getText().toString().length() <= 0) {
			    ok = false;
			}
		}
		return ok;
	}
	
	/**
	 * 密码是否是合法的格式:去除特殊符号后不为空，且匹配mPattern
	 */
	public boolean isPasswordFormatOk() {
		boolean ok = true;
		// When validation is off this returns true without examining the text.
		if (mCheckValidate) {
		    String pw = mEditText.getText().toString();
		    String mixReg = "[`\\-\\=\\[\\];',./~!@#$%^&*()_\\+{}|:\"<>?]";
		    // All special characters are stripped first, so text such as "!@#" leaves nothing and
		    // fails before the pattern is tried.
		    String value = pw.replaceAll(mixReg, "");
		    
		    if (TextUtils.isEmpty(value)) {
		        ok = false;
		    } else {
		    	Matcher m = mPattern.matcher(pw);
		    	// Because the pattern is anchored with ^, find tests only the start: the text must
		    	// open with a run of one character class followed by a run of another. "abc123"
		    	// and "!!12" pass, while "abcdef" fails, and anything after the two runs is
		    	// ignored, so "a1xyz" passes.
		    	ok = m.find();
		    }
		}
		
		return ok;
	}
	
	/**
	 * 修改密码检测正则：设置自定义的正则
	 */
	public void setPattern(Pattern pattern) {
		// A custom pattern is still applied with find, and only after the stripping check in
		// isPasswordFormatOk.
		this.mPattern = pattern;
	}
	
	/**
	 * 密码格式和长度是否都有效
	 */
	public boolean isValidPassword() {
		// With validation off, this reduces to the text being non-empty.
		return isPasswordFormatOk() && isPasswordLenOk();
	}
}
