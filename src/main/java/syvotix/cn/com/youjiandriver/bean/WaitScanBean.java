/*
 * One page of an order list as Gson builds it from the answer: datas.list holds one ListBean per
 * row. MainActivityTest casts each list adapter item to ListBean and reads its logistics_sn.
 */
package syvotix.cn.com.youjiandriver.bean;

import java.util.List;

/**
 * The answer of get-route-info: one page of orders.
 */
public class WaitScanBean extends stateBean {
	private DatasBean datas;

	public DatasBean getDatas() {
		return datas;
	}

	public static class DatasBean {
		/**
		 * Stays null if the answer has no list key, since Gson leaves absent fields unset.
		 */
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean {
			private String order_id;
			private String logistics_sn;
			private String add_time;
			private String receiving_name;
			private String receiving_phone;
			private String order_type;

			public String getOrder_id() {
				return order_id;
			}

			public String getLogistics_sn() {
				return logistics_sn;
			}

			public String getAdd_time() {
				return add_time;
			}

			public String getReceiving_name() {
				return receiving_name;
			}

			public String getReceiving_phone() {
				return receiving_phone;
			}

			public String getOrder_type() {
				return order_type;
			}
		}
	}
}
