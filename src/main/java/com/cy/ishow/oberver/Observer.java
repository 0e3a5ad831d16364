package com.cy.ishow.oberver;

/**
 * 观察者
 * 
 */
public interface Observer {
	/**
	 * 观察的事件发生变化调用此方法
	 * 
	 * @param dataType
	 *            事件对应数据的类型
	 * @param data
	 *            发生变化的事件
	 */
	void update(Class<?> dataType, Object data);
}
