/*
 * Open subclass of FlutterBoostActivity that adds no behavior, left open for extension.
 */
package com.dortefen.magpie.containers

import com.idlefish.flutterboost.containers.FlutterBoostActivity

open class MagpieFlutterActivity : FlutterBoostActivity()
