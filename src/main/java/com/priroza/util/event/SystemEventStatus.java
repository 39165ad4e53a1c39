package com.priroza.util.event;

/**
 * 框架初始化状态
 */
public enum SystemEventStatus {

	/**
	 * Application设置内容已加载成功
	 */
	BEANS_AVAILABLE, 
	/** 系统/框架即将销毁 */
	SYSTEM_DESTORY
}
