/*
 * Shows a dropdown list of saved accounts, each row with a user name and a delete icon. The window
 * holds the user list, and its nested adapter reads that list through a back-reference on every
 * call, so updateUsers only swaps the reference and asks the list to redraw. Picking a row closes
 * the popup and hands the chosen User to the listener. Tapping delete opens a confirmation dialog
 * and, on confirm, passes that row's User to onAccountDelete; the removal itself and any refresh
 * are left to the listener.
 */
package com.velvonex.plugin.login.widget;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.widget.CommonDialog;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.sdk.mkt.R;

import java.util.List;

public class AccountPopupWindow extends PopupWindow {

	private final Context mContext;
	private List<User> mUsers;
	private final ListView mListView;
	private ArrayAdapter mArrayAdapter;
	private final OnStatusChangeListener mOnStatusChangeListener;

	public AccountPopupWindow(Context context, List<User> users,
			OnStatusChangeListener onStatusChangeListener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.jh_popup_account_record_listview, null);
		setContentView(view);

		mContext = context;
		mUsers = users;
		mOnStatusChangeListener = onStatusChangeListener;

		mListView = view.findViewById(R.id.jh_account_record_list_view);
		// Runs after all fields are assigned, because both init methods use mUsers, mListView and
		// the listener.
		initView();
		initListener();
	}

	private void initListener() {
		// Fires for every dismissal of the popup, including explicit dismiss() calls.
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mOnStatusChangeListener.onDismiss();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Order is: close the popup, report onDismiss, then deliver the user at the
				// clicked position.
				dismiss();
				mOnStatusChangeListener.onDismiss();
				mOnStatusChangeListener.onItemClick(mUsers.get(position));
			}
		});
	}

	private void initView() {
		mArrayAdapter = new ArrayAdapter(mContext, this);
		mListView.setAdapter(mArrayAdapter);
		// More than four users caps the height at 130dp so the list scrolls. For example, 5 users
		// give a fixed 130dp and 4 users wrap their content. Height is set only here.
		if (mUsers.size() > 4) {
			setHeight(DensityUtil.dip2px(mContext, 130));
		} else {
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setWidth(DensityUtil.dip2px(mContext, 284));
		// A non-null background together with focusable lets the popup take focus and close on an
		// outside touch or back.
		setBackgroundDrawable(new PaintDrawable());
		setFocusable(true);
	}

	/**
	 * The new list must be non-null, because getCount reads its size directly.
	 */
	public void updateUsers(List<User> users) {
		mUsers = users;
		mArrayAdapter.notifyDataSetChanged();
	}

	/**
	 * A static nested class that reaches the window's private fields through an explicit
	 * back-reference.
	 */
	static class ArrayAdapter extends BaseAdapter {

		private final Context mContext;
		private final AccountPopupWindow mAccountPopupWindow;

		ArrayAdapter(Context context, AccountPopupWindow accountPopupWindow) {
			mContext = context;
			mAccountPopupWindow = accountPopupWindow;
		}

		@Override
		public int getCount() {
			return mAccountPopupWindow.mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mAccountPopupWindow.mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView =
						inflater.inflate(R.layout.jh_popup_account_record_item, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ViewHolder holder = viewHolder;
			holder.mAccount.setText(mAccountPopupWindow.mUsers.get(position).getUserName());
			// Each bind overwrites the delete icon's view id with the row position. A recycled
			// row's icon therefore carries the position it currently shows, and the confirm
			// callback reads it back at that time.
			holder.mAccountDelete.setId(position);
			holder.mAccountDelete.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CommonDialog dialog = new CommonDialog(mContext);
							dialog.setTitle("确定删除登录信息？")
									.setSingle(false)
									.setPositiveBtnText("确定")
									.setNegativeBtnText("取消")
									.setOnPositiveClickListener(
											new CommonDialog.OnPositiveClickListener() {

												@Override
												public void onPositiveClick() {
													// Uses the position and the list current when the
													// user confirms, not when the row was bound.
													User user = mAccountPopupWindow.mUsers
															.get(holder.mAccountDelete.getId());
													mAccountPopupWindow.mOnStatusChangeListener
															.onAccountDelete(user);
												}
											})
									.show();
						}
					});
			return convertView;
		}

		/**
		 * Caches the row's two views in the row's tag, so recycled rows skip findViewById.
		 */
		static class ViewHolder {

			TextView mAccount;
			ImageView mAccountDelete;

			ViewHolder(View view) {
				mAccount = view.findViewById(R.id.jh_account);
				mAccountDelete = view.findViewById(R.id.jh_account_delete);
			}
		}
	}

	/**
	 * Callbacks to the popup's owner. All three are called on the listener given to the
	 * constructor without null checks, so that listener must not be null.
	 */
	public interface OnStatusChangeListener {

		void onItemClick(User user);

		void onAccountDelete(User user);

		void onDismiss();
	}
}
