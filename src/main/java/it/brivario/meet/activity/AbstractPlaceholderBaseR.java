/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package it.brivario.meet.activity;

public abstract class AbstractPlaceholderBaseR {}
