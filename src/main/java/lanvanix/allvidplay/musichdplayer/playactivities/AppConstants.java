/*
 * Holds app-wide static settings: the store and privacy policy addresses, the policy as an HTML
 * link, and a mutable flag that gates ads.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

public class AppConstants {

    public static String
            STORE_DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Sample+Studio";

    public static String PRIVACY_POLICY_HTML = "<a href='https://policy-site.example/privacy-policy.html'> ( Privacy Policy )</a>";
    public static String PRIVACY_POLICY_URL="https://policy-site.example/privacy-policy.html";
    public static boolean ADS_ENABLED = true;
}
