/*
 * Lists private-message conversations in a MessageAdapter. The list is filled once at creation
 * from the core service's serialized list and refilled whenever MessageListObservable pushes a new
 * one. Opening the page clears the new-chat marker. A tap starts ChatActivity with the partner's
 * id, nickname, picture and sex; a confirmed long press asks the service to delete that
 * conversation.
 */
package com.cy.ishow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.MessageListObservable;
import com.cy.ishow.oberver.observable.helper.NewMessageObsHelper;
import com.cy.ishow.service.message.CoreServiceContants;
import com.cy.ishow.ui.adapter.MessageAdapter;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.TitleBar;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

import java.util.List;

/**
 * 私信会话列表
 * <p>
 * Reads the conversations from CoreService and follows MessageListObservable. A row opens the chat;
 * a long press deletes the conversation.
 */
public class MessageCenterActivity extends BaseFragmentActvity implements Observer,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private MessageAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		mTitleBar = (TitleBar) findViewById(R.id.message_center_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_message_center);
		listView.setEmptyView(findViewById(R.id.tv_message_center_empty));
		mAdapter = new MessageAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		NewMessageObsHelper.clearNewChatMessage();
		// Registered before the initial read, so a list pushed in the meantime is not missed;
		// onDestroy removes it again.
		MessageListObservable.getIntence().registerObserver(this);
		try {
			// The service returns the list as a serialized string. Any failure, including a remote
			// error or a result that is not a list, is only logged, and the list stays empty and
			// shows the empty view.
			setList((List<MessageCenter>) SerializeUtils.getObjectFromSerString(IShowApplication
					.getiCoreServiceAidl().getLetterItemSerializeList()));
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed here so the observable stops calling update on a destroyed page.
		MessageListObservable.getIntence().removeObserver(this);
	}

	private void setList(List<MessageCenter> list) {
		// Replaces rather than merges: every update carries the full list, so the old rows are
		// dropped first, and a null list leaves the page empty.
		mAdapter.clear();
		if (list != null) {
			mAdapter.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Class<?> dataType, Object data) {
		// The observable names MessageCenter as the type, but the data is the whole list.
		if (dataType == MessageCenter.class) {
			setList((List<MessageCenter>) data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageCenter item = mAdapter.getItem(position);
		Intent intent = new Intent(this, ChatActivity.class);
		// The conversation's udid is passed as the chat partner's uid.
		intent.putExtra(ChatActivity.FROM_UID, item.getUdid());
		intent.putExtra(ChatActivity.FROM_NICK_NAME, item.getNickname());
		intent.putExtra(ChatActivity.FROM_NICK_PIC, item.getHeadpic());
		intent.putExtra(ChatActivity.FROM_SEX, item.getSex());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final MessageCenter item = mAdapter.getItem(position);
		new AlertDialogView.Builder(this).setTitle(R.string.confirmation_delete_chat)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service answers with the new list through MessageListObservable.
						try {
							// Deletes by the partner's udid; the adapter is not changed here, so
							// the row stays until the new list comes back.
							IShowApplication.getiCoreServiceAidl().setAllMessage(
									CoreServiceContants.DELETE_USER_MESSAGE, item.getUdid());
						} catch (RemoteException e) {
							LogUtils.printStackTrace(e);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
		// Returning true consumes the long press, so onItemClick does not also open the chat.
		return true;
	}
}
