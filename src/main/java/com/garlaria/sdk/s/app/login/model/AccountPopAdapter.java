/*
 * Adapter for the account dropdown. Each row shows an account's display name and a delete icon.
 * Delete removes the account from the account file by its uname, then from the list, and refreshes
 * the rows. The adapter keeps the list reference it is given, so removals also change the caller's
 * list. The first row gets a gray background and the rest white.
 */
package com.garlaria.sdk.s.app.login.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;

import java.util.List;

public class AccountPopAdapter extends BaseAdapter {
	private List<UserInfoBean> mAccountList;
	private Context mContext;

	public AccountPopAdapter(Context context, List<UserInfoBean> accountList) {
		this.mContext = context;
		this.mAccountList = accountList;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public void setList(List<UserInfoBean> list) {
		this.mAccountList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		if (mAccountList != null) {
			return mAccountList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mAccountList != null) {
			return mAccountList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			// The context is cast to Activity, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			view = inflater.inflate(CommonUtil.getResourcesID("garlaria_login_account_more_item", "layout", mContext), null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(CommonUtil.getResourcesID("name", "id", mContext));
			holder.delete = (ImageView) view.findViewById(CommonUtil.getResourcesID("delete", "id", mContext));
			view.setTag(holder);
		} else {
			// A recycled row reuses the holder stored in its tag instead of looking its views up
			// again.
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setFocusable(false);
		holder.name.setText(mAccountList.get(position).getVname());
		holder.delete.setFocusable(false);
		// A new listener is set on every bind so it captures this row's current position.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AccountManager accountManager = new AccountManager(mContext);
				accountManager.delAccountFromFile(mContext, mAccountList.get(position).getUname());
				// The row is removed from memory only after the file entry is deleted, and
				// notifyDataSetChanged then rebinds the shifted positions.
				mAccountList.remove(position);
				notifyDataSetChanged();
			}
		});
		// Backgrounds are set on every bind, so recycled rows never keep the first row's gray.
		if (position == 0) {
			view.setBackgroundResource(CommonUtil.getResourcesID("garlaria_sdk_listview_bg_gray", "drawable", mContext));
		} else {
			view.setBackgroundResource(CommonUtil.getResourcesID("garlaria_sdk_listview_bg_white", "drawable", mContext));
		}

		return view;
	}

	public class ViewHolder {
		private TextView name;
		private ImageView delete;
	}
}
