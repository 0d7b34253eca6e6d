/*
 * Empty class with no fields or methods.
 */
package com.bratezo.yilingdoctor.weibo.info;

public class WeiboUserGroupInfo {
}
