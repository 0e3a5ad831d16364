/*
 * Lists users as a ranking, where a row's rank is its position in the adapter's data, so the data
 * order is the ranking. Each row shows the rank, the avatar, the nickname, a gender icon and a
 * like count. The like count comes from a map the adapter owns and callers fill through
 * getLikeCounts. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.model.User;
import com.cy.ishow.util.UserUtil;
import com.cy.ishow.util.Util;

import java.util.HashMap;
import java.util.Map;

public class RankingTopAdapter extends BaseAdapter<User> {

	private LayoutInflater mInflater;

	/** The likes each user's topics got, by uid. */
	private Map<String, Long> mLikeCounts = new HashMap<String, Long>();
	
	public RankingTopAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only caches the row's views; it registers no listeners.
	 */
	class ViewHolder {
		public TextView mTextRangkingNum;//排名
		public ImageView mViewAvatar;//头像
		public TextView mTextNickname;//昵称
		public ImageView mViewGender;//性别
		public TextView mViewLikeNum;//点赞数
		public ImageView mViewLike;//点赞
		
		public void initView(View view){
			mTextRangkingNum = (TextView) view.findViewById(R.id.tv_item_ranking_num);
			mViewAvatar = (ImageView) view.findViewById(R.id.iv_item_avatar);
			mTextNickname =(TextView) view.findViewById(R.id.tv_item_nickname);
			mViewGender = (ImageView) view.findViewById(R.id.iv_item_gender);
			mViewLikeNum =(TextView) view.findViewById(R.id.tv_item_like_num);
			mViewLike = (ImageView)view.findViewById(R.id.iv_item_like);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_ranking_list_item,
					parent, false);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		// The rank is derived from the position, so position 0 shows "1". Reordering the data
		// reorders the ranks.
		holder.mTextRangkingNum.setText(String.valueOf(position + 1));
		int defaultIcon = UserUtil.getUserDefaultIcon(user.getSex());
		// The default icon is set before the request starts, so a recycled row doesn't keep
		// showing the previous user's avatar while loading. The same icon serves as the loading
		// and the error image.
		holder.mViewAvatar.setImageResource(defaultIcon);
		ImageTask.getInstance().startImageRequest(user.getImagePath(), holder.mViewAvatar, defaultIcon, defaultIcon);
		holder.mTextNickname.setText(user.getNickName());
		holder.mViewGender.setImageResource(user.isMale() ? R.drawable.male_logo_image : R.drawable.female_logo_image);
		// The count is looked up by uid at bind time. A uid with no entry passes null to
		// Util.getNumFormat.
		holder.mViewLikeNum.setText(Util.getNumFormat(mLikeCounts.get(user.getUid())));
		return convertView;
	}

	/**
	 * Returns the live map itself. Entries added here appear only when a row is next bound, for
	 * example after notifyDataSetChanged.
	 */
	public Map<String, Long> getLikeCounts() {
		return mLikeCounts;
	}

}
