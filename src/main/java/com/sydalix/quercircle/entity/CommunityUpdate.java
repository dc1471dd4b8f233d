package com.sydalix.quercircle.entity;

/**
 * 更新圈一圈信息
 */
public class CommunityUpdate {
}
