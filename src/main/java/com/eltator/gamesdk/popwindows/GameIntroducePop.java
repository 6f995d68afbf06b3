/*
 * Shows a game's icon, name and description in a focusable popup of the caller's size, closed by
 * its back image. The constructor does all the work: it inflates the layout, fills the views,
 * wires the back click to dismiss, and sets size, focus and a transparent background.
 */
package com.eltator.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class GameIntroducePop extends PopupWindow {
	private ImageView mGameIcon; // 游戏图标
	private TextView mGameName; // 游戏名称
	private ImageView mBack; // 返回
	private TextView mIntroduce; // 游戏简介

	public GameIntroducePop(Context context, String gameName,
			Bitmap gameIcon, String introduce, int width, int height) {
		super();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout and view ids are resolved from resource type and name strings through
		// TwUtils.addRInfo.
		View popView = inflater.inflate(TwUtils.addRInfo("layout",
				"eltator_personcenter_gameintroduce"), null);
		mGameIcon = (ImageView) popView.findViewById(TwUtils.addRInfo("id",
				"eltator_img_detail_gameicon"));
		mGameName = (TextView) popView.findViewById(TwUtils.addRInfo("id",
				"eltator_tv_detail_gamename"));
		mBack = (ImageView) popView.findViewById(TwUtils.addRInfo("id",
				"eltator_img_detail_back"));
		mIntroduce = (TextView) popView.findViewById(TwUtils.addRInfo("id",
				"eltator_tv_detail_gameintroduce"));
		mGameIcon.setImageBitmap(gameIcon);
		mGameName.setText(gameName);
		// Three tab characters are put in front of the description as an indent for its first
		// line.
		mIntroduce.setText("\t\t\t" + introduce);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		setContentView(popView);
		setWidth(width);
		setHeight(height);
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		// Focusable lets the popup receive key events, such as back, while it is shown.
		setFocusable(true);
		setBackgroundDrawable(drawable);
	}

}
