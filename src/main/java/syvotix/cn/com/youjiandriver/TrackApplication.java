/*
 * The application. It holds the logged-in driver's identity, which LoginActivity fills, and the
 * application context that the lists and the order detail toast with, and starts xUtils.
 */
package syvotix.cn.com.youjiandriver;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class TrackApplication extends Application {
	public static String USER_ID;
	public static String TOKEN;
	public static String ROUTE_NAME;
	public static String entityName;
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		x.Ext.init(this);
	}
}
