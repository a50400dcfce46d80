/*
 * Interface extending FlutterBoost.Callback without adding any members.
 */
package com.dortefen.magpie.inter

import com.idlefish.flutterboost.FlutterBoost

interface MagpieEngineCallback : FlutterBoost.Callback
