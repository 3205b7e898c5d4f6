// Stand-in for Play services' LibraryVersion (com.google.android.gms.common.internal), used by ML Kit's
// telemetry, under the names the code uses: a library's version, read once from the "version" property of the
// class-path resource /<library>.properties, "UNKNOWN" when there is none.
package tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Executors2 {
    public static final Executors2 shared = new Executors2();

    private final ConcurrentHashMap<String, String> versions = new ConcurrentHashMap<>();

    public String process(String libraryName) {
        return versions.computeIfAbsent(libraryName, Executors2::readVersion);
    }

    private static String readVersion(String libraryName) {
        String version = null;
        try (InputStream in = Executors2.class.getResourceAsStream("/" + libraryName + ".properties")) {
            if (in != null) {
                Properties properties = new Properties();
                properties.load(in);
                version = properties.getProperty("version", null);
            }
        } catch (IOException e) {
            version = null;
        }
        return version == null || version.isEmpty() ? "UNKNOWN" : version;
    }
}
