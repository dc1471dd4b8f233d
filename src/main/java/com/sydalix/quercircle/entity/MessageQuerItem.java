package com.sydalix.quercircle.entity;

/**
 * A system message row of user/msg (JsonUtils.MessageQuerResult); no field is read in these sources.
 */
public class MessageQuerItem {
}
