package com.tortatix.ff;

public final class R {
	
	public static final class drawable {
		public static final int ff_webview_back = 0x7f07010f;
		public static final int ff_webview_close = 0x7f070110;
		public static final int ff_webview_forward = 0x7f070111;
		public static final int ff_webview_refresh = 0x7f070112; // webview按钮的资源id
		public static final int app_icon = 0x7f070046;
		public static final int notify_icon = 0x7f070123; // 推送通知的图标文件
		public static final int app_banner = 0x7f070045;
	}
	
	public static final class layout {
		public static final int act_develop = 0x7f0a0019;
		public static final int act_unity = 0x7f0a001a;
		public static final int activity_web_view = 0x7f0a001b; // webview显示界面的布局文件
		public static final int splashvideo = 0x7f0a0073;
	}
	
	public static final class id {
		public static final int act_develop = 0x7f080008;
		public static final int act_unity = 0x7f080009;
		public static final int btn_achiv = 0x7f080025; // 成就的按钮
		public static final int btn_back = 0x7f080026; // webview返回界面的按钮
		public static final int btn_close = 0x7f080027; // 关闭webview的按钮
		public static final int btn_createRole = 0x7f080028;
		public static final int btn_forward = 0x7f08002b;
		public static final int btn_google_chiv_ui = 0x7f08002c; // 显示google成就UI界面的按钮
		public static final int btn_info = 0x7f08002d;
		public static final int btn_level = 0x7f08002e;
		public static final int btn_login = 0x7f08002f; // 登陆的按钮
		public static final int btn_logout = 0x7f080030; // 登出的按钮
		public static final int btn_market = 0x7f080031;
		public static final int btn_naver = 0x7f080032; // 分享naver的按钮
		public static final int btn_notice = 0x7f080033; // 公告按钮
		public static final int btn_notify = 0x7f080034;
		public static final int btn_pay = 0x7f080035; // 购买商品的按钮
		public static final int btn_push = 0x7f080043;
		public static final int btn_refesh = 0x7f080044; // webview刷新的按钮
		public static final int btn_share_fb = 0x7f080045; // facebook的分享按钮
		public static final int btn_share_line = 0x7f080046; // line的分享按钮
		public static final int btn_share_twitter = 0x7f080047; // twitter的分享按钮
		public static final int btn_webview = 0x7f080048; // 显示webview界面的按钮
		public static final int frag_unity = 0x7f08008d;
		public static final int sp_notice = 0x7f080150;
		public static final int tab_feiliu = 0x7f080171;
		public static final int tab_login = 0x7f080172;
		public static final int tab_notify = 0x7f080173;
		public static final int tab_pay = 0x7f080174;
		public static final int tab_share = 0x7f080175;
		public static final int textView = 0x7f08017a;
		public static final int th_main = 0x7f08017d;
		public static final int txt_achiv = 0x7f0801d9;
		public static final int txt_appId = 0x7f0801da;
		public static final int txt_channelId = 0x7f0801db;
		public static final int txt_extra = 0x7f0801de;
		public static final int txt_level = 0x7f0801df;
		public static final int txt_log = 0x7f0801e0;
		public static final int txt_proId = 0x7f0801e1;
		public static final int txt_proName = 0x7f0801e2;
		public static final int txt_proNumber = 0x7f0801e3;
		public static final int txt_proPrice = 0x7f0801e4;
		public static final int txt_roleInfo = 0x7f0801e5;
		public static final int txt_serverId = 0x7f0801e6;
	}
	
	public static final class string {
		public static final int permission_do_not_open = 0x7f0f0329;
		public static final int permission_go_to_open = 0x7f0f032a;
		public static final int permission_goto_setting_message = 0x7f0f032b;
		public static final int permission_ok = 0x7f0f032c;
		public static final int permission_require_message = 0x7f0f032d;
		public static final int permission_still_do_not_open = 0x7f0f032f;
		public static final int permission_title = 0x7f0f0330;
		public static final int permission_resetting = 0x7f0f032e;
		public static final int app_name = 0x7f0f0028;
		public static final int notice_prompt=0x7f0f0327;
	}
	
	public static final class array {
		
		public static final int notice_type = 0x7f020006;
	}
	
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060043;
		public static final int activity_vertical_margin = 0x7f060044;
	}
	
	public static final class style {
		public static final int UnityThemeSelector = 0x7f10010a;
	}
}
