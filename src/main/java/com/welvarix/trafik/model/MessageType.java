/*
 * Kinds of on-screen message: error, success and a white notice.
 */
package com.welvarix.trafik.model;

public enum MessageType {
    ERROR, SUCCESS, WHITE_NOTICE
}
