package demo;

/**
 * The class the game's scripts call. MainActivity hands it the activity in onCreate and sign-in
 * writes the player's name and photo URL here; each of the scripts' calls is handed on to the
 * activity's public method of the same name, which posts its view and ad work to the UI thread.
 */
public class JSBridge {
    public static MainActivity mMainActivity;
    public static String userName;
    public static String avatarUrl;

    /**
     * Called by the scripts once the game has loaded.
     */
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static String getUserName() {
        return userName;
    }

    public static String getAvatarUrl() {
        return avatarUrl;
    }

    public static void login() {
        mMainActivity.login();
    }

    public static void showVideo(boolean isFromGameContinue) {
        mMainActivity.showVideo(isFromGameContinue);
    }

    public static void showTrailVideo(boolean isFromGameIndex) {
        mMainActivity.showTrailVideo(isFromGameIndex);
    }

    public static void showReviveVideo() {
        mMainActivity.showReviveVideo();
    }

    public static void showBanner() {
        mMainActivity.showBanner();
    }

    public static void hideBanner() {
        mMainActivity.hideBanner();
    }

    public static void showInterstitialAd() {
        mMainActivity.showInterstitialAd();
    }

    public static void purchaseRemoveAd() {
        mMainActivity.purchaseRemoveAd();
    }

    public static void shareToFb(int from) {
        mMainActivity.shareToFb(from);
    }

    public static void submitScore(double score) {
        mMainActivity.submitScore(score);
    }

    public static void showRank() {
        mMainActivity.showRank();
    }

    public static void statisticGamePlay() {
        mMainActivity.statisticGamePlay();
    }

    public static void logStatisticEvent(String eventStr, String logStr) {
        mMainActivity.logStatisticEvent(eventStr, logStr);
    }

    public static void submitInstallInfo(String data) {
        mMainActivity.submitInstallInfo(data);
    }
}
