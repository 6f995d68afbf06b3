/*
 * Dialog fragment that shows a newly registered account and password as labelled text and closes
 * from a single confirm button. Its layout and view ids are looked up by name through
 * TwUtils.addRInfo, so those resource names must exist in the host package.
 */
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 注册成功后展示账号和密码
 */
public class TwRegisterQuickDialog extends DialogFragment {
    /**
     * Both values are shown exactly as passed, so a null prints as the text null after its label.
     */
    private final String mAccount;
    private final String mPassword;

    public TwRegisterQuickDialog(Context context, String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to its dialog
        // itself.
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_dialog_register_quick"), container, false);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_registeraccount"))).setText("账号：" + mAccount);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_psd_hint"))).setText("密码：" + mPassword);
        view.findViewById(TwUtils.addRInfo("id", "eltator_sure_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
