/*
 * Direction of a Vote; there is no neutral value.
 */
package com.welvarix.trafik.model;

public enum VoteType {
    UP, DOWN
}
