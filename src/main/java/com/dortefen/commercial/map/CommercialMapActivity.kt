/*
 * Shows a map screen with markers for either aggregate points or single brokers, depending on
 * zoom, and a sliding panel that lists brokers. onCreate reads the protocol extra, builds the
 * MapView in code, wires up the panel and then observes the view model's LiveData. Once the map
 * loads, page type "0" listens for map moves and asks for the current location; any other type
 * centres on the passed coordinates with one fixed marker. Each finished pan or zoom decides
 * whether to clear markers and request brokers again, and the add and remove lists come back
 * through LiveData to be drawn or removed. Marker taps read the bean stored in the marker's extra
 * Bundle.
 */
package com.dortefen.commercial.map

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.facebook.drawee.drawable.RoundedBitmapDrawable
import com.lzf.easyfloat.utils.DisplayUtils
import com.dortefen.commercial.map.adapter.MapBrokerAdapter
import com.dortefen.commercial.map.databinding.LayoutContentPanelBinding
import com.dortefen.commercial.map.databinding.LayoutMapCommercialBinding
import com.dortefen.commercial.map.model.AggregatePointBean
import com.dortefen.commercial.map.model.BrokersPointBean
import com.dortefen.commercial.map.model.Location
import com.dortefen.commercial.map.model.MapProtocolBean
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.dortefen.house.commonlib.util.ImageUtils
import com.dortefen.house.commonlib.util.JsonUtils
import com.dortefen.house.commonlib.util.PhoneUtil
import com.dortefen.house.commonlib.util.StatusBarUtil
import com.dortefen.house.commonlib.util.jsonToBean
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.house.jumpcenterlib.PageTransferManager
import com.dortefen.wmda.autobury.WmdaAgent

import java.net.URLEncoder

import kotlin.math.floor
import kotlin.math.pow

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CommercialMapActivity: AppCompatActivity(), BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback, View.OnClickListener {
    /**
     * Created in setupMap rather than inflated, so anything that touches it must run after
     * setupMap in onCreate.
     */
    private lateinit var mapView: MapView
    private val viewModel by viewModels<CommercialMapViewModel>()

    /**
     * The options are built once, on the first location update, and reused; locationOverlay is the
     * marker drawn for the latest location and is removed before a new one is added.
     */
    private var locationOption: MarkerOptions?= null
    private var locationOverlay: Overlay?= null

    var curShowPoints = mutableListOf<Overlay>() //当前的地图点

    /**
     * Bundle keys for the bean attached to each marker. The click handler checks the aggregate key
     * first.
     */
    private val MAP_EXTRA_INFO_AGGREGATE = "extra_info_aggregate"
    private val MAP_EXTRA_INFO_BROKER = "extra_info_broker"

    private var ivMapArrow: ImageView?= null
    /**
     * Fraction of the panel's travel used as the anchor. It starts at 0.2 and is recomputed by
     * showOrHideContentPan each time the panel is shown.
     */
    private var mDragAnchorPoint = 0.2f

    /**
     * The broker whose marker was tapped last. It is bound into the panel layout, compared by id
     * in selectedBroker, and cleared when a new broker list arrives.
     */
    private var lastSelectedPoint = MutableLiveData<BrokersPointBean>()
    /**
     * True when the panel shows the broker list, false when it shows the single tapped broker;
     * bound into the panel layout.
     */
    private val isList = MutableLiveData<Boolean>(true)
    private val brokerAdapter by lazy { MapBrokerAdapter(this) }

    private var brokerListUrl: String?= null
    private var pageType = "0"  //0 社区   1 写字楼

    /**
     * Used only for page types other than "0", in onMapLoaded. Missing or non-numeric values leave
     * 0.0.
     */
    private var lat = 0.0
    private var lng = 0.0

    /**
     * These lookups work only after setContentView in onCreate; initParams is the first code to
     * touch them.
     */
    private val tv_broker_list by lazy { findViewById<View>(R.id.tv_broker_list) }
    private val tv_location by lazy { findViewById<View>(R.id.tv_location) }
    private val ll_sliding_view_map by lazy { findViewById<LinearLayout>(R.id.ll_sliding_view_map) }
    private val spl_content_map by lazy { findViewById<com.dortefen.commercial.map.view.sliding.SlidingUpPanelLayout>(R.id.spl_content_map) }
    private val cl_map_root by lazy { findViewById<ViewGroup>(R.id.cl_map_root) }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.fitSystemBar(this)
        super.onCreate(savedInstanceState)
        WmdaHelper.instance.sendWmdaLog(134)
        // The layout receives the status bar height through data binding.
        val binding = DataBindingUtil.setContentView<LayoutMapCommercialBinding>(this, R.layout.layout_map_commercial)
        binding.statusHeight = StatusBarUtil.getStatusHeight(this)
        initParams()

        setupMap()
        setupSlidingView()
        setupViewModel()
    }

    private fun initParams() {
        // If the parsed bean is null, the let block is skipped and every field keeps its default,
        // including pageType "0".
        val protocol = intent.getStringExtra("protocol").jsonToBean(MapProtocolBean::class.java)
        protocol?.let { bean ->
            viewModel.aggregateUrl = bean.aggregateUrl
            viewModel.brokerUrl = bean.brokerUrl
            brokerListUrl = bean.brokerList
            brokerListUrl = bean.brokerList
            brokerListUrl = bean.brokerList
            pageType = bean.type ?: "0"
            lat = bean.latitude?.toDoubleOrNull() ?: 0.0
            lng = bean.longitude?.toDoubleOrNull() ?: 0.0
        }
        // For page type "0", the broker list entry appears only when a URL was given. Other types
        // hide that entry, the location button and the whole panel.
        if (pageType == "0") {
            tv_broker_list.isVisible = !brokerListUrl.isNullOrEmpty()
        } else {
            tv_broker_list.isVisible = false
            tv_location.isVisible = false
            ll_sliding_view_map.isVisible = false
        }
    }

    private fun setupSlidingView() {
        spl_content_map.anchorPoint = mDragAnchorPoint
        spl_content_map.setDragView(ll_sliding_view_map)
        spl_content_map.setClickDrag(false)
        // The panel content has to be inflated and added first, because rv_content_map lives
        // inside it and the lookup on the next line depends on it.
        initContentViews(ll_sliding_view_map)
        spl_content_map.setScrollableView(findViewById<RecyclerView>(R.id.rv_content_map))
        spl_content_map.addPanelSlideListener(object :
            SlidingUpPanelLayout.SimplePanelSlideListener() {
            override fun onPanelStateChanged(
                panel: View,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                super.onPanelStateChanged(panel, previousState, newState)
                // The arrow points down when the panel is expanded and up when it is collapsed or
                // anchored. Expanding also sends a log event; other states leave the arrow as it
                // is.
                when (newState) {
                    SlidingUpPanelLayout.PanelState.EXPANDED -> {
                        WmdaHelper.instance.sendWmdaLog(137)
                        ivMapArrow?.setImageResource(R.drawable.ic_down_arrow)
                    }
                    SlidingUpPanelLayout.PanelState.COLLAPSED,
                    SlidingUpPanelLayout.PanelState.ANCHORED -> {
                        ivMapArrow?.setImageResource(R.drawable.ic_up_arrow)
                    }
                    else -> {}
                }
            }
        })
    }

    private fun initContentViews(llSlidingViewMap: LinearLayout) {
        // Inflated without attaching and then added by hand. The lifecycle owner lets the bound
        // LiveData fields refresh the panel.
        val binding: LayoutContentPanelBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_content_panel, llSlidingViewMap, false)
        binding.info = viewModel.brokersListInfo
        binding.selectedItem = lastSelectedPoint
        binding.isList = isList
        binding.lifecycleOwner = this
        ll_sliding_view_map.addView(binding.root)
        ivMapArrow = binding.llContentList.ivMapArrow
        val rvContentMap = binding.llContentList.rvContentMap
        rvContentMap.layoutManager = LinearLayoutManager(this)
        rvContentMap.adapter = brokerAdapter
    }

    private fun setupMap() {
        tv_broker_list.setOnClickListener(this)
        tv_location.setOnClickListener(this)
        val mapOptions = BaiduMapOptions()
        mapOptions.zoomControlsEnabled(false)
        mapView = MapView(this, mapOptions)
        val layoutParam = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Index 0 puts the map under the other children of cl_map_root, so the buttons and the
        // panel draw on top of it.
        cl_map_root.addView(mapView, 0, layoutParam)
        val map = mapView.map
        map.isMyLocationEnabled = true
        // Zoom is limited to 10 through 19, which bounds the thresholds used in
        // getMinMoveDistance.
        map.setMaxAndMinZoomLevel(19f, 10f)
        map.setOnMarkerClickListener { marker ->
            mapView.map.mapStatus
            // Markers without extra info, such as the location marker and the fixed marker from
            // onMapLoaded, do nothing when tapped.
            val extraInfo = marker.extraInfo ?: return@setOnMarkerClickListener false
            val aggregatePoint = extraInfo.getSerializable(MAP_EXTRA_INFO_AGGREGATE) as AggregatePointBean?
            val brokerPoint = extraInfo.getSerializable(MAP_EXTRA_INFO_BROKER) as BrokersPointBean?
            if (aggregatePoint != null) {
                selectedAggregatePoint(aggregatePoint)
            }else {
                selectedBroker(brokerPoint)
            }
            false
        }
        map.setOnMapLoadedCallback(this)
    }

    /**
     * Below zoom 14 the log carries districtId with action 141; otherwise it carries businessId
     * with action 142. The map then moves to the next zoom band: a tap at zoom 12 goes to 14, and
     * a tap at 14.5 goes to 16, which also stores businessId in the view model.
     */
    private fun selectedAggregatePoint(aggregatePoint: AggregatePointBean) {
        val wmdaMap: MutableMap<String, String>
        val actionId: Long
        if (mapView.map.mapStatus.zoom < 14) {
            wmdaMap = mutableMapOf("districtId" to aggregatePoint.districtId.toString())
            actionId = 141
        } else {
            wmdaMap = mutableMapOf("businessId" to aggregatePoint.businessId.toString())
            actionId = 142
        }
        WmdaHelper.instance.sendWmdaLog(actionId, wmdaMap)

        aggregatePoint.location?.let { moveAndZoomMap(it, 0f, aggregatePoint.businessId) }
    }

    private fun setupViewModel() {
        // Each new location replaces the previous location marker. The zoom is 16 when
        // isCurrentLocation is true, which also resets viewModel.businessId to 0 through the
        // default argument; otherwise it is 13.
        viewModel.curLocation.observe(this) { location ->
            location?.let {
                if(locationOverlay == null) {
                    val descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_location)
                    locationOption = MarkerOptions()
                    locationOption?.icon(descriptor)
                } else {
                    locationOverlay?.remove()
                }
                val latLng = LatLng(it.latitude ?:0.0, it.longitude ?: 0.0)
                locationOption?.position(latLng)
                locationOverlay = mapView.map.addOverlay(locationOption)
                moveAndZoomMap(it, if(it.isCurrentLocation == true) 16f else 13f)
            }
        }
        // Aggregate markers are drawn only below BROKER_INFO_LEVEL and broker markers only at or
        // above it. A list that arrives at the other level is dropped without being drawn.
        viewModel.aggregateAddPoints.observe(this) { list ->
            if(mapView.map.mapStatus.zoom < viewModel.BROKER_INFO_LEVEL) {
                showAggregatePoints(list)
            }
        }
        viewModel.aggregateRemovePoints.observe(this) { list ->
            list?.filter { it.overlay != null }?.map { it.overlay }?.let {
                removePoints(it)
            }
        }
        viewModel.brokersAddPoints.observe(this) { list ->
            if(mapView.map.mapStatus.zoom >= viewModel.BROKER_INFO_LEVEL) {
                showBrokersPoints(list)
            }
        }
        viewModel.brokersRemovePoints.observe(this) { list ->
            list?.filter { it.overlay != null }?.map { it.overlay }?.let {
                removePoints(it)
            }
        }
        // A new list replaces the adapter data. Any selected broker has its marker redrawn as
        // unselected once its avatar reloads, and the selection is cleared. The panel opens in
        // list mode when the list is non-empty and hides when it is empty.
        viewModel.brokersListInfo.observe(this) { info ->
            brokerAdapter.dataList = info.infoList
            lastSelectedPoint.value?.let {
                getBrokerPoiView(it, false)
                lastSelectedPoint.value = null
            }
            showOrHideContentPan(info.infoList.size > 0, true)
            // runBlocking makes the calling thread wait the 100 ms before isList switches back to
            // true.
            runBlocking {
                delay(100)
                isList.value = true
            }
        }
    }

    private fun removePoints(list: List<Overlay?>) {
        mapView.map.removeOverLays(list)
    }

    private fun showBrokersPoints(points: List<BrokersPointBean>) {
        // Each bean gets a marker whose icon is built from an unselected broker view without an
        // avatar. Missing coordinates place it at 0,0.
        points.forEach { point ->
            val latLng = LatLng(point.location?.latitude ?: 0.0, point.location?.longitude ?: 0.0)
            // 通过LatLng直接new Marker添加孤立点
            val descriptor = BitmapDescriptorFactory.fromView(getBrokerPoiView(point))
            val extraInfo = Bundle()
            extraInfo.putSerializable(MAP_EXTRA_INFO_BROKER, point)
            val option: OverlayOptions = MarkerOptions()
                .position(latLng)
                .icon(descriptor)
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .extraInfo(extraInfo)
            // The overlay is stored on the bean so removal lists can find it and so the avatar
            // callback in getBrokerPoiView, which runs later on the UI thread, can swap this
            // marker's icon.
            point.overlay = mapView.map.addOverlay(option)
            curShowPoints.add(point.overlay!!)
        }
    }

    /**
     * Builds a fresh view on every call and records the selected flag on the bean. The avatar is
     * downloaded in the background; on the UI thread it becomes a circular drawable, and if the
     * bean's overlay is a Marker, the marker icon is rebuilt from this view. Callers that ignore
     * the returned view therefore change the marker's look only after that download returns.
     */
    private fun getBrokerPoiView(point: BrokersPointBean, selected: Boolean = false): View {
        // mapView is passed as the parent only to supply layout params; the view is not attached.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_poi_broker, mapView, false)
        point.apply {
            this.selected = selected
        }
        if (selected) {
            view.findViewById<View>(R.id.ll_poi_broker).setBackgroundResource(R.drawable.bg_broker_poi_selected)
        } else {
            view.findViewById<View>(R.id.ll_poi_broker).setBackgroundResource(R.drawable.bg_broker_poi)
        }
        doAsync {
            val bitmap = ImageUtils.getNetworkImage(this@CommercialMapActivity, point.avatarUrl)
            uiThread {
                val roundDrawable = RoundedBitmapDrawable(resources, bitmap)
                roundDrawable.isCircle = true
                view.findViewById<ImageView>(R.id.iv_avatar_broker).setImageDrawable(roundDrawable)
                if(point.overlay != null) {
                    val descriptor = BitmapDescriptorFactory.fromView(view)
                    if (point.overlay is Marker && descriptor != null)
                        (point.overlay as Marker).icon = descriptor
                }
            }
        }
        return view
    }

    /**
     * Same flow as showBrokersPoints, but the icon is built by getAggregateView and has no later
     * update.
     */
    private fun showAggregatePoints(points: List<AggregatePointBean>) {
        points.forEach { point ->
            val latLng = LatLng(point.location?.latitude ?: 0.0, point.location?.longitude ?: 0.0)
            // 通过LatLng直接new Marker添加孤立点
            val descriptor = BitmapDescriptorFactory.fromView(getAggregateView(point))
            val extraInfo = Bundle()
            extraInfo.putSerializable(MAP_EXTRA_INFO_AGGREGATE, point)
            val option: OverlayOptions = MarkerOptions()
                .position(latLng)
                .icon(descriptor)
                .extraInfo(extraInfo)
                .animateType(MarkerOptions.MarkerAnimateType.grow)
            point.overlay = mapView.map.addOverlay(option)
            curShowPoints.add(point.overlay!!)
        }
    }
    /**
     * The size depends on the current zoom: below 14 the content is a 75dp square with 16sp and
     * 14sp text; otherwise it is 68dp with 14sp and 12sp. The description is the count followed by
     * 人.
     */
    private fun getAggregateView(point: AggregatePointBean): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_poi_aggregate, null)
        val pointContent = view.findViewById<View>(R.id.ll_point_content)
        val titlePoi = view.findViewById<TextView>(R.id.tv_title_poi)
        val descPoi = view.findViewById<TextView>(R.id.tv_desc_poi)
        val params: ViewGroup.LayoutParams = pointContent.layoutParams
        val itemSize: Int
        if(mapView.map.mapStatus.zoom < 14) {
            titlePoi.textSize = 16f
            descPoi.textSize = 14f
            itemSize = DisplayUtils.dp2px(this, 75f)
        } else {
            titlePoi.textSize = 14f
            descPoi.textSize = 12f
            itemSize = DisplayUtils.dp2px(this, 68f)
        }
        params.width = itemSize
        params.height = itemSize
        pointContent.layoutParams = params
        titlePoi.text = point.title
        descPoi.text = "${point.num}人"
        return view
    }

    /**
     * 移动、缩放地图
     * @param location
     * @param nextLevelZoom 移动后，需要改变为的地图层级
     */
    private fun moveAndZoomMap(location: Location, nextLevelZoom: Float = 0f, businessId: Long? = 0) {
        val latLng = LatLng(location.latitude ?: 0.0, location.longitude ?: 0.0)
        // A value of 0f means the target zoom is taken from getNextLevelZoom.
        val zoom = if (nextLevelZoom != 0f) nextLevelZoom else getNextLevelZoom()
        // Only a target of 16 or more writes businessId, and a null id is stored as 0.
        if(zoom >= 16f) {
            viewModel.businessId = businessId ?: 0
        }
        val update: MapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom)
        mapView.map.animateMapStatus(update)
    }

    /**
     * Anything below 14 steps to 14 and anything else to 16. At 18, for example, this gives 16, so
     * the map zooms out.
     */
    private fun getNextLevelZoom(): Float {
        return if(mapView.map.mapStatus.zoom < 14) 14f else 16f
    }

    /**
     * The log receives "null" as the id when the bean is null. Tapping the same broker again flips
     * its selected look. Tapping a different broker redraws the old one unselected and the new one
     * selected. The panel then opens in single-broker mode with an anchor of 1.
     */
    private fun selectedBroker(brokerPoint: BrokersPointBean?) {
        WmdaHelper.instance.sendWmdaLog(138, mutableMapOf("borkerID" to brokerPoint?.id.toString()))
        brokerPoint?.let {
            if (it.id == lastSelectedPoint.value?.id) { //两次选中的同一个点
                val isSelected = lastSelectedPoint.value?.selected ?: false
                getBrokerPoiView(it, !isSelected)
            } else {
                lastSelectedPoint.value?.let { getBrokerPoiView(it) }
                getBrokerPoiView(it, true)
            }
            lastSelectedPoint.value = it
            isList.value = false
            showOrHideContentPan(true, false)
        }
    }

    fun onClickFinish(view: View) {
        finish()
    }

    /**
     * The MapView needs the activity's lifecycle calls forwarded to it.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The location layer is switched off before the view is destroyed.
        mapView.map.isMyLocationEnabled = false
        mapView.onDestroy()
    }


    /**
     * The start and in-progress callbacks do nothing; all work happens in onMapStatusChangeFinish.
     * The listener is registered only for page type "0".
     */
    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, i: Int) {

    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {

    }

    /**
     * currentCenterLatLng starts as null, so the first finished move always requests brokers.
     */
    private var currentZoomLevel = 16f
    private var currentCenterLatLng: LatLng?= null
    /**
     * Crossing a zoom band clears every marker and leaves the centre null, which forces a fresh
     * request. The bands are: entering 16 or deeper from below 16; entering 14 up to below 16 from
     * outside it; dropping below 14 from 14 or deeper. Storing that null centre means the next finish
     * event requests again too.
     */
    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
        // A null status counts as zoom 0, which falls in the below-14 band.
        val currentZoom = mapStatus?.zoom ?: 0f
        val currentMapCenterLatLng = if(currentZoom >= 16 && currentZoomLevel < 16) {
            clearAllPoints()
            null
        } else if(currentZoom >= 14 && currentZoom < 16 && (currentZoomLevel >= 16 || currentZoomLevel < 14)) {
            clearAllPoints()
            null
        } else if(currentZoom < 14 && currentZoomLevel >= 14) {
            clearAllPoints()
            null
        } else {
            // The centre is read at the middle of the screen, measured in screen pixels rather
            // than map view pixels.
            val point = Point(DisplayUtils.getScreenWidth(this) / 2, DisplayUtils.getScreenHeight(this) / 2)
            mapView.map.projection.fromScreenLocation(point)
        }
        // A request is made when the band changed, when no earlier centre exists, when the whole
        // zoom level changed, or when the centre moved past the threshold. At zoom 15.3 the
        // threshold is 300 times 2 to the 2, which is 1200, so a 1000 move inside level 15 makes
        // no request.
        if(currentMapCenterLatLng == null
            || currentCenterLatLng == null
            || floor(currentZoomLevel.toDouble()).toFloat() != floor(currentZoom.toDouble()).toFloat()
            || DistanceUtil.getDistance(currentMapCenterLatLng!!, currentCenterLatLng!!) > getMinMoveDistance(currentZoom)) {
            viewModel.requestBrokers(this, mapView.map, mapStatus)
            // The centre is saved only when a request is made, so small moves add up against the
            // centre of the last request.
            currentCenterLatLng = currentMapCenterLatLng
        }
        // Below BROKER_INFO_LEVEL no broker panel applies, so it is hidden.
        if(mapView.map.mapStatus.zoom < viewModel.BROKER_INFO_LEVEL) {
            showOrHideContentPan(false)
        }
        currentZoomLevel = currentZoom
    }

    /**
     * //获取移动距离阈值
     */
    private fun getMinMoveDistance(zoom: Float): Float {
        // The threshold doubles for each whole level zoomed out from 17. At 16.7 the floor is 16,
        // giving 600; at 18 it gives 150; at 10 it gives 38400.
        return 300 * 2.0.pow((17 - floor(zoom.toDouble())).toInt()).toFloat()
    }

    /**
     * The removed overlays stay referenced from their beans' overlay fields.
     */
    private fun clearAllPoints() {
        if(curShowPoints.isNotEmpty()) {
            mapView.map.removeOverLays(curShowPoints)
            curShowPoints.clear()
        }
    }

    /**
     * Any other page type registers no status listener, so it never requests brokers. Its fixed
     * marker carries no extra info, so tapping it does nothing.
     */
    override fun onMapLoaded() {
        if(pageType == "0") {
            mapView.map.setOnMapStatusChangeListener(this)
            viewModel.requestCurLocation(this)
        } else {
            val update: MapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f)
            mapView.map.animateMapStatus(update)
            val descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location)
            val option = MarkerOptions().apply {
                icon(descriptor)
            }
            option.position(LatLng(lat, lng))
            mapView.map.addOverlay(option)
        }
    }
    /**
     * A tag that is not a broker bean is ignored. The parent must be a ViewGroup containing
     * tv_desc_broker, or the cast fails.
     */
    fun onCallClick(view: View) {
        val broker = view.tag as? BrokersPointBean ?: return
        WmdaHelper.instance.sendWmdaLog(139, mutableMapOf("broker_ID" to broker.id.toString()))
        PhoneUtil.callSafePhone(this, broker.telInfo)
        viewModel.addCallPhoneTime(broker, (view.parent as ViewGroup).findViewById(R.id.tv_desc_broker))
    }

    /**
     * The parameters are serialised to JSON, URL-encoded and passed as the params query value of
     * the jump URL.
     */
    fun onItemClick(view: View) {
        val broker = view.tag as? BrokersPointBean ?: return
        val map = mapOf(
            "container_name" to "cluesDetailNewPage",
            "brokerId" to broker.id,
            "pageType" to "1",
            "logId" to 185)
        val flutterUrl = "wbHouseCommercial://jump/house/flutter?params=" + URLEncoder.encode(JsonUtils.mapToJson(map))
        PageTransferManager.jump(this, flutterUrl)
    }

    /**
     *
     * @param show
     * @param isList  true: 列表  false：经纪人横版
     */
    private fun showOrHideContentPan(show: Boolean, isList: Boolean = true) {
        // The work is posted so it runs after layout, when measuredHeight is known. List mode
        // anchors at 150dp of the container: at density 3 that is 450px, which over a 1500px
        // container gives 0.3. Single-broker mode anchors at 1.
        if(show) {
            spl_content_map.post {
                mDragAnchorPoint = if(isList) DisplayUtils.dp2px(this, 150f).toFloat() / ll_sliding_view_map.measuredHeight else 1f
                spl_content_map.anchorPoint = mDragAnchorPoint
                spl_content_map.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            }
        } else {
            spl_content_map.post {
                // The state is set only if the panel is not already hidden.
                if (spl_content_map.panelState != SlidingUpPanelLayout.PanelState.HIDDEN)
                    spl_content_map.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
            }
        }
    }

    /**
     * The location button asks for the current location again; the curLocation observer then moves
     * the map and replaces the marker.
     */
    override fun onClick(v: View?) {
        WmdaAgent.onViewClick(v)
        when (v?.id) {
            R.id.tv_broker_list -> {
                PageTransferManager.jump(this, brokerListUrl)
                WmdaHelper.instance.sendWmdaLog(135)
            }
            R.id.tv_location -> {
                viewModel.requestCurLocation(this)
                WmdaHelper.instance.sendWmdaLog(136)
            }
        }
    }
}
