/*
 * Each test builds the launcher activity through launch() and then answers the screens it opens.
 * started() runs the main looper and takes the next activity started for a result, checking its
 * request code, and answer() feeds back a result code and data before running the looper again.
 * signIn() echoes the scopes the sign-in screen asked for, optionally without the games scope, and
 * most tests call start() to get a signed-in activity and an empty log. Checks read ShadowLog
 * messages by tag in the order written, or just their first words through events(). JSBridge's
 * static fields keep what an earlier launch in the same test wrote, which is why
 * keptAccountSkipsTheSignInScreen clears userName before relaunching.
 */
package demo;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumper.car.R;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import layaair.game.config.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher entry as the host does, answers the screens it opens as a person
 * would, makes the scripts' calls through JSBridge and reads what comes back from the stand-ins' logs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The message expected under the RewardedVideoAd tag each time the continue video plays,
     * whether showVideo gets false or true.
     */
    private static final String REWARD_VIDEO_SHOWN = "show admob-reward-video-id-placeholder";
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    /**
     * Takes whatever activity the manifest marks as launcher, so the cast below throws
     * ClassCastException if that is not MainActivity; each call replaces controller and activity,
     * so after a relaunch the tests act on the new instance.
     */
    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launched, launcher).setup();
        activity = (MainActivity) controller.get();
    }

    /** Launches and signs in with every scope asked for, then forgets what that logged. */
    private void start() throws Exception {
        launch();
        // The games scope is kept because score and leaderboard calls are skipped without it.
        signIn("Ann", true);
        ShadowLog.clear();
    }

    private static void idle() {
        // Runs only tasks already due without moving the clock, so delayed work such as the
        // interstitial's 800 ms wait needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(int requestCode) {
        // Idles first because the bridge posts its work, including startActivityForResult, to the
        // UI thread; each call consumes one started intent, so successive calls return screens in
        // order.
        idle();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    private void answer(Intent screen, int resultCode, Intent data) {
        // Idles after delivering the result so work posted while handling it has run before
        // anything is checked.
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    private void signIn(String name, boolean withGamesScope) {
        Intent screen = started(MainActivity.GOOGLE_LOGIN_CODE);
        // The answer grants exactly the scopes the app requested; removing the games-lite scope
        // makes the result look like a player who declined it.
        ArrayList<String> scopes = screen.getStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES);
        if (!withGamesScope) {
            scopes.remove(Games.SCOPE_GAMES_LITE.getScopeUri());
        }
        answer(screen, RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://example.com/" + name + ".png")
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, scopes));
    }

    /** Buys remove-ads as the store's purchase screen answers a person who pays. */
    private void buyRemoveAd() {
        JSBridge.purchaseRemoveAd();
        Intent store = started(BillingProcessor.PURCHASE_FLOW_REQUEST_CODE);
        // The product id is copied from the purchase intent, and RESULT_OK with that extra is the
        // only answer the BillingProcessor stub records as a purchase.
        answer(store, RESULT_OK, new Intent().putExtra(BillingProcessor.EXTRA_PRODUCT_ID,
                store.getStringExtra(BillingProcessor.EXTRA_PRODUCT_ID)));
    }

    private ViewGroup content() {
        // Tests count this view's children: none before the engine starts, one for the engine's
        // view, and one more for each banner added.
        return activity.findViewById(android.R.id.content);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The events an analytics stand-in received, without their parameters. */
    private static List<String> events(String tag) {
        List<String> events = new ArrayList<>();
        for (String message : logs(tag)) {
            // Keeps the text before the first space, so "share_success {success_name=Ann}" becomes
            // "share_success".
            events.add(message.split(" ")[0]);
        }
        return events;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Before sign-in the splash shows and the content is empty, so the engine's view is only added
     * once the sign-in result arrives.
     */
    @Test
    public void launchSignsInStartsTheEngineAndTheScriptsCloseTheSplash() throws Exception {
        launch();
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals(0, content().getChildCount());

        signIn("Ann", true);

        assertEquals(1, content().getChildCount());
        assertTrue(logs("GameEngine").get(0).contains("localize=true, gameUrl=http://stand.alone.version/index.js"));
        JSBridge.hideSplash();
        idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    /**
     * With userName cleared after the first activity is destroyed, the name read after relaunch
     * must come from the kept account, and no sign-in screen is started.
     */
    @Test
    public void keptAccountSkipsTheSignInScreen() throws Exception {
        launch();
        signIn("Bob", true);
        controller.pause().stop().destroy();
        JSBridge.userName = null;

        launch();

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, content().getChildCount());
        assertEquals("Bob", JSBridge.getUserName());
    }

    @Test
    public void withoutNetworkYesOpensTheSettingsAndComingBackRetries() throws Exception {
        launch();
        // Saved so it can be restored while the settings screen is open, letting the retry on
        // return succeed.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        answer(started(MainActivity.GOOGLE_LOGIN_CODE), RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("reset internet?", shadowOf(dialog).getMessage());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes opens the wireless settings under AR_CHECK_UPDATE; returning with a network is
        // expected to start the engine.
        Intent settings = started(MainActivity.AR_CHECK_UPDATE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        answer(settings, RESULT_CANCELED, null);

        assertEquals(1, content().getChildCount());
    }

    /**
     * Answering no is expected to finish the activity before the engine's view is ever added.
     */
    @Test
    public void withoutNetworkNoClosesTheActivity() throws Exception {
        launch();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        answer(started(MainActivity.GOOGLE_LOGIN_CODE), RESULT_CANCELED, null);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void handledUpdatesAskTheUpdateCheck() throws Exception {
        launch();
        // With IsHandleUpdateAPK set on the engine's shared config, the callback is expected to be
        // called once, with 1.
        config.GetInstance().setProperty("IsHandleUpdateAPK", "1");
        List<Integer> answers = new ArrayList<>();

        activity.checkApkUpdate(activity, answers::add);

        assertEquals(List.of(1), answers);
        assertEquals(List.of("no newer APK"), logs("AutoUpdateAPK"));
    }

    @Test
    public void lifecycleReachesVideosAnalyticsAndTheLoadedEngine() throws Exception {
        launch();
        // A pause before sign-in reaches Umeng but not the engine, which does not exist yet.
        controller.pause();
        assertTrue(logs("MobclickAgent").contains("onPause"));
        assertTrue(logs("GameEngine").isEmpty());
        controller.resume();
        signIn("Ann", true);

        controller.pause();
        controller.resume();
        JSBridge.showInterstitialAd();
        // The second of waiting lets the interstitial's 800 ms delayed show run after destroy; no
        // AudienceNetwork message is expected, as FullScreenAd.show logs nothing once the ad is
        // destroyed.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(logs("RewardedVideoAd").containsAll(List.of("pause admob-reward-video-id-placeholder",
                "resume admob-trial-video-id-placeholder", "destroy admob-reward-video-id-placeholder")));
        // Entry 0 is the engine's start message; the next four follow the pause, resume, pause and
        // destroy made after sign-in.
        assertEquals(List.of("onPause", "onResume", "onPause", "onDestory"), logs("GameEngine").subList(1, 5));
        assertEquals(List.of("release"), logs("BillingProcessor"));
        assertTrue(logs("AudienceNetwork").isEmpty());
    }

    @Test
    public void signingInAgainUpdatesThePlayerInfo() throws Exception {
        start();
        assertEquals("Ann", JSBridge.getUserName());
        assertEquals("https://example.com/Ann.png", JSBridge.getAvatarUrl());

        JSBridge.login();
        signIn("Eve", true);

        assertEquals("Eve", JSBridge.getUserName());
        assertEquals("https://example.com/Eve.png", JSBridge.getAvatarUrl());
    }

    @Test
    public void shareReportsSuccessCancelAndError() throws Exception {
        start();
        // Argument 0 leads to index_facebook and 10002, argument 1 to result_facebook and 10005,
        // as the lists at the end expect.
        JSBridge.shareToFb(0);
        Intent share = started(MainActivity.SHARE_REQUEST_CODE);
        assertEquals(activity.getString(R.string.google_play_url_3), share.getStringExtra(Intent.EXTRA_TEXT));
        answer(share, RESULT_OK, null);
        assertEquals("share success", ShadowToast.getTextOfLatestToast());

        JSBridge.shareToFb(1);
        answer(started(MainActivity.SHARE_REQUEST_CODE), RESULT_CANCELED, null);
        assertEquals("share cancel", ShadowToast.getTextOfLatestToast());

        JSBridge.shareToFb(1);
        // Any error message extra, even an empty one, makes the CallbackManager stub report an
        // error; the empty message is expected to be logged as error_empty.
        answer(started(MainActivity.SHARE_REQUEST_CODE), RESULT_CANCELED,
                new Intent().putExtra(CallbackManager.EXTRA_ERROR_MESSAGE, ""));
        assertEquals("share error", ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("10002", "share_success {success_name=Ann}", "10005", "share_cancel", "10005",
                "share_error {error_msg=error_empty}"), logs("MobclickAgent"));
        assertEquals(List.of("index_facebook", "share_success", "result_facebook", "share_cancel", "result_facebook",
                "share_error"), events("FirebaseAnalytics"));
    }

    @Test
    public void scoreAndLeaderboardNeedTheGamesScope() throws Exception {
        launch();
        // Without the games scope neither call opens a screen or reaches the leaderboard client,
        // yet show_rank is still logged to Firebase, hence two at the end.
        signIn("Ann", false);
        JSBridge.submitScore(12.9);
        JSBridge.showRank();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(logs("LeaderboardsClient").isEmpty());

        JSBridge.login();
        signIn("Ann", true);
        JSBridge.submitScore(12.9);
        JSBridge.showRank();

        // 12.9 is expected as 12 in both the submission and the bestScore extra: its fraction is
        // dropped rather than rounded to 13.
        assertEquals(List.of("submitScore leaderboard-id-placeholder 12"), logs("LeaderboardsClient"));
        assertEquals(12, started(MainActivity.SHOW_RANK_REQUEST_CODE).getLongExtra("bestScore", 0));
        assertEquals(List.of("show_rank", "show_rank"), events("FirebaseAnalytics"));
    }

    /**
     * The second showBanner adds nothing: the engine view sits at index 0 and one Audience Network
     * banner at index 1, pinned to the bottom.
     */
    @Test
    public void bannerIsAddedOnceAtTheBottomAndHides() throws Exception {
        start();
        JSBridge.showBanner();
        JSBridge.showBanner();
        idle();

        assertEquals(2, content().getChildCount());
        View banner = content().getChildAt(1);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        JSBridge.hideBanner();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void withoutNetworkTheGoogleBannerStandsInAndAPurchaseHidesIt() throws Exception {
        start();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        JSBridge.showBanner();
        idle();
        // Without a network the Audience Network banner reports a load error, and an AdMob banner
        // is expected at index 2, also at the bottom.
        View googleBanner = content().getChildAt(2);
        assertTrue(googleBanner instanceof com.google.android.gms.ads.AdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) googleBanner.getLayoutParams()).gravity);

        buyRemoveAd();

        assertEquals(View.INVISIBLE, googleBanner.getVisibility());
    }

    @Test
    public void interstitialShowsAfter800msAndReloads() throws Exception {
        start();
        JSBridge.showInterstitialAd();
        // Nothing at 799 ms, the ad at exactly 800; the second call showing too means a fresh ad
        // was loaded, since FullScreenAd.show returns false for a shown ad until loadAd runs
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertTrue(logs("AudienceNetwork").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        JSBridge.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertEquals(List.of("InterstitialAd show", "InterstitialAd show"), logs("AudienceNetwork"));
    }

    @Test
    public void rewardVideoLogsAFullWatchAndAnswersTheContinueScreen() throws Exception {
        start();
        JSBridge.showVideo(false);
        idle();
        // showVideo(false) still plays the video but calls nothing in the scripts; only true calls
        // againForContinue.
        assertTrue(logs("ConchJNI").isEmpty());

        JSBridge.showVideo(true);
        idle();

        assertEquals(List.of(REWARD_VIDEO_SHOWN, REWARD_VIDEO_SHOWN), logs("RewardedVideoAd"));
        assertEquals(List.of("GameResultScript.againForContinue()"), logs("ConchJNI"));
        assertEquals(List.of("reward_full_video", "reward_full_video"), events("FirebaseAnalytics"));
    }

    @Test
    public void trialVideoPlaysFacebookThenAdMob() throws Exception {
        start();
        // true plays the Audience Network video and starts the trial, false plays the AdMob trial
        // unit and calls againForTrail, each with its own Umeng event.
        JSBridge.showTrailVideo(true);
        idle();
        JSBridge.showTrailVideo(false);
        idle();

        assertEquals(List.of("RewardedVideoAd show"), logs("AudienceNetwork"));
        assertEquals(List.of("show admob-trial-video-id-placeholder"), logs("RewardedVideoAd"));
        assertEquals(List.of("GameModule.startForTrial()", "GameResultScript.againForTrail()"), logs("ConchJNI"));
        assertEquals(List.of("index_full_video", "continue_full_video"), events("MobclickAgent"));
    }

    @Test
    public void reviveVideoReportsAFullWatch() throws Exception {
        start();
        JSBridge.showReviveVideo();
        idle();

        assertEquals(List.of("show admob-revive-video-id-placeholder"), logs("RewardedVideoAd"));
        assertEquals(List.of("GameReviveScript.closeVideoForRevive('true')"), logs("ConchJNI"));
        assertEquals(List.of("revive_full_video"), events("MobclickAgent"));
    }

    @Test
    public void removeAdsPurchaseHidesTheBannerAndSkipsLaterAds() throws Exception {
        start();
        JSBridge.showBanner();
        JSBridge.purchaseRemoveAd();
        // A cancelled purchase reaches onBillingError and leaves the banner visible.
        answer(started(BillingProcessor.PURCHASE_FLOW_REQUEST_CODE), RESULT_CANCELED, null);
        View banner = content().getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());

        buyRemoveAd();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        JSBridge.showInterstitialAd();
        JSBridge.showVideo(true);
        // After the purchase neither ad plays, yet againForContinue is still called and each
        // skipped ad logs 10006; after the relaunch below, showBanner adds nothing, so the
        // purchase outlives the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logs("AudienceNetwork").isEmpty());
        assertTrue(logs("RewardedVideoAd").isEmpty());
        assertEquals(List.of("GameResultScript.againForContinue()"), logs("ConchJNI"));
        assertEquals(List.of("10006", "10006"), logs("MobclickAgent"));

        controller.pause().stop().destroy();
        launch();
        JSBridge.showBanner();
        idle();
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void analyticsReachUmengAndFirebase() throws Exception {
        start();
        // Umeng gets 10004, the event name and install_from; Firebase gets play_game and the event
        // name, but nothing for the install.
        JSBridge.statisticGamePlay();
        JSBridge.logStatisticEvent("level_up", "level 2");
        JSBridge.submitInstallInfo("share_link");

        assertEquals(List.of("10004", "level_up", "install_by_share {install_from=share_link}"), logs("MobclickAgent"));
        assertEquals(List.of("play_game", "level_up"), events("FirebaseAnalytics"));
    }
}
