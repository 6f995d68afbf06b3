/*
 * Asks the user to confirm downloading a game in a popup that shows the game's icon and name with
 * cancel and confirm buttons. Confirm notifies the caller's listener first, then shows a short
 * toast with the game name, then closes. Cancel only closes. Width and height come from the
 * caller, and the popup is focusable.
 */
package com.eltator.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.TwListeners;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 下载确认提示框
 */
public class TwGameDownLoadSurePop extends PopupWindow {
    private ImageView mGameIcon; // 游戏图标
    private TextView mGameName; // 游戏名称
    private Button mCancel; // 取消
    private Button mSure; // 确定

    /**
     * listener, context and gameName are final because the anonymous click listeners below capture
     * them.
     */
    public TwGameDownLoadSurePop(final TwListeners.OnSureDownLoadListener listener, final Context context,
                                 int width, int height, Bitmap bitmap,
                                 final String gameName) {
        super();
        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(
                TwUtils.addRInfo("layout", "eltator_downloadgame_sure"), null);
        mGameIcon = (ImageView) popView.findViewById(TwUtils.addRInfo("id",
                "eltator_img_icon_suregame"));
        // A null bitmap sets the icon view to GONE, so no empty image slot is left in the layout.
        if (bitmap != null) {
            mGameIcon.setImageBitmap(bitmap);
        } else {
            mGameIcon.setVisibility(View.GONE);
        }
        mGameName = (TextView) popView.findViewById(TwUtils.addRInfo("id",
                "eltator_tv_gamename_suregame"));
        mGameName.setText(gameName);
        mCancel = (Button) popView.findViewById(TwUtils.addRInfo("id",
                "eltator_download_cencal"));
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSure = (Button) popView.findViewById(TwUtils.addRInfo("id",
                "eltator_download_sure"));
        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so callers must pass one. It runs
                // before the toast and the dismiss.
                listener.onSureDownLoadListener();
                Toast.makeText(context, gameName + "已经开始下载",
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        setContentView(popView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
    }

}
