/*
 * Lists the comments on an item: each row shows the commenter's avatar, name, gender icon, text
 * and published time. Rows reuse inflated views through a holder kept in the view's tag, and each
 * bind replaces the holder's current comment. A tap on the avatar or the name builds a User from
 * that comment and opens the profile screen, but only when the comment has a user id.
 */
package com.cy.ishow.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.model.CommentDetails;
import com.cy.ishow.model.User;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.util.UserUtil;
import com.cy.ishow.util.Util;

public class DetailsAdapter extends BaseAdapter<CommentDetails> {

    private LayoutInflater mInflater;

    public DetailsAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The first view of each row inflates the layout and caches its children; recycled views
        // reuse the holder from their tag.
        if(convertView == null){
            convertView  = mInflater.inflate(R.layout.view_details_list_item, parent, false);
            holder      = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Assumes the list exists; with no list, getCount is zero, so no rows are requested.
        CommentDetails detail = data.get(position);

        holder.initViews(detail);

        return convertView;
    }

    /**
     * Keeps the row's child views and the comment last bound to them, which onClick reads.
     */
    class ViewHolder implements View.OnClickListener{

        private TextView detialsItemUsername;
        private CircleImageView detailsItemAvatar;
        private ImageView genderPic;
        private ImageView image;
        private TextView floor;
        private TextView time;
        private TextView commentsContent;
        private CommentDetails detail;

        public ViewHolder(View convertView){
            detailsItemAvatar = (CircleImageView) convertView.findViewById(R.id.detials_item_usericon);
            detialsItemUsername = (TextView) convertView.findViewById(R.id.detials_item_username);
            genderPic = (ImageView) convertView.findViewById(R.id.detials_item_gender_pic);
            image = (ImageView) convertView.findViewById(R.id.detials_item_image);
            floor = (TextView) convertView.findViewById(R.id.detials_item_floor);
            time = (TextView) convertView.findViewById(R.id.detials_item_time);
            commentsContent = (TextView) convertView.findViewById(R.id.detials_item_comments_content);

            // Visibility is fixed once per inflated view: the gender icon is shown, while the
            // floor label and image stay hidden, even though initViews still sets the floor text.
            genderPic.setVisibility(View.VISIBLE);

            floor.setVisibility(View.GONE);

            image.setVisibility(View.GONE);
        }

        public void initViews(CommentDetails detail){
            // Rebinding replaces the comment, so a recycled row's clicks go to the new commenter.
            this.detail   = detail;

            commentsContent.setText(detail.getCommentContent());

            // The relative time is computed from the comment's creation time in milliseconds.
            time.setText(Util.getPublishedTime(mContext, detail.getCreateTimeLong()));

            time.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            // For example, floor 3 becomes "#3".
            floor.setText("#" + detail.getFloor());

            detialsItemUsername.setText( detail.getUname());

            setGenderPic(detail.getGender());

            detailsItemAvatar.setImageUrl(detail.getUpic(), UserUtil.getUserDefaultIcon(detail.getGender()));

            detialsItemUsername.setOnClickListener(this);
            detailsItemAvatar.setOnClickListener(this);
        }

        /**
         * Any gender that UserUtil does not treat as male gets the female icon.
         */
        private void setGenderPic(int gender){
            boolean male = UserUtil.isMale(gender);
            if(male){
                genderPic.setBackgroundResource(R.drawable.male_logo_image);
            }
            else{
                genderPic.setBackgroundResource(R.drawable.female_logo_image);
            }
        }

        @Override
        public void onClick(View v) {
            // The avatar and the name lead to the same profile.
            if(v.getId() == R.id.detials_item_usericon || v.getId() == R.id.detials_item_username){
                User user = new User();
                user.setUid(detail.getUid());
                user.setNickName(detail.getUname());
                user.setImagePath(detail.getUpic());
                user.setSex(detail.getGender());
                // Comments without a user id open nothing.
                if(!TextUtils.isEmpty(user.getUid())){
                    Intent intent = new Intent(mContext, FriendsPageActivity.class);
                    intent.putExtra("extra_friend", user);
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
