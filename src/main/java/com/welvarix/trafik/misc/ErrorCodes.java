/*
 * Defines the app's internal error codes and turns them into user-facing messages from the string
 * resources.
 */
package com.welvarix.trafik.misc;

import android.content.Context;

import com.welvarix.trafik.R;

public class ErrorCodes {

	public static final int INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE = 10000;
	public static final int INTERNAL_ERROR_CODE_WRONG_JSON = 10001;

	/**
	 * Returns the translation of a given error code from the android string resources
	 */
	
	public static String getErrorCodeTranslation(int errorCode, Context context){
		// Any unknown code falls back to the server-not-reachable message, so call
		// isErrorCodeTranslation first to tell a real match from that fallback.
		switch(errorCode) {
		case INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE:
			return context.getString(R.string.internal_error_code_10000);
		case INTERNAL_ERROR_CODE_WRONG_JSON:
			return context.getString(R.string.internal_error_code_10001);
		default:
			return context.getString(R.string.internal_error_code_10000);
		}
	}
	
	public static boolean isErrorCodeTranslation(int errorCode){
		switch(errorCode) {
		case INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE:
			return true;
		case INTERNAL_ERROR_CODE_WRONG_JSON:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Returns true for exactly the same two codes as isErrorCodeTranslation; every other code
	 * gives false.
	 */
	public static boolean isNetworkFailure(int errorCode){
		switch(errorCode) {
		case INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE:
			return true;
		case INTERNAL_ERROR_CODE_WRONG_JSON:
			return true;
		default:
			return false;
		}
	}
}
