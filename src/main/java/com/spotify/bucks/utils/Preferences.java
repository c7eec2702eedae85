/*
 * Persists the app's settings, counters, dates, ad keys and timings in one private
 * SharedPreferences file, exposing each value through static getter and setter pairs bound to
 * constant key strings. Every access reopens the file through get(), which reaches it via
 * MainApplication.getAppContext(), and every setter writes with commit(), so the write finishes
 * before the call returns. Getters supply a fixed default when a key is missing, so a fresh
 * install sees empty strings, zeros, true or the timing defaults. Ad key lists go through
 * ObjectSerializer as single strings, and the tab-wise methods take caller-chosen keys in the same
 * file.
 */
package com.spotify.bucks.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.spotify.bucks.MainApplication;

import java.io.IOException;
import java.util.ArrayList;

public class Preferences {

	private static final String TAB1 = "TAB1";
	private static final String TAB2 = "TAB2";
	private static final String TAB3 = "TAB3";
	private static final String TAB4 = "TAB4";
	private static final String TAB5 = "TAB5";

	private static final String KEYOTHER = "keyother";
	private static final String KEYOTHER1 = "keyother1";

	private static final String IMEI1 = "IMEI1";
	private static final String IMEI2 = "IMEI2";
	private static final String date = "date";
	private static final String preDate = "preDate";
	private static final String currentClick = "currentClick";
	private static final String maxClick = "maxClick";
	private static final String USERBLOCK = "userblock";
	private static final String key1_B_G_U = "key1_B_G_U";
	private static final String key2_B_G_U = "key2_B_G_U";
	private static final String key1_B_G_D = "key1_B_G_D";
	private static final String key2_B_G_D = "key2_B_G_D";
	private static final String key1_B_F_D = "key1_B_F_D";
	private static final String key2_B_F_D = "key2_B_F_D";

	private static final String key1_F_G_F = "key1_F_G_F";
	private static final String key2_F_G_F = "key2_F_G_F";
	private static final String key1_F_F_F = "key1_F_F_F";
	private static final String key2_F_F_F = "key2_F_F_F";

	private static final String timer = "timer";

	public static final String CurrentDate= "CurrentDate";
	public static final String DBDate = "DBDate";
	public static final String FistTimeOpen = "FistTimeOpen";

	// banner and full-screen ad key lists
	private static final String BANNERKEY = "BannerKey";
	private static final String FULLSCREENKEY = "FullScreenkey";


	private static final String notificationCounter = "notificationCounter";
	private static final String Today_30MinDialogOpen = "Today30MinuteDialogOpen";

	public static final String AppCurrentClick = "AppCurrentClick";
	public static final String AppMaxClick = "AppMaxClick";
	public static final String ApiUserBlock = "ApiUserBlock";

	private static final String FontStyle = "FontStyle";

	private static final String LANGUAGE = "Language";

	// MAX AND MIN SECOND
	private static final String MinSecond = "MinSecond";
	private static final String MaxSecond = "MaxSecond";

	/**
	 * Each call looks the file up by name, so every accessor sees the same store.
	 */
	private static SharedPreferences get() {
		// MODE_PRIVATE keeps the file readable only by this app; the "SpotifyBucks" name must stay
		// unchanged or every stored value appears absent and the getters fall back to their
		// defaults.
		return MainApplication.getAppContext().getSharedPreferences("SpotifyBucks", Context.MODE_PRIVATE);
	}

	// ---------Banner Key ---------------
	public static boolean setBannerKeyList(ArrayList<String> listType) throws IOException {
			// The whole list is stored as one string produced by ObjectSerializer.serialize, and
			// commit() writes it synchronously and returns true only if the write succeeded, which
			// this method passes back.
			return Preferences.get().edit()
				.putString(BANNERKEY, ObjectSerializer.serialize(listType))
				.commit();
	}

	public static ArrayList<String> getBannerKeyList() throws ClassNotFoundException, IOException {
		// The default is a serialized empty list, built on every call even when a value exists, so
		// with nothing saved this deserializes it and returns a new empty ArrayList; the cast
		// checks only that the result is an ArrayList, not that its elements are strings.
		return (ArrayList<String>) ObjectSerializer.deserialize(Preferences.get().getString(
			BANNERKEY, ObjectSerializer.serialize(new ArrayList<String>())));
	}

	// ---------fullscreen Key ---------------
	public static boolean setFullScreenKeyList(ArrayList<String> listType) throws IOException {
		return Preferences.get().edit()
			.putString(FULLSCREENKEY, ObjectSerializer.serialize(listType))
			.commit();
	}

	public static ArrayList<String> getFullScreenKeyList() throws ClassNotFoundException, IOException {
		// Same scheme as the banner list but under its own key, so the two lists never overwrite
		// each other.
		return (ArrayList<String>) ObjectSerializer.deserialize(Preferences.get().getString(
			FULLSCREENKEY, ObjectSerializer.serialize(new ArrayList<String>())));
	}

	// date the 30 minute dialog was opened

	public static void setDateDialogOpen(String CurrDate) {
		// The string is stored as given, with no format check, so dates written here and compared
		// later must use one format.
		Preferences.get().edit().putString(Today_30MinDialogOpen, CurrDate).commit();
	}

	public static String getDateDialogOpen() {
		// An empty string means no dialog date was ever recorded.
		return Preferences.get().getString(Today_30MinDialogOpen, "");
	}

	//---------------- Language --------------------
	public static boolean setLanguage(String Language) throws IOException {
		return Preferences.get().edit()
			.putString(LANGUAGE, Language)
			.commit();
	}

	public static String getLanguage() throws ClassNotFoundException, IOException {
		// With no saved language this falls back to Utils.english.
		return Preferences.get().getString(LANGUAGE,Utils.english);
	}



	// ---------------- Notification Counter --------------------
	public static void setNotificationCounter(String CurrDate) {
		Preferences.get().edit().putString(notificationCounter, CurrDate).commit();
	}

	public static String getNotificationCounter() {
		// The counter is kept as a string and reads "0" when never set, so a fresh install parses
		// to zero.
		return Preferences.get().getString(notificationCounter, "0");
	}


	/**
	 * Both IMEI slots are plain strings that read as empty until their setters run.
	 */
	public static String getIMEI1() {
		return Preferences.get().getString(IMEI1, "");
	}

	public static void setIMEI1(String value) {
		Preferences.get().edit().putString(IMEI1, value).commit();
	}

	public static String getIMEI2() {
		return Preferences.get().getString(IMEI2, "");
	}

	public static void setIMEI2(String value) {
		Preferences.get().edit().putString(IMEI2, value).commit();
	}

	/**
	 * setDate and getDate keep Utils.CurrentDateCheck's yyyyMMdd date under "date"; getPreDate and
	 * setPreDate keep the dd/MM/yyyy date of the daily click reset under "preDate", apart from it.
	 */
	public static void setDate(String CurrDate) {
		Preferences.get().edit().putString(date, CurrDate).commit();
	}

	public static String getDate() {
		return Preferences.get().getString(date, "");
	}

	public static String getPreDate() {
		return Preferences.get().getString(preDate, "");
	}

	public static void setPreDate(String value) {
		Preferences.get().edit().putString(preDate, value).commit();
	}

	// ------------------------------------------------

	public static int getCurrentClick() {
		return Preferences.get().getInt(currentClick, 0);
	}

	public static void setCurrentClick(int value) {
		Preferences.get().edit().putInt(currentClick, value).commit();
	}

	/**
	 * The key comes from the caller and shares the file with the fixed keys above;
	 * getCurrentClickTabWise reads the same way, so max and current counts stay apart only if
	 * callers pass different keys for them.
	 */
	public static int getMaxClickTabWise(String tabNameIdKey) {
		return Preferences.get().getInt(tabNameIdKey, 0);
	}

	public static void setMaxClickTabWise(String tabNameIdKey, int value) {
		Preferences.get().edit().putInt(tabNameIdKey, value).commit();
	}

	public static int getCurrentClickTabWise(String tabNameIdKey) {
		return Preferences.get().getInt(tabNameIdKey, 0);
	}

	public static void setCurrentClickTabWise(String tabNameIdKey, int value) {
		Preferences.get().edit().putInt(tabNameIdKey, value).commit();
	}

	/**
	 * Tab ad keys are strings while tab click counts are ints; SharedPreferences throws
	 * ClassCastException when a key written as one type is read as the other, so one tab key must
	 * not serve both.
	 */
	public static String getTabWiseAdsKey(String tabNameIdKey) {
		return Preferences.get().getString(tabNameIdKey, "");
	}

	public static void setTabWiseAdsKey(String tabNameIdKey, String value) {
		Preferences.get().edit().putString(tabNameIdKey, value).commit();
	}

	public static boolean getFistTimeOpen(){
		// Defaults to true, so a fresh install reads as a first open until setFistTimeOpen(false)
		// is called.
		return Preferences.get().getBoolean(FistTimeOpen,true);
	}

	public static void setFistTimeOpen(boolean data){
		Preferences.get().edit().putBoolean(FistTimeOpen,data).commit();
	}

	/**
	 * DBDate and CurrentDate both read as empty strings until set; their key constants are public.
	 */
	public static String getDBDate(){
		return Preferences.get().getString(DBDate,"");
	}

	public static void setDBDate(String data){
		Preferences.get().edit().putString(DBDate,data).commit();
	}

	public static String getCurrentDate(){
		return Preferences.get().getString(CurrentDate,"");
	}

	public static void setCurrentDate(String data){
		Preferences.get().edit().putString(CurrentDate,data).commit();
	}


	public static int getApiUserBlock(){
		// This block flag is an int defaulting to 0, stored apart from the string-valued
		// getUserblock.
		return Preferences.get().getInt(ApiUserBlock,0);
	}

	public static void setApiUserBlock(int value){
		Preferences.get().edit().putInt(ApiUserBlock,value).commit();
	}

	public static int getAppCurrentClick() {
		// The app-wide click pair lives under keys separate from currentClick and maxClick, so
		// resetting one pair leaves the other untouched.
		return Preferences.get().getInt(AppCurrentClick, 0);
	}

	public static void setAppCurrentClick(int value) {
		Preferences.get().edit().putInt(AppCurrentClick, value).commit();
	}

	public static int getAppMaxClick() {
		return Preferences.get().getInt(AppMaxClick, 0);
	}

	public static void setAppMaxClick(int value) {
		Preferences.get().edit().putInt(AppMaxClick, value).commit();
	}

	public static int getMaxClick() {
		return Preferences.get().getInt(maxClick, 0);
	}

	public static void setMaxClick(int value) {
		Preferences.get().edit().putInt(maxClick, value).commit();
	}

	public static String getUserblock() {
		// Empty string when no block value has been stored.
		return Preferences.get().getString(USERBLOCK, "");
	}

	public static void setUserblock(String value) {
		Preferences.get().edit().putString(USERBLOCK, value).commit();
	}

	//------- Key Value Tab Other ------------------

	public static String getKeyTabOther() {
		// KEYOTHER and KEYOTHER1 are independent slots; each reads empty until its own setter
		// runs.
		return Preferences.get().getString(KEYOTHER, "");
	}

	public static void setKeyTabOther(String value) {
		Preferences.get().edit().putString(KEYOTHER, value).commit();
	}

	//------- Key Value Tab Other 1------------------

	public static String getKeyTabOther1() {
		return Preferences.get().getString(KEYOTHER1, "");
	}

	public static void setKeyTabOther1(String value) {
		Preferences.get().edit().putString(KEYOTHER1, value).commit();
	}


	public static String getKey1_B_G_U() {
		// Each of the following B_ and F_ pairs reads an empty string until its setter runs, and
		// every pair member has its own key, so writing key1 never touches key2.
		return Preferences.get().getString(key1_B_G_U, "");
	}

	public static void setKey1_B_G_U(String value) {
		Preferences.get().edit().putString(key1_B_G_U, value).commit();
	}

	public static String getKey2_B_G_U() {
		return Preferences.get().getString(key2_B_G_U, "");
	}

	public static void setKey2_B_G_U(String value) {
		Preferences.get().edit().putString(key2_B_G_U, value).commit();
	}


	public static String getKey1_B_G_D() {
		return Preferences.get().getString(key1_B_G_D, "");
	}

	public static void setKey1_B_G_D(String value) {
		Preferences.get().edit().putString(key1_B_G_D, value).commit();
	}

	public static String getKey2_B_G_D() {
		return Preferences.get().getString(key2_B_G_D, "");
	}

	public static void setKey2_B_G_D(String value) {
		Preferences.get().edit().putString(key2_B_G_D, value).commit();
	}

	public static String getKey1_B_F_D() {
		return Preferences.get().getString(key1_B_F_D, "");
	}

	public static void setKey1_B_F_D(String value) {
		Preferences.get().edit().putString(key1_B_F_D, value).commit();
	}

	public static String getKey2_B_F_D() {
		return Preferences.get().getString(key2_B_F_D, "");
	}

	public static void setKey2_B_F_D(String value) {
		Preferences.get().edit().putString(key2_B_F_D, value).commit();
	}


	public static String getKey1_F_G_F() {
		return Preferences.get().getString(key1_F_G_F, "");
	}

	public static void setKey1_F_G_F(String value) {
		Preferences.get().edit().putString(key1_F_G_F, value).commit();
	}

	public static String getKey2_F_G_F() {
		return Preferences.get().getString(key2_F_G_F, "");
	}

	public static void setKey2_F_G_F(String value) {
		Preferences.get().edit().putString(key2_F_G_F, value).commit();
	}



	public static String getKey1_F_F_F() {
		return Preferences.get().getString(key1_F_F_F, "");
	}

	public static void setKey1_F_F_F(String value) {
		Preferences.get().edit().putString(key1_F_F_F, value).commit();
	}

	public static String getKey2_F_F_F() {
		return Preferences.get().getString(key2_F_F_F, "");
	}

	public static void setKey2_F_F_F(String value) {
		Preferences.get().edit().putString(key2_F_F_F, value).commit();
	}


	public static void setMinSecond(long minSecond) {
		// Seconds are turned into milliseconds before storing, so setMinSecond(30) writes 30000,
		// which matches the default getMinSecond returns when nothing was saved.
		Preferences.get().edit().putLong(MinSecond, 1000 * minSecond).commit();
	}

	public static long getMinSecond() {
		// Returns milliseconds, not seconds; the default 30000 is 30 s.
		return Preferences.get().getLong(MinSecond, 30000);
	}

	public static void setMaxSecond(long maxSecond) {
		// Same conversion: setMaxSecond(480) writes 480000, equal to the default below.
		Preferences.get().edit().putLong(MaxSecond, 1000 * maxSecond).commit();
	}

	public static long getMaxSecond() {
		// The default 480000 ms is 480 s, eight minutes.
		return Preferences.get().getLong(MaxSecond, 480000);
	}

	public static void setTimer(long time) {
		// Unlike the min and max setters, the timer is stored exactly as given, with no unit
		// conversion.
		Preferences.get().edit().putLong(timer, time).commit();
	}

	public static long getTimer() {
		// Reads 0 until setTimer has stored a value.
		return Preferences.get().getLong(timer, 0);
	}

}
