/*
 * Startup pager with one image page for each theme startup item. The start button appears only on
 * the last page; tapping it opens LoginActivity and closes this screen. The length field links the
 * page count from initView to the visibility check in onPageSelected.
 */
package com.ixralin.std.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixralin.std.adapter.WelcomePagerAdapter;
import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;
import com.ixralin.std.util.TextSizeUtil;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ArrayList<View> views;
	private PagerAdapter pagerAdapter;

	private Button startButton;
	/**
	 * Set to the number of startup items in initView; onPageSelected compares each page index with
	 * length - 1.
	 */
	private int length = 1;

	public int getContentViewId() {
		return R.layout.activity_welcome;
	}

	protected void initView() {
		// With zero items, no page exists and the start button's visibility is never changed by
		// the listener.
		length = theme.getStartup().getItem().size();

		viewPager = (ViewPager) TextSizeUtil.findLayoutViewById(R.id.viewpage, this);
		startButton = (Button) TextSizeUtil.findLayoutViewById(R.id.startButton, this);

		viewPager.setBackgroundColor(StringUtils.transfer(theme.getStartupbgcolor()));
		views = new ArrayList<View>();
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(context);
			// Each startup item is used as an image path. Black is passed as the fallback.
			SkinUtil.changeSkin(this, imageView, 1,Color.BLACK, theme.getStartup().getItem().get(i));
			views.add(imageView);
		}
		pagerAdapter = new WelcomePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
	}

	public void addEvent() {
		startButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startButton:
			goActicity(LoginActivity.class);
			// Finishing stops Back from returning to the welcome pages.
			finish();
			break;

		default:
			break;
		}
	}

	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// With 3 items the indexes are 0, 1 and 2, so the button shows only at index 2. ViewPager
		// does not call this for the first page, so the layout sets the button's visibility there.
		if (index == length - 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.GONE);
		}
	}
}
