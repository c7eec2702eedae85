/*
 * MainActivity is the main screen: a navigation drawer whose cards swap fragments into one content
 * frame, plus a background service, a home-key watcher and a notification badge that follows a
 * local broadcast. It also runs two interstitial ads and a bottom banner through static fields and
 * static helpers, so other classes can call them without an instance. Each counted ad event raises
 * a stored click count; once that count reaches the stored maximum, the user is marked blocked
 * with the value 5 and an overlay button is shown. The block is lifted only when the stored DB
 * date differs from the stored current date. onCreate must run before any static ad helper,
 * because the helpers read context, bannerBottom and ivAdsClickDiasble1, which onCreate sets.
 */
package com.spotify.bucks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.activities.ProfileActivity;
import com.spotify.bucks.activities.TaskDataActivity;
import com.spotify.bucks.fragments.BKASHFragment;
import com.spotify.bucks.fragments.BalanceFragment;
import com.spotify.bucks.fragments.BlockChainFragment;
import com.spotify.bucks.fragments.CoinBaseFragment;
import com.spotify.bucks.fragments.DownloadListFragment;
import com.spotify.bucks.fragments.HomeFragment;
import com.spotify.bucks.fragments.MyTeamFragment;
import com.spotify.bucks.fragments.NotificationFragment;
import com.spotify.bucks.fragments.PaytmFragment;
import com.spotify.bucks.fragments.QueryFragment;
import com.spotify.bucks.fragments.RechargeFragment;
import com.spotify.bucks.fragments.RefertoFriendFragment;
import com.spotify.bucks.fragments.ZebPayFragment;
import com.spotify.bucks.services.BackgroundServices;
import com.spotify.bucks.services.GetServices;
import com.spotify.bucks.utils.BadgeCounter;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.HomeWatcher;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

/**
 * The activity is its own click listener for every drawer card, so one switch in onClick handles
 * all navigation.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set true by onCreate and by the Home, download list and how-to-earn cards, and false by the
     * payout, notification, query and share screens.
     */
    public static boolean adsChecker = false;
    /**
     * Only the Home card sets this true, and makeFragmentVisible clears it again in that same
     * call.
     */
    public static boolean maxHomeClickChecker = false;
    /**
     * Picks which interstitial ShowAd tries next; it flips on every call that passes the click
     * check.
     */
    public static boolean IsFirst = true;
    Fragment currentFragment;
    Toolbar toolbar;
    /**
     * Static so the static helpers and other classes can reach the drawer; onBackPressed looks it
     * up again before using it.
     */
    public static DrawerLayout drawer;
    CardView llHome, llNotification, llMyGroup, llQuery,
            llShare, llRateUs, llLogout, llHowToEarn, llPayPal, llBlockChain, llBkash, llZebPay;
    CardView llDowloadList, llPaytm, llFreCharge, llBalance;
    public static LinearLayout llProfile;
    CircularImageView ivProfile;
    TextView tvMobile, tvReferCOde, tvName, tvEmail;
    Menu menuData;
    Intent intent;
    MenuItem menuitem;
    /**
     * Holds this activity for the static ad helpers, which build AdView and InterstitialAd objects
     * with it; it stays null until onCreate runs.
     */
    static Context context;
    public static LinearLayout bannerTop;
    public static LinearLayout bannerBottom;
    NavigationView navigationView;
    /**
     * True while a secondary screen is shown, so that Back returns to Home instead of closing the
     * activity.
     */
    Boolean isBackFlag = false;
    String token;
    String uuid;
    private ProgressBar prg;
    Activity activity;
    Bundle bundle;
    /**
     * ivAdsClickDiasble1 is the overlay the ad-block logic shows once the click limit is reached
     * and hides while clicks remain.
     */
    public static Button ivAdsClickDiasble, ivAdsClickDiasble1;

    /**
     * Created in onCreate on the main thread, so runnables posted by makeFragmentVisible run on
     * the UI thread.
     */
    Handler mHandler;
    /**
     * Each stays null until LoadInterstitial finds a non-empty unit ID for it; ShowAd's catch
     * covers calling a missing one.
     */
    public static InterstitialAd interstitialAdOne, interstitialAdTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        activity = this;
        mHandler = new Handler();
        bundle = savedInstanceState;
        // Set at every creation, so the first screen counts as an ad-enabled screen until a card
        // changes it.
        adsChecker = true;
        Utils.isImpressionRun = false;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name)); // set Tool Bar Title
        setSupportActionBar(toolbar);
        // The service is started again on each creation; the Intent is kept in a field that
        // onClick's logout case shadows with a local of the same name.
        intent = new Intent(context, BackgroundServices.class);
        startService(intent);
        /*-------------- design-start --------------*/

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState draws the icon in
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        // The banners and overlay buttons must be bound here, before LoadInterstitial and before
        // any static helper that touches them.
        bannerTop = findViewById(R.id.bannerTop);
        bannerBottom = findViewById(R.id.bannerBottom);
        ivAdsClickDiasble = findViewById(R.id.ivAdsClickDiasble);
        ivAdsClickDiasble1 = findViewById(R.id.ivAdsClickDiasble1);

        /*-------------- design-end --------------*/
        FindViewByIdAndNotification();
        // On a home press, Utils.quit runs only when the ad type is "0" or "1" and Utils.clickFlag
        // is set; both branches do the same thing, and a null or other ad type does nothing.
        HomeWatcher mHomeWatcher = new HomeWatcher(context);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                String Adtype = Utils.adtype(context);
                if (Adtype != null && Adtype.equals("0")) {
                    if (Utils.clickFlag) {
                        Utils.checkerclickFlag = true;
                        Utils.quit();
                    }
                } else if (Adtype != null && Adtype.equals("1")) {
                    if (Utils.clickFlag) {
                        Utils.checkerclickFlag = true;
                        Utils.quit();
                    }
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        // Home presses are reported only after startWatch; a long press is ignored.
        mHomeWatcher.startWatch();
        // The action string must match the one the sender broadcasts; onDestroy removes this
        // registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("notificationupdate"));


        // Runs last because it needs the static context set above.
        LoadInterstitial();
    }


    /**
     * Reads two unit IDs through GetServices.GetInterstitialOne from two different preference
     * keys. An ID that is null or empty skips that ad entirely. Each ad is loaded only when the
     * network check passes, and it reloads after it closes so the next ShowAd call finds one
     * ready. Leaving the app through an ad counts as a click: with a maximum of 3 and a count of
     * 2, the count becomes 3, 3 <= 3 holds, and CheckBlock marks the user blocked.
     */
    public static void LoadInterstitial() {
        String FirstInterstitialID = GetServices.GetInterstitialOne(Preferences.getKeyTabOther());
        String SecondInterstitialID = GetServices.GetInterstitialOne(Preferences.getKeyTabOther1());

        if (FirstInterstitialID != null && !FirstInterstitialID.equals("")) {
            interstitialAdOne = new InterstitialAd(context);
            interstitialAdOne.setAdUnitId(FirstInterstitialID);

            // With no network the ad is created but not loaded; isLoaded stays false, so ShowAd
            // skips it until LoadInterstitial runs again.
            if (GetServices.GetNetworkStatus(context)) {
                interstitialAdOne.loadAd(new AdRequest.Builder().build());
            }

            interstitialAdOne.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    int i = Preferences.getAppCurrentClick();
                    i++;
                    Preferences.setAppCurrentClick(i);
                    CheckBlock();
                }

                @Override
                public void onAdClosed() {
                    // Reloading on close keeps one ad ready; without it each interstitial could be
                    // shown only once.
                    if (GetServices.GetNetworkStatus(context)) {
                        interstitialAdOne.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        }
        if (SecondInterstitialID != null && !SecondInterstitialID.equals("")) {
            interstitialAdTwo = new InterstitialAd(context);
            interstitialAdTwo.setAdUnitId(SecondInterstitialID);


            if (GetServices.GetNetworkStatus(context)) {
                interstitialAdTwo.loadAd(new AdRequest.Builder().build());
            }

            interstitialAdTwo.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    int i = Preferences.getAppCurrentClick();
                    i++;
                    Preferences.setAppCurrentClick(i);
                    CheckBlock();
                }

                @Override
                public void onAdClosed() {
                    if (GetServices.GetNetworkStatus(context)) {
                        interstitialAdTwo.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        }

    }

    /**
     * Builds a new bottom banner and then applies the click-limit rules. A key_index of 1 uses the
     * first preference key and any other value uses the second. A blocked user (value 5) stays
     * blocked on the same date. On a new date the block and the click count reset to 0, and the
     * method runs itself again 200 ms later, this time through the unblocked branch. An unblocked
     * user with a maximum of 5 and a count of 5 becomes blocked; with a count of 4 the overlay is
     * hidden and ShowAd runs.
     */
    public static void UserAdBlock(final int key_index) {

        String AdBannerOne = "";
        String AdBannerTwo = "";
        if (key_index == 1) {
            AdBannerOne = GetServices.GetBannerOne(Preferences.getKeyTabOther());
        } else {
            AdBannerTwo = GetServices.GetBannerOne(Preferences.getKeyTabOther1());
        }

        // Clearing first keeps repeated calls from stacking banners in the container.
        bannerBottom.removeAllViews();

        final AdView BannerAdView = new AdView(context);
        BannerAdView.setAdSize(AdSize.SMART_BANNER);
        BannerAdView.setVisibility(View.VISIBLE);

        // When the chosen unit ID is null or empty, no banner is added, but the block logic below
        // still runs.
        if (key_index == 1) {
            if (AdBannerOne != null && !AdBannerOne.equals("")) {
                BannerAdView.setAdUnitId(AdBannerOne);

                AdRequest adRequest = new AdRequest.Builder().build();
                BannerAdView.loadAd(adRequest);
                bannerBottom.addView(BannerAdView);
                // Opening the banner counts as one click toward the same limit that the
                // interstitials use.
                BannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        int i = Preferences.getAppCurrentClick();
                        i++;
                        Preferences.setAppCurrentClick(i);
                        CheckBlock();
                    }

                });
            }
        } else {
            if (AdBannerTwo != null && !AdBannerTwo.equals("")) {
                BannerAdView.setAdUnitId(AdBannerTwo);

                AdRequest adRequest = new AdRequest.Builder().build();
                BannerAdView.loadAd(adRequest);
                bannerBottom.addView(BannerAdView);
                BannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        int i = Preferences.getAppCurrentClick();
                        i++;
                        Preferences.setAppCurrentClick(i);
                        CheckBlock();
                    }

                });
            }
        }

        // The value 5 in this preference is what marks a user as blocked; CheckBlock and the
        // branch below write it.
        if (Preferences.getApiUserBlock() == 5) {
            String DB_Date = Preferences.getDBDate();
            // Copying the DB date into the current date makes the reset happen at most once per
            // new date.
            if (!Preferences.getCurrentDate().equals(DB_Date)) {
                Preferences.setCurrentDate(DB_Date);
                Preferences.setApiUserBlock(0);
                Preferences.setAppCurrentClick(0);
                // A Handler made with no arguments uses the calling thread's Looper, so this path
                // must be called from a thread that has one, such as the UI thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserAdBlock(key_index);
                    }
                }, 200);


            } else {
                ivAdsClickDiasble1.setVisibility(View.VISIBLE);
            }

        } else {
            if (Preferences.getAppMaxClick() <= Preferences.getAppCurrentClick()) {
                Preferences.setApiUserBlock(5);
                ivAdsClickDiasble1.setVisibility(View.VISIBLE);
            } else {
                ivAdsClickDiasble1.setVisibility(View.GONE);
                ShowAd();
            }

        }
    }

    /**
     * Sets the block once the count has reached the maximum but never clears it; only the date
     * reset in UserAdBlock clears it.
     */
    public static void CheckBlock() {
        if (Preferences.getAppMaxClick() <= Preferences.getAppCurrentClick()) {
            Preferences.setApiUserBlock(5);
            ivAdsClickDiasble1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an interstitial only while the maximum is still above the count, switching between the
     * two ads on each call. IsFirst flips even when the chosen ad is not loaded, so a call that
     * shows nothing still moves the next call to the other ad. For example, with IsFirst true and
     * ad one unloaded, nothing is shown and the next call tries ad two. Any exception, such as one
     * from a null ad field, is swallowed.
     */
    public static void ShowAd() {
        int ActualClickCount = Preferences.getAppMaxClick();
        int ClickCount = Preferences.getAppCurrentClick();


        try {
            if (ActualClickCount > ClickCount) {

                if (IsFirst) {
                    IsFirst = false;
                    if (interstitialAdOne.isLoaded()) {
                        interstitialAdOne.show();
                    }
                } else {
                    IsFirst = true;
                    if (interstitialAdTwo.isLoaded()) {
                        interstitialAdTwo.show();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hands banner and full-screen loading to the Utils helpers unless the string preference
     * getUserblock holds "5". key_index picks the preference key the same way UserAdBlock does.
     */
    public static void Ads(final int key_index) {

        if (!Preferences.getUserblock().equals("5")) {
            if (key_index == 1) {
                Utils.GoogleBannerAdLoad(Preferences.getKeyTabOther(), 0, bannerBottom, ivAdsClickDiasble1, context);
                Utils.GoogleFullScreenAdLoad(Preferences.getKeyTabOther(), 0, context);
            } else {
                Utils.GoogleBannerAdLoad(Preferences.getKeyTabOther1(), 0, bannerBottom, ivAdsClickDiasble1, context);
                Utils.GoogleFullScreenAdLoad(Preferences.getKeyTabOther1(), 0, context);
            }
        }

    }

    /**
     * From a secondary screen, Back closes the drawer and shows Home; a second Back then ends the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isBackFlag) {
            drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            // A new HomeFragment replaces the current one instead of popping back, because
            // makeFragmentVisible never adds to the back stack.
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.app_name)); // Fragment title setting method
            isBackFlag = false;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Reloads the profile picture each time the activity returns, so a new picture set on
     * ProfileActivity shows up. Static flags in Utils then choose which screen to show. Only the
     * first flag that is set wins, in this order: notification, wallet, PayPal, block chain, Home.
     * Each flag is cleared once used except HomeChecker, so Home is shown again on every resume
     * while that flag stays true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Glide caches the original data on disk and shows the profile drawable both while loading
        // and when the URL fails.
        Glide.with(context)
                .load(Constants.Url + Utils.getPref(Constants.propic, this))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA).
                                placeholder(R.drawable.ic_profile).
                                error(R.drawable.ic_profile))
                .into(ivProfile);
        try {
            // Resetting these statics before any screen is chosen keeps a later fragment from
            // reading a stale task position.
            TaskDataActivity.position = 0;
            Utils.checkFullscreen = true;
            Utils.onCloseMethod();
            if (Utils.notificationChecker) {
                Utils.notificationChecker = false;
                isBackFlag = true;
                currentFragment = new NotificationFragment(false);
                makeFragmentVisible(currentFragment, getString(R.string.Notification)); // Fragment title setting method
                // The notification type preference is reset to "0" on each flagged path so the
                // same notification does not reopen its screen.
                Utils.setPref(Constants.typeOfNotification, "0", this);
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }

            } else if (Utils.paytmWalletChecker) {
                Utils.paytmWalletChecker = false;
                Utils.setPref(Constants.typeOfNotification, "0", this);
                // The Utils.checker values 2, 3 and 4 set here are the same ones onClick sets for
                // these screens.
                Utils.checker = 2;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new PaytmFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Wallet)); // Fragment title setting method
            } else if (Utils.payPalChecker) {
                Utils.payPalChecker = false;
                Utils.setPref(Constants.typeOfNotification, "0", this);
                Utils.checker = 3;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new CoinBaseFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Paypal)); // Fragment title setting method
            } else if (Utils.blockChainChecker) {
                Utils.blockChainChecker = false;
                Utils.setPref(Constants.typeOfNotification, "0", this);
                Utils.checker = 4;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new BlockChainFragment();
                makeFragmentVisible(currentFragment, getString(R.string.BlockChain)); // Fragment title setting method
            } else if (Utils.HomeChecker) {
                currentFragment = new HomeFragment();
                makeFragmentVisible(currentFragment, getString(R.string.app_name)); // Fragment title setting method
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the drawer first, then handles the tapped card. Payout screens set Utils.checker (1
     * for recharge, 2 for three different wallet cards, 3 and 4 for the others) and set
     * isBackFlag, so Back returns Home. Home and the download list set isBackFlag to false and
     * bind the banner containers again. The group card leaves isBackFlag unchanged, so Back after
     * it depends on the previous screen.
     */
    @Override
    public void onClick(View view) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        switch (view.getId()) {
            case R.id.llHome:
                maxHomeClickChecker = true;
                adsChecker = true;
                bannerTop = findViewById(R.id.bannerTop);
                bannerBottom = findViewById(R.id.bannerBottom);
                isBackFlag = false;
                currentFragment = new HomeFragment();
                makeFragmentVisible(currentFragment, getString(R.string.app_name)); // Fragment title setting method
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                break;
            case R.id.llProfile:
                maxHomeClickChecker = false;
                // Profile opens as a separate activity with a fade transition and does not replace
                // the current fragment.
                Intent res = new Intent(context, ProfileActivity.class);
                res.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(res);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.llBalance:
                maxHomeClickChecker = false;
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new BalanceFragment();
                makeFragmentVisible(currentFragment, getString(R.string.MyAccount)); // Fragment title setting method
                break;
            case R.id.llDowloadList:
                maxHomeClickChecker = false;
                adsChecker = true;
                bannerTop = findViewById(R.id.bannerTop);
                bannerBottom = findViewById(R.id.bannerBottom);
                isBackFlag = false;
                currentFragment = new DownloadListFragment();
                makeFragmentVisible(currentFragment, "Download List"); // Fragment title setting method
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                break;
            case R.id.llFreCharge:
                maxHomeClickChecker = false;
                Utils.checker = 1;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new RechargeFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Recharge)); // Fragment title setting method
                break;
            case R.id.llPaytm:
                maxHomeClickChecker = false;
                Utils.checker = 2;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new PaytmFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Wallet)); // Fragment title setting method
                break;
            case R.id.llPayPal:
                maxHomeClickChecker = false;
                Utils.checker = 3;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new CoinBaseFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Paypal)); // Fragment title setting method
                break;
            case R.id.llBlockChain:
                maxHomeClickChecker = false;
                Utils.checker = 4;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new BlockChainFragment();
                makeFragmentVisible(currentFragment, getString(R.string.BlockChain)); // Fragment title setting method
                break;
            case R.id.llMyGroup:
                maxHomeClickChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                currentFragment = new MyTeamFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Group)); // Fragment title setting method
                break;
            case R.id.llNotification:
                maxHomeClickChecker = false;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new NotificationFragment(false);
                makeFragmentVisible(currentFragment, getString(R.string.Notification)); // Fragment title setting method
                break;
            case R.id.llQuery:
                maxHomeClickChecker = false;
                adsChecker = false;
                isBackFlag = true;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                currentFragment = new QueryFragment();
                makeFragmentVisible(currentFragment, getString(R.string.query)); // Fragment title setting method
                break;
            case R.id.llShare:
                maxHomeClickChecker = false;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new RefertoFriendFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Share)); // Fragment title setting method
                break;
            case R.id.llRateUs:
                maxHomeClickChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                // The market: URI opens the store app; when no app can handle it, the web store
                // page for the same package is opened instead.
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.llBkash:
                maxHomeClickChecker = false;
                Utils.checker = 2;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new BKASHFragment();
                makeFragmentVisible(currentFragment, getString(R.string.Bkash)); // Fragment title setting method
                break;
            case R.id.llZebPay:
                maxHomeClickChecker = false;
                Utils.checker = 2;
                adsChecker = false;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new ZebPayFragment();
                makeFragmentVisible(currentFragment, getString(R.string.ZebPay)); // Fragment title setting method
                break;
            case R.id.llHowToEarn:
                maxHomeClickChecker = false;
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                adsChecker = true;
                if (menuitem != null) {
                    menuitem.setVisible(false);
                }
                isBackFlag = true;
                currentFragment = new NotificationFragment(true);
                makeFragmentVisible(currentFragment, getString(R.string.HowtoEarn)); // Fragment title setting method
                break;
            // Logout clears the session token and id and the listed profile fields, then opens the
            // login screen and finishes, so Back cannot return here.
            case R.id.llLogout:
                maxHomeClickChecker = false;

                Utils.setPref(Constants.token, null, getBaseContext());
                Utils.setPref(Constants.id, null, getBaseContext());
                for (String key : new String[]{Constants.propic, Constants.dateofbirth, Constants.address, Constants.state, Constants.city}) {
                    Utils.setPref(key, null, getBaseContext());
                }
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the menu so the broadcast receiver can update the badge later. The counter is stored
     * as a string, so a value that is not a number makes Integer.parseInt throw here. A count
     * above zero shows the badge and zero or less hides it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuData = menu;
        getMenuInflater().inflate(R.menu.menu_demo, menu);
        Utils.mNotificationCounter = Integer.parseInt(Preferences.getNotificationCounter());
        if (Utils.mNotificationCounter > 0) {
            BadgeCounter.update(this, menu.findItem(R.id.notification), R.mipmap.ic_notification, BadgeCounter.BadgeColor.DEEP_ORANGE, Utils.mNotificationCounter);
        } else {
            BadgeCounter.hide(menu.findItem(R.id.notification));
        }
        return true;
    }

    /**
     * Only the notification item is handled here: it opens the notification screen, resets the
     * stored counter to "0" and hides the badge. Every item, this one included, is still passed on
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Utils.menuItem = item;
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.notification) {
            adsChecker = false;
            if (menuitem != null) {
                menuitem.setVisible(false);
            }
            isBackFlag = true;
            currentFragment = new NotificationFragment(false);
            makeFragmentVisible(currentFragment, getString(R.string.Notification)); // Fragment title setting method
            Preferences.setNotificationCounter("0");
            BadgeCounter.update(item, 0);
            BadgeCounter.hide(menuData.findItem(R.id.notification));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the shared tab and position statics at once, but posts the fragment swap to mHandler
     * so it runs after the current callback has returned. The name doubles as the fragment tag and
     * as the title; the app name is never set as a title, so Home keeps the title the toolbar
     * already shows. commitAllowingStateLoss does not throw when the state has already been saved,
     * but the change can then be lost if the activity is recreated.
     */
    private void makeFragmentVisible(final Fragment fragment, final String strName) {
        maxHomeClickChecker = false;
        HomeFragment.tab_id = 0;
        TaskDataActivity.position = 0;
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                if (!strName.equals(getString(R.string.app_name))) {
                    // setting the title of Activity
                    setTitle(strName);
                }
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_contentframe, fragment, strName);
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        if (mPendingRunnable != null) {
            mHandler.post(mPendingRunnable);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown so other classes that read this flag stop treating this activity
        // as active.
        Utils.checkFullscreen = false;
        super.onDestroy();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Refreshes the badge from the stored counter each time the notificationupdate broadcast
     * arrives. Broadcasts that arrive before the menu exists are ignored, and a parse failure is
     * only logged.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (menuData != null) {
                    Utils.mNotificationCounter = Integer.parseInt(Preferences.getNotificationCounter());
                    BadgeCounter.update(activity, menuData.findItem(R.id.notification), R.mipmap.ic_notification, BadgeCounter.BadgeColor.DEEP_ORANGE, Utils.mNotificationCounter);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Fills the drawer header from stored preferences and binds every drawer card to this
     * listener. It must run before onResume, which loads the picture into ivProfile. Name, mobile
     * and email keep their layout text when the stored value is null.
     */
    public void FindViewByIdAndNotification() {

        ivProfile = findViewById(R.id.ivProfile);
        prg = findViewById(R.id.prg);
        tvMobile = findViewById(R.id.tvMobile);
        tvReferCOde = findViewById(R.id.tvReferCOde);
        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEmail);
        String refer_code = Utils.getPref(Constants.referral_code, this);

        // String concatenation turns a null referral code into the text "null", so this label is
        // always set.
        String referCode = "Refer Code \n " + refer_code;

        tvReferCOde.setText(referCode);
        String fname = Utils.getPref(Constants.name, this);
        if (fname != null) {
            tvName.setText(fname);
        }

        String mb = Utils.getPref(Constants.mobileno, this);
        if (mb != null) {
            tvMobile.setText(mb);
        }

        String mail = Utils.getPref(Constants.email, this);
        if (mail != null) {
            tvEmail.setText(mail);
        }
        // The token and id are read once at creation; a later change to the stored values is not
        // reflected in these fields.
        token = Utils.getPref(Constants.token, this);
        uuid = Utils.getPref(Constants.id, this);

        llHome = findViewById(R.id.llHome);
        llProfile = findViewById(R.id.llProfile);
        llBalance = findViewById(R.id.llBalance);
        llFreCharge = findViewById(R.id.llFreCharge);
        llPaytm = findViewById(R.id.llPaytm);
        llMyGroup = findViewById(R.id.llMyGroup);
        llNotification = findViewById(R.id.llNotification);
        llQuery = findViewById(R.id.llQuery);
        llShare = findViewById(R.id.llShare);
        llRateUs = findViewById(R.id.llRateUs);
        llLogout = findViewById(R.id.llLogout);
        llDowloadList = findViewById(R.id.llDowloadList);
        llHowToEarn = findViewById(R.id.llHowToEarn);
        llPayPal = findViewById(R.id.llPayPal);
        llBlockChain = findViewById(R.id.llBlockChain);
        llBkash = findViewById(R.id.llBkash);
        llZebPay = findViewById(R.id.llZebPay);

        // Every card bound above gets this activity as its listener, so a card missing from the
        // layout would fail here with a NullPointerException.
        llProfile.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llBalance.setOnClickListener(this);
        llPaytm.setOnClickListener(this);

        llFreCharge.setOnClickListener(this);
        llPayPal.setOnClickListener(this);
        llBlockChain.setOnClickListener(this);
        llMyGroup.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llQuery.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRateUs.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        llHowToEarn.setOnClickListener(this);
        llDowloadList.setOnClickListener(this);
        llBkash.setOnClickListener(this);
        llZebPay.setOnClickListener(this);
    }
}
