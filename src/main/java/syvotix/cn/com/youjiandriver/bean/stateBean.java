package syvotix.cn.com.youjiandriver.bean;

/**
 * The answer of a state change: its code and message.
 */
public class stateBean {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
