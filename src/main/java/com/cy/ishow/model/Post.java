package com.cy.ishow.model;

/**
 * 雨贴数据模型
 */
public class Post {
	
}
