/*
 * Backs the share list. Each row shows the user a device is shared with and a delete button. The
 * button passes the row position to an OnDeviceClickListener, or does nothing if none is set.
 * notify swaps in a new list reference and refreshes, and a null list shows no rows.
 */
package com.ixralin.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixralin.std.entity.UserShare;
import com.ixralin.std.fyj.smartcontrol.R;

import java.util.ArrayList;

/**
 * 共享列表：每行一个共享给的用户，带删除按钮
 */
public class ShareDeviceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserShare> list;
	private OnDeviceClickListener listener;

	public ShareDeviceAdapter(Context context, ArrayList<UserShare> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 刷新列表
	 * @param list 新的共享列表
	 */
	public void notify(ArrayList<UserShare> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<UserShare> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public UserShare getItem(int position) {
		// The position indexes the current list, so a listener can read the UserShare, for example
		// its sid, through getItem or getData.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_device, parent, false);
		}
		((TextView) convertView.findViewById(R.id.user_text)).setText(getItem(position).getDestUser());
		// Rebinding on every getView keeps a recycled row's button tied to its current position.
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
		void onDeleteClickListener(int position);
	}
}
