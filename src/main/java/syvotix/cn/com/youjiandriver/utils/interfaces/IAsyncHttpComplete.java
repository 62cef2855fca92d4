package syvotix.cn.com.youjiandriver.utils.interfaces;

import org.xutils.common.Callback;

/**
 * What a screen does with one request's answer, parsed into T by HttpCallBack.
 */
public interface IAsyncHttpComplete<T> {
	void onSuccess(T result);

	void onError(Throwable ex, boolean isOnCallback);

	void onCancelled(Callback.CancelledException cex);

	void onFinished();

	boolean onCache(String result);
}
