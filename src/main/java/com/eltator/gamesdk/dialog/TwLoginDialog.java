/*
 * Account login dialog. It prefills the last saved credentials and the remember-password choice,
 * checks that both fields are filled, then posts do=login. On success it stores the session and
 * hands the credentials to TwLoginControl.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * 账号登录框，由 TwLoginControl.startFloatViewService 关闭
 */
public class TwLoginDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_login_account"), container, false);
        final EditText accountEt = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        final EditText passwordEt = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        final CheckBox savePsdCb = (CheckBox) view.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
        // Reads the saved login records from file and takes the last one for the prefill.
        LoginInfo info = LoginInfoUtils.getLastLoginInfo(getActivity(), LoginInfoUtils.getLoginInfoFromFile());
        accountEt.setText(info.getU());
        passwordEt.setText(info.getP());
        // Defaults to checked when the preference has never been written.
        savePsdCb.setChecked((boolean) SPUtils.get(getActivity(), "savepsd", true));
        // TwLoginControl 复用同一个登录框，不让上次的输入状态盖住预填
        accountEt.setSaveEnabled(false);
        passwordEt.setSaveEnabled(false);
        savePsdCb.setSaveEnabled(false);
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once per click, so the request callback keeps the same Activity reference.
                final Activity activity = getActivity();
                final String account = accountEt.getText().toString();
                final String password = passwordEt.getText().toString();
                final boolean isSave = savePsdCb.isChecked();
                // The empty checks run before any preference write or request, so a rejected
                // attempt changes nothing stored.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.toastShow(activity, "账号或密码不能为空");
                    return;
                }
                // The remember choice is saved before the request, so it persists even if the
                // login then fails.
                SPUtils.put(activity, "savepsd", isSave);
                TwLoadingDialog.showDialogForLoading(activity, "正在登录", true);
                // A password of exactly 32 characters is sent with type "2" and any other length
                // with type "1"; e.g. an 8-character typed password gives "1".
                TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account).addParams("pwd", password)
                        .addParams("type", password.length() == 32 ? "2" : "1").build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn results) {
                                // Stored in the shared TwBaseInfo field before the flag and the
                                // hand-off, so the code they run sees the session.
                                TwBaseInfo.gSessionObj = results;
                                // Auto-login is switched on only after a successful login.
                                SPUtils.put(activity, "isautologin", true);
                                TwLoginControl.getInstance().startFloatViewService(activity, account, password, isSave);
                            }
                        });
            }
        });
        return view;
    }
}
