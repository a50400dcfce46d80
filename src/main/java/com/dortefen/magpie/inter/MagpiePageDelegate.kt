/*
 * Interface extending FlutterBoostDelegate without adding any members.
 */
package com.dortefen.magpie.inter

import com.idlefish.flutterboost.FlutterBoostDelegate

interface MagpiePageDelegate : FlutterBoostDelegate
