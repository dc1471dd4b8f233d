package com.sydalix.quercircle.entity;

/**
 * Payload of JsonUtils.ThreeLogin; the third-party logins are parsed as UserBean instead, so no
 * field is read.
 */
public class ThreeLoginBean {
}
