/*
 * Splash screen that shows the guide layout, then after 2500 ms opens LoginActivity and finishes
 * itself, so Back does not return here. Leaving it with Back before then opens nothing.
 */
package syvotix.cn.com.youjiandriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import syvotix.cn.com.youjiandriver.R;

public class Guide extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// The Handler binds to the looper of the creating thread, so the Runnable runs on the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				Intent intent=new Intent(Guide.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		},2500);

	}
}
