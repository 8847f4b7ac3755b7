/*
 * A shared instance holds config.ini's properties; init reloads them, and CheckNetwork=0 clears
 * m_bCheckNetwork.
 */
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Stand-in for the LayaAir engine's config: reads config.ini's key=value lines. */
public class config {
    private static final config instance = new config();
    private final Properties properties = new Properties();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() { return instance; }

    public void init(InputStream is) {
        properties.clear();
        try {
            properties.load(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_bCheckNetwork = !"0".equals(getProperty("CheckNetwork", "1"));
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
