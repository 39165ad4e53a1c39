/*
 * Makes Spring's protected mergeProperties public, so code outside the configurer can read the
 * merged properties its placeholders resolve from.
 */
package com.priroza.util.spring;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 使用Spring的config占位符
 */
public class PropertiesPlaceHolder extends PropertyPlaceholderConfigurer {

	/**
	 * 获取全部配置文件
	 * 
	 * @see org.springframework.beans.factory.config.PropertyPlaceholderConfigurer#mergeProperties()
	 */
	@Override
	public Properties mergeProperties() throws IOException {
		return super.mergeProperties();
	}
}
