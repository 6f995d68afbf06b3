/*
 * Sends an activation GET request and returns the response body as text. activateGame calls
 * sendGETRequest, which builds the query string, sets a user agent and reports the response code
 * through SystemService. On HTTP 200 it can store an activation flag and returns the body stream,
 * which readJsonMy reads into one string and closes. Any failure along the way yields null. One
 * shared instance holds the context used for the flag.
 */
package com.eltator.gamesdk.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GetDataImpl {
	private Context context;
	private static GetDataImpl mDataImpl;
    private final String TAG = String.valueOf(getClass());

	private GetDataImpl(Context context) {
		this.context = context;
	}

	/**
	 * Creates the shared instance lazily. The context from the first call is kept, and context
	 * arguments on later calls are ignored.
	 */
	public static  GetDataImpl getInstance(Context context) {
		if (mDataImpl == null) {
			mDataImpl = new GetDataImpl(context);
		}
		return mDataImpl;
	}

	/**
	 * Returns null when sendGETRequest gave back no stream; otherwise returns the whole body text
	 * from readJsonMy.
	 */
	public String activateGame(String path, Map<String, String> map, boolean flagActivate) {
		String json;
		InputStream inputStream = sendGETRequest(path, map,flagActivate);
		if (inputStream == null) {
			json = null;
		} else {
			json = GetDataImpl.readJsonMy(inputStream);
		}
		return json;
	}

	/**
	 * Returns the body stream only for status 200. Any other status leaves it null, and any
	 * exception returns null.
	 */
	public InputStream sendGETRequest(String path, Map<String, String> params, boolean flagActivate) {
		InputStream inputStream = null;
		try {
			StringBuilder url = new StringBuilder(path);
			url.append("?");
			String t = System.currentTimeMillis() + "";
			// currentTimeMillis has 13 digits for current times, so keeping the first 10 drops the
			// last three and gives whole seconds for the t parameter.
			url.append("t=" + t.substring(0, 10) + "&");
			// Each pair is written as key=encoded value followed by '&'. For example, path p with
			// {a=1, b=x y} gives p?t=<seconds>&a=1&b=x+y&.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(entry.getKey()).append("=");
				url.append(URLEncoder.encode(entry.getValue()));
				url.append("&");
			}
			Log.i("eltator","url : "+url);
			// Removes the trailing '&'. With an empty map this leaves p?t=<seconds>.
			url.deleteCharAt(url.length() - 1);
			URL realurl = new URL(url.toString());
			HttpURLConnection conn = (HttpURLConnection) realurl.openConnection();
			// TwBaseInfo.gContext must be an Activity here. Otherwise the cast throws, and the
			// catch below returns null.
			if (CommonFunctionUtils.getAPIVersion((Activity) TwBaseInfo.gContext) > 17) {
				conn.setRequestProperty("User-Agent",
						WebSettings.getDefaultUserAgent(TwBaseInfo.gContext)
								+ "; JXTW");
			} else {
				// At API level 17 and below, a fixed user-agent string with the same suffix is
				// used instead of the WebView default.
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
			}
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// The first getResponseCode call sends the request and waits for the response. The
			// second call returns the same stored code.
			SystemService.getInstance().upInfoToServerThread(TAG , "first open the game, responsecede : " + conn.getResponseCode());
			if (conn.getResponseCode() == 200) {
				SystemService.getInstance().upInfoToServerThread(TAG , "first open the game success");
				// The activation flag is stored only on status 200, and only when the caller asks
				// for it.
				if(flagActivate){
					Util.setActivateFlag("yes", context);
				}
				inputStream = conn.getInputStream();
			}
		} catch (Exception e) {
			Log.e("eltator", "activate request failed", e);
            return null;
		}
		return inputStream;
	}

	/**
	 * Joins all lines with no separators, because readLine drops line endings. Both reader and
	 * stream are closed in finally. Returns null for a null stream or a read error.
	 */
	public static String readJsonMy(InputStream in) {
		String result = null;
		if (in != null) {
			StringBuilder sb = new StringBuilder();
			String line = "";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(in));
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					return null;
				}
				result = sb.toString();
			} catch (Exception e) {
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

}
