/*
 * Robolectric tests of ScanActivity's waybill lookup against the stub ApiServer: a search fills
 * the same order views as the detail screen, and the helpers from OrderDetailTest check its
 * buttons, dialer links and goods rows. The last three tests swap in a ScanAdapter over the
 * looked-up goods, so that adapter's handling is checked the same way.
 */
package syvotix.cn.com.youjiandriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.GREY;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.RED;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.assertDials;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.assertRecycledHandledRowSendsNothing;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.assertTapSendsNothing;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.color;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.goods;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.handleGoods;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.order;
import static syvotix.cn.com.youjiandriver.OrderDetailTest.text;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import syvotix.cn.com.youjiandriver.activity.ScanActivity;
import syvotix.cn.com.youjiandriver.adapter.ScanAdapter;
import syvotix.cn.com.youjiandriver.bean.OrderIofoBean;

public class ScanActivityTest extends ServerTest {
	private ScanActivity scan;

	@Before
	public void openScan() {
		// Each test starts from a fresh ScanActivity.
		scan = Robolectric.setupActivity(ScanActivity.class);
	}

	private void search(String number) throws InterruptedException {
		((EditText) scan.findViewById(R.id.et_piaohao)).setText(number);
		scan.findViewById(R.id.iv_search).performClick();
		// Done once the lookup's progress dialog closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void knownNumberShowsTheOrderAndMarksItReturned() throws InterruptedException {
		search("YJ00001013");
		assertEquals(View.VISIBLE, scan.findViewById(R.id.sl_content).getVisibility());
		// Waybill, receiver name and goods count of order 13.
		assertEquals("YJ00001013 梁七 2", text(scan, R.id.tv_piaohao) + " " + text(scan, R.id.tv_weixiu_name) + " "
				+ ((ListView) scan.findViewById(R.id.order_listView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_chaozuo).getVisibility());
		Button yuanfan = scan.findViewById(R.id.btn_yuanfan);
		assertEquals("原返", yuanfan.getText().toString());
		yuanfan.performClick();
		waitFor(() -> "已原返".equals(yuanfan.getText().toString()));
		assertEquals(GREY, color(yuanfan));
		assertEquals(2, order(13).get("return_btn").getAsInt());
		assertTapSendsNothing(yuanfan);
		assertDials(scan, R.id.iv_sj_phone, "13800000013");
		assertDials(scan, R.id.iv_phone, "13900000013");
		// The back control finishes the activity.
		scan.findViewById(R.id.iv_back).performClick();
		assertTrue(scan.isFinishing());
	}

	@Test
	public void actionRowFollowsTheLookedUpOrder() throws InterruptedException {
		search("YJ00001013");
		// A second lookup replaces the first; order 14 is already returned, so its button must not
		// send a request.
		search("YJ00001014");
		assertEquals("已原返", text(scan, R.id.btn_yuanfan));
		assertTapSendsNothing(scan.findViewById(R.id.btn_yuanfan));
		search("YJ00001015");
		assertEquals(View.GONE, scan.findViewById(R.id.btn_yuanfan).getVisibility());
		assertEquals("延时处理", text(scan, R.id.btn_yanshi));
		// Order 1 hides the whole action row.
		search("YJ00001001");
		assertEquals(View.GONE, scan.findViewById(R.id.ll_chaozuo).getVisibility());
	}

	@Test
	public void unknownNumberOrFailedLookupHidesTheDetails() throws InterruptedException {
		search("YJ00001013");
		search("YJ99999999");
		// An unknown number hides the details, keeping their space, and shows 没有数据！.
		assertEquals(View.INVISIBLE, scan.findViewById(R.id.sl_content).getVisibility());
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
		search("YJ00001013");
		// Order 13 is shown again first, so it is the stopped server's failed request that hides
		// it.
		ApiServer.stop();
		search("YJ00001013");
		assertEquals(View.INVISIBLE, scan.findViewById(R.id.sl_content).getVisibility());
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortNumberIsRefusedWithoutARequest() {
		((EditText) scan.findViewById(R.id.et_piaohao)).setText("YJ0001");
		// A six-character number is refused before any request.
		scan.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入正确票号！", ShadowToast.getTextOfLatestToast());
		// No dialog has been shown in this test, so a started request would make this non-null.
		assertNull(ShadowDialog.getLatestDialog());
	}

	private ListView scanAdapterList() throws InterruptedException {
		search("YJ00001013");
		ListView list = scan.findViewById(R.id.order_listView);
		List<OrderIofoBean.DatasBean.GoodsBean> goods = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			goods.add((OrderIofoBean.DatasBean.GoodsBean) list.getAdapter().getItem(i));
		}
		// The same goods items, now shown through ScanAdapter instead of the activity's own
		// adapter.
		list.setAdapter(new ScanAdapter(scan, goods));
		return list;
	}

	@Test
	public void scanAdapterMarksTheGoodsHandled() throws InterruptedException {
		Button button = handleGoods(scanAdapterList(), 0);
		assertEquals("已处理", button.getText().toString());
		// The server stored the goods as handled.
		assertEquals("已处理", goods(13, 0).get("goods_state").getAsString());
		assertTapSendsNothing(button);
	}

	@Test
	public void scanAdapterRecycledRowOfHandledGoodsSendsNothing() throws InterruptedException {
		assertRecycledHandledRowSendsNothing(scanAdapterList());
	}

	@Test
	public void scanAdapterRefusedGoodsStaysToHandle() throws InterruptedException {
		ListView list = scanAdapterList();
		// Marked handled on the server after the lookup, so the request is refused and the row
		// stays 处理 in red.
		goods(13, 0).addProperty("goods_state", "已处理");
		Button button = handleGoods(list, 0);
		assertEquals("处理", button.getText().toString());
		assertEquals(RED, color(button));
	}
}
