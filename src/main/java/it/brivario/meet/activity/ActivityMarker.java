/*
 * Declares an empty abstract base type that has no members or behavior.
 */
package it.brivario.meet.activity;

public abstract class ActivityMarker {
}
