package syvotix.cn.com.youjiandriver.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that one request shows while it runs.
 */
public class MyProgressDialog {
	private ProgressDialog dialog;

	public void ShowDialog(Context context, String message) {
		dialog = ProgressDialog.show(context, null, message);
	}

	public void CloseDialog() {
		dialog.dismiss();
	}
}
