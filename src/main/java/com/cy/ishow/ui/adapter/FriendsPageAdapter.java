/*
 * Lists a friend's Topic posts, showing the author, text, relative publish time, comment and like
 * counts, the avatar and an optional image. getView reuses rows through a tagged ViewHolder whose
 * fields are filled by Inject from their @ViewInject ids. Attached images are sized to a width
 * derived from the screen width, with a height that keeps the image's aspect ratio. Tapping a row
 * opens DetailsActivity with that row's topic.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.inject.Inject;
import com.cy.ishow.inject.ViewInject;
import com.cy.ishow.model.Image;
import com.cy.ishow.model.Topic;
import com.cy.ishow.ui.DetailsActivity;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.NetImageView;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

/**
 * 好友页面的内容适配器
 * 
 */
public class FriendsPageAdapter extends BaseAdapter<Topic> {

	private LayoutInflater mInflater;
	/**
	 * Amount, in dp, subtracted from the screen width to get the image width.
	 */
	private static final int IMAGE_SPACE = 102;
	/**
	 * Static, so every instance shares it, and each constructor call recomputes it from that
	 * instance's context.
	 */
	private static int LARGE_IMAGE_CONTAINER_WIDTH;

	public FriendsPageAdapter(Context context) {
		super(context);
		// For example, a 1080 px wide screen at density 3 gives 102 dp = 306 px and a width of 774
		// px.
		LARGE_IMAGE_CONTAINER_WIDTH = DisplayUtils.getScreenWidth(context)
				- DisplayUtils.dipToPx(context, IMAGE_SPACE);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_friends_page_list_item, parent, false);
			// Fills the holder's annotated fields from convertView; this must happen before the
			// holder is tagged and used below.
			Inject.initInjectedView(holder, convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic currTopic = data.get(position);
		holder.userName.setText(currTopic.getUname());//设置用户名
		holder.content.setText(currTopic.getTopicContent());//设置话题
		holder.publishedTime.setText(Util.getPublishedTime(mContext, currTopic.getCreateTimeLong()));//时间显示
		holder.comment.setText(String.valueOf(currTopic.getCommentCount()));//评论数显示
		holder.like.setText(String.valueOf(currTopic.getPraiseCount()));//点赞数
		holder.userIcon.setImageUrl(currTopic.getUpic(), R.drawable.default_avatar_small);//加载头像

		Image leaveImage = currTopic.getLeaveImage();
		// Rows are recycled, so the image is hidden when there is none and must be made visible
		// again when there is one.
		if (leaveImage == null) {
			holder.image.setVisibility(View.GONE);//隐藏
		} else {
			holder.image.setVisibility(View.VISIBLE);//显示
			holder.image.setImageUrl(leaveImage.getUrl(),
					R.drawable.default_image_icon,
					R.drawable.default_image_error_icon);//异步加载网络图片

			//根据图片的大小，对图片自适应的提供
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			lp.width = LARGE_IMAGE_CONTAINER_WIDTH;
			// The 1.0f makes the division floating point; a 774 px width and an 800x600 image give
			// 774 * 600 / 800 = 580.5, cast to 580.
			lp.height = (int) (LARGE_IMAGE_CONTAINER_WIDTH * leaveImage.getHeight() * 1.0f / leaveImage.getWidth());
		}

		// A new listener is set on every bind so a recycled row opens the topic it currently
		// shows.
		convertView.setOnClickListener(new OnItemClickListener(currTopic));
		return convertView;
	}
	
	 /**
     * 列表条目的点击事件监听，进入话题详情页面。
     */
    class OnItemClickListener implements View.OnClickListener {
        private Topic topic;

        public OnItemClickListener(Topic topic) {
            this.topic = topic;
        }

        public void onClick(View view) {
            Intent intent = new Intent(mContext, DetailsActivity.class);
            // The Topic is passed whole as an extra, so it must be Serializable or Parcelable.
            intent.putExtra("extra_topic", topic);
            mContext.startActivity(intent);
        }

    }

	/*viewholder控件绑定，以及相关的点击事件*/
	public  class ViewHolder implements View.OnClickListener {
		@ViewInject(id = R.id.friends_page_item_username, click = true)
		private TextView userName;
		@ViewInject(id = R.id.friends_page_item_usericon, click = true)
		private CircleImageView userIcon;
		@ViewInject(id = R.id.friends_page_item_image, click = true)
		private NetImageView image;
		@ViewInject(id = R.id.friends_page_item_comments_content)
		private TextView content;
		@ViewInject(id = R.id.friends_page_item_time)
		private TextView publishedTime;
		@ViewInject(id = R.id.friends_page_item_comment_textview)
		private TextView comment;
		@ViewInject(id = R.id.friends_page_item_comment, click = true)
		private LinearLayout commentParent;
		@ViewInject(id = R.id.friends_page_item_like_textview)
		private TextView like;
		@ViewInject(id = R.id.friends_page_item_like, click = true)
		private LinearLayout likeParent;

		@Override
		public void onClick(View v) {
			
		}
	}
}
