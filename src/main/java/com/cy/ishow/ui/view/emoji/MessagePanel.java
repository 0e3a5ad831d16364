/*
 * Controls the chat input area: toggle buttons open a bottom PopupWindow the height of the soft
 * keyboard, whose body is swapped among content views registered by string tag. As the listener of
 * the chat root layout, it learns keyboard height changes, saves them, and resizes the popup and
 * root padding. As emoji listener, it inserts or deletes emoji in the edit text. setContainerView
 * and addContent must be called before any button opens the popup. keyboardVisible, currentContent
 * and the root padding are shared state that showPopup and onSizeChanged read and update.
 */
package com.cy.ishow.ui.view.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.sharesprefernces.KeyboardHeightSharedPreferences;
import com.cy.ishow.ui.view.GetKeyboardHeightView;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.util.HashMap;

/**
 * 消息输入框架
 *
 */
public class MessagePanel implements GetKeyboardHeightView.KeyboardChangeI ,EmotionView.OnEmotionClickListener, EmotionView.OnDeleteEmotionListener{
    //软键盘的高度
    private int keyboardHeight = 0;
    
    private View mPopView;
    private PopupWindow mPopup;
    public static final String ADD_EMOJI = "emoji";
    public static final String ADD_IMG = "image";
    // 编辑框
    public static final String MSG_ET = "msg";
    // 界面的父容器
    private LinearLayout mPopRootLl;
    
    private Activity parentActivity;
    // 改变图标的View
    private ImageView emojiButton;

    private EmojIconEditText msgEditText;
    /**
     * Set only in onSizeChanged; showPopup and the back-key handler use it to decide how to treat
     * padding and hiding.
     */
    private boolean keyboardVisible;
    
    /**
     * Content views keyed by the String tag of the button that shows them; filled by addContent
     * and read by changeContent.
     */
    private HashMap<String, View> mPopViews = new HashMap<String, View>();
    
    //包含整个聊天界面的布局
    private GetKeyboardHeightView sizeNotifierRelativeLayout;
    
    /**
     * The ids are taken by position: 0 the keyboard-aware root layout, 1 the emoji button, 2 the
     * edit text, and any later ones other toggle buttons. Each toggle's tag is the key of its
     * content view.
     */
    public void setContainerView(Activity activity, int... resId) {
        this.parentActivity = activity;
        for (int i = 0; i < resId.length; i++) {
            View v = parentActivity.findViewById(resId[i]);
            switch (i) {
                case 0:
                    sizeNotifierRelativeLayout = (GetKeyboardHeightView) v;
                    sizeNotifierRelativeLayout.keyBoardChangeI = this;
                    break;
                case 1:
                    // Index 1 falls through into default, so the emoji button is both kept for
                    // icon changes and given the toggle click handler.
                    emojiButton = (ImageView) v;
                default:
                    if (v != null) {
                        setOnClickEvent(v);
                    }
                    break;

                case 2:
                    msgEditText = (EmojIconEditText) v;
                    msgEditText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPopup != null && mPopup.isShowing()) {
                                // Tapping the edit text while the popup is open calls showPopup
                                // with false, which hides the panel and posts a request to show
                                // the keyboard. The edit text's tag is recorded as the current
                                // content.
                                String tagStr = (String) msgEditText.getTag();
                                currentContent = tagStr;
                                showPopup(tagStr, false);
                            }
                        }
                    });
                    msgEditText.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Back closes the popup without reopening the keyboard, but only while
                            // the keyboard is hidden; otherwise the key falls through to the
                            // default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && !keyboardVisible) {
                                if (mPopup != null && mPopup.isShowing()) {
                                    showPopup(null, false, false);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    break;
            }
        }
    }
    
    private void setOnClickEvent(final View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                String tagStr = (String) v.getTag();
                if (mPopup == null) {
                    showPopup(tagStr, true);
                } else {
                    // Tapping the button of the content already selected toggles the popup, while
                    // tapping a different button always shows the popup with that content.
                    if (TextUtils.equals(currentContent, tagStr)) {
                        showPopup(tagStr, !mPopup.isShowing());
                    } else {
                        showPopup(tagStr, true);
                    }
                }
            }
        });
    }
    
    @SuppressLint("InflateParams")
    private void createPopup(String contentTag) {
        if (parentActivity != null) {
            mPopView = LayoutInflater.from(parentActivity).inflate(R.layout.view_emotion_chat, null);
            mPopRootLl = (LinearLayout) mPopView.findViewById(R.id.pop_root_ll);
            changeContent(contentTag);
            mPopView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPopup = new PopupWindow(mPopView);
        }
    }
    /**
     * Tag of the content last placed in the popup; used to decide toggle versus switch and whether
     * the emoji button shows the keyboard icon.
     */
    private String currentContent;
    /**
     * 改变表情内容或者是图片选择内容
     */
    private void changeContent(String contentTag) {
        // 判断是否有表情页面
        if (!TextUtils.isEmpty(contentTag) && mPopRootLl != null && mPopViews.get(contentTag) != null) {
            // Unregistered or empty tags leave the popup unchanged.
            currentContent = contentTag;
            // 需要添加的View
            View needChangeView;
            // 判断是否有旧的View还未移除
            if (mPopRootLl.getChildAt(1) != null) {
                // Child 0 of the root is kept, and child 1 is the swappable content slot, so
                // removing it first keeps only one content view present.
                mPopRootLl.removeViewAt(1);
            }
            // 添加新的View
            needChangeView = mPopViews.get(contentTag);
            mPopRootLl.addView(needChangeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emojiButton.setImageResource(R.drawable.activity_chat_add_expression);
        }
    }

    /**
     * 添加需要切换的view
     */
    public void addContent(String contentTag, View contentView) {
        if (!TextUtils.isEmpty(contentTag) && contentView != null) {
            mPopViews.put(contentTag, contentView);
        }
    }
    
    /**
     * 是否显示了菜单
     */
    public boolean isPopupShowing(){
        return mPopup!=null && mPopup.isShowing();
    }
    
    /**
     * 显示popup
     */
    public void showPopup(String tag,final boolean... show) {
        if (show[0]) {
            // 显示，只有show[0]为true
            if(keyboardHeight<=0){
                // Falls back to the saved height until onSizeChanged has measured the keyboard in
                // this session.
                keyboardHeight = KeyboardHeightSharedPreferences.getKeyboardHeight();
            }
            int currentHeight = keyboardHeight;
            // tag为空时不创建
            if (mPopup == null) {
                if (!TextUtils.isEmpty(tag)) {
                    createPopup(tag);
                }
            } else {
                if (!TextUtils.isEmpty(tag)) {
                    changeContent(tag);
                }
            }
            // The popup's height always equals the keyboard height, so switching between keyboard
            // and panel keeps the input bar at the same place.
            mPopup.setHeight(currentHeight);
            if (sizeNotifierRelativeLayout != null) {
                mPopup.setWidth(Util.displaySize.x);
            }
            
            mPopup.showAtLocation(parentActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            
            if (!keyboardVisible) {
                if (sizeNotifierRelativeLayout != null) {
                    // With the keyboard hidden, bottom padding equal to the panel height keeps the
                    // chat layout above the panel. The panel's view is not laid out yet on its
                    // first show, so the height given to its window is used.
                    sizeNotifierRelativeLayout.setPadding(0, 0, 0, currentHeight);
                    // The keyboard icon appears only when the content shown belongs to the emoji
                    // button, offering a switch back to typing.
                    if (TextUtils.equals(currentContent, (String)emojiButton.getTag())) {
                        emojiButton.setImageResource(R.drawable.activity_chat_softkey);
                    }
                }
            } else {
                // 说明键盘显示了
                if (TextUtils.equals(currentContent, (String)emojiButton.getTag())) {
                    emojiButton.setImageResource(R.drawable.activity_chat_softkey);
                }
            }
        } else {
            // 隐藏，只隐藏当前Popup是false
            // 改变图标
            if (emojiButton != null) {
                emojiButton.setImageResource(R.drawable.activity_chat_add_expression);
            }
            if (mPopup != null) {
                mPopup.dismiss();
            }
            if(sizeNotifierRelativeLayout!=null){
                // The padding reset and keyboard request are posted so they run after the dismiss;
                // the inner null check repeats because the field may change before the runnable
                // runs.
                sizeNotifierRelativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sizeNotifierRelativeLayout != null) {
                            sizeNotifierRelativeLayout.setPadding(0, 0, 0, 0);
                            if (show.length < 2) {
                                Util.showKeyBoard(parentActivity, msgEditText);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 隐藏Popup
     */
    public void hidePopup() {
        if (mPopup != null && mPopup.isShowing()) {
            showPopup(null, false);
        }
    }

    @Override
    public void onSizeChanged(int height) {
        Rect localRect = new Rect();
        parentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        
        // keyboardVisible still holds the previous state here, so a height is saved only while the
        // keyboard was already showing and exceeded dp(50), e.g. 150 px at density 3.
        if (height > dp(50) && keyboardVisible) {
            keyboardHeight = height;
            KeyboardHeightSharedPreferences.setKeyboardHeight(keyboardHeight);
        }

        if (mPopup != null && mPopup.isShowing()) {
            int newHeight = keyboardHeight;
            
            // The popup is updated only when its size differs from the screen width and keyboard
            // height.
            if (mPopup.getWidth() != Util.displaySize.x || mPopup.getHeight() != newHeight) {
                mPopup.update(Util.displaySize.x, newHeight);
                if (!keyboardVisible) {
                    sizeNotifierRelativeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sizeNotifierRelativeLayout != null) {
                                // The posted runnable reads the popup view's real height after the
                                // update, unlike the first show, which has to use the height given
                                // to the window.
                                sizeNotifierRelativeLayout.setPadding(0, 0, 0, mPopView.getHeight());
                                sizeNotifierRelativeLayout.requestLayout();
                            }
                        }
                    });
                }
            }
        }

        boolean oldValue = keyboardVisible;
        // Visible means taller than a third of the screen width; at 1080 px wide that is anything
        // above 360 px.
        keyboardVisible = (height > DisplayUtils.getScreenWidth(parentActivity) / 3);
        
        // A keyboard appearing while the root still has panel padding hides the panel, and that
        // call also posts a request to show the keyboard. If the keyboard has just closed while
        // the popup is up, the popup is hidden without reopening the keyboard.
        if (keyboardVisible && sizeNotifierRelativeLayout.getPaddingBottom() > 0) {
            showPopup(null, false);
        } else if (!keyboardVisible && keyboardVisible != oldValue && mPopup != null && mPopup.isShowing()) {
            showPopup(null, false, false);
        }
    }
    
    public static int dp(int value) {
        // Scales by display density and never returns less than 1, so even a tiny value gives a
        // nonzero pixel count.
        return (int) Math.max(1, IShowApplication.getInstance().getResources().getDisplayMetrics().density * value);
    }

    @Override
    public void onDeleteEmotion() {
       msgEditText.deleteEmojIcon();
    }

    @Override
    public void onEmotionClick(EmojIcon emotion) {
        String emojiCode = emotion.getEmoji();
        // The trimmed text length plus the emoji code's length is checked against the edit text's
        // limit; if it would be exceeded, a toast is shown and nothing is inserted.
        if(msgEditText.getText().toString().trim().length() + emojiCode.length() > msgEditText.getmCharLenLimit()){
            ToastUtils.ToastShort(parentActivity, R.string.character);
        }else{
            msgEditText.addEmojIcon(emojiCode);
        }
    }
}
