/*
 * String constants used by HouseFlutterConfig and its callers. Method holds call names, ParamKey
 * holds map keys such as the screen-size keys filled by getScreenInfo, and ParamValue holds the
 * HTTP method strings.
 */
package com.dortefen.house.flutter_house_base

class HouseFlutterConstant {
  companion object {
    const val KEY_CONTAINER_NAME = "containerName"
    const val KEY_PAGE_NAME_PREFIX = "flutter__"

    class Method {
      companion object {
        const val WRITE_EVENT_LOG = "writeEventLog"
        const val GET_VERSION_NAME = "getVersionName"
        const val GET_VERSION_CODE = "getVersionCode"
        const val GET_PACKAGE_NAME = "getPackageOrBundleName"
        const val IS_DEV_ENV = "isDevEnv"
        const val GET_REQUEST_HEADER = "getRequestHeader"
        const val NATIVE_REQUEST = "nativeRequest"
        const val GET_NATIVE_IMAGE = "getNativeImage"
        const val GET_SCREEN_INFO = "getScreenInfo"
        const val GET_NET_PROXY = "getNetProxy"
      }
    }

    class ParamKey {
      companion object {
        const val EVENT_ID = "eventId"
        const val EVENT_PARAMS = "eventParams"

        const val NEW_URL = "newUrl"

        const val URL = "url"
        const val PARAMS = "params"
        const val BODY = "body"
        const val HEADERS = "headers"
        const val METHOD = "method"

        const val SCREEN_WIDTH = "screenWidth"
        const val SCREEN_HEIGHT = "screenHeight"
        const val STATUS_BAR_HEIGHT = "statusBarHeight"

        const val IP = "ip"
        const val PORT = "port"

        const val IMAGE_NAME = "imageName"
        const val IMAGE_RES_TYPE = "imageResType"
      }
    }

    class ParamValue {
      companion object {
        /**
         * Lowercase only. getHeaders and getNewUrl test these with contains, while nativeRequest
         * requires an exact match.
         */
        const val GET = "get"
        const val POST = "post"
      }
    }
  }
}
