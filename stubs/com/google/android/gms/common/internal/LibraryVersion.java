// Stand-in for Play services' LibraryVersion (com.google.android.gms.common.internal), used by ML Kit's
// telemetry: a library's version, read once from the "version" property of the
// class-path resource /<library>.properties, "UNKNOWN" when there is none.
package com.google.android.gms.common.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class LibraryVersion {
    public static final LibraryVersion shared = new LibraryVersion();

    private final ConcurrentHashMap<String, String> versions = new ConcurrentHashMap<>();

    public String getVersion(String libraryName) {
        return versions.computeIfAbsent(libraryName, LibraryVersion::readVersion);
    }

    private static String readVersion(String libraryName) {
        String version = null;
        try (InputStream in = LibraryVersion.class.getResourceAsStream("/" + libraryName + ".properties")) {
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
