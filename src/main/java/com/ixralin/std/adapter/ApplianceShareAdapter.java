/*
 * Backs the device management list. Each row shows a decoded appliance name and three buttons that
 * report the row position to one OnDeviceClickListener as share, modify or delete. The list is
 * held by reference, replaced through notify and handed out by getData.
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
 * 设备管理列表：每行一个家电，带共享、重命名和删除按钮
 */
public class ApplianceShareAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SmartAppliance> list;
	private OnDeviceClickListener listener;

	public ApplianceShareAdapter(Context context, ArrayList<SmartAppliance> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 刷新列表
	 * @param list 新的家电列表
	 */
	public void notify(ArrayList<SmartAppliance> list) {
		// Replaces the reference without copying, so later changes to the caller's list show on
		// the next refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<SmartAppliance> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives.
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appliance_share, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name_text)).setText(StringUtils.decodeDevName(getItem(position).devName));
		// Listeners are set on every bind because recycled rows keep their old ones; each captures
		// this call's position. Clicks made before setOnDeviceClickListener are ignored.
		convertView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onShareClickListener(position);
			}
		});
		convertView.findViewById(R.id.modify_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onModifyClickListener(position);
			}
		});
		convertView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onDeleteClickListener(position);
			}
		});
		return convertView;
	}

	public void setOnDeviceClickListener(OnDeviceClickListener listener) {
		this.listener = listener;
	}

	public interface OnDeviceClickListener {
		void onShareClickListener(int position);

		void onModifyClickListener(int position);

		void onDeleteClickListener(int position);
	}
}
