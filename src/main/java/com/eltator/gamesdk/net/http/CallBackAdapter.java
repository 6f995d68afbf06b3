/*
 * Callback base whose error path closes the shared loading dialog and toasts the error message
 * using TwBaseInfo.gContext, so subclasses only implement onNext.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int ret, String msg) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(TwBaseInfo.gContext, msg);
    }
}
