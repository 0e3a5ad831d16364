package com.cy.ishow.model;

/**
 * 推荐朋友数据模型
 */
public class FriendsRecommend {
	
}
