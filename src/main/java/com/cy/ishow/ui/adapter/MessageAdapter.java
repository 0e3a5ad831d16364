/*
 * Binds MessageCenter entries to message list rows: avatar, nickname with gender icon, content,
 * date and unread badge. Each ViewHolder keeps the entry it shows, and tapping the avatar opens
 * that entry's user in FriendsPageActivity.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.emoji.EmojIconTextView;
import com.cy.ishow.util.UserUtil;
import com.cy.ishow.util.Util;

public class MessageAdapter extends BaseAdapter<MessageCenter> {
	private LayoutInflater mInflater;
	
	public MessageAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_message_list_item, parent ,false);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MessageCenter item = data.get(position);
		holder.mMessageCenter = item;
		// For a null entry no view is updated, and holder.mMessageCenter is null.
		if (item != null) {
			holder.mAvatarIV.setImageUrl(item.getHeadpic(), UserUtil.getUserDefaultIcon(item.getSex()));
			// A null nickname is cleared so a recycled row does not keep the previous name.
			if(item.getNickname()!=null){
				holder.mNameTV.setText(item.getNickname());
			}else {
				holder.mNameTV.setText("");
			}
			
			holder.mContentTV.setText(item.getContent());
			// createtime is divided by 1000 before formatting, e.g. 1500 becomes 1.
			holder.mDateTV.setText(Util.getDate(item.getCreatetime() / 1000));
			// The badge is hidden at 0, shows the number from 1 to 99, and shows "N" above 99.
			if (item.getUnreadLetterCount() == 0) {
				holder.mUnreadCountTV.setVisibility(View.GONE);
			} else {
				holder.mUnreadCountTV.setVisibility(View.VISIBLE);
				if (item.getUnreadLetterCount() <= 99) {
					holder.mUnreadCountTV.setText(String.valueOf(item.getUnreadLetterCount()));
				} else {
					holder.mUnreadCountTV.setText("N");
				}
			}
			
			// Sex 0 clears the icon, 1 and 2 pick male and female; any other value keeps the
			// drawable from the previous bind.
			if (item.getSex() == 0) {
				holder.mNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else if (item.getSex() == 1) {
				holder.mNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_logo_image, 0);
			} else if (item.getSex() == 2) {
				holder.mNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_logo_image, 0);
			}
		}
		return convertView;
	}
	
	class ViewHolder implements View.OnClickListener{
		private TextView mNameTV;
		private CircleImageView mAvatarIV;
		private EmojIconTextView mContentTV;
		private TextView mDateTV;
		private TextView mUnreadCountTV;
		private MessageCenter mMessageCenter;
		
		private void initView(View mView) {
			mNameTV = (TextView) mView.findViewById(R.id.message_username);
			mAvatarIV = (CircleImageView) mView.findViewById(R.id.message_avatar);
			// Only the avatar gets this listener, so onClick acts on message_avatar alone.
			mAvatarIV.setOnClickListener(this);
			mContentTV = (EmojIconTextView) mView.findViewById(R.id.message_message);
			mDateTV = (TextView) mView.findViewById(R.id.message_time);
			mUnreadCountTV = (TextView) mView.findViewById(R.id.message_red_dot);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_avatar:
				Intent intent = new Intent();
				intent.setClass(mContext, FriendsPageActivity.class);
				// Uses the entry stored by the latest getView for this row.
				intent.putExtra("extra_friend", mMessageCenter.getUser());
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
}
