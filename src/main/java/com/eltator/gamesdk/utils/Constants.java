/*
 * SDK-wide constants plus two mutable flags. BASE_URL receives the do= requests from TwHttpUtils,
 * LoginService, SystemService and TwUploadLog.
 */
package com.eltator.gamesdk.utils;

public class Constants {
    public static boolean ISPAYCALLBACK = true;
    public static boolean TWPAYDIALOGSHOWING = false;
    /** Under the app's own files folder (Context.getFilesDir()), which other apps cannot read. */
    public static final String ACCOUNT_DIR_PATH = "com.eltator.mobile/account";
    /**
     * A relative path that resolves to com.eltator.mobile/account/account.json.
     */
    public static final String ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "/account.json";
    public static final String BASE_URL = "https://api.sdk.example/api.php";
    public static final String DATAS_URL = "https://api.sdk.example/data.php";
    public static final String ACTIVATE_URL = "https://api.sdk.example/activate.php";
    public static final String BILLING_ACTION = "com.eltator.mobile.action.PAY";
}
