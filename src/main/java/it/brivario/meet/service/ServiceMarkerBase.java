/*
 * Declares an empty abstract class, usable only as a supertype or declared type.
 */
package it.brivario.meet.service;

public abstract class ServiceMarkerBase {

}
