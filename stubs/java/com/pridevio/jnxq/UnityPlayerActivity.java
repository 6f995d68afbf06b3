// Stand-in for the Unity game's Activity (the example game): starts the SDK, forwards its lifecycle, logs the results.
package com.pridevio.jnxq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;

public class UnityPlayerActivity extends Activity {

    private static void log(String msg) {
        System.out.println(msg);
        Log.i("jnxq", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText("游戏画面");
        frame.addView(text);
        setContentView(frame);
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                log("onInitResult " + code);
            }

            @Override
            public void onLoginResult(TwUser token) {
                log("onLoginResult " + token.getUserID() + " " + token.getUsername() + " " + token.getToken());
            }

            @Override
            public void onLogoutResult(int code) {
                log("onLogoutResult " + code);
            }

            @Override
            public void onExitResult(boolean isExit) {
                log("onExitResult " + isExit);
            }

            @Override
            public void onPayResult(int code) {
                log("onPayResult " + code);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
