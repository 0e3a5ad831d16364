/*
 * A title bar that reads custom XML attributes, inflates R.layout.view_titlebar into itself, and
 * shows a title or a pair of center toggle buttons, a left image button, and a right text or image
 * button. The right buttons and the center pair sit in ViewStubs and are inflated only when first
 * shown. Two state switches keep title versus center buttons, and right text versus right image,
 * mutually exclusive. Every click handler forwards to the single OnTitleClickListener field, read
 * at click time, so the listener can be set before or after the bar is configured.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.theme.ThemeHelper;

public class TitleBar extends RelativeLayout implements ThemeHelper.ThemeCallback {

    /**
     * The left button comes from the main layout and always exists after init. The right buttons
     * and center views below stay null until their ViewStub is inflated.
     */
    private RelativeLayout mLeftImageButton;
    private RelativeLayout mRightCenterBtnLayout;
    private LinearLayout mLeftCenterBtnLayout;
    private LinearLayout mRightImageButton;
    private LinearLayout mRightTextButton;
    private TextView mLeftCenterBtnTextView;
    private TextView mRightCenterBtnTextView;
    private TextView mRightTextView;

    private ViewStub mViewStubCenterBtns;
    private ViewStub mViewStubRigthImageBtn;
    private ViewStub mViewStubRigthTextBtn;

    private TextView mTitleTextView;
    /**
     * Holds the inflated center-button root; non-null means the center stub has already been
     * inflated.
     */
    private View mCenterBtnsLayout;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private ImageView mRightCenterBtnDot;

    private View mBottomDivider;

    private View mNewMsgDot;

    /**
     * Marks a resource attribute as absent; init compares the values read with getResourceId
     * against it.
     */
    private static final int INVALID_ID = -1;

    private String mTitleText;

    private int mTitleRightImageResId;

    private int mLeftBtnImageResId;

    private int mRightBtnImageResId;

    private String mLeftCenterBtnText;

    private String mRightCenterBtnText;

    private String mRightBtnText;

    public enum CenterButtonState {
        HIDE, TITLE, BUTTON
    }

    public enum RightButtonState {
        HIDE, TEXTBUTTON, IMAGEBUTTON
    }

    private OnTitleClickListener mOnTitleClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Attributes are read and the TypedArray recycled before inflation. The setup order decides
     * conflicts: if both right text and right image are given, the image is applied last and hides
     * the text. If a title and both center texts are given, the title is applied last, so TITLE
     * mode wins and the center buttons are hidden again.
     */
    private void init(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so every attribute falls back to the
        // defaults passed below.
        TypedArray arrayType = context.obtainStyledAttributes(attrs, R.styleable.Attr);
        mTitleText = arrayType.getString(R.styleable.Attr_tb_d_title);
        mTitleRightImageResId = arrayType.getResourceId(R.styleable.Attr_tb_e_title_image, INVALID_ID);
        mLeftBtnImageResId = arrayType.getResourceId(R.styleable.Attr_tb_a_left_image, INVALID_ID);
        mRightBtnImageResId = arrayType.getResourceId(R.styleable.Attr_tb_b_right_image, INVALID_ID);
        mRightBtnText = arrayType.getString(R.styleable.Attr_tb_c_right_text);
        mLeftCenterBtnText = arrayType.getString(R.styleable.Attr_tb_f_center_left);
        mRightCenterBtnText = arrayType.getString(R.styleable.Attr_tb_g_center_right);
        boolean hasBackground = arrayType.getBoolean(R.styleable.Attr_tb_h_background, false);
        // The divider defaults to visible and is hidden only when the attribute is explicitly
        // false.
        boolean isShowBottomDivider = arrayType.getBoolean(R.styleable.Attr_tb_i_divider, true);
        arrayType.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);
        mTitleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
        mLeftImageButton = (RelativeLayout) findViewById(R.id.ll_titlebar_left);
        mLeftImageView = (ImageView) findViewById(R.id.iv_titlebar_left);
        mViewStubRigthImageBtn = (ViewStub) findViewById(R.id.vs_titlebar_right_image);
        mViewStubRigthTextBtn = (ViewStub) findViewById(R.id.vs_titlebar_right_text);
        mViewStubCenterBtns = (ViewStub) findViewById(R.id.vs_titlebar_center_btns);
        mBottomDivider = findViewById(R.id.v_titlebar_divider);
        mNewMsgDot = findViewById(R.id.iv_titlebar_dot);

        // has text button
        if (!TextUtils.isEmpty(mRightBtnText)) {
            setRightBtnText(mRightBtnText);
        }

        if (mRightBtnImageResId != INVALID_ID) {
            setRightImageBtnResource(mRightBtnImageResId);
        }

        // has two center buttons
        if (!TextUtils.isEmpty(mLeftCenterBtnText) && !TextUtils.isEmpty(mRightCenterBtnText)) {
            setCenterButtons(mLeftCenterBtnText, mRightCenterBtnText);
            // Starts with the left center button selected and the right one deselected.
            setCeneterButtonSelcted(true);
        }

        // has title
        if (!TextUtils.isEmpty(mTitleText)) {
            setTitleText(mTitleText, mTitleRightImageResId);
        }

        if (mLeftBtnImageResId != INVALID_ID) {
            setLeftImageBtnResource(mLeftBtnImageResId);
        }

        if (hasBackground) {
            showBackground(true);
        }

        showBottomDivider(isShowBottomDivider);

        // consume clicks so they don't reach the views below
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Only buttons already inflated are affected; a call made before a right button is first shown
     * has no effect on it.
     */
    public void setRightButtonEnable(boolean enabled) {
        if (mRightImageButton != null) {
            mRightImageButton.setEnabled(enabled);
        }
        if (mRightTextButton != null) {
            mRightTextButton.setEnabled(enabled);
        }
    }

    /**
     * Passing false clears the background with resource 0, which also removes a background set
     * through the theme helper.
     */
    public void showBackground(boolean isShow) {
        if (isShow) {
            ThemeHelper.getThemeInstance(getContext()).setViewBackgroud(getContext(), this,
                    R.drawable.titlebar_bg);
        } else {
            setBackgroundResource(0);
        }
    }

    public void showBottomDivider(boolean isShow) {
        mBottomDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(int resid) {
        setTitleText(getResources().getString(resid));
    }

    public void setTitleText(CharSequence text) {
        setTitleText(text, INVALID_ID);
    }

    public void setTitleText(int resid, int centerImageResId) {
        setTitleText(getResources().getString(resid), centerImageResId);
    }

    /**
     * Switches to TITLE mode, which hides the center buttons if they were inflated. A right-hand
     * drawable is set only when the id is neither -1 nor 0; otherwise the title's compound
     * drawables are left as they were. A new click listener is attached on every call.
     */
    public void setTitleText(CharSequence text, int centerImageResId) {
        changeCenterBtnsState(CenterButtonState.TITLE);
        mTitleTextView.setText(text);
        if (centerImageResId != INVALID_ID && centerImageResId != 0) {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, centerImageResId, 0);
        }

        mTitleTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onTitleClick(v);
                }
            }
        });
    }

    public void setCenterButtons(int leftResid, int rightResid) {
        setCenterButtons(getResources().getText(leftResid), getResources().getText(rightResid));
    }

    /**
     * Switching to BUTTON mode first inflates the center stub, so the two text views and layouts
     * are non-null before they are used here.
     */
    public void setCenterButtons(CharSequence leftText, CharSequence rightText) {
        changeCenterBtnsState(CenterButtonState.BUTTON);
        mLeftCenterBtnTextView.setText(leftText);
        mRightCenterBtnTextView.setText(rightText);
        mLeftCenterBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state is read before any change, so the listener receives the selection as
                // it was before the tap. For example, tapping an unselected left button selects it
                // and reports false; tapping it again leaves it selected and reports true.
                boolean isSelected = mLeftCenterBtnLayout.isSelected();
                if (!isSelected) {
                    setCeneterButtonSelcted(true);
                }
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onCenterLeftClick(isSelected);
                }
            }
        });

        mRightCenterBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the left handler: an unselected right button becomes selected and the
                // listener gets false; tapping an already selected one reports true.
                boolean isSelected = mRightCenterBtnLayout.isSelected();
                if (!isSelected) {
                    setCeneterButtonSelcted(false);
                }
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onCenterRightClick(isSelected);
                }
            }
        });
    }

    /**
     * Needs the center stub inflated first, by setCenterButtons or changeCenterBtnsState(BUTTON);
     * before that both layout fields are null. Exactly one of the two buttons ends up selected.
     */
    public void setCeneterButtonSelcted(boolean isLeftSelected) {
        mLeftCenterBtnLayout.setSelected(isLeftSelected);
        mRightCenterBtnLayout.setSelected(!isLeftSelected);
    }

    /**
     * The left button is part of the main layout, so no stub inflation is needed; the click
     * listener is reattached on each setter call.
     */
    public void setLeftImageBtnResource(int resId) {
        setLeftButtonClickListener();
        mLeftImageView.setImageResource(resId);
    }

    public void setLeftImageBtnDrawable(Drawable drawable) {
        setLeftButtonClickListener();
        mLeftImageView.setImageDrawable(drawable);
    }

    public void setLeftImageBtnBitmap(Bitmap bm) {
        setLeftButtonClickListener();
        mLeftImageView.setImageBitmap(bm);
    }

    private void setLeftButtonClickListener() {
        mLeftImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onLeftButtonClick();
                }

            }
        });
    }

    /**
     * The state change runs before setImageResource because it inflates the stub that provides
     * mRightImageView. Showing the image button also hides the text button.
     */
    public void setRightImageBtnResource(int resId) {
        chageRightButtonState(RightButtonState.IMAGEBUTTON);
        mRightImageView.setImageResource(resId);
        setRightImageClickListener();
    }

    public void setRightImageBtnDrawable(Drawable drawable) {
        chageRightButtonState(RightButtonState.IMAGEBUTTON);
        mRightImageView.setImageDrawable(drawable);
        setRightImageClickListener();
    }

    public void setRightImageBtnBitmap(Bitmap bm) {
        chageRightButtonState(RightButtonState.IMAGEBUTTON);
        mRightImageView.setImageBitmap(bm);
        setRightImageClickListener();
    }

    /**
     * Reports true to onRightButtonClick so the listener can tell the image button from the text
     * button, which reports false.
     */
    private void setRightImageClickListener() {
        mRightImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onRightButtonClick(true);
                }
            }
        });
    }

    public void setRightBtnText(int resid) {
        setRightBtnText(getResources().getString(resid));
    }

    /**
     * Switches to TEXTBUTTON first so the stub is inflated and mRightTextView exists, and any
     * image button is hidden.
     */
    public void setRightBtnText(CharSequence text) {
        chageRightButtonState(RightButtonState.TEXTBUTTON);
        mRightTextView.setText(text);
        mRightTextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onRightButtonClick(false);
                }
            }
        });
    }

    public void showNewMsgDot(boolean isShow) {
        mNewMsgDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showTitle(boolean isShow) {
        mTitleTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding before the stub was ever inflated does nothing, so the center stub is never inflated
     * only to be hidden.
     */
    private void showCenterbuttons(boolean isShow) {
        if (!isShow) {
            if (mCenterBtnsLayout != null) {
                mCenterBtnsLayout.setVisibility(View.GONE);
            }
        } else {
            checkCenterButtonsInflate();
            mCenterBtnsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check on mCenterBtnsLayout prevents a
     * second inflate. After inflation the new views are part of this bar, so findViewById on this
     * finds them.
     */
    private void checkCenterButtonsInflate() {
        // inflate center buttons
        if (mCenterBtnsLayout == null) {
            mCenterBtnsLayout = mViewStubCenterBtns.inflate();
            mLeftCenterBtnLayout = (LinearLayout) findViewById(R.id.ll_title_center_left);
            mRightCenterBtnLayout = (RelativeLayout) findViewById(R.id.rl_title_center_right);
            mRightCenterBtnDot = (ImageView) findViewById(R.id.iv_title_center_right_dot);
            mLeftCenterBtnTextView = (TextView) findViewById(R.id.tv_title_center_left_text);
            mRightCenterBtnTextView = (TextView) findViewById(R.id.tv_title_center_right_text);
        }
    }

    /**
     * Does nothing until the center buttons have been inflated.
     */
    public void showRightCenterBtnDot(boolean isShow) {
        if (mRightCenterBtnDot != null) {
            mRightCenterBtnDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * HIDE falls into the default branch and hides both the title and the center buttons.
     */
    public void changeCenterBtnsState(CenterButtonState state) {
        switch (state) {
        case TITLE:
            showTitle(true);
            showCenterbuttons(false);
            break;

        case BUTTON:
            showTitle(false);
            showCenterbuttons(true);
            break;
        default:
            showTitle(false);
            showCenterbuttons(false);
            break;
        }
    }

    /**
     * HIDE falls into the default branch and hides both right buttons without inflating either
     * stub.
     */
    public void chageRightButtonState(RightButtonState state) {
        switch (state) {
        case TEXTBUTTON:
            showRightImage(false);
            showRightText(true);
            break;
        case IMAGEBUTTON:
            showRightImage(true);
            showRightText(false);
            break;
        default:
            showRightImage(false);
            showRightText(false);
            break;
        }
    }

    private void showRightText(boolean isShow) {
        if (!isShow) {
            if (mRightTextButton != null) {
                mRightTextButton.setVisibility(View.GONE);
            }
        } else {
            checkRightTextBtnInflate();
            mRightTextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The return value of inflate is ignored; mRightTextButton is looked up by id and doubles as
     * the inflated flag checked above.
     */
    private void checkRightTextBtnInflate() {
        if (mRightTextButton == null) {
            mViewStubRigthTextBtn.inflate();
            mRightTextButton = (LinearLayout) findViewById(R.id.ll_titlebar_right_text);
            mRightTextView = (TextView) findViewById(R.id.tv_titlebar_right_text);
        }
    }

    private void showRightImage(boolean isShow) {
        if (!isShow) {
            if (mRightImageButton != null) {
                mRightImageButton.setVisibility(View.GONE);
            }
        } else {
            checkRightImageBtnInflate();
            mRightImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same single-inflate guard as the text button, using mRightImageButton as the flag.
     */
    private void checkRightImageBtnInflate() {
        if (mRightImageButton == null) {
            mViewStubRigthImageBtn.inflate();
            mRightImageButton = (LinearLayout) findViewById(R.id.ll_titlebar_right);
            mRightImageView = (ImageView) findViewById(R.id.iv_titlebar_right);
        }
    }

    public interface OnTitleClickListener {
        void onTitleClick(View v);

        void onLeftButtonClick();

        /**
         * isClickImage is true for the right image button and false for the right text button.
         */
        void onRightButtonClick(boolean isClickImage);

        void onCenterLeftClick(boolean isSelected);

        void onCenterRightClick(boolean isSelected);
    }

    /**
     * Empty implementations, so callers can override only the callbacks they need.
     */
    public static class SimpleOnTitleClickListener implements OnTitleClickListener {

        @Override
        public void onLeftButtonClick() {
        }

        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onRightButtonClick(boolean isClickImage) {
        }

        @Override
        public void onCenterLeftClick(boolean isSelected) {
        }

        @Override
        public void onCenterRightClick(boolean isSelected) {
        }

    }

    /**
     * Sets the titlebar_bg background through the given helper whether or not the hasBackground
     * attribute was set.
     */
    @Override
    public void applyTheme(ThemeHelper themeHelper) {
        themeHelper.setViewBackgroud(getContext(), this, R.drawable.titlebar_bg);
    }

    public OnTitleClickListener getOnTitleClickListener() {
        return mOnTitleClickListener;
    }

    /**
     * Passing null turns every callback off; each handler null-checks the field when a click
     * happens.
     */
    public void setOnTitleClickListener(OnTitleClickListener mOnTitleClickListener) {
        this.mOnTitleClickListener = mOnTitleClickListener;
    }
}
