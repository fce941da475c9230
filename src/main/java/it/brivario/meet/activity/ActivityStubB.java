/*
 * Declares an empty abstract class with no members or behaviour.
 */
package it.brivario.meet.activity;

public abstract class ActivityStubB {
}
