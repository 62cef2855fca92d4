/*
 * Drives MainActivity under Robolectric and checks its four lists against the server's test data,
 * reading each list back as waybill numbers through rows(). Expected lists are built by sns() from
 * ranges of order ids. Most tests change the date or tab through the real views and then wait for
 * the answers to show; a closed progress dialog marks the end of a page load.
 */
package syvotix.cn.com.youjiandriver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syvotix.cn.com.youjiandriver.activity.OrderDetailActivity;
import syvotix.cn.com.youjiandriver.activity.ScanActivity;
import syvotix.cn.com.youjiandriver.activity.fragment.EndFragemt;
import syvotix.cn.com.youjiandriver.activity.fragment.FinishScanFragment;
import syvotix.cn.com.youjiandriver.activity.fragment.WaitCragoFragmet;
import syvotix.cn.com.youjiandriver.activity.fragment.WaitScanFragment;
import syvotix.cn.com.youjiandriver.bean.WaitScanBean;

public class MainActivityTest extends ServerTest {
	/**
	 * sns(1, 10) is YJ00001001 to YJ00001010, the wait-scan list's first page; its second page
	 * adds 1011 and 1012. The other lists are expected unchanged after a pull-up.
	 */
	private static final List<String> WAIT_SCAN = sns(1, 10), WAIT_SCAN_PAGE_2 = sns(1, 12), FINISH_SCAN = sns(10, 12),
			WAIT_CARGO = sns(13, 14), END = sns(15, 15);
	private MainActivity main;

	private static List<String> sns(int from, int to) {
		List<String> sns = new ArrayList<>();
		for (int i = from; i <= to; i++) {
			// Order id plus 1000, zero-padded to eight digits: 13 gives YJ00001013.
			sns.add(String.format("YJ%08d", 1000 + i));
		}
		return sns;
	}

	@Before
	public void openMain() throws InterruptedException {
		main = Robolectric.setupActivity(MainActivity.class);
		// onCreate checks the first tab, so WaitScanFragment is added and loads; each test starts
		// once that answer is shown.
		waitFor(() -> rows(WaitScanFragment.class) != null);
	}

	private void pickDate(int year, int month, int day) {
		main.findViewById(R.id.tv_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Takes a 1-based month and hands DatePicker its 0-based one; onDateSet adds the 1 back.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the messages the dialog's button posted, so onDateSet has been called before this
		// returns.
		shadowOf(getMainLooper()).idle();
	}

	private Fragment fragment(Class<? extends Fragment> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment;
			}
		}
		return null;
	}

	private ListView list(Class<? extends Fragment> type) {
		// Each list fragment's root view is a PullToRefreshListView; the rows live in its inner
		// ListView.
		return ((PullToRefreshListView) fragment(type).getView()).getRefreshableView();
	}

	/**
	 * The waybill numbers that a list shows, or null before its first answer.
	 */
	private List<String> rows(Class<? extends Fragment> type) {
		// No adapter means no answer has been shown yet, which the waits treat as not loaded.
		if (list(type).getAdapter() == null) {
			return null;
		}
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list(type).getAdapter().getCount(); i++) {
			rows.add(((WaitScanBean.DatasBean.ListBean) list(type).getAdapter().getItem(i)).getLogistics_sn());
		}
		return rows;
	}

	private void tab(int id, Class<? extends Fragment> type) throws InterruptedException {
		main.findViewById(id).performClick();
		waitFor(() -> fragment(type) != null && rows(type) != null);
	}

	@Test
	public void pickedDateReloadsEveryAddedListFromItsFirstPage() throws InterruptedException {
		// Month 11 is December in DatePicker's count; the lists added below load with this date.
		main.onDateSet(null, 2026, 11, 1);
		tab(R.id.rb_finish_scan, FinishScanFragment.class);
		tab(R.id.rb_wait_cargo, WaitCragoFragmet.class);
		tab(R.id.rb_end, EndFragemt.class);
		List<Class<? extends Fragment>> types = Arrays.asList(WaitScanFragment.class, FinishScanFragment.class, WaitCragoFragmet.class, EndFragemt.class);
		// Loads further pages, so the wait-scan list holds twelve rows before the date is set
		// again.
		for (Class<? extends Fragment> type : types) {
			((PullToRefreshBase.OnRefreshListener2) fragment(type)).onPullUpToRefresh((PullToRefreshBase) fragment(type).getView());
		}
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The same date again: the refresh must still run although nothing changed.
		main.onDateSet(null, 2026, 11, 1);
		assertEquals("2026-12-01", MainActivity.MyData);
		assertEquals("2026-12-01", ((TextView) main.findViewById(R.id.tv_date)).getText().toString());
		// Each added list is emptied at once, before its new answer arrives.
		for (Class<? extends Fragment> type : types) {
			assertEquals(0, list(type).getCount());
		}
		// Wait-scan ends with ten rows, not twelve, so the reload started from page one.
		waitFor(() -> WAIT_SCAN.equals(rows(WaitScanFragment.class)) && FINISH_SCAN.equals(rows(FinishScanFragment.class))
				&& WAIT_CARGO.equals(rows(WaitCragoFragmet.class)) && END.equals(rows(EndFragemt.class)));
	}

	@Test
	public void tabsAddEachListOnceAndShowTheChosenOne() throws InterruptedException {
		tab(R.id.rb_end, EndFragemt.class);
		tab(R.id.rb_wait_scan, WaitScanFragment.class);
		// Wait-scan was added at start and only shown again, so going back adds nothing: two
		// fragments, not three.
		assertEquals(2, main.getSupportFragmentManager().getFragments().size());
		assertTrue(fragment(EndFragemt.class).isHidden());
		assertTrue(fragment(WaitScanFragment.class).isVisible());
	}

	@Test
	public void scanControlOpensTheWaybillLookup() {
		main.findViewById(R.id.btn_scan).performClick();
		assertEquals(ScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listRefusedByTheServerShowsItsMessage() throws InterruptedException {
		// The server refuses this token; the date change makes the wait-scan list ask again with
		// it.
		TrackApplication.TOKEN = "expired";
		pickDate(2026, 12, 1);
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The rows loaded at start are gone after the refused reload.
		assertEquals(0, list(WaitScanFragment.class).getAdapter().getCount());
	}

	/**
	 * Shows the list's first page, appends the next on pull-up, starts again on pull-down, and
	 * opens the tapped row's order.
	 */
	private void checkList(int tab, Class<? extends Fragment> type, List<String> firstPage, List<String> afterPullUp, boolean orderType)
			throws InterruptedException {
		pickDate(2026, 12, 1);
		tab(tab, type);
		waitFor(() -> firstPage.equals(rows(type)));
		PullToRefreshBase.OnRefreshListener2 pulls = (PullToRefreshBase.OnRefreshListener2) fragment(type);
		pulls.onPullUpToRefresh((PullToRefreshBase) fragment(type).getView());
		// The closed progress dialog marks the page-two answer as handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(afterPullUp, rows(type));
		pulls.onPullDownToRefresh((PullToRefreshBase) fragment(type).getView());
		// Pull-down clears the list at once, before the first page comes back.
		assertEquals(0, list(type).getCount());
		waitFor(() -> firstPage.equals(rows(type)));
		int last = firstPage.size() - 1;
		// Taps the last row of the first page, e.g. YJ00001010 on the wait-scan list.
		list(type).performItemClick(null, last, last);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(firstPage.get(last), intent.getStringExtra("piao_id"));
		// The intent's order_id is the waybill's digits less 1000: "00001010" parses to 1010,
		// giving "10".
		assertEquals(String.valueOf(Integer.parseInt(firstPage.get(last).substring(2)) - 1000), intent.getStringExtra("order_id"));
		// The default is the opposite of the expected value, so a missing extra fails the check.
		assertEquals(orderType, intent.getBooleanExtra("orderType", !orderType));
	}

	@Test
	public void waitScanList() throws InterruptedException {
		checkList(R.id.rb_wait_scan, WaitScanFragment.class, WAIT_SCAN, WAIT_SCAN_PAGE_2, false);
	}

	@Test
	public void finishScanList() throws InterruptedException {
		checkList(R.id.rb_finish_scan, FinishScanFragment.class, FINISH_SCAN, FINISH_SCAN, false);
	}

	@Test
	public void waitCargoList() throws InterruptedException {
		// Of the four lists, only wait-cargo opens orders with orderType true.
		checkList(R.id.rb_wait_cargo, WaitCragoFragmet.class, WAIT_CARGO, WAIT_CARGO, true);
	}

	@Test
	public void endList() throws InterruptedException {
		checkList(R.id.rb_end, EndFragemt.class, END, END, false);
	}

	@Test
	public void rowPhoneOpensTheDialer() throws InterruptedException {
		pickDate(2026, 12, 1);
		waitFor(() -> WAIT_SCAN.equals(rows(WaitScanFragment.class)));
		ListView list = list(WaitScanFragment.class);
		// Row 1 is YJ00001002; its phone control must dial the number of that row's order.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_phone).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:13900000002", intent.getDataString());
	}
}
