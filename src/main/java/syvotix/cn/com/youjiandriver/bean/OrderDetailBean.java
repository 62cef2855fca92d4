/*
 * Order detail answer as Gson builds it: stateBean's code and msg, then datas with one order and
 * its list of goods. Gson, as HttpCallBack calls it, sets these private fields from the JSON keys
 * of the same names, so a renamed field is left unset rather than failing the parse. Only
 * goods_state has a setter, so a parsed goods item's state can be changed in place; every other
 * value is read-only after parsing.
 */
package syvotix.cn.com.youjiandriver.bean;

import java.util.List;

/**
 * The answer of get-route-view: one order and its goods.
 */
public class OrderDetailBean extends stateBean {
	private DatasBean datas;

	public DatasBean getDatas() {
		return datas;
	}

	public static class DatasBean {
		private OrderBean order;
		private List<GoodsBean> goods;

		public OrderBean getOrder() {
			return order;
		}

		public List<GoodsBean> getGoods() {
			return goods;
		}

		public static class OrderBean {
			private String logistics_sn;
			private String member_name;
			private String member_phone;
			private String receiving_name;
			private String receiving_phone;
			private String goods_price;
			private String freight;
			private String add_time;
			private String order_type;
			private String order_id;
			private String type;
			/**
			 * The two button states are ints, unlike the other fields; the tests expect the server
			 * to store 2 once the order is returned or delayed.
			 */
			private int return_btn;
			private int delay_btn;

			public String getLogistics_sn() {
				return logistics_sn;
			}

			public String getMember_name() {
				return member_name;
			}

			public String getMember_phone() {
				return member_phone;
			}

			public String getReceiving_name() {
				return receiving_name;
			}

			public String getReceiving_phone() {
				return receiving_phone;
			}

			public String getGoods_price() {
				return goods_price;
			}

			public String getFreight() {
				return freight;
			}

			public String getAdd_time() {
				return add_time;
			}

			public String getOrder_type() {
				return order_type;
			}

			public String getOrder_id() {
				return order_id;
			}

			public String getType() {
				return type;
			}

			public int getReturn_btn() {
				return return_btn;
			}

			public int getDelay_btn() {
				return delay_btn;
			}
		}

		public static class GoodsBean {
			private String goods_id;
			private String goods_sn;
			private String car;
			private String goods_state;

			public String getGoods_id() {
				return goods_id;
			}

			public String getGoods_sn() {
				return goods_sn;
			}

			public String getCar() {
				return car;
			}

			public String getGoods_state() {
				return goods_state;
			}

			public void setGoods_state(String goods_state) {
				this.goods_state = goods_state;
			}
		}
	}
}
