/*
 * Decodes an int usage flag: any value other than NO_NEED_STATISTIC means statistics are wanted,
 * and isUseForShow matches USE_FOR_SHOW alone.
 */
package com.cy.ishow.statistic;

public class StatisticUtil
{
	public static final int NO_NEED_STATISTIC = 0;
	public static final int USE_FOR_SHOW = 1;
	public static final int USE_FOR_FRIENDS = 2;
	public static final int USE_FOR_PROFILE = 3;

	public static boolean isNeedStatistic(int use)
	{
		return use != NO_NEED_STATISTIC;
	}

	public static boolean isUseForShow(int use)
	{
		return use == USE_FOR_SHOW;
	}
}
