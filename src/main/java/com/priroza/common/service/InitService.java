/*
 * Declares a single startup hook, init, which may throw any exception.
 */
package com.priroza.common.service;

/**
 * 初始化服务接口
 * 
 * 
 */
public interface InitService {

	public void init()throws Exception;

	
}
