/*
 * Sends a topic's praise request and reconciles the caller's Topic object when the answer arrives.
 * Both callbacks change that same instance in place and then post a LIKE state, so every list
 * holding it redraws with the final values.
 */
package com.cy.ishow.http;

import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.zenlanor.sdk.http.RequestParams;

/**
 * 话题的点赞请求和状态通知，各列表经 TopicStateObservable 同步
 */
public class TopicHttpManager {

	/**
	 * 调用前 topic 已按点赞或取消改好；成功时换成服务端的数值，失败时撤回，然后通知 LIKE
	 */
	public static void requestPriaise(RequestParams requestParams, final Topic topic) {
		HttpTask.getInstance().startRequest(requestParams, HttpDataTag.DO_PRAISE, new HttpResponseListener<Object>() {

			@Override
			public void onSuccess(HttpDataTag tag, Object response) {
				// The response is cast to Topic, so the DO_PRAISE parsing must yield a Topic; only
				// liked and the two counts are copied onto the caller's object.
				Topic data = (Topic) response;
				topic.setLiked(data.isLiked());
				topic.setPraiseCount(data.getPraiseCount());
				topic.setCommentCount(data.getCommentCount());
				TopicStateObservable.getInstance().setData(new TopicState.LikeTopicState(topic));
			}

			@Override
			public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
				// Undoes the optimistic change. If liked was true with praiseCount 11, it becomes
				// false and 11 - 1 = 10. The count moves by the new flag, so these two lines must
				// stay in this order.
				topic.setLiked(!topic.isLiked());
				topic.setPraiseCount(topic.getPraiseCount() + (topic.isLiked() ? 1 : -1));
				TopicStateObservable.getInstance().setData(new TopicState.LikeTopicState(topic));
			}
		});
	}

	/**
	 * 评论数、点赞数有变化时通知各列表
	 */
	public static void updateTopic(Topic topic) {
		TopicStateObservable.getInstance().setData(new TopicState.UpdateTopicState(topic));
	}
}
