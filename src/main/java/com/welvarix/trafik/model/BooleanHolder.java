/*
 * Wraps a mutable boolean so it can be changed through a shared reference.
 */
package com.welvarix.trafik.model;

public class BooleanHolder{
    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean value;
}
