/*
 * Mutable holder for the outcome of a service call. It keeps the transport-level result (response
 * code, network error code, response status) apart from the service-level result (service error
 * code, message, status).
 */
package com.welvarix.trafik.misc;

public class ServiceResponse {
	
	/**
	 * Until set, the ints are 0, the booleans false and the message null, so a false status alone
	 * does not show whether the call ran at all.
	 */
	private int responseCode;
	private int networkErrorCode;
	private boolean responseStatus;
	private int serviceErrorCode;
	private String serviceErrorMessage;
	private boolean serviceStatus;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getNetworkErrorCode() {
		return networkErrorCode;
	}

	public void setNetworkErrorCode(int networkErrorCode) {
		this.networkErrorCode = networkErrorCode;
	}

	public boolean isResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(boolean responseStatus) {
		this.responseStatus = responseStatus;
	}

	public int getServiceErrorCode() {
		return serviceErrorCode;
	}

	public void setServiceErrorCode(int serviceErrorCode) {
		this.serviceErrorCode = serviceErrorCode;
	}

	public String getServiceErrorMessage() {
		return serviceErrorMessage;
	}

	public void setServiceErrorMessage(String serviceErrorMessage) {
		this.serviceErrorMessage = serviceErrorMessage;
	}

	public boolean isServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(boolean serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	
	
}
