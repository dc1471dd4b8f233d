package com.sydalix.quercircle.entity;

/**
 * Place picked on the map screen, handed back as the Serializable extra "address".
 */
public class AddressIntentResult extends BaseBean {
	private String address, latitude, longitude;

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
}
