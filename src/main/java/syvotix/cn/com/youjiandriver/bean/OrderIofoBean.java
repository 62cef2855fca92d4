package syvotix.cn.com.youjiandriver.bean;

/**
 * The answer of order-info, which has the same shape as get-route-view's.
 */
public class OrderIofoBean extends OrderDetailBean {
}
