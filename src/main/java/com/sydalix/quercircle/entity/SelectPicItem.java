/*
 * Empty class declaring no fields or methods; instances hold nothing.
 */
package com.sydalix.quercircle.entity;

public class SelectPicItem {
}
