// Stand-in for the LayaAir engine's bridge into the game's scripts: no script engine runs here, so each script is logged.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
