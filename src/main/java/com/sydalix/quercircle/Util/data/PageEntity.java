package com.sydalix.quercircle.Util.data;

/**
 * Data of one page in a view pager (bound of PageViewInstantiateListener).
 */
public class PageEntity {
}
