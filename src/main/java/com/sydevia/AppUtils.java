/*
 * Shared constants: preference key names for the default SharedPreferences, two fixed web
 * addresses, a mutable connection flag and the alphabet for random strings.
 */
package com.sydevia;

public class AppUtils {


    /**
     * Each value names one stored preference, so renaming a value orphans data already saved under
     * the old key.
     */
    public static final String stopSPEAKE_PREFERENCE = "stopspeakpref";
    public static final String stopFORWARD_PREFERENCE = "stopforwardpref";
    public static final String stopSMS_PREFERENCE = "stopsmspref";
    public static final String TotalsmsCount_PREFERENCE = "ttlincomingsmspref";
    public static final String FiltersmsCount_PREFERENCE = "filteredsmspref";
    public static final String stopNOTIFICATION_PREFERENCE = "stopnotipref";
    public static final String connectyesno_PREFERENCE = "connectyesnopref";
    public static final String Keywords_PREFERENCE = "keywordspref";
    public static final String Mqttconornot_PREFERENCE = "mqttconornotpref";
    public static final String Topicname_PREFERENCE = "topicnamepref";
    public static final String KeywordsBody_PREFERENCE = "keywordsbodypref";
    public static final String ChkKeywords_PREFERENCE = "chkkeywordspref";
    public static final String ChkKeywordsBody_PREFERENCE = "chkkeywordsbodypref";
    public static final String AndroidID_PREFERENCE = "androididpref";

    public static final String Whatsapp_Api = "https://api.whatsapp.com/send?phone=910000000000&text=<msg>";
    public static final String Wbhelping_Api = "https://www.vendor.example/bhim-upi-payment-collection-using-dynamic-qr-code-display-device.html";


    /**
     * Mutable static state, visible process-wide and false again after each process start.
     */
    public static boolean connectornot=false;

    /**
     * 62 characters; getRandomString draws from it, and since it is not final, changing it alters
     * newly generated topic names.
     */
    public  static  String ALLOWED_CHARACTERS = "qwertyuiopasdfghjklzxcvbnm0123456789QWERTYUIOPASDFGHJKLZXCVBNM";

}
