/*
 * Keeps stored login data and the shared UserObservable in step with the account state. Login and
 * registration take the same path: the user is saved to preferences and then published to
 * observers. Logging off clears the stored admin data except the account name and icon URL, then
 * publishes null and clears new messages. It then broadcasts ACTION_FINISH_ACTIVITY locally and
 * opens CarouselActivity.
 */
package com.cy.ishow.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.oberver.observable.helper.NewMessageObsHelper;
import com.cy.ishow.sharesprefernces.AdminPreference;
import com.cy.ishow.ui.BaseFragmentActvity;
import com.cy.ishow.ui.CarouselActivity;
import com.cy.ishow.util.PreferenceUtils;

/**
 * 用户账号管理类
 * 
 * 登录、注册过后做一些事情。
 * 
 * 注销所有登录资源做一些清除
 */
public class UserAccountManager {

    /**
     * 登录、注册成功后执行
     * 
     * @param context
     */
    public static void doAfterLogin(Context context, User user) {
        // Preferences are written before observers are notified, so an observer that reads them
        // during setData already sees the new user.
        PreferenceUtils.setAdminUser(context, user);
        UserObservable.getInstance().setData(user);
    }

    public static void doAfterRegist(Context context, User user) {
        doAfterLogin(context, user);
    }

    /**
     * 注销后操作
     * 
     * @param context
     */
    private static void doAfterLogoff(Context context) {
        AdminPreference adminPreference = new AdminPreference(context);
        // Read before clear() so these two values survive it and can be written back.
        String iconUrl = adminPreference.getIconUrl();
        String account = adminPreference.getAccount();
        // 清除后保留账号和头像地址
        adminPreference.clear();
        adminPreference = new AdminPreference(context);
        adminPreference.updateAccount(account);
        adminPreference.updateIconUrl(iconUrl);
        UserObservable.getInstance().setData(null);
        NewMessageObsHelper.clearAllMessage();
    }

    /**
     * 注销账号
     * 
     * @param context
     */
    public static void logOffAndGotoCarouselActivity(final Context context, boolean loginExclusive) {
        doAfterLogoff(context);

        // finish所有activity
        Intent finishActivity = new Intent(BaseFragmentActvity.ACTION_FINISH_ACTIVITY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(finishActivity);
        // 跳转到Carousel界面
        Intent intent = new Intent(context, CarouselActivity.class);
        intent.putExtra(CarouselActivity.EXTRA_LOGIN_EXCLUSIVE, loginExclusive);
        // Without an Activity there is no task to launch into, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for such a startActivity call.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
