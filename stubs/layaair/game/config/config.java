// Stand-in for the LayaAir engine's settings: the key=value lines of config.ini.
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config extends Properties {
    private static final config sInstance = new config();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return sInstance;
    }

    public void init(InputStream input) {
        clear();
        try {
            load(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
