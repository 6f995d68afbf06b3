/*
 * uploadLogFile scans the com.eltator.mobile folder under the app's files directory on a new
 * thread. It posts the text of each crash_*.html file to BASE_URL as a do=crash request. The
 * calling thread waits at most ten seconds for that worker and then returns, whether or not the
 * uploads are done. TwBaseInfo.gContext must already be set.
 */
package com.eltator.gamesdk.log;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃时把 crash_*.html 上传到服务器，上传成功的文件删除。
 */
public class TwUploadLog {

    public static void uploadLogFile() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(TwBaseInfo.gContext.getFilesDir(), "com.eltator.mobile").listFiles();
                // listFiles returns null when the folder does not exist, which just means there is
                // nothing to upload.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    String name = file.getName();
                    if (!name.startsWith("crash_") || !name.endsWith(".html")) {
                        continue;
                    }
                    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                        // The whole file is read into one array sized from its length and sent as
                        // a single UTF-8 string.
                        byte[] content = new byte[(int) file.length()];
                        in.readFully(content);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("do", "crash");
                        params.put("name", name);
                        params.put("content", new String(content, "UTF-8"));
                        String result = TWHttpUtils.httpPost(Constants.BASE_URL, params);
                        // A missing response or any ret other than 0 leaves the file in place for
                        // the next run.
                        if (result != null && new JSONObject(result).optInt("ret", -1) == 0) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        // The catch sits inside the loop, so one failing file does not stop the
                        // rest.
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
        try {
            // If the uploads take longer than 10000 ms, the worker keeps running after this method
            // returns.
            thread.join(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
