/*
 * Wraps a mutable map as a Serializable object; getMap returns the live inner map, so edits
 * through put and through the returned map share the same state.
 */
package com.dortefen.house.flutter_house_base.containers

import java.io.Serializable

class SerializableMap(private val innerMap: MutableMap<String, Any> = mutableMapOf()): Serializable {

  fun put(key: String, value: Any) {
    innerMap[key] = value
  }

  fun get(key: String): Any? {
    return innerMap[key]
  }

  fun getMap(): MutableMap<String, Any> {
    return innerMap
  }

}
