// Stand-in for the LayaAir APK update check: no update server is reachable here, so it answers 1 (no newer APK).
package layaair.autoupdateversion;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        Log.i("AutoUpdateAPK", "no newer APK");
        callback.onReceiveValue(1);
    }
}
