/*
 * Runs a LayaAir game inside one full-screen activity and connects it to Google sign-in and
 * leaderboards, in-app billing, Facebook sharing, two analytics services, and Facebook and Google
 * ads. At startup, onCreate shows a splash and sets up every SDK. initGoogleClient then reuses a
 * cached account or starts sign-in, and both routes end in checkApkUpdate, which can create the
 * engine view through initEngine. Public methods such as showVideo, showTrailVideo and
 * showReviveVideo post ad work to mHandler and report outcomes to the game by running script
 * strings through ConchJNI.RunJS. The rewarded video callbacks are shared, so currentClosedType
 * and the isWatchFull flags record which video is playing and whether it earned its reward.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumper.car.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

/**
 * Besides the ordinary lifecycle, the activity is reachable through the static mMainActivity and
 * JSBridge.mMainActivity fields, which onCreate sets.
 */
public class MainActivity extends FragmentActivity {
    // GameEngine 引用
    private IPlugin mPlugin = null;
    /**
     * Stays null until initEngine runs, which happens only after sign-in and the update check
     * succeed, so lifecycle forwarding is guarded by isLoad.
     */
    private IPluginRuntimeProxy mProxy = null;
    /**
     * The request code that checkApkUpdate passes to settingNetwork, so returning from the network
     * settings screen reruns the update check.
     */
    public static final int AR_CHECK_UPDATE = 0x1;
    /**
     * Passed to startActivityForResult by login; onActivityResult sends results with this code to
     * handleSignInResult.
     */
    public static final int GOOGLE_LOGIN_CODE = 1001;
    /**
     * Used to launch the leaderboard screen in showRank; onActivityResult has no branch for it, so
     * returning from the leaderboard triggers nothing here.
     */
    public static final int SHOW_RANK_REQUEST_CODE = 1129;
    /**
     * Registered with the share button in initFacebookSharing; onActivityResult hands results with
     * this code to mCallbackManager so the share callbacks fire.
     */
    public static final int SHARE_REQUEST_CODE = 1002;
    /**
     * Created and shown in onCreate before any SDK setup, so the logo covers the sign-in and
     * update-check phase.
     */
    public static SplashDialog mSplashDialog;
    boolean isLoad = false; //是否加载Laya引擎
    public static boolean isOpen;
    private GoogleApiClient mGoogleApiClient;
    private ShareButton shareButton;
    private CallbackManager mCallbackManager;
    /**
     * Static reference to the running instance, read by initGoogleClient when it looks up the last
     * signed-in account.
     */
    public static MainActivity mMainActivity;
    /**
     * Serves both as the product id given to bp.purchase and as the shared-preferences key that
     * onProductPurchased writes and getNeedShowAdValue reads.
     */
    public static final String REMOVE_AD_PRODUCT_ID = "10001";
    private FirebaseAnalytics mFirebaseAnalytics;
    private BillingProcessor bp;
    private SharedPreferencesHelper mSharedPreferencesHelper;
    private com.google.android.gms.ads.AdView mGoogleBanner;
    private AdView mFbAdView;
    /**
     * Three separate Google rewarded video handles, one each for the reward, trial and revive
     * flows. Each is loaded with its own ad unit id and all share mRewardedVideoAdListener.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd mRewardedVideoAd;
    private com.google.android.gms.ads.reward.RewardedVideoAd mTrialVideoAd;
    private com.google.android.gms.ads.reward.RewardedVideoAd mReviveVideoAd;
    private RewardedVideoAdListener mRewardedVideoAdListener;
    /**
     * Facebook rewarded video that showTrailVideo tries before the Google trial ad.
     */
    private RewardedVideoAd fbRewardedVideoAd;
    /**
     * Built while the activity is being constructed, so it posts to that thread's looper. Posting
     * through it runs ad, banner and billing calls there, whichever thread the public methods are
     * called from.
     */
    private Handler mHandler = new Handler();
    /**
     * 0 before any video is requested, then 1 for reward, 2 for trial and 3 for revive. The show
     * methods set it before showing, and the shared callbacks read it to choose which flag to set,
     * which ad to reload and which script to run.
     */
    private int currentClosedType = 0;
    /**
     * Copied from the show method arguments so handleVideoClose, which runs later from an ad
     * callback, knows which screen asked for the video.
     */
    boolean isFromGameContinue;
    boolean isFromGameIndex;
    private InterstitialAd interstitialAd;
    private final String TAG = "FB_VIDEO";
    /**
     * Set once on the first showBanner call and never cleared, so the Facebook banner is created
     * at most once.
     */
    private boolean isBannerStartLoading = false;
    int interstitialAdType = 0;
    /**
     * Each flag is cleared when its video starts and set when the reward is granted;
     * handleVideoClose reads it to tell a full view from an early close.
     */
    boolean isWatchFullRewardVideo = false;
    boolean isWatchFullTrialVideo = false;
    boolean isWatchFullReviveVideo = false;
    boolean isExit = false;

    /**
     * Setup order matters: window features first, then analytics and billing, and the video
     * listener before the three Google video inits that attach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initGoogleClient, which reads mMainActivity.
        mMainActivity = this;
        // requestFeature must run before any content view is set; setContentView happens only
        // later, in initEngine.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JSBridge.mMainActivity = this;
        //引入LOGO
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        isOpen = true;
        // The Mobile Ads SDK is initialised here, before the rewarded video and banner loads
        // further down.
        MobileAds.initialize(this, getString(R.string.google_admob_id));
        // Can start the update check and engine creation straight away when a cached account
        // exists, even before the billing and ad setup below has run.
        initGoogleClient();
        initFacebookSharing();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mSharedPreferencesHelper = new SharedPreferencesHelper(this);
        initGoogleBilling();
        // Has to come before initRewardVideoAd, initTrialVideoAd and initReviveVideoAd, because
        // each of them attaches mRewardedVideoAdListener; otherwise that field would still be
        // null.
        initVideoListener();
        initInterstitialAd();
        initRewardVideoAd();
        initTrialVideoAd();
        initReviveVideoAd();
        initFbVideoAds();
    }


    /**
     * 初始化Layaengine引擎
     */
    public void initEngine() {
        // The runtime proxy has to be attached before game_plugin_init. The options make the
        // engine load its bundled entry script instead of a remote game.
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        //localize配置成ture的时候加载本地 游戏入口url
        mPlugin.game_plugin_set_option("localize", "true");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");
        mPlugin.game_plugin_init(3);
        // Replaces the window content with the engine view. Banners added later through
        // addContentView are layered over it at the bottom.
        setContentView(mPlugin.game_plugin_get_view());
        isLoad = true;
    }

    /**
     * Skips the check entirely and returns true when config disables network checking. Otherwise
     * it needs an active network that is both available and connected; a null active network
     * counts as offline.
     */
    public boolean isOpenNetwork(Context context) {
        boolean bCheckNetwork = config.GetInstance().m_bCheckNetwork;

        if (bCheckNetwork == false)
            return true;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) return false;
        else if (!info.isAvailable()) {
            return false;
        } else if (!info.isConnected()) {
            return false;
        } else return true;
    }

    /**
     * 无网络时打开网络设置
     */
    public void settingNetwork(final Context context, final int requestCode) {
        // Asks the player to fix connectivity. "yes" opens the system wireless settings for a
        // result with requestCode, and "no" closes the activity.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("game error").setMessage("reset internet?");
        alertBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Build.VERSION.SDK is a string, so it is parsed here. Above API 10 the
                    // standard settings action is used; older versions address the settings
                    // component directly. A parse or launch failure is caught and only printed.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alertBuilder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The game cannot continue without a network, so declining ends the activity
                // rather than staying on the splash.
                dialog.cancel();

                ((Activity) context).finish();
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        // Touches outside the dialog do not dismiss it, so the player has to pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        return;
    }

    public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context) == true) {
            // With IsHandleUpdateAPK missing or "0", the update step is skipped and the callback
            // gets 1 at once. Any other value runs AutoUpdateAPK and forwards whatever integer it
            // reports.
            if ("0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0")) != true) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                // AutoUpdateAPK receives its own callback and calls the caller's callback from it,
                // so the result can arrive later than this method's return.
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer integer) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(integer);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            // When offline, the callback is never called. The flow resumes only when
            // onActivityResult sees AR_CHECK_UPDATE and calls checkApkUpdate(Context) again.
            settingNetwork(context, AR_CHECK_UPDATE);
        }


    }

    public void checkApkUpdate(Context context) {
        // config.ini is loaded from the packaged assets each time, before the overload below reads
        // m_bCheckNetwork and IsHandleUpdateAPK from config.
        InputStream iniInput = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(iniInput);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                // A result of 1 starts the engine and any other value closes the activity. Because
                // the Integer is unboxed, a null result would throw.
                if (integer == 1) {
                    initEngine();
                } else
                    finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing processor gets first claim on every result. The other request codes are
        // routed only when bp is missing or does not consume the result.
        if (bp == null || !bp.handleActivityResult(requestCode, resultCode, intent)) {
            if (requestCode == AR_CHECK_UPDATE) {
                checkApkUpdate(this);
            } else if (requestCode == GOOGLE_LOGIN_CODE) {
                // handleSignInResult continues to the update check whether or not sign-in
                // succeeded.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                handleSignInResult(result);
            } else if (requestCode == SHARE_REQUEST_CODE) {
                mCallbackManager.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Google rewarded video handles are paused and resumed together with the activity.
        mRewardedVideoAd.pause(this);
        mTrialVideoAd.pause(this);
        MobclickAgent.onPause(this);
        // The engine exists only after initEngine, so lifecycle events are forwarded only once
        // isLoad is set.
        if (isLoad)
            mPlugin.game_plugin_onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRewardedVideoAd.resume(this);
        mTrialVideoAd.resume(this);
        MobclickAgent.onResume(this);
        if (isLoad)
            mPlugin.game_plugin_onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posted and delayed runnables, such as a queued interstitial show or the
        // Facebook video reload, so they cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (bp != null) {
            bp.release();
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        if (mTrialVideoAd != null) {
            mTrialVideoAd.destroy(this);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (mFbAdView != null) {
            mFbAdView.destroy();
        }
        if (fbRewardedVideoAd != null) {
            fbRewardedVideoAd.destroy();
            fbRewardedVideoAd = null;
        }
        // The engine is torn down only if it was ever created.
        if (isLoad)
            mPlugin.game_plugin_onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests the games-lite scope, which submitScore and showRank later check with
     * hasPermissions. This method decides the first step of startup.
     */
    private void initGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle. The empty
        // failure listener means connection failures are ignored here.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // A cached account skips the sign-in screen. Its name and avatar go into JSBridge statics
        // only when they are non-empty, so earlier values are kept otherwise.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mMainActivity);
        if (account != null) {
            if (!TextUtils.isEmpty(account.getDisplayName())) {
                JSBridge.userName = account.getDisplayName();
            }
            if (account.getPhotoUrl() != null) {
                String avatarUrl = account.getPhotoUrl().toString();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    JSBridge.avatarUrl = avatarUrl;
                }
            }
            // Both branches lead to the update check. With no cached account it runs only after
            // the sign-in activity returns through onActivityResult.
            checkApkUpdate(this);
        } else {
            login();
        }
    }

    /**
     * Uses the sign-in intent of mGoogleApiClient, so initGoogleClient must have built the client
     * first.
     */
    public void login() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_LOGIN_CODE);
    }

    /**
     * Copies the profile the same way initGoogleClient does for a cached account.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                if (!TextUtils.isEmpty(account.getDisplayName())) {
                    JSBridge.userName = account.getDisplayName();
                }
                if (account.getPhotoUrl() != null) {
                    String avatarUrl = account.getPhotoUrl().toString();
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        JSBridge.avatarUrl = avatarUrl;
                    }
                }
            }
            // Success and failure both continue to the update check, so a cancelled or failed
            // sign-in still starts the game, just without a player name or avatar.
            checkApkUpdate(this);
        } else {
            checkApkUpdate(this);
        }
    }

    public void shareToFb(int from) {
        // A from of 0 logs the index screen events; any other value logs the result screen events.
        if (from == 0) {
            statisticByFirebase("index_facebook");
            MobclickAgent.onEvent(this, "10002");
        } else {
            statisticByFirebase("result_facebook");
            MobclickAgent.onEvent(this, "10005");
        }
        if (shareButton != null) {
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(getString(R.string.google_play_url_3)))
                    .build();
            shareButton.setShareContent(shareContent);
            // The share button is never added to the layout and is clicked in code to open the
            // Facebook share flow. Its outcome comes back through SHARE_REQUEST_CODE and the
            // callbacks registered in initFacebookSharing.
            shareButton.callOnClick();
        }
    }

    public void myTest(String data) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    public void submitScore(double score) {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // Nothing is submitted without a signed-in account that granted the games scope.
        if (signInAccount != null && GoogleSignIn.hasPermissions(signInAccount, Games.SCOPE_GAMES_LITE)) {
            // The cast truncates toward zero and saturates at the int limits, so 12.9 is submitted
            // as 12 and values above Integer.MAX_VALUE become Integer.MAX_VALUE.
            Games.getLeaderboardsClient(this, signInAccount).submitScore(getString(R.string.leaderboard_rank), (int) score);
        }
    }

    /**
     * The analytics events are sent before the permission check, so they are counted even when the
     * leaderboard cannot open.
     */
    public void showRank() {
        statisticByFirebase("show_rank");
        MobclickAgent.onEvent(this, "10003");
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null && GoogleSignIn.hasPermissions(signInAccount, Games.SCOPE_GAMES_LITE)) {
            // The leaderboard intent is fetched asynchronously and launched only in the success
            // listener. Failure and completion only log.
            Games.getLeaderboardsClient(this, signInAccount).getLeaderboardIntent(getString(R.string.leaderboard_rank))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            Log.e("game_bumper", "rank_success");
                            startActivityForResult(intent, SHOW_RANK_REQUEST_CODE);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (e != null) {
                                Log.e("game_bumper", "error" + e.getMessage());
                            }
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<Intent>() {
                        @Override
                        public void onComplete(@NonNull Task<Intent> task) {
                            Log.e("game_bumper", "onComplete");

                        }
                    });
        }

    }

    public void statisticGamePlay() {
        MobclickAgent.onEvent(this, "10004");
        statisticByFirebase("play_game");
    }

    /**
     * Returns without doing anything once the remove-ad product is owned. The load itself is
     * posted so view creation happens on the handler's thread.
     */
    public void showBanner() {
        boolean isShowAd = getNeedShowAdValue();
        if (isShowAd) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Because this flag is never reset, calls after the first do nothing,
                    // including after hideBanner has made the banners invisible.
                    if (!isBannerStartLoading) {
                        isBannerStartLoading = true;
                        loadFbBanner();
                    }
                }
            });
        }
    }

    /**
     * Hides both banners, because the Google banner may exist as a fallback after the Facebook one
     * failed.
     */
    public void hideBanner() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFbAdView != null) {
                    // INVISIBLE keeps the views attached and occupying their layout space; nothing
                    // is destroyed here.
                    mFbAdView.setVisibility(View.INVISIBLE);
                }
                if (mGoogleBanner != null) {
                    mGoogleBanner.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Each of the three load methods sends a fresh request for its own ad unit id. They are called
     * at init and again from reLoadVideo after that video closes.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.google_video_id),
                new AdRequest.Builder().build());
    }

    private void loadTrialVideoAd() {
        mTrialVideoAd.loadAd(getString(R.string.google_trail_video_id),
                new AdRequest.Builder().build());
    }

    private void loadReviveVideoAd() {
        mReviveVideoAd.loadAd(getString(R.string.google_revive_video_id),
                new AdRequest.Builder().build());
    }

    /**
     * Sets type 1 first, so that a close from the shared listener is routed to the reward handling
     * in handleVideoClose.
     */
    public void showVideo(boolean isFromGameContinue) {
        currentClosedType = 1;
        this.isFromGameContinue = isFromGameContinue;
        boolean isShowAd = getNeedShowAdValue();
        // Outside the continue flow nothing is sent to the game, so the video either shows or is
        // silently skipped when ads are removed or not loaded.
        if (!this.isFromGameContinue) {
            if (isShowAd) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }
                    }
                });
            }
        } else {
            if (isShowAd) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else {
                            // In the continue flow the game is told to continue right away when no
                            // ad is ready; when an ad is shown, handleVideoClose sends the same
                            // call on close.
                            ConchJNI.RunJS("GameResultScript.againForContinue()");
                        }
                    }
                });
            } else {
                // With ads removed, the continue flow skips the video and continues at once.
                ConchJNI.RunJS("GameResultScript.againForContinue()");
            }
        }
    }

    /**
     * Sets type 2 for the shared callbacks. Unlike showVideo, it does not check
     * getNeedShowAdValue.
     */
    public void showTrailVideo(boolean isFromGameIndex) {
        currentClosedType = 2;
        this.isFromGameIndex = isFromGameIndex;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Order of preference: the Facebook video if it is loaded and not invalidated,
                // then the Google trial video, then direct fallback scripts.
                if (fbRewardedVideoAd != null && fbRewardedVideoAd.isAdLoaded() && !fbRewardedVideoAd.isAdInvalidated()) {
                    fbRewardedVideoAd.show();
                } else if (mTrialVideoAd != null && mTrialVideoAd.isLoaded()) {
                    mTrialVideoAd.show();
                } else {
                    // Read through the outer instance because the parameter is shadowed by the
                    // field inside this runnable. It picks the normal start for the index screen
                    // and the close path for the result screen.
                    if (MainActivity.this.isFromGameIndex) {
                        ConchJNI.RunJS("GameModule.startForNormal()");
                    } else {
                        ConchJNI.RunJS("GameResultScript.againForClose()");
                    }
                }
            }
        });
    }

    /**
     * A purchase is written to shared preferences under its product id. This lets
     * getNeedShowAdValue answer from the local flag without asking billing again.
     */
    private void initGoogleBilling() {
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.google_license), new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                // Banners are hidden right after purchase; later ad calls stop once
                // getNeedShowAdValue returns false.
                mSharedPreferencesHelper.put(productId, true);
                hideBanner();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {

            }

            @Override
            public void onBillingInitialized() {

            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });
        if (bp != null) {
            bp.initialize();
        }
    }

    public boolean getNeedShowAdValue() {
        boolean isShowAd = true;
        // The local flag is checked first. For example, a fresh install with no local flag but a
        // purchase known to billing gets false from the second check below.
        boolean localPurchase = (Boolean) mSharedPreferencesHelper.getSharedPreference(REMOVE_AD_PRODUCT_ID, false);
        if (localPurchase) {
            isShowAd = false;
        } else if (BillingProcessor.isIabServiceAvailable(this)) {
            if (bp != null && bp.getPurchaseTransactionDetails(REMOVE_AD_PRODUCT_ID) != null) {
                isShowAd = false;
            }
        }
        return isShowAd;
    }

    public void purchaseRemoveAd() {
        MobclickAgent.onEvent(this, "10006");
        statisticByFirebase("click_purchase");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Purchasing is skipped silently when billing is unavailable or not created. The
                // outcome arrives in onProductPurchased.
                if (BillingProcessor.isIabServiceAvailable(MainActivity.this) && bp != null) {
                    bp.purchase(MainActivity.this, REMOVE_AD_PRODUCT_ID);
                }
            }
        });
    }

    private void statisticByFirebase(String name) {
        Bundle bundle = new Bundle();
        // Every Firebase event carries the current Google display name copied into
        // JSBridge.userName.
        bundle.putString("google_name", JSBridge.userName);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(name, bundle);
        }
    }

    /**
     * The same event name is sent to both Umeng and Firebase.
     */
    public void logStatisticEvent(String eventStr, String logStr) {
        MobclickAgent.onEvent(this, eventStr);
        statisticByFirebase(eventStr);
    }

    /**
     * One interstitial is kept loaded: it is loaded here, and again after each dismissal or error,
     * so the next showInterstitialAd call may find one ready.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            // Reloading after dismissal prepares the next interstitial, since a shown ad cannot be
            // shown again.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // First load; showInterstitialAd does nothing until this or a later reload finishes.
        interstitialAd.loadAd();
    }

    public void showInterstitialAd() {
        if (getNeedShowAdValue()) {
            // The show is delayed by 800 ms, and availability is checked only when the runnable
            // runs, not when it is posted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An interstitial that is not loaded or is invalidated is skipped, and the
                    // game is not told.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        if (!interstitialAd.isAdInvalidated()) {
                            interstitialAd.show();
                        }
                    }
                }
            }, 800);
        }
    }

    private void initRewardVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // All three Google instances get the same listener, so the ad callbacks cannot tell them
        // apart and use currentClosedType instead.
        mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
        loadRewardedVideoAd();
    }

    private void initTrialVideoAd() {
        mTrialVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mTrialVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
        loadTrialVideoAd();
    }

    private void initReviveVideoAd() {
        mReviveVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mReviveVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
        loadReviveVideoAd();
    }

    private void handleVideoClose() {
        // Type 1 sends the continue call whenever the request came from the continue flow, whether
        // or not the video was watched in full.
        if (currentClosedType == 1) {
            if (isFromGameContinue) {
                ConchJNI.RunJS("GameResultScript.againForContinue()");
            }
            // A fully watched reward video is only logged; nothing is granted to the game here.
            if (isWatchFullRewardVideo) {
                logStatisticEvent("reward_full_video", "");
            }
        } else if (currentClosedType == 2) {
            // Example: showTrailVideo(true), a full view and then close runs index_full_video and
            // GameModule.startForTrial(). An early close runs GameModule.startForNormal() instead.
            if (isWatchFullTrialVideo) {
                if (isFromGameIndex) {
                    logStatisticEvent("index_full_video", "");
                    ConchJNI.RunJS("GameModule.startForTrial()");
                } else {
                    logStatisticEvent("continue_full_video", "");
                    ConchJNI.RunJS("GameResultScript.againForTrail()");
                }
            } else {
                if (isFromGameIndex) {
                    ConchJNI.RunJS("GameModule.startForNormal()");
                } else {
                    ConchJNI.RunJS("GameResultScript.againForClose()");
                }
            }
        } else if (currentClosedType == 3) {
            // The revive script gets 'true' only after a full view; an early close calls it with
            // no argument, as the no-ad fallback in showReviveVideo does.
            if (isWatchFullReviveVideo) {
                logStatisticEvent("revive_full_video", "");
                ConchJNI.RunJS("GameReviveScript.closeVideoForRevive('true')");
            } else {
                ConchJNI.RunJS("GameReviveScript.closeVideoForRevive()");
            }
        }
    }

    /**
     * Sets type 3 before the posted show, so the shared callbacks route to revive handling. When
     * no ad is loaded, the game is answered immediately as an unwatched revive.
     */
    public void showReviveVideo() {
        currentClosedType = 3;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReviveVideoAd != null && mReviveVideoAd.isLoaded()) {
                    mReviveVideoAd.show();
                } else {
                    ConchJNI.RunJS("GameReviveScript.closeVideoForRevive()");
                }
            }
        });
    }

    /**
     * Runs when a video starts, clearing only the current type's flag so a reward from an earlier
     * view of the same type cannot count for this one.
     */
    private void recoverVideoTag() {
        if (currentClosedType == 2) {
            isWatchFullTrialVideo = false;
        } else if (currentClosedType == 3) {
            isWatchFullReviveVideo = false;
        } else if (currentClosedType == 1) {
            isWatchFullRewardVideo = false;
        }
    }

    /**
     * Runs when the reward is granted (Google) or the video completes (Facebook), marking the
     * current type as fully watched.
     */
    private void setVideoTag() {
        if (currentClosedType == 2) {
            isWatchFullTrialVideo = true;
        } else if (currentClosedType == 3) {
            isWatchFullReviveVideo = true;
        } else if (currentClosedType == 1) {
            isWatchFullRewardVideo = true;
        }
    }

    /**
     * Reloads only the Google instance matching the current type. The Facebook video is reloaded
     * by its own close callback.
     */
    private void reLoadVideo() {
        if (currentClosedType == 1) {
            loadRewardedVideoAd();
        } else if (currentClosedType == 2) {
            loadTrialVideoAd();
        } else if (currentClosedType == 3) {
            loadReviveVideoAd();
        }
    }

    /**
     * A single listener serves all three Google video handles; every reaction goes through
     * currentClosedType.
     */
    private void initVideoListener() {
        mRewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
                // A start clears the flag, so the flag ends up true only if onRewarded fires after
                // this start.
                recoverVideoTag();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The matching ad is reloaded first, so a replacement is requested before the game
                // is told the video closed.
                reLoadVideo();
                handleVideoClose();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // A reward marks a full view. The game hears about it only when the close callback
                // calls handleVideoClose.
                setVideoTag();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        };
    }

    private void initFacebookSharing() {
        shareButton = new ShareButton(this);
        mCallbackManager = CallbackManager.Factory.create();
        // The callback manager and SHARE_REQUEST_CODE must match what onActivityResult forwards,
        // or the callbacks below never fire.
        shareButton.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                HashMap<String, String> map = new HashMap<>();
                map.put("success_name", "" + JSBridge.userName);
                MobclickAgent.onEvent(MainActivity.this, "share_success", map);
                statisticByFirebase("share_success");
                Toast.makeText(MainActivity.this, "share success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                logStatisticEvent("share_cancel", "");
                Toast.makeText(MainActivity.this, "share cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                // The error message, or a marker for an empty or null exception, is sent as the
                // Umeng parameter, so every error reports some value.
                if (e != null) {
                    String msg = e.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("error_msg", msg);
                        MobclickAgent.onEvent(MainActivity.this, "share_error", map);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("error_msg", "error_empty");
                        MobclickAgent.onEvent(MainActivity.this, "share_error", map);
                    }
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("error_msg", "error_null");
                    MobclickAgent.onEvent(MainActivity.this, "share_error", map);
                }
                statisticByFirebase("share_error");
                Toast.makeText(MainActivity.this, "share error", Toast.LENGTH_SHORT).show();
            }
        }, SHARE_REQUEST_CODE);
    }

    /**
     * data goes unchanged into the install_from parameter of the Umeng event.
     */
    public void submitInstallInfo(String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("install_from", data);
        MobclickAgent.onEvent(this, "install_by_share", map);
    }

    /**
     * Creates the Facebook banner only once, while mFbAdView is null. If it fails to load, the
     * Google banner is tried instead.
     */
    private void loadFbBanner() {
        if (mFbAdView == null) {
            mFbAdView = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
            mFbAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    loadGoogleBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Bottom gravity with wrap-content size keeps the banner at the bottom edge over the
            // game view.
            params.gravity = Gravity.BOTTOM;
            // addContentView adds the banner above the existing content instead of replacing it,
            // which setContentView in initEngine would do.
            addContentView(mFbAdView, params);
            // The load starts after the view is attached; onError may then bring in the Google
            // banner.
            mFbAdView.loadAd();
        }
    }

    private void loadGoogleBanner() {
        if (mGoogleBanner == null) {
            mGoogleBanner = new com.google.android.gms.ads.AdView(this);
            // SMART_BANNER picks its height from the screen. Like the Facebook banner, it is
            // created at most once.
            mGoogleBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            mGoogleBanner.setAdUnitId(getString(R.string.google_banner_id));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            addContentView(mGoogleBanner, params);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mGoogleBanner.loadAd(adRequest);
        }
    }

    /**
     * Kept ready for trial videos: loaded here, reloaded at once after an error and 500 ms after
     * each close.
     */
    private void initFbVideoAds() {
        fbRewardedVideoAd = new RewardedVideoAd(this,
                getString(R.string.facebook_video_id));
        fbRewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
                // A load failure is retried immediately.
                fbRewardedVideoAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
            }

            // Facebook reports the start of playback through the impression, so the full-view flag
            // is cleared here as onRewardedVideoStarted does for Google.
            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
                Log.d(TAG, "Rewarded video ad impression logged!");
                // Acts on currentClosedType, which is 2 when the Facebook video was started
                // through showTrailVideo.
                recoverVideoTag();
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                Log.d(TAG, "Rewarded video completed!");
                // Completion counts as a full view for the current type.
                setVideoTag();
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed - this can occur during the video
                // by closing the app, or closing the end card.
                Log.d(TAG, "Rewarded video ad closed!");
                // Game notification comes first; the reload is delayed 500 ms and dropped if
                // onDestroy clears mHandler first.
                handleVideoClose();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fbRewardedVideoAd.loadAd();
                    }
                }, 500);
            }
        });
        // First load, so showTrailVideo can prefer the Facebook video once it is ready.
        fbRewardedVideoAd.loadAd();
    }
}
