/*
 * Request data for an update check: the app version string, a device type string and a nested
 * CheckUpdateModel held as MachineStat, all set through plain getters and setters.
 */
package com.caltefen.dm.model;

/**
 * 检查更新的请求参数
 */
public class CheckModel {

	private String Version;
	private String DeviceType;
	private CheckUpdateModel MachineStat;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public CheckUpdateModel getMachineStat() {
		return MachineStat;
	}

	public void setMachineStat(CheckUpdateModel machineStat) {
		MachineStat = machineStat;
	}
}
