/*
 * Non-cancelable dialog showing one image and three texts: the top message and the remove text
 * both fire the remove listener, and the get button fires the get listener. The top and bottom
 * texts come from metadata keys, and the remove text comes from msg.
 */
package com.draralor.imk.customviews.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;

public class DialogSinglePlay extends Dialog{

	private final int imageId;
	private final String msg;

	public DialogSinglePlay(final Activity activity, int imageId, final String msg, View.OnClickListener onClickGet, View.OnClickListener onClickRemove) {
		super(activity);
		this.imageId = imageId;
		this.msg = msg;
		View converView = activity.getLayoutInflater().inflate(R.layout.imu_dialog_single_play,null);
		// The no-title feature has to be requested before setContentView, as Android rejects
		// feature requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(converView);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		ImageView imuDialogSinglePlayImage = converView.findViewById(R.id.imu_dialogSinglePlay_image);
		imuDialogSinglePlayImage.setImageResource(imageId);

		TextView imuDialogSinglePlayTopMsg = (TextView) converView.findViewById(R.id.imu_dialog_single_play_top_msg);
		imuDialogSinglePlayTopMsg.setText(ApaManager.getInstance().getMetadata().getString("imu_dialog_single_play_top_msg"));
		// Clicks here go to the same listener as the remove text; neither listener is wrapped to
		// dismiss the dialog, so the callers' listeners decide.
		imuDialogSinglePlayTopMsg.setOnClickListener(onClickRemove);

		TextView imuDialogSinglePlayButtonRemove = (TextView) converView.findViewById(R.id.imu_dialogSinglePlay_buttonRemove);
		imuDialogSinglePlayButtonRemove.setText(msg);
		imuDialogSinglePlayButtonRemove.setOnClickListener(onClickRemove);

		Button imuDialogSinglePlayButtonGet  = (Button) converView.findViewById(R.id.imu_dialogSinglePlay_buttonGet);
		imuDialogSinglePlayButtonGet.setText(ApaManager.getInstance().getMetadata().getString("imu_dialog_single_play_bottom_msg"));
		imuDialogSinglePlayButtonGet.setOnClickListener(onClickGet);

		// Back presses and outside touches cannot close it, which leaves the two listeners as the
		// way out.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	public int getImageId() {
		return imageId;
	}

	public String getMsg() {
		return msg;
	}

}
