/*
 * Turns each NoticeBean into a notification row: a like, a comment, or a reply to a comment on one
 * of the user's topics. getView reuses recycled rows through a ViewHolder kept in the view's tag.
 * Because a recycled row keeps whatever the previous item set, getView rebinds every field and
 * both visibility states on each call. The holder also listens for clicks on the avatar and
 * nickname. It opens FriendsPageActivity for the notice it currently shows.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.model.NoticeBean;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.NetImageView;
import com.cy.ishow.util.UserUtil;
import com.cy.ishow.util.Util;

public class NoticeAdapter extends BaseAdapter<NoticeBean> {

    private LayoutInflater mInflater;

    public NoticeAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Caches one row's child views and acts as that row's click listener. The same holder serves
     * many items over time, so its state is only as fresh as the last getView call.
     */
    class ViewHolder implements View.OnClickListener {
        private CircleImageView mViewAvatar;
        private TextView mTextNickname;
        private TextView mViewFloor;
        private TextView mTextRemark;
        private TextView mTextContent;
        private TextView mViewTime;
        private NetImageView mViewPic;
        private TextView mViewText;

        /**
         * Reassigned in getView on every bind. A click therefore opens the user of the item the
         * row shows now, not the item it was first inflated for.
         */
        private NoticeBean noticeBean;

        private void initView(View view) {
            mViewAvatar = (CircleImageView) view.findViewById(R.id.iv_notice_avatar);
            mTextNickname = (TextView) view.findViewById(R.id.tv_notice_nickname);
            mViewFloor = (TextView) view.findViewById(R.id.tv_notice_floor);
            mTextRemark = (TextView) view.findViewById(R.id.tv_notice_remark);
            mTextContent = (TextView) view.findViewById(R.id.tv_notice_content);
            mViewTime = (TextView) view.findViewById(R.id.tv_notice_time);
            mViewPic = (NetImageView) view.findViewById(R.id.iv_notice_pic);
            mViewText = (TextView) view.findViewById(R.id.tv_notice_text);

            // Only the avatar and the nickname get this listener. Taps on the content, picture or
            // text fall through to the list.
            mViewAvatar.setOnClickListener(this);
            mTextNickname.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_notice_avatar:
                case R.id.tv_notice_nickname:
                    // Both ids fall through to this case. The user of the currently bound bean
                    // travels as the "extra_friend" extra.
                    Intent intent = new Intent(mContext, FriendsPageActivity.class);
                    intent.putExtra("extra_friend", noticeBean.getUser());
                    mContext.startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with attachToRoot false, so the ListView attaches it itself. The
        // holder is stored as the tag so that later calls with this convertView skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_notice_list_item_card, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeBean noticeBean = getItem(position);
        holder.noticeBean = noticeBean;

        // The gender-based default icon is passed with the avatar URL to NetImageView.
        holder.mViewAvatar
                .setImageUrl(noticeBean.getCupic(), UserUtil.getUserDefaultIcon(noticeBean.getGender()));
        // Hidden up front so that a like row never shows a floor left over from a recycled comment
        // row. Both comment branches turn it back on.
        holder.mViewFloor.setVisibility(View.GONE);
        // A non-zero flag is a comment. A non-empty reuid makes it a reply to a comment; otherwise
        // it is a top-level comment. Both cases show the floor as "#" plus the number (floor 3
        // gives "#3") and the comment text. Only the remark string differs.
        if(noticeBean.getFlag() == 0) {
            holder.mTextContent.setVisibility(View.GONE);
            // flag 为 0 表示点赞
            holder.mTextRemark.setText(mContext.getString(R.string.notice_like_show));
        } else {
            holder.mTextContent.setVisibility(View.VISIBLE);
            holder.mViewFloor.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(noticeBean.getReuid())) { // 有被回复者表示回复评论
                holder.mViewFloor.setText("#" + String.valueOf(noticeBean.getFloor()));
                holder.mTextRemark.setText(mContext.getString(R.string.notice_reply_comment));
                holder.mTextContent.setText(noticeBean.getCommentContent());
            } else {
                holder.mViewFloor.setText("#" + String.valueOf(noticeBean.getFloor()));
                holder.mTextRemark.setText(mContext.getString(R.string.notice_comment_show));
                holder.mTextContent.setText(noticeBean.getCommentContent());
            }
        }

        holder.mTextNickname.setText(noticeBean.getCuname());
        // Any gender value that UserUtil.isMale rejects gets the female icon, so there is no third
        // case.
        if (UserUtil.isMale(noticeBean.getGender())) {
            holder.mTextNickname
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_logo_image, 0);
        } else {
            holder.mTextNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.female_logo_image, 0);
        }

        // The notice's creation time in long form is turned into display text by
        // Util.getPublishedTime.
        holder.mViewTime.setText(Util.getPublishedTime(mContext, noticeBean.getCreateTimeLong()));
        // The topic appears as its picture when it has one, otherwise as its text. Each branch
        // sets both visibilities because a recycled row may have shown the other form.
        if (TextUtils.isEmpty(noticeBean.getTopicLeavePic())) {
            holder.mViewPic.setVisibility(View.GONE);
            holder.mViewText.setVisibility(View.VISIBLE);
            holder.mViewText.setText(noticeBean.getTopicContent());
        } else {
            holder.mViewPic.setVisibility(View.VISIBLE);
            holder.mViewText.setVisibility(View.GONE);
            holder.mViewPic.setImageUrl(noticeBean.getTopicLeavePic(), R.drawable.default_image_icon,
                    R.drawable.default_image_error_icon);
        }

        return convertView;
    }
}
