package com.priroza.util.event;

/**
 * 系统事件
 * 
 * <p>
 * 需要使用系统事件监听器的类需要继承此类，当触发监听动作时，实现方法 processEvent()；
 */
public abstract class SystemEvent {

	private SystemEventStatus systemStatus;

	/**
	 * 当框架初始化时注册一种系统状态，实现系统状态 事件的监听动作
	 * 
	 * @param as
	 */
	public SystemEvent(SystemEventStatus as) {
		// The status is required and fixed once constructed, since there is no setter.
		if (as == null)
			throw new RuntimeException("A valid SystemEventStatus must be registered");
		this.systemStatus = as;
	}

	/**
	 * 事件处理方法
	 */
	public abstract void processEvent();

	/**
	 * 获取当前系统事件状态
	 * 
	 * @return 系统事件状态
	 */
	public SystemEventStatus getSystemStatus() {
		return systemStatus;
	}
}
