/*
 * An empty public class with no fields, constructors or methods declared.
 */
package com.dortefen.house.commercial;

public class DataBindingTriggerClass {
}
