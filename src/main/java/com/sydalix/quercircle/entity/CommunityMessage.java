package com.sydalix.quercircle.entity;

/**
 * Payload of user/msgList (JsonUtils.CommunityMessageResult); no field is read in these sources.
 */
public class CommunityMessage {
}
