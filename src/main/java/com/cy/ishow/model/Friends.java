package com.cy.ishow.model;

/**
 * 朋友数据模型
 */
public class Friends {
	
}
