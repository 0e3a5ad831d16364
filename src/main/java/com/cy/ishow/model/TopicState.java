/*
 * Wraps a topic with the change it went through. Observers of TopicStateObservable switch on
 * getAction and cast to the matching nested class.
 */
package com.cy.ishow.model;

/**
 * 话题状态事件，经 TopicStateObservable 发给各列表
 * <p>
 * equals is left as identity, so every new state object is delivered. Each nested state sets the
 * action its observers cast it by.
 */
public abstract class TopicState {

	public enum Action {
		UPDATE, FAVORITE, LIKE, DELETE, SEND
	}

	private Action action;
	private Topic topic;

	/**
	 * Package-private, so only classes in this package can add new states.
	 */
	TopicState(Action action, Topic topic) {
		this.action = action;
		this.topic = topic;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * Changing the action after construction changes how observers read the object; an action that
	 * does not match the subclass makes their cast fail.
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	public Topic getTopic() {
		return topic;
	}

	/** 话题已删除 */
	public static class DelTopicState extends TopicState {
		public DelTopicState(Topic topic) {
			super(Action.DELETE, topic);
		}
	}

	/** 评论数、点赞数等有更新 */
	public static class UpdateTopicState extends TopicState {
		public UpdateTopicState(Topic topic) {
			super(Action.UPDATE, topic);
		}
	}

	/** 点赞结果 */
	public static class LikeTopicState extends TopicState {
		public LikeTopicState(Topic topic) {
			super(Action.LIKE, topic);
		}
	}

	/** 发布中的话题（state 为 Topic.STATE_SENDING）或发布的结果 */
	public static class SendTopicState extends TopicState {
		public SendTopicState(Topic topic) {
			super(Action.SEND, topic);
		}
	}

	/** 收藏或取消收藏的结果，topic.getIsFavorite() 为 1 表示收藏 */
	public static class FavoriteTopicState extends TopicState {
		/**
		 * Set once in the constructor and only read back.
		 */
		private boolean sucess;

		public FavoriteTopicState(Topic topic, boolean sucess) {
			super(Action.FAVORITE, topic);
			this.sucess = sucess;
		}

		public boolean isSucess() {
			return sucess;
		}
	}
}
