package com.pridevio.jnxq;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.TwAPI;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric makes TWApplication from the manifest and starts the example
 * game against the server stand-in; the game prints what TwSDKCallBack reports. A player logs in through
 * the SDK's dialog; the screens go to target/example-login.png and target/example-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLaunch extends SdkTestCase {

    @Test
    public void playerLogsIn() throws Exception {
        startGame();
        TwAPI.getInstance().login(game);
        View login = dialog(game, "logindialog").getDialog().getWindow().getDecorView();
        type(login, "eltator_account_login_account", "tester");
        type(login, "eltator_account_login_password", "123456");
        snap(login, "target/example-login.png");
        find(login, "eltator_btn_login_account").performClick();
        waitFor(reported("onLoginResult"));
        snap(game.getWindow().getDecorView(), "target/example-screen.png");
        System.out.println("account " + TwAPI.getInstance().getAccountName(game) + ", uid " + TwAPI.getInstance().getUid());
    }

    private void snap(View view, String file) throws Exception {
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (view != screen) {
            canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
