/*
 * Robolectric tests of the platform screens around the game: the float view that opens the center
 * activity, the title bar that an inner page controls, the deeplink float, and two popup windows.
 * Views are located by resource-id name through find, or by walking the views held by the window
 * manager, as LoginFlowTest.floatIn does. Timed behaviour such as the deeplink delay and expiry is
 * driven by moving the main looper clock rather than by waiting. Page is a minimal inner view
 * whose constructor only sets the inherited title fields that the panel helper reads when the page
 * is installed.
 */
package com.eltator.gamesdk;

import static com.eltator.gamesdk.LoginFlowTest.floatIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.popwindows.GameIntroducePop;
import com.eltator.gamesdk.popwindows.TwGameDownLoadSurePop;
import com.eltator.gamesdk.widget.TwChangeCenterView;
import com.eltator.gamesdk.widget.TwFrameInnerView;
import com.eltator.gamesdk.widget.TwPlatformPanelHelper;
import com.eltator.gamesdk.widget.TwTitleBar;
import com.eltator.gamesdk.widget.TwTopBar;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class PlatformTest extends SdkTestCase {

    static class Page extends TwFrameInnerView {
        /**
         * A null left or right text turns that button's visible flag off, so one argument sets
         * both the text and whether the button shows.
         */
        Page(Context context, boolean title, String text, String left, String right) {
            super(context);
            isTitleVisible = title;
            mTitleText = text;
            isTitleLeftVisible = left != null;
            mTitleLeftBtnText = left;
            isTitleRightVisible = right != null;
            mTitleRightBtnText = right;
        }

        /**
         * Left empty so the page adds no content; only its title settings are under test.
         */
        @Override
        public void initView() {
        }
    }

    /** The float view opens the platform screen; its close icon closes it and removes the spinner. */
    @Test
    public void floatViewOpensThePlatformScreen() {
        startGame();
        // Set before login so the center activity opened later must ask for sensor landscape.
        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_LANDSCAPE);
        login();
        floatIn(game, "img_floatwindows").performClick();
        // The tap only records the start intent; the activity is then built from that intent by
        // hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(TwChangeCenterView.class.getName(), intent.getComponent().getClassName());
        ActivityController<TwChangeCenterView> controller = Robolectric.buildActivity(TwChangeCenterView.class, intent).setup();
        TwChangeCenterView center = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, center.getRequestedOrientation());
        // The frame is the first child of the content root, and the top bar must be the frame's
        // first child.
        ViewGroup frame = (ViewGroup) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof TwTopBar);
        assertTrue(find(frame, "eltator_titlepanel") instanceof TwTitleBar);
        assertTrue(find(frame, "eltator_content") instanceof RelativeLayout);
        // The service phone text is a Spanned whose first URL span must be a tel: link.
        Spanned tel = (Spanned) ((TextView) find(frame, "eltator_frame_service_tel")).getText();
        URLSpan[] links = tel.getSpans(0, tel.length(), URLSpan.class);
        assertEquals("tel:4001234567", links[0].getURL());
        // The spinner is a ProgressBar added to the window manager while the center is open; it is
        // kept so the test can check it is gone after destroy.
        ProgressBar spinner = spinner();
        assertNotNull(spinner);
        ((ViewGroup) frame.getChildAt(0)).getChildAt(1).performClick();
        // The second child of the top bar acts as the close icon; tapping it finishes the
        // activity, and the destroy below must remove the spinner view.
        assertTrue(center.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(windowViews().contains(spinner));
    }

    /** An inner view sets the title bar's text and buttons, or hides the bar. */
    @Test
    public void innerViewsSetTheTitleBar() {
        // At xhdpi one dp or sp equals 2 px at default font scale, so the 32 px left-button text
        // size below corresponds to 16.
        RuntimeEnvironment.setQualifiers("xhdpi");
        startGame();
        TwPlatformPanelHelper helper = new TwPlatformPanelHelper();
        helper.init(game);
        // The title bar is looked up once; each later page change must update this same view.
        View bar = find(helper.getFrameView(), "eltator_titlepanel");
        helper.replaceFrameInnerContentView(new Page(game, true, "礼包", "返回", null), true, 0);
        assertEquals("礼包", text(bar, "eltator_title_txt_id"));
        assertEquals("返回", text(bar, "eltator_title_left_btn_id"));
        assertEquals(32f, ((TextView) find(bar, "eltator_title_left_btn_id")).getTextSize(), 0f);
        assertEquals(View.VISIBLE, find(bar, "eltator_title_left_btn_id").getVisibility());
        // A hidden side button is INVISIBLE rather than GONE, so it keeps its layout space.
        assertEquals(View.INVISIBLE, find(bar, "eltator_title_right_btn_id").getVisibility());
        Page page = new Page(game, true, "账号", null, "刷新");
        helper.replaceFrameInnerContentView(page, true, 0);
        // The helper must report the page just installed as its current inner content.
        assertSame(page, helper.getCurrentInnerContent());
        assertEquals("账号", text(bar, "eltator_title_txt_id"));
        assertEquals(View.INVISIBLE, find(bar, "eltator_title_left_btn_id").getVisibility());
        assertEquals("刷新", text(bar, "eltator_title_right_btn_id"));
        assertEquals(View.VISIBLE, find(bar, "eltator_title_right_btn_id").getVisibility());
        // A page with its title turned off hides the whole bar with GONE.
        helper.replaceFrameInnerContentView(new Page(game, false, null, null, null), true, 0);
        assertEquals(View.GONE, bar.getVisibility());
        helper.destroy();
    }

    /** An os=1&type=1 link shows the float after 1 s until 30 min; a tap backs out; login hides it. */
    @Test
    public void deeplinkShowsTheFloatForHalfAnHour() {
        startGame();
        TwControlCenter.getInstance().setDeeplink(link("os=1&type=1"));
        // At 999 ms the float is not shown yet; one more millisecond reaches 1 s and shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(floatIn(game, "eltator_deeplink_IB"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        View linkFloat = floatIn(game, "eltator_deeplink_IB");
        find(linkFloat, "eltator_deeplink_IB").performClick();
        // Tapping the deeplink button must move the game's task to the back.
        assertTrue(shadowOf(game).isTaskMovedToBack());
        TwAPI.getInstance().login(game);
        // A login call hides the float with GONE but leaves it in the window manager until it
        // expires.
        assertEquals(View.GONE, linkFloat.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // Once 30 minutes have passed the float is removed from the window manager.
        assertNull(floatIn(game, "eltator_deeplink_IB"));
    }

    /** Other links, bad parameters and no data show no float. */
    @Test
    public void otherDeeplinksShowNothing() {
        startGame();
        // Each query lacks os=1 or type=1, or has a non-numeric os; all are fed in before one
        // shared wait.
        for (String query : new String[] {"os=2&type=1", "os=1&type=2", "type=1", "os=x&type=1"}) {
            TwControlCenter.getInstance().setDeeplink(link(query));
        }
        TwControlCenter.getInstance().setDeeplink(new Intent());
        // One minute is well past the 1 s delay a valid link would need to show its float.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(floatIn(game, "eltator_deeplink_IB"));
    }

    /** Both popups show their data; back and cancel dismiss; sure calls the listener and toasts. */
    @Test
    public void popupsShowTheirDataAndButtonsWork() {
        startGame();
        View anchor = game.getWindow().getDecorView();
        // The icon is checked by identity, so each popup must show this very bitmap object.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        GameIntroducePop intro = new GameIntroducePop(game, "剑侠", icon, "一款仙侠游戏", 600, 400);
        intro.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        View view = intro.getContentView();
        assertSame(icon, ((BitmapDrawable) ((ImageView) find(view, "eltator_img_detail_gameicon")).getDrawable()).getBitmap());
        assertEquals("剑侠", text(view, "eltator_tv_detail_gamename"));
        // The introduction is shown with three tab characters in front.
        assertEquals("\t\t\t一款仙侠游戏", text(view, "eltator_tv_detail_gameintroduce"));
        find(view, "eltator_img_detail_back").performClick();
        assertFalse(intro.isShowing());

        // A one-element array lets the lambda count how often the listener is called.
        final int[] sure = {0};
        TwListeners.OnSureDownLoadListener listener = () -> sure[0]++;
        // With a null icon the icon view must be GONE.
        TwGameDownLoadSurePop noIcon = new TwGameDownLoadSurePop(listener, game, 600, 400, null, "剑侠");
        noIcon.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        view = noIcon.getContentView();
        assertEquals(View.GONE, find(view, "eltator_img_icon_suregame").getVisibility());
        assertEquals("剑侠", text(view, "eltator_tv_gamename_suregame"));
        // Cancel must dismiss the popup without calling the listener.
        find(view, "eltator_download_cencal").performClick();
        assertFalse(noIcon.isShowing());
        assertEquals(0, sure[0]);
        TwGameDownLoadSurePop pop = new TwGameDownLoadSurePop(listener, game, 600, 400, icon, "剑侠");
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        view = pop.getContentView();
        assertSame(icon, ((BitmapDrawable) ((ImageView) find(view, "eltator_img_icon_suregame")).getDrawable()).getBitmap());
        // Sure must call the listener once, toast the game name with the download message, and
        // dismiss the popup.
        find(view, "eltator_download_sure").performClick();
        assertEquals(1, sure[0]);
        assertEquals("剑侠已经开始下载", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());
    }

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("jnxq://open?" + query));
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    private ProgressBar spinner() {
        for (View v : windowViews()) {
            if (v instanceof ProgressBar) {
                return (ProgressBar) v;
            }
        }
        return null;
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }
}
