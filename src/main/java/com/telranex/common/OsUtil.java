package com.telranex.common;

/**
 * Operating system checks based on the os.name system property. On systems that are none of
 * these (e.g. macOS) all three answer false.
 */
public class OsUtil {
    private static String osName() {
        return System.getProperty("os.name", "");
    }

    public static boolean isWindows() {
        return osName().startsWith("Windows");
    }

    public static boolean isUnix() {
        String os = osName();
        return os.startsWith("Linux") || os.startsWith("AIX") || os.startsWith("HP-UX");
    }

    public static boolean isSolaris() {
        return osName().startsWith("SunOS");
    }
}
