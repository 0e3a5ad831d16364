/*
 * Hosts the main screen: a sliding pane whose left panel shows either a login/register menu or a
 * logged-in user menu, and a main area holding a home feed fragment and a friends feed fragment,
 * switched from the title bar. onCreate injects views, sets up the pane animation and title bar,
 * clears restored fragments, subscribes to the user and new-message observables and then builds
 * the UI for the current login state. Later user or message changes arrive through update() and
 * rebuild or refresh that UI. Two inner helper classes bind the lazily inflated panel contents and
 * route their clicks. Login state also gates the version check, the post and chat buttons, the
 * duration statistics and the back-key exit confirmation.
 */
package com.cy.ishow.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.inject.Inject;
import com.cy.ishow.inject.ViewInject;
import com.cy.ishow.interfaces.GuideListener;
import com.cy.ishow.interfaces.ListGoTopListener;
import com.cy.ishow.interfaces.SlidingPanelListener;
import com.cy.ishow.model.NewMessage;
import com.cy.ishow.model.NewVersionInfo;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.NewMessageObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.oberver.observable.helper.NewMessageObsHelper;
import com.cy.ishow.sharesprefernces.GuidePrefeerence;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.fragment.HomeFragment;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.CyouSlidingPaneLayout;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.util.UserUtil;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.DeviceUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.PackageUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.List;

/**
 * Acts as observer of user and message data, as pane controller and as guide host for other
 * components; the interface methods near the end serve those roles.
 */
public class MainActivity extends BaseFragmentActvity implements View.OnClickListener, Observer,
        SlidingPanelListener, GuideListener {

    /**
     * Tab indices passed to changeTabs and changeSlidingContent; TAB_VISITOR is the logged-out
     * layout, where only the home feed is shown.
     */
    private static final int TAB_SHOW = 0;
    private static final int TAB_FRIENDS = 1;
    private static final int TAB_VISITOR = 2;

    @ViewInject(id = R.id.spl_panel_slideview)
    private CyouSlidingPaneLayout mSlidingPaneLayout;
    @ViewInject(id = R.id.vs_panel_user)
    private ViewStub mVsUser;
    @ViewInject(id = R.id.vs_panel_login)
    private ViewStub mVsLogin;
    @ViewInject(click = true, id = R.id.iv_home_post)
    private ImageView mBtnPost;

    @ViewInject(click = true, id = R.id.iv_home_chat)
    private ImageView mBtnChat;

    @ViewInject(id = R.id.iv_home_chat_breath)
    private ImageView mBtnChatBreath;

    @ViewInject(click = true, id = R.id.rl_panel_main)
    private RelativeLayout mMainView;

    @ViewInject(id = R.id.fl_panel_left)
    private FrameLayout mSlidingLeft;

    /**
     * Lazily inflated panel contents; each stays null until changeSlidingContent first inflates
     * its ViewStub.
     */
    private View mSlidingUser;
    private View mSlidingLogin;
    private Fragment mHomeFragment;
    private Fragment mFriendsFragment;
    /**
     * Last user seen from UserObservable; null or not logged in means visitor mode.
     */
    private User mUser;
    private NewMessage mNewMessage;
    /**
     * Set only when the login panel is inflated, so applyTheme checks it for null.
     */
    private SlidingLoginHelper loginHelper;

    /**
     * Divisor shaping the slide animation: at a full slide the main view shrinks by a quarter and
     * the left panel grows from 0.75 to 1.
     */
    private static final float MAINVIEW_SCALE_RATE = 4.0f;

    /**
     * Milliseconds within which a second back press exits; exitTime records the first press and
     * starts at 0, so the first press always shows the toast.
     */
    private static final float EXIT_TIME = 2000;
    private long exitTime;

    private MoPubView mMopubView;

    /**
     * Start of the current timing window for the p9 duration statistic, reset in onResume and when
     * the pane opens.
     */
    private long statisticStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be injected before the pane and title bar setup below touch them.
        Inject.initInjectedView(this);
        initSlidingPanelLayout();
        // The title bar must exist before doWhenUserLogin or doWhenNoUser runs, since changeTabs
        // changes its center buttons.
        initTitleBar();
        // After a restore the fragment manager recreates earlier fragments while mHomeFragment and
        // mFriendsFragment are null again; removing them all stops changeTabs from adding a
        // second, overlapping copy.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment fragment : fragmentList) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        // Registered before the current data is read, so later changes reach update(); both are
        // removed again in onDestroy.
        UserObservable.getInstance().registerObserver(this);
        NewMessageObservable.getInstance().registerObserver(this);
        // Builds the UI from the current user right away instead of waiting for the first
        // notification.
        mUser = UserObservable.getInstance().getData();
        if (mUser != null && mUser.isLogin()) {
            doWhenUserLogin(mUser);
        } else {
            doWhenNoUser();
        }
        // updateVersion only sends a request for a logged-in user, while the config request is
        // always sent; both replies go to responseListener.
        updateVersion();
        configImplements();

        mMopubView = (MoPubView) findViewById(R.id.home_bbanner);
        mMopubView.setAdUnitId("YOUR_AD_UNIT_ID");
        // The banner listener only logs load success or failure; expand, collapse and click events
        // are ignored.
        mMopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView mopubView) {
                Log.d("gggl", "load ad success ");
            }

            @Override
            public void onBannerFailed(MoPubView mopubView, MoPubErrorCode errorCode) {
                Log.d("gggl", "load ad faild " + errorCode.name());
            }

            @Override
            public void onBannerExpanded(MoPubView mopubView) {

            }

            @Override
            public void onBannerCollapsed(MoPubView mopubView) {

            }

            @Override
            public void onBannerClicked(MoPubView mopubView) {

            }
        });
        mMopubView.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the timing window for the p9 duration statistic.
        statisticStart = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uploads the elapsed time only when a logged-in user leaves while the side pane is open;
        // the window restarts in onResume.
        if (UserUtil.isLogin(mUser) && mSlidingPaneLayout.isOpen()) {
            long statisticEnd = System.currentTimeMillis();
            Statistic statistic = new Statistic.DurationBuilder("p9", String.valueOf(statisticEnd - statisticStart))
                    .create();
            statistic.uploadStatistic();
        }
    }

    @SuppressLint("NewApi")
    private void initSlidingPanelLayout() {
        // A transparent fade color keeps the main view from being dimmed while sliding; the scale
        // and fade below do the visual work instead.
        mSlidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        // The listener relies on View alpha, scale and translation setters, which exist from
        // Honeycomb on; on older devices the pane slides without these effects.
        if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            final int leftAnimX = getResources().getDimensionPixelSize(R.dimen.left_sliding_anim_width);
            mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    super.onPanelSlide(panel, slideOffset);
                    // Each slide frame updates the transforms and hides any guide overlay.
                    onPanelSlding(leftAnimX, slideOffset);
                    hideGuideView();
                }

                @Override
                public void onPanelClosed(View panel) {
                    super.onPanelClosed(panel);
                    // Forces the exact end state, offset 0, in case the last slide frame stopped
                    // short of it.
                    onPanelSlding(leftAnimX, 0);
                    // Closing ends the window started in onPanelOpened, and a logged-in user's
                    // open duration is uploaded as p9.
                    if (UserUtil.isLogin(mUser)) {
                        long statisticEnd = System.currentTimeMillis();
                        Statistic statistic = new Statistic.DurationBuilder("p9", String.valueOf(statisticEnd
                                - statisticStart)).create();
                        statistic.uploadStatistic();
                    }
                }

                @Override
                public void onPanelOpened(View panel) {
                    super.onPanelOpened(panel);
                    // Forces the fully open transforms and starts a new timing window for the open
                    // pane.
                    onPanelSlding(leftAnimX, 1);
                    statisticStart = System.currentTimeMillis();
                    hideGuideView();
                }
            });
        }
    }

    /**
     * Maps slideOffset in 0..1 to transforms. Example at 0.5 with a main width of 800: main scale
     * 1 - 0.5/4 = 0.875, main shift -800*0.5/4/2 = -50, left scale 0.75 + 0.125 = 0.875, left
     * shift -leftAnimX/2, left alpha 0.5. At 0 the left panel is transparent, at 0.75 scale and
     * shifted left by leftAnimX; at 1 it is opaque at scale 1 in place.
     */
    @SuppressLint("NewApi")
    private void onPanelSlding(int leftAnimX, float slideOffset) {
        mSlidingLeft.setAlpha(slideOffset);
        float mainScale = 1 - slideOffset / MAINVIEW_SCALE_RATE;
        mMainView.setScaleX(mainScale);
        mMainView.setScaleY(mainScale);
        // The shift equals the inset each side gains from scaling about the view's center, so the
        // main view's left edge stays put while it shrinks.
        mMainView.setTranslationX(-mMainView.getWidth() * slideOffset / MAINVIEW_SCALE_RATE / 2);
        float leftScale = 0.75f + slideOffset / MAINVIEW_SCALE_RATE;
        mSlidingLeft.setTranslationX(-leftAnimX + leftAnimX * slideOffset);
        mSlidingLeft.setScaleX(leftScale);
        mSlidingLeft.setScaleY(leftScale);
    }

    /**
     * Wires the title bar: the left button toggles the pane, and the center buttons switch between
     * the show and friends feeds or, when the tab is already selected, scroll its list to the top.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.tb_panel_titlebar);
        mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
            @Override
            public void onLeftButtonClick() {
                super.onLeftButtonClick();
                changeSlidingPanelState();

                // The event page code depends on whether the home feed is visible at the time of
                // the click.
                String pageValue = isShow() ? "p5" : "p7";
                Statistic statistic = new Statistic.EventBuilder(pageValue, "m3", "a21").create();
                statistic.uploadStatistic();
                hideGuideView();
            }

            @Override
            public void onCenterLeftClick(boolean isSelected) {
                super.onCenterLeftClick(isSelected);
                // isSelected true means this tab is already current, so the click scrolls the list
                // to the top instead of switching.
                if (!isSelected) {
                    changeTabs(TAB_SHOW);

                    Statistic statistic = new Statistic.EventBuilder("p7", "m3", "a13").create();
                    statistic.uploadStatistic();
                } else {
                    if (mHomeFragment != null && mHomeFragment instanceof ListGoTopListener) {
                        ((ListGoTopListener) mHomeFragment).goListTop();
                    }
                }
                hideGuideView();

            }

            @Override
            public void onCenterRightClick(boolean isSelected) {
                super.onCenterRightClick(isSelected);

                if (!isSelected) {
                    changeTabs(TAB_FRIENDS);
                    // Opening the friends tab clears the friend-detail counter, whose dot sits on
                    // this button.
                    NewMessageObsHelper.clearNewFriendsDetailCount();

                    Statistic statistic = new Statistic.EventBuilder("p7", "m3", "a9").create();
                    statistic.uploadStatistic();
                } else {
                    if (mFriendsFragment != null && mFriendsFragment instanceof ListGoTopListener) {
                        ((ListGoTopListener) mFriendsFragment).goListTop();
                    }
                }
                hideGuideView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton observables from calling update() on this destroyed
        // activity; the banner view is destroyed as well.
        UserObservable.getInstance().removeObserver(this);
        NewMessageObservable.getInstance().removeObserver(this);
        mMopubView.destroy();
    }

    /**
     * Shows the login panel for TAB_VISITOR and the user panel for any other index; the null
     * checks make each ViewStub inflate only once, and the other panel, if already inflated, is
     * hidden so both are never visible together.
     */
    private void changeSlidingContent(int index) {
        if (index == TAB_VISITOR) {
            if (mSlidingLogin == null) {
                mSlidingLogin = mVsLogin.inflate();
                loginHelper = new SlidingLoginHelper();
                // Binds the helper's annotated fields to views in the inflated panel and makes the
                // helper their click listener.
                Inject.initInjectedView(loginHelper, mSlidingLogin, loginHelper);
            }
            mSlidingLogin.setVisibility(View.VISIBLE);
            if (mSlidingUser != null) {
                mSlidingUser.setVisibility(View.GONE);
            }
        } else {
            if (mSlidingUser == null) {
                mSlidingUser = mVsUser.inflate();
                SlidingFriendsHelper helper = new SlidingFriendsHelper();
                Inject.initInjectedView(helper, mSlidingUser, helper);
                // The tag is how doWhenUserLogin and updateFirendAndTopicMessage reach this helper
                // later.
                mSlidingUser.setTag(helper);
            }
            mSlidingUser.setVisibility(View.VISIBLE);
            if (mSlidingLogin != null) {
                mSlidingLogin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a tab index to a title-bar mode and the feed that shows; visitor mode reuses the home
     * feed but shows a plain title instead of the center buttons. Unknown indices do nothing.
     */
    private void changeTabs(int index) {
        switch (index) {
            case TAB_FRIENDS:
                mTitleBar.changeCenterBtnsState(TitleBar.CenterButtonState.BUTTON);
                showHomeFragment(false);
                showFriendsFragment(true);
                break;
            case TAB_SHOW:
                mTitleBar.changeCenterBtnsState(TitleBar.CenterButtonState.BUTTON);
                showHomeFragment(true);
                showFriendsFragment(false);
                break;
            case TAB_VISITOR:
                mTitleBar.changeCenterBtnsState(TitleBar.CenterButtonState.TITLE);
                showHomeFragment(true);
                showFriendsFragment(false);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the home fragment on first show and only shows or hides it afterwards, so its state
     * survives tab switches; commitAllowingStateLoss lets this run from observer callbacks even
     * after state is saved.
     */
    private void showHomeFragment(boolean isShow) {
        if (isShow) {
            if (mHomeFragment == null) {
                mHomeFragment = HomeFragment.newInstance(true);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_panel_main, mHomeFragment, HomeFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().show(mHomeFragment).commitAllowingStateLoss();
            }
        } else {
            if (mHomeFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same pattern as showHomeFragment; the friends feed is a HomeFragment created with false.
     */
    private void showFriendsFragment(boolean isShow) {
        if (isShow) {
            if (mFriendsFragment == null) {
                mFriendsFragment = HomeFragment.newInstance(false);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_panel_main, mFriendsFragment, HomeFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().show(mFriendsFragment).commitAllowingStateLoss();
            }
        } else {
            if (mFriendsFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(mFriendsFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Handles the post and chat buttons; other views routed here, such as the main view, fall
     * through with no action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_home_post) {
            gotoPostActivity();
        } else if (v.getId() == R.id.iv_home_chat) {
            gotoMessageActivity();
        }
    }

    /**
     * For a visitor checkUserLogin opens the pane instead, showing the login panel, and nothing is
     * started or logged.
     */
    private void gotoPostActivity() {
        if (checkUserLogin()) {
            Intent intent = new Intent(MainActivity.this, PostActivity.class);
            startActivity(intent);

            String pageValue = isShow() ? "p5" : "p7";
            String modelValue = isShow() ? "m4" : "m10";
            Statistic statistic = new Statistic.EventBuilder(pageValue, modelValue, "a16").create();
            statistic.uploadStatistic();
        }
    }

    private void gotoMessageActivity() {
        if (checkUserLogin()) {
            Intent intent = new Intent(MainActivity.this, MessageCenterActivity.class);
            startActivity(intent);

            String pageValue = isShow() ? "p5" : "p7";
            String modelValue = isShow() ? "m4" : "m10";
            Statistic statistic = new Statistic.EventBuilder(pageValue, modelValue, "a3").create();
            statistic.uploadStatistic();
        }
    }

    /**
     * Returns true only for a logged-in user; otherwise it opens the side pane as a side effect so
     * the login panel is in view.
     */
    private boolean checkUserLogin() {
        boolean isLogin = false;
        if (mUser == null || !mUser.isLogin()) {
            mSlidingPaneLayout.openPane();
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Re-applies themed backgrounds, the login buttons only if that panel has been inflated, and
     * re-sets the chat icons only when unread chat messages exist, since updateChatMessage draws
     * those from the theme.
     */
    @Override
    public void applyTheme(ThemeHelper themeHelper) {
        super.applyTheme(themeHelper);
        themeHelper.setViewBackgroud(this, mMainView, R.drawable.activity_bg);
        if (loginHelper != null) {
            themeHelper.setViewBackgroud(this, loginHelper.mSlidingItemLogin, R.drawable.btn_selector);
            themeHelper.setViewBackgroud(this, loginHelper.mSlidingItemRegist, R.drawable.btn_selector);
        }
        NewMessage msg = NewMessageObservable.getInstance().getData();
        if (msg != null && msg.getNewChatMsgCount() > 0) {
            updateChatMessage(msg.getNewChatMsgCount());
        }
    }

    /**
     * Observer callback: dispatches on the data's class; other classes are ignored.
     */
    @Override
    public void update(Class<?> clazz, Object data) {
        if (clazz == User.class) {
            updataUserState(data);
        } else if (clazz == NewMessage.class) {
            updataNewMessageState(data);
        }
    }

    /**
     * A null user means logout, so the visitor layout is restored.
     */
    private void updataUserState(Object o) {
        if (o == null) {
            mUser = null;
            doWhenNoUser();
        } else {
            mUser = (User) o;
            doWhenUserLogin(mUser);
        }
    }

    /**
     * Order matters: changeSlidingContent(TAB_SHOW) inflates the user panel and sets its tag
     * before getTag below reads it. The pane is closed without animation, then the panel's name
     * and icon and the message badges are refreshed from the current NewMessage.
     */
    private void doWhenUserLogin(User user) {
        changeTabs(TAB_SHOW);
        changeSlidingContent(TAB_SHOW);
        if (mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.closePaneNoAnimation();
        }
        SlidingFriendsHelper helper = (SlidingFriendsHelper) mSlidingUser.getTag();
        helper.initUser(user);
        mNewMessage = NewMessageObservable.getInstance().getData();
        updataNewMessageState(mNewMessage);
    }

    /**
     * Switches to the visitor layout and removes the friends fragment entirely, so the next login
     * builds a new one; the home fragment is kept.
     */
    private void doWhenNoUser() {
        changeTabs(TAB_VISITOR);
        changeSlidingContent(TAB_VISITOR);
        if (mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.closePaneNoAnimation();
        }
        if (mFriendsFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFriendsFragment).commitAllowingStateLoss();
            mFriendsFragment = null;
        }
    }

    /**
     * A null message clears the chat icon and the friend and topic dots.
     */
    private void updataNewMessageState(Object o) {
        if (o == null) {
            updateChatMessage(0);
            updateFirendAndTopicMessage(0, 0);
        } else {
            NewMessage message = (NewMessage) o;
            updateChatMessage(message.getNewChatMsgCount());
            updateFirendAndTopicMessage(message.getNewFriendsMsgCount(), message.getNewTopicMsgCount());
            updateFirendsDetail(message.getNewFriendsDetailCount());
        }
    }

    /**
     * Clears any running animation first so repeated calls don't leave an old pulse running. With
     * count above 0 the breathing overlay and highlighted chat image come from the theme and the
     * overlay pulses; with 0 both return to the idle look.
     */
    private void updateChatMessage(int count) {
        mBtnChatBreath.clearAnimation();
        if (count > 0) {
            ThemeHelper.getThemeInstance(this).setImageViewSrc(this, mBtnChatBreath, R.drawable.btn_chat_breath);
            ThemeHelper.getThemeInstance(this).setImageViewSrc(this, mBtnChat, R.drawable.btn_chat_bg);
            mBtnChatBreath.startAnimation(AnimationUtils.loadAnimation(this, R.anim.post_alpha_anim));
        } else {
            mBtnChatBreath.setImageDrawable(null);
            mBtnChat.setImageResource(R.drawable.btn_chat_normal);
        }
    }

    /**
     * The side-panel dots change only once the user panel exists, but the title-bar dot always
     * does: with 0 friend and 3 topic messages, only the topic dot and the title-bar dot show.
     */
    private void updateFirendAndTopicMessage(int friendCount, int topicCount) {
        if (mSlidingUser != null) {
            SlidingFriendsHelper helper = (SlidingFriendsHelper) mSlidingUser.getTag();
            helper.showFriendDot(friendCount > 0);
            helper.showTopicDot(topicCount > 0);
        }
        mTitleBar.showNewMsgDot(friendCount + topicCount > 0);
    }

    /**
     * The dot on the friends center button reflects friend-detail messages only.
     */
    private void updateFirendsDetail(int newFriendsDetailCount) {
        mTitleBar.showRightCenterBtnDot(newFriendsDetailCount > 0);
    }

    /**
     * Toggles the pane with animation; used by the title-bar left button and the menu key.
     */
    private void changeSlidingPanelState() {
        if (mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.closePane();
        } else {
            mSlidingPaneLayout.openPane();
        }
    }

    public class SlidingFriendsHelper implements View.OnClickListener {
        @ViewInject(id = R.id.iv_sliding_friend_dot)
        private View mFriendsDot;
        @ViewInject(id = R.id.iv_sliding_message_dot)
        private View mMessageDot;
        @ViewInject(click = true, id = R.id.iv_sliding_user_icon)
        private CircleImageView mUserIcon;
        @ViewInject(click = true, id = R.id.tv_sliding_user_name)
        private TextView mUserName;
        @ViewInject(click = true, id = R.id.ll_sliding_friends)
        private View mSlidingItemFriends;
        @ViewInject(click = true, id = R.id.ll_sliding_message)
        private View mSlidingItemMessage;
        @ViewInject(click = true, id = R.id.ll_sliding_top)
        private View mSlidingItemTop;
        @ViewInject(click = true, id = R.id.ll_sliding_nearby)
        private View mSlidingItemNearby;
        @ViewInject(click = true, id = R.id.ll_sliding_setting)
        private View mSlidingItemSetting;
        @ViewInject(click = true, id = R.id.ll_sliding_favorite)
        private View mSlidingItemFavorite;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_sliding_user_name || v.getId() == R.id.iv_sliding_user_icon) {
                gotoUserCenter();
            } else if (v.getId() == R.id.ll_sliding_friends) {
                gotoFriends();
            } else if (v.getId() == R.id.ll_sliding_message) {
                gotoMessage();
            } else if (v.getId() == R.id.ll_sliding_top) {
                gotoTop();
            } else if (v.getId() == R.id.ll_sliding_nearby) {
                gotoNearby();
            } else if (v.getId() == R.id.ll_sliding_setting) {
                gotoSetting();
            } else if (v.getId() == R.id.ll_sliding_favorite) {
                gotoFavorite();
            }
        }

        /**
         * A null user leaves the name and icon unchanged; the default icon passed with the image
         * path depends on the user's sex.
         */
        public void initUser(User user) {
            if (user != null) {
                mUserName.setText(user.getNickName());
                mUserIcon.setImageUrl(user.getImagePath(), UserUtil.getBigUserDefaultIcon(user.getSex()));
            }
        }

        /**
         * Drives the dot on the message row from the topic count.
         */
        public void showTopicDot(boolean isShow) {
            mMessageDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        public void showFriendDot(boolean isShow) {
            mFriendsDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        /**
         * Passes the activity's current user as the friend to show.
         */
        private void gotoUserCenter() {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, FriendsPageActivity.class);
            intent.putExtra(FriendsPageActivity.EXTRA_FRIEND, mUser);
            startActivity(intent);

            Statistic statistic = new Statistic.EventBuilder("p9", "m8", "a2").create();
            statistic.uploadStatistic();
        }

        private void gotoFriends() {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, FriendsActivity.class);
            startActivity(intent);

            Statistic statistic = new Statistic.EventBuilder("p9", "m8", "a5").create();
            statistic.uploadStatistic();
        }

        private void gotoMessage() {
            Intent intent = new Intent(MainActivity.this, NoticeActivity.class);
            startActivity(intent);

            Statistic statistic = new Statistic.EventBuilder("p9", "m8", "a26").create();
            statistic.uploadStatistic();
        }

        /**
         * Opens the ranking screen; unlike the other rows it logs no event.
         */
        private void gotoTop() {
            Intent intent = new Intent(MainActivity.this, RankingTopActivity.class);
            startActivity(intent);
        }

        private void gotoFavorite() {
            Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
            startActivity(intent);

            Statistic statistic = new Statistic.EventBuilder("p9", "m8", "a7").create();
            statistic.uploadStatistic();
        }

        private void gotoNearby() {
            ToastUtils.ToastShort(MainActivity.this, "gotoNearby");
        }

        private void gotoSetting() {
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intent);

            Statistic statistic = new Statistic.EventBuilder("p9", "m8", "a6").create();
            statistic.uploadStatistic();
        }

    }

    /**
     * Bound to the visitor panel; its private buttons are also read by applyTheme, which Java
     * allows from the enclosing class.
     */
    public class SlidingLoginHelper implements View.OnClickListener {
        @ViewInject(click = true, id = R.id.btn_sliding_login)
        private Button mSlidingItemLogin;
        @ViewInject(click = true, id = R.id.btn_sliding_regist)
        private Button mSlidingItemRegist;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_sliding_regist) {
                gotoRegist();
            } else if (v.getId() == R.id.btn_sliding_login) {
                gotoLogin();
            }
        }

        private void gotoRegist() {
            Intent intent = new Intent(MainActivity.this, RegistActivity.class);
            startActivity(intent);

            Statistic statistic = new Statistic.EventBuilder("p9", "m8", "a14").create();
            statistic.uploadStatistic();
        }

        private void gotoLogin() {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);

            Statistic statistic = new Statistic.EventBuilder("p9", "m8", "a10").create();
            statistic.uploadStatistic();
        }

    }

    /**
     * True only when the home fragment exists and is visible; picks the statistic codes and the
     * guide image.
     */
    private boolean isShow() {
        return mHomeFragment != null && mHomeFragment.isVisible();
    }

    /**
     * Back closes an open pane first. With the pane closed a visitor exits at once, while a
     * logged-in user must press twice within EXIT_TIME: presses at 10000 and 11500 ms exit, but
     * 10000 and 12500 only show the toast again. Menu toggles the pane; both keys are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSlidingPaneLayout.isOpen()) {
                mSlidingPaneLayout.closePane();
            } else {
                if (UserUtil.isLogin(mUser)) {
                    if ((System.currentTimeMillis() - exitTime) > EXIT_TIME) {
                        ToastUtils.ToastShort(MainActivity.this, getResources().getString(R.string.press_again_to_exit));
                        exitTime = System.currentTimeMillis();
                    } else {
                        ToastUtils.hide();
                        ((IShowApplication) IShowApplication.getInstance()).quiteStatistic();
                        finish();
                    }
                } else
                    finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            changeSlidingPanelState();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reports the channel and installed version code for a logged-in user, whose uid and secret
     * the request needs; the reply goes to responseListener.
     */
    private void updateVersion() {
        if (UserUtil.isLogin(mUser)) {
            String channelId = Util.getChannelId(this);
            String vcode = String.valueOf(PackageUtils.getAppVersionCode(this));
            RequestParams requestParams = RequestUtils.uploadVersion(channelId, vcode, mUser.getUid(), mUser.getUidSecret());
            HttpTask.getInstance().startUploadPictureRequest(requestParams, HttpDataTag.UPLOAD_VERSION,
                    responseListener);
        }
    }

    private void configImplements() {
        RequestParams requestParams = RequestUtils.config();
        HttpTask.getInstance().startUploadPictureRequest(requestParams, HttpDataTag.CONFIG, responseListener);
    }

    /**
     * Only the version reply is acted on: when data is NewVersionInfo and its code is above the
     * installed one, e.g. 12 installed and 13 offered, the update dialog opens. Config replies and
     * failures are ignored here.
     */
    HttpResponseListener<Object> responseListener = new HttpResponseListener<Object>() {
        @Override
        public void onSuccess(HttpDataTag action, Object data) {
            if (action == HttpDataTag.UPLOAD_VERSION && data instanceof NewVersionInfo) {
                NewVersionInfo newVersionInfo = (NewVersionInfo) data;
                int localVsersion = PackageUtils.getAppVersionCode(MainActivity.this);
                if (localVsersion < newVersionInfo.getVcode()) {
                    showUpdateDialog(newVersionInfo);
                }
            }
        }

        @Override
        public void onFailure(HttpDataTag action, String errorCode, String errorMsg) {

        }
    };

    /**
     * The description is rendered as HTML and scrolls inside its TextView; an empty description
     * leaves the layout's own text. The update button opens UpdateActivity with the download URL
     * in the urlString extra, and the later button does nothing further.
     */
    private void showUpdateDialog(final NewVersionInfo newVersionInfo) {
        View updateContent = getLayoutInflater().inflate(R.layout.view_update_content, null);
        TextView update = (TextView) updateContent.findViewById(R.id.tv_update_content);
        update.setMovementMethod(ScrollingMovementMethod.getInstance());
        String desc = newVersionInfo.getVdesc();
        if (!TextUtils.isEmpty(desc)) {
            update.setText(Html.fromHtml(desc));
        }
        Dialog dialog = new AlertDialogView.Builder(this).setView(updateContent)
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, UpdateActivity.class);
                        intent.putExtra("urlString", newVersionInfo.getVurl());
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Opens the version URL in any app that handles ACTION_VIEW; any exception, such as no app
     * handling the intent, is caught and only logged.
     */
    private void doUpdate(NewVersionInfo newVersionInfo) {
        try {
            Uri uri = Uri.parse(newVersionInfo.getVurl());
            Intent intentUri = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intentUri);
        } catch (Exception e) {
            LogUtils.e("下载更新失败");
        }
    }

    /**
     * Pane controls for other components; each does nothing when the pane is already in the
     * requested state.
     */
    @Override
    public void closePanel(boolean useAnim) {
        if (mSlidingPaneLayout.isOpen()) {
            if (useAnim) {
                mSlidingPaneLayout.closePane();
            } else {
                mSlidingPaneLayout.closePaneNoAnimation();
            }
        }
    }

    @Override
    public void openPanel(boolean useAnim) {
        if (!mSlidingPaneLayout.isOpen()) {
            if (useAnim) {
                mSlidingPaneLayout.openPane();
            } else {
                mSlidingPaneLayout.openPaneNoAnimation();
            }
        }
    }

    /**
     * Shows the go-to-top guide image centered horizontally, picking the image by whether the home
     * feed is visible.
     */
    @Override
    public void showGuideView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        showGuide(isShow() ? R.drawable.guide_gotop : R.drawable.guide_gotop_2, 0, params);
    }

    @Override
    public void hideGuideView() {
        hideGuide();
    }

    /**
     * The guide needs the preference flag set, no guide already showing and a logged-in user;
     * updateShowGuideView updates that flag afterwards.
     */
    @Override
    public boolean isCanShowGuideView() {
        return GuidePrefeerence.isShowHomeGotoTop(this) && !isGuideShowing() && UserUtil.isLogin();
    }

    @Override
    public void updateShowGuideView() {
        GuidePrefeerence.updateShowHomeGotoTop(this);
    }

    @Override
    public boolean isNoNeedShowGuideView() {
        return GuidePrefeerence.isShowHomeGotoTop(this);
    }

}
