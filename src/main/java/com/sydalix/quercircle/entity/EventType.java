package com.sydalix.quercircle.entity;

/**
 * Declaration order fixes each constant's ordinal() value.
 */
public enum  EventType {
    createConversation,       //创建会话;
    deleteConversation,     //删除会话;
    draft,                 //草稿;
    addFriend             //添加好友;
}
