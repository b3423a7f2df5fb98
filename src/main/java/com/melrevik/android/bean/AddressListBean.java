package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 收货地址列表，用于结算时找出默认地址。
 */
public class AddressListBean {
	// 地址列表的回复里另有的各项（地址列表页的 MyAddressBean 读它们）
	private String result;
	private String message;
	private String count;
	private Address[] addressList = {};

	public Address[] getAddressList() {
		return addressList;
	}

	public static class Address implements Serializable {
		private String addressId;
		private String receiverName;
		private String provinceId;
		private String province;
		private String cityId;
		private String city;
		private String areaId;
		private String area;
		private String address;
		private String zipCode;
		private String mobile;
		private String phone;
		private String email;
		private String isDefault;

		public String getAddressId() {
			return addressId;
		}

		public void setAddressId(String addressId) {
			this.addressId = addressId;
		}

		public String getReceiverName() {
			return receiverName;
		}

		public void setReceiverName(String receiverName) {
			this.receiverName = receiverName;
		}

		public String getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(String provinceId) {
			this.provinceId = provinceId;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getIsDefault() {
			return isDefault;
		}
	}
}
