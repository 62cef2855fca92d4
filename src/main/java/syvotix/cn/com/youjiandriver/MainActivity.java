/*
 * Main screen: the four order lists of the day in tabs, the list date MyData, which a date picker
 * changes and every added list then reloads with, and the way to the waybill lookup.
 */
package syvotix.cn.com.youjiandriver;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import syvotix.cn.com.youjiandriver.activity.ScanActivity;
import syvotix.cn.com.youjiandriver.activity.fragment.EndFragemt;
import syvotix.cn.com.youjiandriver.activity.fragment.FinishScanFragment;
import syvotix.cn.com.youjiandriver.activity.fragment.WaitCragoFragmet;
import syvotix.cn.com.youjiandriver.activity.fragment.WaitScanFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
	/**
	 * The date every list sends, yyyy-MM-dd.
	 */
	public static String MyData;

	private TextView tv_date;
	/**
	 * The four lists are built once with the activity and kept in fields, so onDateSet refreshes
	 * the same instances the fragment manager holds.
	 */
	private WaitScanFragment waitScanFragment = new WaitScanFragment();
	private FinishScanFragment finishScanFragment = new FinishScanFragment();
	private WaitCragoFragmet waitCragoFragmet = new WaitCragoFragmet();
	private EndFragemt endFragemt = new EndFragemt();
	/**
	 * Order must match the radio buttons' order in rg_tab, since onCheckedChanged picks a list by
	 * the checked button's child index.
	 */
	private Fragment[] fragments = {waitScanFragment, finishScanFragment, waitCragoFragmet, endFragemt};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Starts on today's date, in the same yyyy-MM-dd form that onDateSet writes.
		MyData = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(MyData);
		tv_date.setOnClickListener(this);
		findViewById(R.id.btn_scan).setOnClickListener(this);
		RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		// Checking the first tab fires onCheckedChanged, which adds WaitScanFragment; this must
		// come after the listener is set, or no list would be added at start.
		rg_tab.check(R.id.rb_wait_scan);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_date:
				Calendar calendar = Calendar.getInstance();
				// The picker opens on the current date; this activity receives the chosen one in
				// onDateSet.
				new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.btn_scan:
				startActivity(new Intent(this, ScanActivity.class));
				break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// DatePicker months count from 0, hence month + 1: year 2026, month 11, day 1 gives
		// "2026-12-01".
		MyData = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
		tv_date.setText(MyData);
		// MyData is set before these calls so each refresh uses the new date; lists not yet added
		// are skipped.
		if (waitScanFragment.isAdded()) {
			waitScanFragment.onRefresh();
		}
		if (finishScanFragment.isAdded()) {
			finishScanFragment.onRefresh();
		}
		if (waitCragoFragmet.isAdded()) {
			waitCragoFragmet.onRefresh();
		}
		if (endFragemt.isAdded()) {
			endFragemt.onRefresh();
		}
	}

	/**
	 * Adds a tab's list the first time it is chosen and shows it after that. The tabs stand in
	 * the order of fragments.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id becomes a child position: the third button gives index 2,
		// WaitCragoFragmet. Every child of rg_tab must be a tab button for this to hold.
		Fragment fragment = fragments[group.indexOfChild(group.findViewById(checkedId))];
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment added : fragments) {
			if (added.isAdded()) {
				transaction.hide(added);
			}
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			// Only the first choice adds a list; later choices show the kept instance with its
			// rows.
			transaction.add(R.id.fl_content, fragment);
		}
		// commitNow applies the change at once, so isAdded is already true when onDateSet next
		// checks it.
		transaction.commitNow();
	}
}
