/*
 * Robolectric tests of the pay flow. A pay call requests an order and opens a pay dialog fragment;
 * its confirm button starts a billing activity for a result, and that result, fed back to the game
 * activity, becomes an onPayResult code. The helpers build fixed pay params that differ only in
 * price, wait for the dialog by tag, capture the started billing intent, and run the billing
 * activity to hand its result back to the game. BillingActivity keeps a static paid flag that the
 * tests switch, so unpay resets it after each test.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.example.billing.BillingActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestCase {

    /**
     * The paid flag is static, so it is reset here or it would carry into the next test.
     */
    @After
    public void unpay() {
        BillingActivity.setPaid(false);
    }

    private static TWPayParams params(int price) {
        TWPayParams p = new TWPayParams();
        p.setProductId("gold60");
        p.setProductName("60元宝");
        p.setPrice(price);
        p.setServerId("s1");
        p.setRoleId("r1");
        return p;
    }

    private DialogFragment payDialog(final String tag, int price) {
        TwAPI.getInstance().pay(game, params(price));
        // The dialog appears only after the order request returns, so the fragment lookup is
        // polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.getFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        return dialog(game, tag);
    }

    private Intent clickPay(DialogFragment pay) {
        find(pay.getView(), "eltator_btn_confirm_pay").performClick();
        // The click starts billing with startActivityForResult; the test takes the recorded intent
        // from the shadow instead of launching it.
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    private void runBilling(Intent billing) {
        // Builds and fully sets up the billing activity from a copy of the intent, then returns
        // its result code and data to the game as the answer to that request.
        ShadowActivity app = shadowOf(Robolectric.buildActivity(BillingActivity.class, new Intent(billing)).setup().get());
        shadowOf(game).receiveResult(billing, app.getResultCode(), app.getResultIntent());
    }

    private static Callable<Boolean> toasted(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    /** Order, pay dialog, billing app unpaid -> 33, paid -> 10 on a second pay, fail -> 11; each closes the dialog. */
    @Test
    public void payDialogStartsBillingAndReportsEachResult() {
        startGame();
        login();
        DialogFragment pay = payDialog("twPayDialog", 6);
        assertEquals("商品：60元宝", ((TextView) find(pay.getView(), "eltator_tv_product_dec")).getText().toString());
        assertEquals("金额：6元", ((TextView) find(pay.getView(), "eltator_tv_price")).getText().toString());
        Intent billing = clickPay(pay);
        // The price reaches billing as an int extra.
        assertEquals(6, billing.getIntExtra("price", 0));
        runBilling(billing);
        waitFor(reported("onPayResult 33"));
        assertNull(dialog(game, "twPayDialog"));

        BillingActivity.setPaid(true);
        runBilling(clickPay(payDialog("twPayDialog", 6)));
        waitFor(reported("onPayResult 10"));
        assertNull(dialog(game, "twPayDialog"));

        billing = clickPay(payDialog("twPayDialog", 6));
        // Bypasses the billing activity and returns RESULT_OK with resultCode "fail", which must
        // map to code 11.
        shadowOf(game).receiveResult(billing, Activity.RESULT_OK, new Intent().putExtra("resultCode", "fail"));
        waitFor(reported("onPayResult 11"));
        assertNull(dialog(game, "twPayDialog"));
    }

    /** Pay rules: price limit (10000 passes), failed order, repeat guard, and the new dialog for platform "1". */
    @Test
    public void payRefusesTooHighPriceFailedOrderAndRepeatAndOpensNewDialog() {
        startGame();
        loginWithDialog("newpay", "654321");
        waitFor(reported("onLoginResult"));

        TwAPI.getInstance().pay(game, params(10001));
        waitFor(toasted("充值金额过大，请重新选择"));
        // A price of 0 passes the limit check but the order fails, so neither pay dialog may open.
        TwAPI.getInstance().pay(game, params(0));
        waitFor(toasted("下单失败，请重试"));
        assertNull(dialog(game, "twPayNewDialog"));
        assertNull(dialog(game, "twPayDialog"));

        TwAPI.getInstance().pay(game, params(10000));
        // payDialog makes a second pay call while the one above is still pending; that second call
        // must raise the repeat-order toast, and the new-style dialog is expected for the account
        // logged in as newpay.
        DialogFragment pay = payDialog("twPayNewDialog", 10000);
        assertTrue(ShadowToast.showedToast("订单获取中，请勿重复下单"));
        assertEquals("金额：10000元", ((TextView) find(pay.getView(), "eltator_tv_price")).getText().toString());
    }
}
