/*
 * Holds build flags, version identifiers, a key string, a storage path and two service endpoints
 * as static constants in a final class.
 */
package igexin.guard;

public final class GuardConstants
{
    /**
     * Each field is a compile-time constant, so Java copies its value into any code that reads it,
     * and changing one needs that code recompiled.
     */
    public static final String BUILD_TYPE = "release";
    public static final String CHECKSUM = "69d747c4b9f641baf4004be4297e9f3b";
    public static final boolean DEBUG = false;
    public static final String LIBS_DIR = "/sdcard/libs";
    public static final boolean LOG_ENABLED = false;
    public static final String NONE_VALUE = "none";
    public static final String PACKAGE_NAME = "igexin.guard";
    public static final String PUBLIC_KEY = "MHwwDQYJKoZIhvcNAQEBBQADawAwaAJhAJp1rROuvBF7sBSnvLaesj2iFhMcY8aXyLvpnNLKs2wjL3JmEnyr++SlVa35liUlzi83tnAFkn3A9GB7pHBNzawyUkBh8WUhq5bnFIkk2RaDa6+5MpG84DEv52p7RR+aWwIDAQAB";
    public static final String SDK_VERSION = "GWS-2.9.4.3";
    public static final int VERSION_CODE = 2943;
    public static final String VERSION_NAME = "GWS-2.9.4.3";
    
    public static final String API_URL = "https://push-primary.example/api.php";
    public static final String BACKUP_API_URL = "https://push-backup.example/api.php";
}
