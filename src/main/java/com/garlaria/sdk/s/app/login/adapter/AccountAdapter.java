/*
 * Supplies the rows of the saved-account dropdown: each row shows an account's name and a delete
 * icon. Rows are recycled through a ViewHolder kept in the view tag. A delete removes the account
 * from the account file by uname and from the list, then refreshes the rows. The list is held by
 * reference, so whoever passed it in sees the removal. The first row gets a gray background and
 * every other row a white one.
 */
package com.garlaria.sdk.s.app.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.utils.CommonUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter{

	private Context context;
	private List<UserInfoBean> accounts;
	public AccountAdapter(Context context, List<UserInfoBean> accounts){
		this.context = context;
		this.accounts = accounts;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return accounts != null ? accounts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return accounts != null ? accounts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to recycle. Otherwise the holder stored
		// in its tag gives the child views without looking them up again.
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = ((Activity) context).getLayoutInflater().inflate(CommonUtil.getResourcesID("garlaria_login_account_more_item", "layout", context), null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("name", "id", context));
			viewHolder.deleteView = (ImageView) convertView.findViewById(CommonUtil.getResourcesID("delete", "id", context));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Making the children non-focusable lets a tap on the row reach the ListView's item click
		// listener; a focusable child in a row would take it instead.
		viewHolder.nameView.setFocusable(false);
		viewHolder.nameView.setText(accounts.get(position).getVname());
		viewHolder.deleteView.setFocusable(false);
		// The listener captures the position at bind time. notifyDataSetChanged rebinds every row
		// afterwards, so later deletes use current positions.
		View.OnClickListener deleteListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AccountManager(context).delAccountFromFile(context, accounts.get(position).getUname());
				accounts.remove(position);
				notifyDataSetChanged();
			}
		};
		viewHolder.deleteView.setOnClickListener(deleteListener);
        // Both branches set a background because a recycled row would otherwise keep the
        // background of the position it showed before.
        if(position == 0){
        	//第一个item背景色
        	convertView.setBackgroundResource(CommonUtil.getResourcesID("garlaria_sdk_listview_bg_gray", "drawable", context));
        }else{
        	convertView.setBackgroundResource(CommonUtil.getResourcesID("garlaria_sdk_listview_bg_white", "drawable", context));
        }
		return convertView;
	}
	
public class ViewHolder{
		
		private TextView nameView;
		private ImageView deleteView;
	}

}
