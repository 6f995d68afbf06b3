/*
 * Auto-login countdown: onCreateView shows the account being logged in and schedules mTimeOut
 * three seconds later on the main looper. If the timer fires, the dialog closes and the callback's
 * timeOutLogin runs. If the switch-account button is pressed first, the pending timer is removed
 * and swiAccount runs instead.
 */
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 自动登录倒计时框：倒计时结束登录，点击切换账号则打开登录框
 */
public class TwSwiAccountLoadingDialog extends DialogFragment {
    private final TwSwiAccountCallBack mCallBack;
    private final String mAccount;
    /**
     * Bound to the main looper so mTimeOut runs on the UI thread, where the dialog can be
     * dismissed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            // dismissAllowingStateLoss lets the delayed close run even after the activity has
            // saved its state, where dismiss would throw.
            dismissAllowingStateLoss();
            mCallBack.timeOutLogin();
        }
    };

    public TwSwiAccountLoadingDialog(TwSwiAccountCallBack callBack, String account) {
        mCallBack = callBack;
        mAccount = account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_dialog_swiaccountloading"), container, false);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"))).setText(mAccount + " 正在登录...");
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_swi_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the timer first keeps timeOutLogin from also firing after the user
                // chose to switch.
                mHandler.removeCallbacks(mTimeOut);
                dismiss();
                mCallBack.swiAccount();
            }
        });
        mHandler.postDelayed(mTimeOut, 3000);
        return view;
    }
}
