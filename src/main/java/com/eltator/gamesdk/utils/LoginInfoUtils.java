/*
 * Keeps remembered logins in a JSON file in app-private storage and the last login in shared
 * preferences. The file holds a JSON array of one-key objects, each mapping an account to its
 * password, which is empty when not saved. getLoginInfo and listToJSon convert between that text
 * and LoginInfo lists, and getStrFromFile and addStrToFile read and overwrite the file.
 * addLoginInfoToFile moves the logged-in account to the end, so the last entry is the newest;
 * getLastLoginInfo relies on that when preferences hold no account. Deleting an account also
 * clears the preferences if it was the last one used.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {
    /**
     * Both paths are built when the class loads, so TwBaseInfo.gContext must be set before this
     * class is first used.
     */
    private static File mAccountDir = new File(TwBaseInfo.gContext.getFilesDir(), Constants.ACCOUNT_DIR_PATH);
    private static File mAccountFile = new File(TwBaseInfo.gContext.getFilesDir(), Constants.ACCOUNT_FILE_PATH);

    /**
     * 账号密码集合信息从应用私有目录获取json串
     */
    public static List<LoginInfo> getLoginInfoFromFile() {
        String str = "";
        // Creates the account directory so later writes find it. A missing file is only logged,
        // which leaves str empty.
        if (!mAccountDir.exists()) {
            mAccountDir.mkdirs();
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(mAccountFile));
            String readline = "";
            StringBuffer sb = new StringBuffer();
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            str = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.e("eltator",e.getMessage().toString());
            Log.e("eltator", Constants.ACCOUNT_FILE_PATH + " is not exists getLoginInfoFromFile()");
        }
        // An empty or unreadable file yields a new empty list, never null.
        if (!TextUtils.isEmpty(str)) {
            return getLoginInfo(str);
        }
        return new ArrayList<LoginInfo>();
    }

    /**
     * 将账号密码信息写入应用私有目录
     */
    public static void addLoginInfoToFile(Context context, String account,
                                            String password, boolean isSave) {
        /** 首先判断要登录的账号密码是否和最后登录的账号密码一致 **/
        if (account.equals(TwUtils.getStringKeyForValue(context,
                "eltator_account"))
                && password.equals(TwUtils.getStringKeyForValue(context,
                "eltator_password"))
                && isSave == TwUtils.getStringKeyForBoolValue(context,
                "eltator_issave")) {
            // Account, password and save flag all match the last stored login, so preferences and
            // file are already current and nothing is written.
            return;
        } else {
            // The password goes into preferences even when isSave is false; getLastLoginInfo
            // blanks it in that case.
            TwUtils.setSharePreferences(context, "eltator_account", account);
            TwUtils.setSharePreferences(context, "eltator_password", password);
            TwUtils.setSharePreferences(context, "eltator_issave", isSave);

        }

        /** 获取登录账号密码存放的文件 **/
        String listStr = getStrFromFile();
        List<LoginInfo> firstInfoList;
        // getStrFromFile returns an empty string, not null, for a missing file. That empty text
        // fails JSON parsing, and getLoginInfo then returns an empty list.
        if (listStr != null) {
            firstInfoList = getLoginInfo(listStr);
        } else {
            firstInfoList = new ArrayList<LoginInfo>();
        }

        List<LoginInfo> mapList = new ArrayList<LoginInfo>();
        LoginInfo info = new LoginInfo();
        info.setU(account);
        info.setS(isSave);
        // An unsaved login is recorded with an empty password, so the account is remembered but
        // its password is not.
        if (isSave) {
            info.setP(password);
        } else {
            info.setP("");
        }
        mapList.add(info);
        // Existing entries for the same account are dropped and the new one is appended, which
        // moves it to the end. For example, [{a:1},{b:2}] after saving account a with password 3
        // becomes [{b:2},{a:3}].
        for (int i = 0; i < firstInfoList.size(); i++) {
            if (firstInfoList.get(i).getU().equals(account)) {
                firstInfoList.remove(i);
            }
        }
        firstInfoList.addAll(mapList);
        String jsonStr = listToJSon(firstInfoList);
        addStrToFile(jsonStr);
    }

    /**
     * 从账号文件删除对应账号欧
     *
     * @param account
     */
    public static void delAccountFromFile(String account) {
        Log.i("eltator", "account : " + account);
        List<LoginInfo> infoList = null;
        String listStr = getStrFromFile();
        if (!TextUtils.isEmpty(listStr)) {
            infoList = getLoginInfo(listStr);
        }
        // 账号文件为空时没有可删除的账号
        if (infoList == null) {
            return;
        }
        // Only the first matching entry is removed. If it is also the last-used account, its
        // preference values are cleared too. The file is rewritten even when no entry matched.
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getU().equals(account)) {
                Log.i("eltator", "for account : " + account);
                deleLastAccount(account);
                infoList.remove(i);
                break;
            }
        }
        String jsonStr = listToJSon(infoList);
        addStrToFile(jsonStr);
    }

    /**
     * 某个账号是否位于该列表中
     *
     * @param account
     */
    public static boolean isHaveAccountInFile(String account) {
        Log.i("eltator", "account : " + account);
        String listStr = getStrFromFile();
        // A missing or empty file counts as not containing the account.
        if (!TextUtils.isEmpty(listStr)) {
            List<LoginInfo> infoList = getLoginInfo(listStr);
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getU().equals(account)) {
                    Log.i("eltator", "for account : " + account);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Clears the stored account and password only when they belong to the deleted account. The
     * save-flag preference is left as it is.
     */
    private static void deleLastAccount(String account) {
        if (account.equals(TwUtils.getStringKeyForValue(TwBaseInfo.gContext,
                "eltator_account"))) {
            Log.i("eltator", "account.equals(ELTATOR_ACCOUNT)");
            TwUtils.setSharePreferences(TwBaseInfo.gContext, "eltator_account",
                    "");
            TwUtils.setSharePreferences(TwBaseInfo.gContext, "eltator_password",
                    "");
        }

    }

    /**
     * 从应用私有目录读取账号密码json串
     */
    private static String getStrFromFile() {
        // Returns an empty string, never null, when the file cannot be read. Lines are joined
        // without separators.
        String str = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(mAccountFile));
            String readline = "";
            StringBuffer sb = new StringBuffer();
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            str = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.e("eltator",e.getMessage().toString());
            Log.e("eltator", Constants.ACCOUNT_FILE_PATH + " is not exists");
        }
        return str;
    }

    /**
     * 将 jsonStr 写入应用私有目录
     */
    private static void addStrToFile(String str) {
        try {
            if (!mAccountDir.exists()) {
                mAccountDir.mkdirs();
            }
            // The file is overwritten, not appended, and try-with-resources closes the stream even
            // if the write fails. getBytes uses the platform default charset.
            try (FileOutputStream fos = new FileOutputStream(mAccountFile)) {
                fos.write((str.getBytes()));
            }
        } catch (Exception e) {
            Log.e("eltator",e.getMessage().toString());
            e.printStackTrace();
        }
    }

    /**
     * Json字符串列表解析
     *
     * @param jsonStr
     * @return
     */
    private static List<LoginInfo> getLoginInfo(String jsonStr) {
        List<LoginInfo> datas = new ArrayList<LoginInfo>();
        String name = "";
        // Every key of every object becomes one LoginInfo, with the account taken from the key and
        // the password from the value; only those two are set. On a JSON error, the entries parsed
        // so far are returned.
        try {
            JSONArray array = new JSONArray(jsonStr);
            String value;
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        LoginInfo info = new LoginInfo();
                        name = names.getString(j);
                        value = itemObject.getString(name);
                        info.setU(name);
                        info.setP(value);
                        datas.add(info);
                    }
                }
            }
            return datas;
        } catch (JSONException e) {
            Log.e("eltator",e.getMessage().toString());
            Log.e("eltator", "get infomap exception , e : " + e);
        }
        return datas;
    }

    /**
     * List转成JSon
     *
     * @param datas
     * @return
     */
    private static String listToJSon(List<LoginInfo> datas) {
        // Each entry becomes its own one-key object {account: password}, the shape getLoginInfo
        // reads back; the save flag is not written.
        JSONArray mJsonArray = new JSONArray();
        JSONObject object;
        for (int i = 0; i < datas.size(); i++) {
            object = new JSONObject();
            try {
                object.put(datas.get(i).getU(), datas.get(i).getP());
            } catch (JSONException e) {
                Log.e("eltator",e.getMessage().toString());
                e.printStackTrace();
            }
            mJsonArray.put(object);
        }
        return mJsonArray.toString();
    }

    /**
     * 获取最后一个登录信息
     *
     * @param context
     * @return
     */
    public static LoginInfo getLastLoginInfo(Context context,
                                             List<LoginInfo> list) {
        LoginInfo info = new LoginInfo();
        String userName = TwUtils.getStringKeyForValue(context,
                "eltator_account");
        String password = TwUtils
                .getStringKeyForValue(context, "eltator_password");
        boolean isSave = TwUtils.getStringKeyForBoolValue(context,
                "eltator_issave");
        // Preferences win when both the stored account and password are non-empty. Otherwise the
        // last list element, the most recently added login, is used. A null or empty list gives a
        // blank LoginInfo.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            info.setU(userName);
            if (isSave) {
                info.setP(password);
            } else {
                info.setP("");
            }
        } else {
            if (list != null && list.size() > 0) {
                info = list.get(list.size() - 1);
            }
        }
        return info;
    }
}
