package com.talnora.os.constant;

/** Sizes of the login screens. */
public class Constant {

	/**
	 * Sizes as fractions of the screen height (the *_WIDTH entries: multiples of a height), one slot
	 * per layout class, the index of BaseFrameLayout: 0 phone portrait, 1 phone landscape, 2 tablet
	 * portrait, 3 tablet landscape.
	 */
	public static class ViewSize {
		public static final double[] INPUT_ITEM_HEIGHT = {0.075, 0.12, 0.06, 0.085};
		public static final double[] COMMON_BUTTON_HEIGHT = {0.09, 0.14, 0.07, 0.1};
		public static final double[] COMMON_BUTTON_LOGIN_WIDTH = {5, 5, 5, 5};
		public static final double[] COMMON_BUTTON_BIND_WIDTH = {6, 6, 6, 6};
		public static final double[] COMMON_BUTTON_ACCOUNT_MANAGER_RESET_WIDTH = {6, 6, 6, 6};
		public static final double[] COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH = {6, 6, 6, 6};
		public static final double[] COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH = {6, 6, 6, 6};
		public static final double[] OTHER_LOGIN_TITLE_HEIGHT = {0.04, 0.06, 0.03, 0.045};
		public static final double[] THIRD_LOGIN_BUTTON_HEIGHT = {0.09, 0.13, 0.07, 0.1};
		public static final double[] THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH = {1, 1, 1, 1};
		public static final double[] TITLE_BACK_HEIGHT = {0.06, 0.09, 0.05, 0.07};
		public static final double[] TITLE_SET_HEIGHT = {0.06, 0.09, 0.05, 0.07};
		public static final double[] TITLE_NAME_HEIGHT = {0.06, 0.09, 0.05, 0.07};
		public static final double[] TITLE_LOGIN_WIDTH = {5, 5, 5, 5};
		public static final double[] TITLE_ACCOUNT_MANAGER_WIDTH = {5, 5, 5, 5};
		public static final double[] TITLE_BIND_FB_WIDTH = {5, 5, 5, 5};
	}
}
