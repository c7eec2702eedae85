/*
 * Holds shared string and number constants plus one image routine. Most fields are server paths or
 * the key names used for request parameters, response fields and stored values, and a few are
 * mobile operator names. Every field except the first two is public, static and non-final, so any
 * code can reassign it at runtime and all readers see the change. fastblur is the only method; it
 * blurs a copy of the given bitmap and returns that copy.
 */
package com.spotify.bucks.utils;

import android.graphics.Bitmap;

public class Constants {

	/**
	 * These two final fields are compile-time constants, so the compiler copies their values into
	 * each class that reads them; changing one means rebuilding those classes too.
	 */
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String PROPERTY_REG_ID = "registration_id";

	public static String GetApplication = "Application/GetApplication";

	// Base URL
    public static String Url = "https://app-server.example/";

	/**
	 * Endpoint paths from here carry their own leading '/'. Later ones such as GetApplication,
	 * impression_view and support have no leading slash, so any joining code has to accept both
	 * forms.
	 */
	public static String registration = "/register";
	public static String verifyotp = "/registerVerify";
	public static String login = "/userlogin";
	public static String debit = "/debit";
	public static String pointConverstion = "/point_conversation";
	public static String credit = "/credit";
	public static String skip_user_credit = "/skip_user_credit";
	public static String filename = "filename";
	public static String path = "path";
	public static String getAllrechargeHistory = "/getAllRecharge";
	public static String createWallet = "/walletCreate";
	public static String createPayaplBlockChian = "/dollarCreate";

	public static String getAllDollar = "/getAllDollar";

	public static String intertransferRequest = "/do_inter_transfer";
	/**
	 * This path, deleteWallet and deletePersoanlMsg end with '/', so text appended to them becomes
	 * a further path segment; the other paths would need their own separator.
	 */
	public static String intertransferVerify = "/do_inter_transfer_verify/";
	public static String topDirectJoining = "/topDirectJoining";

	public static String to_app_id = "to_app_id";
	public static String intertransferHistory = "inter_transfer_details";

	public static String getAllWallet = "/getAllWallet";
	public static String deleteWallet = "/cancel_wallet_request/";
	public static String gettask = "/real_click_report";
	public static String getuserdata = "/getBalance";

	public static String skip_user_getBalance = "/skip_user_getBalance";

	public static String activenotification = "/admin/activeNotifications";

	public static String activePersoanlMsg = "/admin/activeMessages";
	public static String deletePersoanlMsg = "/admin/message/";

	public static String getEarningReport = "/earning_report";

	public static String getVideo = "/admin/activeHowToEarns";

	public static String getDownloadList = "/downlaod_report";

	public static String getChatRoom = "/chat/getUserConversation";

	public static String chateplay = "/chat/replyUser";

	public static String forgetPwd = "/request_forgot_password";
	public static String newpassword = "/set_new_password";

	public static String getDownline = "/getDownLine";

	public static String profileUrl = "/profile";







	// Webservice parameter key

	public static String username = "user_name";
	/**
	 * mobileno and countrycode hold the same strings as mobile_no and country_code further down,
	 * so either field gives the same key.
	 */
	public static String mobileno = "mobile_no";
	public static String countrycode = "country_code";
	public static String email = "email";
	public static String base64 = "base64";

	public static String country = "country";

	public static String state = "state";
	public static String city = "city";

	public static String password = "password";

	public static String confirmpass = "c_pass";
	public static String refrell_code = "refrell_code";
	public static String interposition = "interposition";
	public static String interUpdate = "interUpdate";
	public static String gcm_id = "gcm_id";

	/**
	 * id here and j_id below both equal "id". InstallAppReceiver reads token and id through
	 * Utils.getPref to choose which install report it sends.
	 */
	public static String id = "id";
	public static String balance = "balance";
	public static String task = "task";
	public static String task_data = "task_data";
	public static String imp_click = "imp_click";
	public static String task_tab1 = "task_tab1";
	public static String task_tab2 = "task_tab2";
	public static String task_tab3 = "task_tab3";
	public static String task_tab4 = "task_tab4";
	public static String task_tab5 = "task_tab5";
	public static String task_no = "task_no";
	public static String imp_download = "imp_download";

	public static String token = "token";
	public static String detail = "detail";
	public static String wallet_name = "wallet_name";
	public static String transaction_amount = "transaction_amount";
	public static String transaction_date = "transaction_date";
	public static String admin_charge = "admin_charge";

	public static String reference_no = "reference_no";
	public static String title = "title";

	public static String otp = "otp";

	public static String imp = "imp";
	public static String imp_s = "imp_s";
	public static String click_s = "click_s";

	/**
	 * These ten key names are repeated character for character as private constants in
	 * Preferences, which stores a value under each; editing one side does not change the other.
	 */
	public static String key1_B_G_U = "key1_B_G_U";
	public static String key2_B_G_U = "key2_B_G_U";

	public static String key1_B_G_D = "key1_B_G_D";
	public static String key2_B_G_D = "key2_B_G_D";

	public static String key1_B_F_D = "key1_B_F_D";
	public static String key2_B_F_D = "key2_B_F_D";

	public static String key1_F_G_F = "key1_F_G_F";
	public static String key2_F_G_F = "key2_F_G_F";

	public static String key1_F_F_F = "key1_F_F_F";
	public static String key2_F_F_F = "key2_F_F_F";

	public static String tabOther = "tabOther";
	public static String tabOther1 = "tabOther1";

	public static String getAllTask = "/getAllTask";
	public static String app = "app";
	public static String date = "date";

	public static String dateofbirth = "dateofbirth";
	public static String address = "address";
	public static String time = "time";

	public static String user_id = "user_id";
	public static String operator = "operator";
	public static String amount = "amount";

	public static String point = "point";
	public static String remarks = "remarks";
	public static String response_id = "response_id";
	public static String refund_date = "refund_date";
	public static String refund_time = "refund_time";

	public static String click = "click";
	public static String impression = "impression";
	public static String download = "download";
	public static String tab = "tab";
	/**
	 * These three reuse strings defined elsewhere in this class ("max_click", "current_click",
	 * "tab"), so a lookup by either field hits the same entry.
	 */
	public static String tabWiseMaxiumClick = "max_click";
	public static String tabWiseCurrentClick = "current_click";
	public static String tabWiseAdsKey = "tab";

	public static String userblock = "userblock";
	public static String total = "total";
	public static String complete = "complete";
	public static String right = "right";
	public static String fake = "fake";
	public static String remaining = "remaining";

	//earning_report
	public static String earning = "earning";
	public static String down_earning = "down_earning";
	public static String recharge = "recharge";

	public static String paytm = "paytm";
	public static String paypal = "paypal";
	public static String coinbase = "coinbase";
	public static String blockchain = "blockchain";
	public static String zebpay = "zebpay";


	//balance_variation
	public static String balance_variation = "balance_variation";
	public static String final_balance = "final_balance";
	public static String intertransfer = "intertransfer";


	public static String name = "name";
	public static String count = "count";

	public static String image = "image";
	public static String url = "url";

	public static String ad_type = "ad_type";
	public static String type = "type";

	public static String query = "query";
	public static String tab_id = "tab_id";

	public static String category_id = "category_id";
	public static String view_time = "view_time";
	public static String timestamp = "timestamp";
	public static String unique_id = "unique_id";

	public static String total_joining = "total_joining";

	public static String flag = "flag";


	public static String version = "version";

	public static String msg = "msg";

	public static String user_type = "user_type";

	public static String datetime = "datetime";

	public static String data = "data";



	public static String point_rs = "point_rs";
	public static String rs = "rs";
	public static String point_dollar = "point_dollar";
	public static String dollar = "dollar";
	public static String point_bdt = "point_bdt";
	public static String bdt = "bdt";


	public static String banner = "banner";
	public static String fullscreen = "fullscreen";

	public static String min_ad_second = "min_ad_second";
	public static String max_ad_second = "max_ad_second";

	public static String mob_imei = "mob_imei";
	public static String mob_imei2= "mob_imei2";
	public static String key = "key";

	public static String second = "second";

	public static String package_name = "package_name";
	public static String app_name = "app_name";


	public static String code = "code";

	public static String advertising_id = "advertising_id";

	public static String hardware = "hardware";
	public static String serial = "serial";
	public static String device_id = "device_id";


	public static String mac_address = "mac_address";
	public static String device_name = "device_name";

	public static String current_click = "current_click";
	public static String max_click = "max_click";

	/**
	 * From here the paths use a Controller/action form with no leading slash, like GetApplication
	 * at the top.
	 */
	public static String impression_view = "Impression/impression_view";

	public static String advertise_view = "Credit/advertise_view";
	public static String advertise_fack_view = "Credit/advertise_fack_view";



	public static String AdsDownloadApplication = "Application/AdsDownloadApplication";

	public static String ads_package_name = "package";

	public static String ads_app_name = "ads_app_name";

    public static String SENDER_ID="YOUR_SENDER_ID";
	/**
	 * Each operator constant's value is its own field name, so comparing against the field or the
	 * literal text gives the same result.
	 */
	public static String AIRTEL="AIRTEL";
	public static String VODAFONE="VODAFONE";
	public static String IDEA="IDEA";
	public static String TATAINDICOM="TATAINDICOM";
	public static String TATADOCOMO="TATADOCOMO";
	public static String UNINOR="UNINOR";
	public static String BSNL="BSNL";
	public static String AIRCEL="AIRCEL";
	public static String VIDEOCON="VIDEOCON";
	public static String MTS="MTS";


	//-----------------------------------------------------------
	public static String j_id = "id";
	public static String cat_id = "cat_id";
	public static String update_id = "update_id";
	public static String cat_name = "cat_name";
	public static String virtual_cat_id = "virtual_cat_id";
	public static String task_detail = "task_detail";

	public static String task_no_checker = "task_no_checker";

	public static String month = "month";
	public static String day = "day";
	public static String holiday = "holiday";

	public static String comment = "comment";

	public static String typeOfNotification = "typeOfNotification";

	public static String referral_code = "referral_code";

	public static String message_id = "message_id";
	public static String message = "message";
	public static String status_id = "status_id";
	public static String status = "status";
	public static String answer = "answer";

	public static String upload_type = "upload_type";
	public static String upload_url = "upload_url";


	//jokes
	public static  String jokes_id = "jokes_id";
	public static   String jokes = "jokes";

    //shayri
    public static String shayri_id = "shayri_id";
    public static String shayri = "shayri";


	// ---------- Country List url -----------------
	public static String country_List = "admin/country";


	public static String country_list_offline = "country_list_offline";


	//---------- Support--------------------
	public static String support = "admin/support";
	/**
	 * support and support_base64 share the admin/support prefix with no leading slash.
	 */
	public static String support_base64 = "admin/support/store1";


	public static String version_code = "version_code";
	public static String isHardUpdate = "isHardUpdate";

	public static String user = "user";
	public static String mobile_no = "mobile_no";
	public static String country_code = "country_code";
	public static String propic = "propic";
	public static String photo = "photo";

	// Box blur of a copy of the bitmap: one horizontal and one vertical pass, radius 8.
	public static Bitmap fastblur(Bitmap sentBitmap) {
		// copy(ARGB_8888, true) gives a new mutable bitmap, so the caller's bitmap is never
		// changed and the final setPixels is allowed.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A radius of 8 gives a window of n = 17 pixels, and each output channel is the plain
		// average of 17 samples.
		int w = bitmap.getWidth(), h = bitmap.getHeight(), radius = 8, n = 2 * radius + 1;
		// One int per pixel in packed ARGB form, which getPixels returns whatever the bitmap's
		// config. A 1000 by 1000 image needs 4 MB here and again for each out array.
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Pass 0 averages along rows and pass 1 along columns. Running the two one-dimensional
		// passes in turn equals a 17 by 17 box average, at 34 reads per pixel instead of 289.
		for (int pass = 0; pass < 2; pass++) {
			// A fresh output array each pass keeps reads from pix free of already blurred values.
			// Writing in place would feed averages back into later windows.
			int[] out = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int a = 0, r = 0, g = 0, b = 0;
					for (int d = -radius; d <= radius; d++) {
						// Out-of-range neighbours are clamped to the border, so edge pixels weigh
						// more. For x = 2, d from -8 to -2 all map to xx = 0, which counts that
						// pixel 7 times.
						int xx = pass == 0 ? Math.min(w - 1, Math.max(0, x + d)) : x;
						int yy = pass == 1 ? Math.min(h - 1, Math.max(0, y + d)) : y;
						int p = pix[yy * w + xx];
						// The unsigned shift keeps alpha in 0..255; a signed shift would turn
						// alpha 255 into -1.
						a += p >>> 24;
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
					}
					// Each sum is at most 17 × 255 = 4335, so sum / 17 stays in 0..255 and fits
					// its byte. Integer division rounds down, for example 100 / 17 = 5.
					out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
				}
			}
			// The second pass reads the rows already averaged by the first.
			pix = out;
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
