/*
 * Open subclass of FlutterBoostFragment that adds no behavior, left open for extension.
 */
package com.dortefen.magpie.containers

import com.idlefish.flutterboost.containers.FlutterBoostFragment

open class MagpieFlutterFragment : FlutterBoostFragment()
