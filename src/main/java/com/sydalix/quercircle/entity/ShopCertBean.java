/*
 * Serializable bean pairing a token with a shop certificate string, each behind a getter and
 * setter.
 */
package com.sydalix.quercircle.entity;

public class ShopCertBean extends BaseBean {

	private String token;
	private String shopCert;

	public String getShopCert() {
		return shopCert;
	}

	public void setShopCert(String shopCert) {
		this.shopCert = shopCert;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
