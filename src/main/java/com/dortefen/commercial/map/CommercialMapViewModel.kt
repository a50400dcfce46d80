/*
 * Finds the user's position and keeps the map's broker markers in step with the visible area,
 * publishing results through LiveData for the view to draw. requestCurLocation gets a single Baidu
 * location fix after GPS and permission checks, or falls back to the location stored on the login
 * account. requestBrokers picks by zoom level between individual broker points and aggregate
 * points, turns the screen corners into map coordinates for the request, and compares each
 * response with the matching shown list to publish only the markers to add and remove. One
 * subscription field is shared by both kinds of points request, and each of them unsubscribes it
 * before starting a new one.
 */
package com.dortefen.commercial.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.utils.DistanceUtil
import com.lzf.easyfloat.utils.DisplayUtils
import com.dortefen.commercial.map.model.AggregatePointBean
import com.dortefen.commercial.map.model.AggregatePointsResp
import com.dortefen.commercial.map.model.BrokerPointsListInfo
import com.dortefen.commercial.map.model.BrokersPointBean
import com.dortefen.commercial.map.model.BrokersPointResponse
import com.dortefen.commercial.map.model.Location
import com.dortefen.commercial.map.net.CommercialMapApi
import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.ILoginService
import com.dortefen.house.commonlib.util.PermissionManager
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommercialMapViewModel : ViewModel() {

    /**
     * Created on the first requestCurLocation call, with its listener registered only then; it is
     * stopped after each fix and again in onCleared.
     */
    private var mLocationClient: LocationClient? = null

    // Zoom level from which individual broker points are shown instead of aggregates
    val BROKER_INFO_LEVEL = 16

    /**
     * The third Location argument is true for a live location fix and false for the account
     * fallback.
     */
    var curLocation = MutableLiveData<Location>()

    var aggregateAddPoints = MutableLiveData<List<AggregatePointBean>>(ArrayList())
    var aggregateRemovePoints = MutableLiveData<List<AggregatePointBean>>(ArrayList())
    /**
     * Mirrors the aggregate markers currently on the map and is the baseline for the next diff; it
     * changes only after the add and remove lists are published.
     */
    internal var aggregateShownPoints: MutableList<AggregatePointBean>? = ArrayList()

    var brokersListInfo = MutableLiveData<BrokerPointsListInfo>()
    var brokersAddPoints = MutableLiveData<List<BrokersPointBean>>()
    var brokersRemovePoints = MutableLiveData<List<BrokersPointBean>>()
    /**
     * Same role as aggregateShownPoints, for individual broker markers.
     */
    internal var brokerShownPoints: MutableList<BrokersPointBean>? = ArrayList()

    var aggregateUrl: String? = ""
    var brokerUrl: String? = ""

    /**
     * Used only by the next broker-level request, then reset to 0, so later requests go out
     * without it.
     */
    var businessId: Long = 0L

    private var lastSubscription: Subscription? = null
    private var callTimeSubscription: Subscription? = null

    /**
     * Screen pixel corners and centre, filled once by requestScreenPoint and reprojected to map
     * coordinates on every request.
     */
    var leftTopPoint: Point? = null
    var rightTopPoint: Point? = null
    var leftBottomPoint: Point? = null
    var rightBottomPoint: Point? = null
    var centerPoint: Point? = null

    /**
     * The context must be an Activity because of the cast below. The privacy flag is set before
     * the client is constructed.
     */
    fun requestCurLocation(context: Context) {
        LocationClient.setAgreePrivacy(true)
        if (mLocationClient == null) {
            mLocationClient = LocationClient(context)
            mLocationClient?.registerLocationListener(locationListener)
        }
        // With GPS off, no permission request is made and the account location is used instead.
        if (!PermissionManager.isOPenGps(context)) {
            ToastUtils.showToast(context, "请打开gps位置服务")
            setCompanyLocation()
            return
        }
        PermissionManager.requestPermissions(context as Activity,
                mutableListOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                mutableListOf("位置权限使用说明"),
                mutableListOf("我们需要您的定位权限,将用于地图找经纪人、位置分享、地图找房"),
                {
                    // The listener stops the client after the first fix, so each successful start
                    // gives at most one curLocation update.
                    mLocationClient?.start()
                },
                {
                    ToastUtils.showToast(context, "定位权限被拒绝,请在设置里打开")
                    setCompanyLocation()
                }
        )
    }


    /**
     * If the account has no stored location, curLocation is left unchanged.
     */
    internal fun setCompanyLocation() {
        val service = CommercialServicesManager.getInstance().getService(ILoginService::class.java)
        val loginBean = service.commercialLoginBean
        val location = loginBean.location ?: return
        curLocation.value = Location(location.latitude, location.longitude, false)
    }


    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            mLocationClient?.stop()
            if (location != null) {
                curLocation.value = Location(location.latitude, location.longitude, true)
            }
        }
    }

    /**
     * Each point is computed only while it is still null, so later screen-size changes are not
     * picked up. On a 1080x2340 screen the centre becomes (540, 1170) and the right-bottom corner
     * (1080, 2340).
     */
    private fun requestScreenPoint(activity: Context) {
        if (leftTopPoint == null) {
            leftTopPoint = Point(0, 0)
        }
        if (rightTopPoint == null) {
            rightTopPoint = Point(DisplayUtils.getScreenWidth(activity), 0)
        }
        if (leftBottomPoint == null) {
            leftBottomPoint = Point(0, DisplayUtils.getScreenHeight(activity))
        }

        if (rightBottomPoint == null) {
            rightBottomPoint =
                    Point(
                            DisplayUtils.getScreenWidth(activity),
                            DisplayUtils.getScreenHeight(activity)
                    )
        }

        if (centerPoint == null) {
            centerPoint =
                    Point(
                            DisplayUtils.getScreenWidth(activity) / 2,
                            DisplayUtils.getScreenHeight(activity) / 2
                    )
        }
    }

    override fun onCleared() {
        super.onCleared()
        mLocationClient?.stop()
        lastSubscription?.apply { if (!isUnsubscribed) unsubscribe() }
        callTimeSubscription?.apply { if (!isUnsubscribed) unsubscribe() }
    }

    /**
     * A null status does nothing. Zoom 15.9 goes to aggregates, while 16.0 and above go to broker
     * points.
     */
    fun requestBrokers(activity: CommercialMapActivity, map: BaiduMap, status: MapStatus?) {
        status?.apply {
            if (zoom >= BROKER_INFO_LEVEL) {
                requestBrokersPoints(activity, map)
            } else {
                requestAggregatePoints(activity, map)
            }

        }
    }


    private fun requestBrokersPoints(activity: CommercialMapActivity, map: BaiduMap) {
        if (lastSubscription != null && !lastSubscription!!.isUnsubscribed) {
            lastSubscription?.unsubscribe()
        }

        requestScreenPoint(activity)
        // The previous request has already been cancelled, so an unready projection leaves no
        // request running.
        if (map.projection == null) {
            return
        }

        val centerLatLng =
                map.projection.fromScreenLocation(
                        centerPoint
                )
        // The distance from the centre to the top-left corner is half the screen diagonal in map
        // distance, so a circle of this radius covers the whole visible rectangle.
        val radius =
                DistanceUtil.getDistance(
                        centerLatLng,
                        map.projection.fromScreenLocation(leftTopPoint)
                )
        val params = HashMap<String, String>()
        params["centerLatitude"] = centerLatLng.latitude.toString()
        params["centerLongitude"] = centerLatLng.longitude.toString()
        params["length"] = radius.toString()
        if (businessId > 0) {
            params["businessId"] = businessId.toString()
            businessId = 0L
        }

        lastSubscription = CommercialMapApi.requestBrokersPoints(brokerUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<BrokersPointResponse>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        e?.printStackTrace()
                    }

                    override fun onNext(brokeResp: BrokersPointResponse) {

                        // The zoom is checked again at response time because the user may have
                        // zoomed out meanwhile. Aggregates are cleared only if the map is still at
                        // broker level.
                        if (map.mapStatus.zoom >= BROKER_INFO_LEVEL) {
                            aggregateRemovePoints.value = aggregateShownPoints?.toList()
                            aggregateShownPoints?.clear()
                        }
                        brokersListInfo.value = brokeResp.getListInfo
                        handleBrokersPoints()
                    }

                    // Membership uses the beans' equality. If {A, B} is shown and {B, C} arrives,
                    // the add list is [C], the remove list is [A], and {B, C} becomes the shown
                    // list. A response with no list removes nothing and publishes a null add list.
                    private fun handleBrokersPoints() {
                        brokersAddPoints.value = brokersListInfo.value?.infoList?.filter { item ->
                            brokerShownPoints?.let { !it.contains(item) } ?: true
                        }
                        brokersRemovePoints.value = brokerShownPoints?.filter {
                            !(brokersListInfo.value?.infoList?.contains(it) ?: true)
                        }
                        // Removal runs before addition so the shown list ends up equal to the
                        // response's items.
                        brokersRemovePoints.value?.let {
                            brokerShownPoints?.removeAll(it)
                        }
                        brokersAddPoints.value?.let {
                            brokerShownPoints?.addAll(it)
                        }
                    }

                })
    }

    private fun requestAggregatePoints(activity: CommercialMapActivity, map: BaiduMap) {
        if (lastSubscription == null || !lastSubscription!!.isUnsubscribed) {
            lastSubscription?.unsubscribe()
        }

        requestScreenPoint(activity)
        if (map.projection == null) {
            return
        }

        // Both bottom corners are projected as well, so the request describes the visible area by
        // four points even when the map is rotated or tilted.
        val latLeftTop =
                map.projection.fromScreenLocation(
                        leftTopPoint
                )
        val latRightTop = map.projection.fromScreenLocation(rightTopPoint)
        val leftDownStarPoint = map.projection.fromScreenLocation(leftBottomPoint)
        val leftDownPoint = map.projection.fromScreenLocation(rightBottomPoint)

        // The zoom level is truncated, so 14.7 is sent as "14".
        val params = mapOf(
                "latLT" to latLeftTop.latitude.toString(),
                "lngLT" to latLeftTop.longitude.toString(),
                "latRT" to latRightTop.latitude.toString(),
                "lngRT" to latRightTop.longitude.toString(),
                "latLB" to leftDownStarPoint.latitude.toString(),
                "lngLB" to leftDownStarPoint.longitude.toString(),
                "latRB" to leftDownPoint.latitude.toString(),
                "lngRB" to leftDownPoint.longitude.toString(),
                "zoomLevel" to map.mapStatus.zoom.toInt().toString()
        )


        lastSubscription = CommercialMapApi.requestAggregatePoints(aggregateUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<AggregatePointsResp>() {
                    override fun onNext(resp: AggregatePointsResp) {
                        // Broker markers are dropped only if the map is still below broker level
                        // when the response arrives.
                        if (map.mapStatus.zoom < BROKER_INFO_LEVEL) {
                            brokersRemovePoints.value = brokerShownPoints?.toList()
                            brokerShownPoints?.clear()
                        }

                        handleAggregatePoints(resp.data)

                    }

                    // Uses the same diff as the broker points. With null data nothing is removed,
                    // the add list is null, and the shown aggregates stay.
                    private fun handleAggregatePoints(infoList: List<AggregatePointBean>?) {
                        aggregateAddPoints.value = infoList?.filter { item ->
                            aggregateShownPoints?.let { !it.contains(item) } ?: true
                        }
                        aggregateRemovePoints.value = aggregateShownPoints?.filter {
                            infoList?.contains(it)?.not() ?: false
                        }
                        aggregateRemovePoints.value?.let {
                            aggregateShownPoints?.removeAll(it)
                        }
                        aggregateAddPoints.value?.apply {
                            aggregateShownPoints?.addAll(this)
                        }

                    }

                })
    }

    /**
     * Each call replaces callTimeSubscription, so onCleared cancels only the most recent call
     * request.
     */
    fun addCallPhoneTime(brokenBean: BrokersPointBean, brokerTimeView: TextView) {
        callTimeSubscription =
                CommercialMapApi.requestCallPhoneTime(
                        "https://merchant.example/app/near/contact",
                        mapOf("mobileBrokerId" to brokenBean.id)
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : RxWubaSubsriber<String>() {
                            override fun onNext(t: String?) {
                                // On success the bean's time is stamped with the current epoch
                                // milliseconds, and the view shows it through the bean's showTime
                                // and showTimeBool.
                                brokenBean.time = System.currentTimeMillis().toString()
                                brokerTimeView.setText(brokenBean.showTime)
                                brokerTimeView.setVisibility(brokenBean.showTimeBool)
                            }
                        })

    }


}
