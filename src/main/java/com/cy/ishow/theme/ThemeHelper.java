/*
 * Resolves skin-dependent colours and drawables and applies them to views. One lazily created
 * instance reads the saved theme key and display name from default shared preferences, falling
 * back to THEME_SPRING. For the sea and twilight themes, a resource id is turned into a name by
 * prefixing its entry name with the theme key, then looked up again by name and type. Spring looks
 * up the unprefixed name, and any other key uses the id directly. changeTheme saves the new key
 * and name, then calls each non-null registered ThemeCallback, which can repaint through the
 * setter helpers.
 */
package com.cy.ishow.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cy.ishow.R;

import java.util.ArrayList;

/**
 * 换肤帮助类
 * 
 */
public class ThemeHelper
{
	public static final String THEME_SPRING = "spring_theme_";
	public static final String THEME_SEA = "sea_theme_";
	public static final String THEME_TWILIGHT = "twilight_theme_";
	private static final String KEY_THEME = "key_theme";
	private static final String KEY_THEME_NAME = "key_theme_name";
	private static ThemeHelper themeInstance;
	/**
	 * Static and written only by getThemeContext; every lookup in getThemeResource branches on it.
	 */
	private static String mCurrentTheme;
	private static final String DRAWABLE_VALUE = "drawable";
	private static final String COLOR_VALUE = "color";
	private final ArrayList<ThemeCallback> mCallbacks = new ArrayList<ThemeCallback>();

	private CharSequence mCurrentThemeName;

	private ThemeHelper(Context context)
	{
		initTheme(context, PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_THEME, THEME_SPRING));
		mCurrentThemeName = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_THEME_NAME, context.getString(R.string.skin_name1));

	}

	/**
	 * The context is only read when the instance is first created; later calls return the same
	 * object whatever context they pass.
	 */
	public synchronized static ThemeHelper getThemeInstance(Context context)
	{
		if (themeInstance == null)
		{
			themeInstance = new ThemeHelper(context);
		}
		return themeInstance;
	}

	private Object getDefaultResourceValue(Context context, int resId)
	{
		Resources localResources = context.getResources();
		return getResourceValue(localResources, resId, localResources.getResourceTypeName(resId));
	}

	/**
	 * Only colour and drawable types are resolved; a colour is boxed as an Integer, and any other
	 * type yields null.
	 */
	private Object getResourceValue(Resources resources, int resId, String resType)
	{
		Object tempResourceValue = null;
		if (COLOR_VALUE.equals(resType))
		{
			tempResourceValue = Integer.valueOf(resources.getColor(resId));
		}
		else if (DRAWABLE_VALUE.equals(resType))
		{
			tempResourceValue = resources.getDrawable(resId);
		}
		return tempResourceValue;
	}

	/**
	 * getIdentifier returns 0 when no resource has that name and type. Null is returned in that
	 * case, with no fallback to the unprefixed resource.
	 */
	private Object getResourceValueByName(Context context, String resName, String resType)
	{
		resName = resName.trim();
		Resources mResources = context.getResources();
		Object tempResourceValue;
		int resId = mResources.getIdentifier(resName, resType, context.getPackageName());
		if (resId == 0)
		{
			tempResourceValue = null;
		}
		else
		{
			tempResourceValue = getResourceValue(mResources, resId, resType);
		}
		return tempResourceValue;
	}

	/**
	 * Records theme as the current one; for the three known keys it picks the application context,
	 * otherwise the given one.
	 */
	private Context getThemeContext(Context context, String theme)
	{
		mCurrentTheme = theme;
		Context localContext;
		if (THEME_SPRING.equals(theme) || THEME_SEA.equals(theme) || THEME_TWILIGHT.equals(theme))
		{
			localContext = context.getApplicationContext();
		}
		else
		{
			localContext = context;
		}
		return localContext;
	}

	private Object getThemeResource(Context context, int resId)
	{
		Resources localResources = context.getResources();

		Object tempResourceValue = null;

		// Example: under THEME_SEA, a colour whose entry name is text_main is looked up as
		// sea_theme_text_main of type color.
		if (THEME_SEA.equals(mCurrentTheme))
		{
			String resName = THEME_SEA + localResources.getResourceEntryName(resId);
			String resType = localResources.getResourceTypeName(resId);
			tempResourceValue = getResourceValueByName(context, resName, resType);
		}
		else if(THEME_TWILIGHT.equals(mCurrentTheme)) {
			String resName = THEME_TWILIGHT + localResources.getResourceEntryName(resId);
			String resType = localResources.getResourceTypeName(resId);
			tempResourceValue = getResourceValueByName(context, resName, resType);
		}
		else if (THEME_SPRING.equals(mCurrentTheme))
		{
			localResources = context.getResources();
			String resName = context.getResources().getResourceEntryName(resId);
			String resType = localResources.getResourceTypeName(resId);
			tempResourceValue = getResourceValueByName(context, resName, resType);
		}
		else
		{
			tempResourceValue = getDefaultResourceValue(context, resId);
		}
		return tempResourceValue;

	}

	private void initTheme(Context context, String theme)
	{
		getThemeContext(context, theme);
	}

	/**
	 * Asking for the theme already active returns at once, so callbacks are not run. Both
	 * preference writes use commit(), which is synchronous.
	 */
	public synchronized void changeTheme(Context context, String theme, String themeName)
	{
		if (getCurrentTheme().equals(theme))
		{
			return;
		}
		if (!mCurrentTheme.equals(theme))
		{
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_THEME, theme).commit();
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_THEME_NAME, themeName).commit();
			mCurrentThemeName = themeName;
			initTheme(context, theme);
		}
		if (mCallbacks != null && mCallbacks.size() > 0)
		{
			// The list is iterated directly, so a callback must not register or unregister
			// callbacks from inside applyTheme; the same callback registered twice is called
			// twice.
			for (ThemeCallback themeCallback : mCallbacks)
			{
				if (themeCallback != null)
				{
					themeCallback.applyTheme(this);
				}
			}
		}
	}

	/**
	 * 对回调应用当前主题样式
	 * 
	 * @param callback
	 *            回调
	 */
	public synchronized void loadDefaultTheme(ThemeCallback callback)
	{
		// Lets a single screen apply the current theme without triggering every registered
		// callback.
		if (callback != null) callback.applyTheme(this);
	}

	public String getCurrentTheme()
	{
		return mCurrentTheme;
	}

	/**
	 * Returns null when the themed colour does not exist, since getThemeResource gives null and
	 * the cast keeps it.
	 */
	public Integer getThemeColor(Context context, int colorId)
	{
		return (Integer) getThemeResource(context, colorId);
	}

	public Drawable getThemeDrawable(Context context, int drawable)
	{
		return (Drawable) getThemeResource(context, drawable);
	}

	/**
	 * Spring counts as the default because the constructor falls back to it when no theme is
	 * saved.
	 */
	public boolean isDefaultTheme()
	{
		return THEME_SPRING.equals(mCurrentTheme);
	}

	/**
	 * There is no duplicate check; unRegisterThemeCallback removes only one occurrence per call,
	 * as ArrayList.remove(Object) does.
	 */
	public void registerThemeCallback(ThemeCallback themeCallback)
	{
		mCallbacks.add(themeCallback);
	}

	public void setImageViewSrc(Context context, ImageView imageView, int drawable)
	{
		if (imageView != null)
		{
			imageView.setImageDrawable(getThemeDrawable(context, drawable));
		}
	}

	public void setListViewDivider(Context context, ListView listView, int drawable)
	{
		if (listView != null)
		{
			// The first visible position is restored after the divider is swapped, so the list
			// keeps its scroll position.
			int nPosition = listView.getFirstVisiblePosition();
			listView.setDivider(getThemeDrawable(context, drawable));
			listView.setSelection(nPosition);
		}
	}

	public void setListViewSelector(Context context, ListView listView, int drawable)
	{
		if (listView != null)
		{
			listView.setSelector(getThemeDrawable(context, drawable));
		}
	}

	public void setListViewCacheColorHit(Context context, ListView listView, int colorId)
	{
		if (listView != null)
		{
			listView.setCacheColorHint(getThemeColor(context, colorId));
		}
	}

	public void setTextViewColor(Context context, TextView view, int colorId)
	{
		if (view != null)
		{
			view.setTextColor(getThemeColor(context, colorId));
		}
	}

	public void setViewBackgroud(Context context, View view, int drawable)
	{
		if (view != null)
		{
			view.setBackgroundDrawable(getThemeDrawable(context, drawable));
		}
	}
	public void setProgressBarBackgroud(Context context, ProgressBar view, int drawable)
	{
		if (view != null)
		{
			view.setProgressDrawable(getThemeDrawable(context, drawable));
		}
	}

	public void setViewBackgroudColor(Context context, View view, int colorId)
	{
		if (view != null)
		{
			view.setBackgroundColor(getThemeColor(context, colorId));
		}
	}

	public void setCheckBoxBackgroud(Context context, CheckBox box, int drawable)
	{
		if (box != null)
		{
			box.setButtonDrawable(getThemeDrawable(context, drawable));
		}
	}

	public void setRadioButtonBackgroud(Context context, RadioButton button, int drawable)
	{
		if (button != null)
		{
			button.setButtonDrawable(getThemeDrawable(context, drawable));
		}
	}

	public void setPopupWindowBackgroud(Context context, PopupWindow windows, int drawable)
	{
		if (windows != null)
		{
			windows.setBackgroundDrawable(getThemeDrawable(context, drawable));
		}
	}

	public void setEditTextHitColor(Context context, TextView view, int colorId)
	{
		if (view != null)
		{
			view.setHintTextColor(getThemeColor(context, colorId).intValue());
		}
	}

	public void setWindowBackgroud(Activity activity, int drawable)
	{
		// activity must not be null; it also serves as the lookup context.
		activity.getWindow().setBackgroundDrawable(getThemeDrawable(activity, drawable));
	}

	public void unRegisterThemeCallback(ThemeCallback themeCallback)
	{
		mCallbacks.remove(themeCallback);
	}

	public CharSequence getmCurrentThemeName()
	{
		// Holds the display name saved alongside the key, defaulting to R.string.skin_name1.
		return mCurrentThemeName;
	}

	public interface ThemeCallback
	{
		void applyTheme(ThemeHelper themeHelper);
	}
}
