package demo;

import android.app.Dialog;
import android.content.Context;

import com.bumper.car.R;

/**
 * The full-screen logo shown from onCreate until the game's scripts call JSBridge.hideSplash().
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}
