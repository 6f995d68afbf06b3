/*
 * Shows a web page in a dialog, loading the address given as the fragment tag, with a close button
 * that dismisses it.
 */
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 登录后公告，show(fm, url) 的 tag 即公告地址
 */
public class TwNoticeBeforeLoginDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the URL travels as the tag, this dialog can show any notice address without
        // arguments.
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_dialog_notice_beforelogin"), container, false);
        ((WebView) view.findViewById(TwUtils.addRInfo("id", "eltator_wv_notice"))).loadUrl(getTag());
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
