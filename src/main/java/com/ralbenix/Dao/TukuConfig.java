/*
 * Holds one int array, url_parse_type, that starts with a single 0 element.
 */
package com.ralbenix.Dao;

/**
 * 图库用到的配置参数
 */
public class TukuConfig {
	int[] url_parse_type={0};
}
