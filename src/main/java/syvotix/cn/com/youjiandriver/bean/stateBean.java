package syvotix.cn.com.youjiandriver.bean;

/**
 * An answer's code and message, as a state change answers them.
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
