/*
 * Abstract base class with no members, so only its subclasses can be instantiated.
 */
package com.dortefen.magpie.vo

abstract class BaseAction {

}
