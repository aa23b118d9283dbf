/*
 * Backs the home appliance list, where at most one row at a time shows rename and delete in place
 * of its more button. openPosition holds that row. Tapping more sets it; a menu choice, closeMenu
 * or new data through notify clears it. Each change is followed by a refresh so every visible row
 * redraws. A menu choice reaches OnRightMenuListener as index 1 or 2 with the row position.
 */
package com.ixralin.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixralin.Device.SmartAppliance;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;

/**
 * 首页家电列表适配器, 每行右侧“更多”打开重命名/删除菜单
 */
public class DeviceAdapter extends BaseAdapter {

	/**
	 * 右侧菜单点击
	 */
	public interface OnRightMenuListener {
		/**
		 * @param index 1 重命名, 2 删除
		 * @param position 行号
		 */
		void onRightMenuListener(int index, int position);
	}

	private Context context;
	private ArrayList<SmartAppliance> list;
	private OnRightMenuListener listener;
	/** 打开菜单的行, -1 表示没有 */
	private int openPosition = -1;

	public DeviceAdapter(Context context, ArrayList<SmartAppliance> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnRightMenuListener(OnRightMenuListener listener) {
		this.listener = listener;
	}

	public ArrayList<SmartAppliance> getData() {
		return list;
	}

	/**
	 * 换成新数据并刷新
	 */
	public void notify(ArrayList<SmartAppliance> list) {
		this.list = list;
		// Positions may point at different items in the new list, so the open menu is cleared.
		openPosition = -1;
		notifyDataSetChanged();
	}

	public boolean isOpen() {
		return openPosition != -1;
	}

	public void closeMenu() {
		openPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SmartAppliance getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.device_item_name);
		View more = convertView.findViewById(R.id.device_item_more);
		View rename = convertView.findViewById(R.id.device_item_rename);
		View delete = convertView.findViewById(R.id.device_item_delete);
		name.setText(StringUtils.decodeDevName(getItem(position).devName));
		// For example, after tapping more on row 2, openPosition is 2, so row 2 shows rename and
		// delete while every other row shows more.
		boolean open = openPosition == position;
		more.setVisibility(open ? View.GONE : View.VISIBLE);
		rename.setVisibility(open ? View.VISIBLE : View.GONE);
		delete.setVisibility(open ? View.VISIBLE : View.GONE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPosition = position;
				notifyDataSetChanged();
			}
		});
		rename.setOnClickListener(new MenuClick(1, position));
		delete.setOnClickListener(new MenuClick(2, position));
		return convertView;
	}

	private class MenuClick implements View.OnClickListener {
		private final int index;
		private final int position;

		MenuClick(int index, int position) {
			this.index = index;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The menu closes before the listener runs, so isOpen already returns false inside
			// onRightMenuListener.
			closeMenu();
			if (listener != null) {
				listener.onRightMenuListener(index, position);
			}
		}
	}
}
