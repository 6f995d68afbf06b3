/*
 * Payment dialog that shows product and price from TwConnectSDK's current TWPayParams and, on
 * confirm, starts the billing Activity. It listens on the default EventBus between onCreate and
 * onDestroy and closes when a PayResultEvent arrives. Constants.TWPAYDIALOGSHOWING tracks whether
 * it is up.
 */
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 支付框：展示商品和金额，点击支付启动支付应用，收到支付结果后关闭
 */
public class TwPayDialog extends DialogFragment {

    public TwPayDialog() {
        // Each new instance resets the shared pay-callback flag.
        Constants.ISPAYCALLBACK = false;
    }

    /**
     * Overridable, so a subclass can inflate a different layout with the same ids.
     */
    protected String getLayoutName() {
        return "eltator_dialog_pay";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus rejects registering the same object twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo("layout", getLayoutName()), container, false);
        final TWPayParams params = TwConnectSDK.getInstance().getPayParams();
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_product_dec"))).setText("商品：" + params.getProductName());
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_price"))).setText("金额：" + params.getPrice() + "元");
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_confirm_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the Activity, so the result for request code 1001 goes to the
                // Activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(new Intent(Constants.BILLING_ACTION)
                        .putExtra("orderId", params.getOrderID()).putExtra("price", params.getPrice()), 1001);
            }
        });
        Constants.TWPAYDIALOGSHOWING = true;
        return view;
    }

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        // Allows state loss because the event can arrive after the Activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cleared here as well as in onDismiss, so the flag ends false whichever path tears the
        // dialog down.
        Constants.TWPAYDIALOGSHOWING = false;
        super.onDestroy();
    }
}
