package syvotix.cn.com.youjiandriver.utils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.Callback;

import syvotix.cn.com.youjiandriver.utils.interfaces.IAsyncHttpComplete;

/**
 * The xUtils callback of a request: it parses the JSON body into the T of the
 * IAsyncHttpComplete<T> it was built with and hands the bean on; the other calls pass straight
 * through.
 */
public class HttpCallBack<T> implements Callback.CacheCallback<String> {
	private IAsyncHttpComplete<T> complete;

	public HttpCallBack(IAsyncHttpComplete<T> complete) {
		this.complete = complete;
	}

	@Override
	public void onSuccess(String result) {
		complete.onSuccess(new Gson().<T>fromJson(result, beanType()));
	}

	/**
	 * T as the callers' anonymous classes declare it, e.g. IAsyncHttpComplete<stateBean>.
	 */
	private Type beanType() {
		for (Type type : complete.getClass().getGenericInterfaces()) {
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == IAsyncHttpComplete.class) {
				return ((ParameterizedType) type).getActualTypeArguments()[0];
			}
		}
		throw new IllegalArgumentException("IAsyncHttpComplete without a bean type");
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		complete.onError(ex, isOnCallback);
	}

	@Override
	public void onCancelled(CancelledException cex) {
		complete.onCancelled(cex);
	}

	@Override
	public void onFinished() {
		complete.onFinished();
	}

	@Override
	public boolean onCache(String result) {
		return complete.onCache(result);
	}
}
