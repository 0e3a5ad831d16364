package com.zenlanor.sdk.toolbox;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f070023;
	}
	
	public final static class style {
		public static final int AppBaseTheme = 0x7f060005;
		public static final int AppTheme = 0x7f060006;
	}
}
