/*
 * Declares an empty class with no fields or methods.
 */
package com.welvarix.trafik.model;

public class EventUpdateList {

}
