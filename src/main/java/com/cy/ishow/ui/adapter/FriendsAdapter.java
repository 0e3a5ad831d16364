/*
 * Shows FriendsUser rows in one shared row layout, with the pageId given at construction deciding
 * the button label, the message line and what a tap does. getView reuses a ViewHolder through the
 * row view's tag and stores the row's item in it, so the click handler always acts on the item
 * currently bound. Tapping the avatar opens the friend's page. The button opens a chat, accepts a
 * request (SaveFriend) or sends a friend request, depending on the page. Both network requests
 * report to the single responseListener, which only shows a toast, and both use the uid and secret
 * of the mUser snapshot taken in the constructor.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.FriendsUser;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.ChatActivity;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 好友列表适配器：用于“好友”（pageId 1），“好友请求”（pageId 2），
 * “查找好友”（pageId 3）中的列表，
 * 该处的布局是公用的一种布局！
 */
public class FriendsAdapter extends BaseAdapter<FriendsUser> {
	
	
	
	 //查看是否为好友（自定义）
    public final static int PAGEID_ISFRIEND = 1;
    //“好友请求”（自定义）
    public final static int PAGEID_REQUEST = 2;
    //查找好友（自定义）
    public final static int PAGEID_FIND_FRIEND = 3;
	
    private LayoutInflater mInflater;//界面转换布局文件
    private User mUser;//个人数据类
    /**
     * Expected to be one of the PAGEID constants; any other value leaves the button label and
     * message as the recycled view last showed them, and button taps do nothing.
     */
    private int pageId;//用于区分
	
	public FriendsAdapter(Context context ,int pageId){
		super(context);
		this.pageId=pageId;
		mInflater=LayoutInflater.from(mContext);
		// Read once when the adapter is built; SaveFriend and the find-friend request dereference
		// it for the uid and secret, so user data must already be loaded here.
		mUser=UserObservable.getInstance().getData();//获取个人信息
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			//转换布局文件
			convertView=mInflater.inflate(R.layout.view_friends_list_item, parent,false);
			//执行内部类的ViewHolder的初始化函数，绑定！
			holder.initView(convertView);
		    //保存到对象的ViewHolder中去
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();  //直接从标签中取出
		}
		FriendsUser friendsUser=getItem(position);//通过position索引取出当前条目的item内容
		// The click listeners are attached only once per inflated view in initView, so the
		// holder's item must be refreshed on every bind or a recycled row would act on the item it
		// was first built for.
		holder.friendsUser=friendsUser;
		holder.friendsRequestUsername.setText(friendsUser.getNickName());//获取名字，设置给控件
		
		if (friendsUser.isMale()) {//判断性别，设置显示对应的性别图片
			holder.friendsRequestUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.male_logo_image, 0);
		} else {
			holder.friendsRequestUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.female_logo_image, 0);
		}
        //异步处理封装，网络图片的加载
		holder.friendsRequestAvatar.setImageUrl(friendsUser.getImagePath(),UserUtil.getUserDefaultIcon(friendsUser.getSex()));
		holder.friendsRequestChat.setTag(friendsUser);//获取到item的对象数据
		//主题的使用
		ThemeHelper.getThemeInstance(mContext).setViewBackgroud(mContext, holder.friendsRequestChat, R.drawable.btn_selector);
		// A tapped add disables the button only until the row is bound again.
		holder.friendsRequestChat.setEnabled(true);
		
		//根据不同的页面显示内容不同(每个页面对应的布局不同的)
		switch (pageId) {
		case PAGEID_ISFRIEND:/*聊天*/
			holder.friendsRequestChat.setText(R.string.chat);
			holder.friendsRequestMessage.setText(friendsUser.getDescription());
			break;
		case PAGEID_REQUEST:/*同意*/
			holder.friendsRequestChat.setText(R.string.agree);
			holder.friendsRequestMessage.setText(friendsUser.getCt());
			// The agreed look depends on isFriend, which onClick sets to true after accepting, so
			// a rebind keeps showing "agreed"; the theme background set above every bind restores
			// the normal look for recycled rows whose item is not a friend.
			if (friendsUser.isFriend()) {
				holder.friendsRequestChat.setBackgroundResource(R.drawable.agreed);
				holder.friendsRequestChat.setText(R.string.agreed);
			}
			break;
		case PAGEID_FIND_FRIEND:/*由于返回的有用户的状态isFriend，从而标记，不同的用户关系，不同的处理！*/
			// Either flag is enough for the chat label; for example, getisAddFriend() of 1 with
			// isFriend false still shows "chats", because a request was already sent.
			if (friendsUser.getisAddFriend() == 1 || friendsUser.isFriend()) {
				holder.friendsRequestChat.setText(R.string.chats);
			} else {
				holder.friendsRequestChat.setText(R.string.add);
			}
			holder.friendsRequestMessage.setText(friendsUser.getDescription());
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/*
     * 内部类，viewholder对象  item的视图快
     * 对控件的引用和相关的处理方法，以及点击事件
     */
	class ViewHolder implements View.OnClickListener{
		 /**
	     * 用户头像
	     */
	    private CircleImageView friendsRequestAvatar;

	    /**
	     * 用户名
	     */
	    private TextView friendsRequestUsername;

	    /**
	     * 用户描述消息
	     */
	    private TextView friendsRequestMessage;

	    /**
	     * 聊天按钮
	     */
	    private Button friendsRequestChat;

	    /**
	     * 视图条目内容
	     */
	    private FriendsUser friendsUser;

		
		/**
		 * Runs once per newly inflated row; the holder listens only to the avatar and the button,
		 * so other parts of the row ignore taps.
		 */
		private void initView(View view){//对控件初始化，绑定等……
			friendsRequestUsername=(TextView) view.findViewById(R.id.friends_request_username);
	        friendsRequestAvatar=(CircleImageView)view.findViewById(R.id.friends_request_avatar);
	        friendsRequestAvatar.setOnClickListener(this);
	        friendsRequestChat=(Button) view.findViewById(R.id.friends_request_chat);
	        friendsRequestChat.setOnClickListener(this);
	        friendsRequestMessage=(TextView) view.findViewById(R.id.friends_request_message);
		}

		@Override
		public void onClick(View v) {//点击事件的处理
			switch (v.getId()) {
			case R.id.friends_request_avatar: {//点击头像，跳转到 FriendsPageActivity
                Intent intent = new Intent();
                intent.setClass(mContext, FriendsPageActivity.class);
                // Passing the whole FriendsUser as an extra compiles only because FriendsUser is
                // Serializable or Parcelable.
                intent.putExtra("extra_friend", friendsUser);
                mContext.startActivity(intent);
                
				break;
			}
			case R.id.friends_request_chat:
				switch (pageId) {
				case PAGEID_ISFRIEND: {//跳转到聊天页面
					 Intent intent = new Intent();
					 intent.setClass(mContext, ChatActivity.class);
					 intent.putExtra("from_uid", friendsUser.getUid());
					 intent.putExtra("from_nick_pic", friendsUser.getImagePath());
					 intent.putExtra("from_nick_name", friendsUser.getNickName());
					 intent.putExtra("from_sex", friendsUser.getSex());
					 // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not
					 // an Activity context.
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 mContext.startActivity(intent);
					 Statistic statistic = new Statistic.EventBuilder("p10", "m9", "a3")
                                    .create();
                     statistic.uploadStatistic();
					break;
				}
				case PAGEID_REQUEST://好友请求处理
					// Returning here stops a second accept request for a row already agreed.
					if(friendsUser.isFriend()){//若已经是好友，点击不作响应
						return;
					}
					// The button and item are updated before the server answers; a failed request
					// only shows a toast and does not undo the "agreed" state.
					SaveFriend(friendsUser.getUid());//执行加为好友请求
					Button button=(Button) v;
					button.setBackgroundResource(R.drawable.agreed);
					button.setText(R.string.agreed);//显示为已同意
					// Setting the flag on the item, not just the button, makes the next bind
					// redraw the row as agreed.
					friendsUser.setFriend(true);
					Statistic statistic = new Statistic.EventBuilder("p15", "m13",
							"a27").create();
					statistic.uploadStatistic();
					break;
				case PAGEID_FIND_FRIEND://查找好友处理
					boolean isAddFriend=friendsUser.getisAddFriend()==1;
					 //看是否是自己的好友， 其中友好信息数据结构中，根据服务器返回的消息确定此处的
			        //添加好友还是聊天用户标志！
					if (!isAddFriend&&!friendsUser.isFriend()) {
						((Button) v).setEnabled(false);
						((Button) v).setText(R.string.sent);
						((Button) v).setBackgroundResource(R.drawable.agreed);
						// Marking the item makes the next bind label the button "chats" and send
						// later taps to the chat branch; the button stays disabled only until the
						// row is bound again.
						friendsUser.setisAddFriend(1);
						// The request carries the text of the want_to_be_friend string resource as
						// its message to the other user.
						RequestParams requestParams = RequestUtils.getRequestFriend(mUser.getUid(),
								mUser.getUidSecret(), friendsUser.getUid(),
								mContext.getResources().getString(
										R.string.want_to_be_friend));
						HttpTask.getInstance().startRequest(requestParams,
								JsonParse.HttpDataTag.REQUEST_FRIEND, responseListener);
					} else{//若已发送请求或已经是好友了，那么直接去聊天界面
			        	// Reached when a request was already sent or the users are already
			        	// friends.
			        	Intent mIntent = new Intent();
			        	mIntent.setClass(mContext, ChatActivity.class);
			        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        	mIntent.putExtra("from_uid",friendsUser.getUid());
			        	mIntent.putExtra("from_nick_name",friendsUser.getNickName());
			        	mIntent.putExtra("from_nick_pic",friendsUser.getImagePath());
			        	mIntent.putExtra("from_sex", friendsUser.getSex());
			            mContext.startActivity(mIntent);
			        }
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			
		}
		
	}
	
	/**
     * 用于同意好友请求，根据请求添加用户的id发送
     *
     * @param frienduid 对方用户的id
     */
    private void SaveFriend(String frienduid) {
        // Sends the accept request tagged SAVE_FRIEND, so responseListener can tell it apart from
        // other requests.
        RequestParams requestParams = RequestUtils.getSaveFriend(mUser.getUid(),
                mUser.getUidSecret(),
                frienduid);
        HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.SAVE_FRIEND, responseListener);
    }


    /**
     * 对于添加为用户请求的反馈处理！
     */
    HttpResponseListener<Object> responseListener = new HttpResponseListener<Object>() {

        // Only SAVE_FRIEND and REQUEST_FRIEND with a Boolean result produce a toast; any other tag
        // or result type is just logged.
        @Override
        public void onSuccess(JsonParse.HttpDataTag taskTag, Object result) {
            LogUtils.d("FriendsAdapter onSuccess" + result.toString());
            if (taskTag == JsonParse.HttpDataTag.SAVE_FRIEND || taskTag == JsonParse.HttpDataTag.REQUEST_FRIEND) {
                if (result instanceof Boolean) {
                    Boolean isAddFriendSuccess = (Boolean) result;
                    if (isAddFriendSuccess) {
                      ToastUtils.ToastShort(mContext, R.string.add_friend_success);
                    } else {
                    	ToastUtils.ToastShort(mContext, R.string.add_friend_fail);
                    }
                }
            }

        }

        // Shows the same failure toast for both request tags; the row's optimistic state set in
        // onClick is left as it is.
        @Override
        public void onFailure(JsonParse.HttpDataTag taskTag, String errorCode, String errorMsg) {
            LogUtils.d("FriendsAdapter onFailure" + errorMsg.toString());
            if (taskTag == JsonParse.HttpDataTag.SAVE_FRIEND || taskTag == JsonParse.HttpDataTag.REQUEST_FRIEND) {
            ToastUtils.ToastShort(mContext, R.string.add_friend_fail);
             }
        }
    };
}
