package com.eltator.gamesdk.utils;

import android.os.Environment;

public class Constants {
    public static boolean ISPAYCALLBACK = true;
    public static boolean TWPAYDIALOGSHOWING = false;
    public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory() + "/com.eltator.mobile/account";
    public static final String ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "/account.json";
    public static final String BASE_URL = "https://api.sdk.example/api.php";
    public static final String DATAS_URL = "https://api.sdk.example/data.php";
    public static final String ACTIVATE_URL = "http://api.sdk.example/activate.php";
    public static final String BILLING_ACTION = "com.eltator.mobile.action.PAY";
}
