/*
 * Declares an empty public class with only a no-argument constructor.
 */
package it.brivario.meet;

public class DataBindingTriggerClass {
  public DataBindingTriggerClass() {
  }
}
