/*
 * Builder collects routing and display options for a HouseFlutterFragment, or for a subclass of
 * it. build creates the fragment through its no-arg constructor and attaches a Bundle holding
 * those options under fixed string keys. The bundle's cached engine id is always
 * FlutterBoost.ENGINE_ID.
 */
package com.dortefen.house.flutter_house_base.containers

import android.os.Bundle
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostUtils
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.dortefen.house.flutter_house_base.HouseFlutterConfig
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode

/**
 * 继承自 FlutterBoostFragment
 * 需要指定参数
 */
open class HouseFlutterFragment: FlutterBoostFragment() {
  /**
   * The class passed here must have a no-arg constructor reachable through reflection, or build
   * throws.
   */
  class Builder(
      private val fragmentClass: Class<out HouseFlutterFragment?> = HouseFlutterFragment::class.java
  ) {
    /**
     * Defaults to the root route "/" when url() is never called.
     */
    private var url: String = HouseFlutterConfig.mDefaultInitRouter
    /**
     * Stays null unless urlParams() is called, in which case a null "url_param" is stored in the
     * bundle.
     */
    private var urlParams: HashMap<String, Any>? = null
    private var uniqueId: String? = null
    private var destroyEngineWithFragment = false
    private var renderMode: RenderMode? = RenderMode.surface
    private var transparencyMode: TransparencyMode? = TransparencyMode.opaque
    private var shouldAttachEngineToActivity = true

    fun url(url: String): Builder {
      this.url = url
      return this
    }

    fun urlParams(params: Map<String, Any>?): Builder {
      if (params == null) {
        this.urlParams = HashMap()
      } else {
        // A HashMap argument is stored as is, so later changes to the caller's map show up here.
        // Any other map type is copied into a new HashMap.
        this.urlParams = if (params is HashMap) (params as HashMap<String, Any>) else HashMap(params)
      }
      return this
    }

    fun uniqueId(uniqueId: String?): Builder {
      this.uniqueId = uniqueId
      return this
    }

    fun destroyEngineWithFragment(destroyEngineWithFragment: Boolean): Builder {
      this.destroyEngineWithFragment = destroyEngineWithFragment
      return this
    }

    fun renderMode(renderMode: RenderMode?): Builder {
      this.renderMode = renderMode
      return this
    }

    fun transparencyMode(transparencyMode: TransparencyMode?): Builder {
      this.transparencyMode = transparencyMode
      return this
    }

    fun shouldAttachEngineToActivity(shouldAttachEngineToActivity: Boolean): Builder {
      this.shouldAttachEngineToActivity = shouldAttachEngineToActivity
      return this
    }

    protected fun createArgs(): Bundle {
      val args = Bundle()
      args.putString(
          "cached_engine_id",
          FlutterBoost.ENGINE_ID
      )
      args.putBoolean("destroy_engine_with_fragment", destroyEngineWithFragment)
      // An explicit null render mode falls back to surface, the same as the field's default.
      args.putString("flutterview_render_mode", if (renderMode != null) renderMode!!.name else RenderMode.surface.name)
      args.putString(
          "flutterview_transparency_mode",
          if (transparencyMode != null) transparencyMode!!.name else TransparencyMode.transparent.name
      )
      args.putBoolean("should_attach_engine_to_activity", shouldAttachEngineToActivity)
      args.putString("url", url)
      // HashMap is Serializable, so the parameters can travel inside the fragment arguments.
      args.putSerializable("url_param", urlParams)
      args.putString(
          "unique_id",
          if (uniqueId != null) uniqueId else FlutterBoostUtils.createUniqueId(url)
      )
      return args
    }

    /**
     * The cast to T is unchecked at runtime, so a mismatched T fails with a ClassCastException at
     * the caller. Any failure inside the try, including the one thrown below, is rethrown wrapped
     * in a RuntimeException.
     */
    fun <T : HouseFlutterFragment> build(): T {
      try {
        val frag: T? = fragmentClass.getDeclaredConstructor().newInstance() as T?
        if (frag == null) {
          throw RuntimeException(
              "The FlutterFragment subclass sent in the constructor ("
                  + fragmentClass.getCanonicalName()
                  + ") does not match the expected return type."
          )
        }
        frag.arguments = createArgs()
        return frag
      } catch (e: Exception) {
        throw RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.name + ")", e)
      }
    }
  }
}
