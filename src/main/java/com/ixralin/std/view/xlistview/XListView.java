package com.ixralin.std.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.std.fyj.smartcontrol.R;

/**
 * 支持下拉刷新的ListView: 头部显示提示和上次刷新时间, 下拉超过头部高度松开即刷新
 */
public class XListView extends ListView {

	/**
	 * 刷新/加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private View header;
	private TextView hintText;
	private TextView timeText;
	/** 头部内容高度 */
	private int headerHeight;
	/** 头部当前露出的高度 */
	private int visibleHeight;
	private float lastY = -1;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		hintText = (TextView) header.findViewById(R.id.xlistview_header_hint);
		timeText = (TextView) header.findViewById(R.id.xlistview_header_time);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		setVisibleHeight(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setVisibleHeight(0);
		}
	}

	/**
	 * 滑到底部时回调 onLoadMore
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
	}

	public void setRefreshTime(String time) {
		timeText.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/**
	 * 用负的 paddingTop 收起头部
	 */
	private void setVisibleHeight(int height) {
		visibleHeight = Math.max(height, 0);
		header.setPadding(0, visibleHeight - headerHeight, 0, 0);
		if (refreshing) {
			hintText.setText(R.string.xlistview_header_hint_loading);
		} else {
			hintText.setText(visibleHeight >= headerHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (visibleHeight > 0 || deltaY > 0)) {
					setVisibleHeight(visibleHeight + (int) (deltaY / 2));
					setSelection(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (!refreshing && visibleHeight > 0) {
					if (visibleHeight >= headerHeight && listener != null) {
						refreshing = true;
						setVisibleHeight(headerHeight);
						listener.onRefresh();
					} else {
						setVisibleHeight(0);
					}
				} else if (pullLoadEnable && !loading && listener != null
						&& getLastVisiblePosition() == getCount() - 1) {
					loading = true;
					listener.onLoadMore();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
