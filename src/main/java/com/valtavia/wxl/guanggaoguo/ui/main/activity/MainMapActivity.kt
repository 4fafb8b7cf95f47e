/*
 * Lets the user pick a place near their position on an AMap 2D map and returns it to the caller.
 * onCreate registers the activity as the map's location source, so the map calls activate, which
 * starts a high-accuracy location client. The first successful fix moves the location layer, stops
 * the client and creates the geocoder. Each finished camera move then starts a reverse geocode and
 * a 1000 m POI search around the map centre. The POI results fill the list, a tap on a row moves
 * the selection, and the confirm button returns the selected fields.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.MessageInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.AddressMapAdapter
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.wt.weiutils.listener.ItemClickListener

import java.util.ArrayList

class MainMapActivity : AppCompatActivity(), LocationSource, LocationListener, AMap.OnMapClickListener,
    AMap.OnCameraChangeListener, AMapLocationListener, PoiSearch.OnPoiSearchListener,
    GeocodeSearch.OnGeocodeSearchListener {
    var type = 0
    lateinit var mListener: LocationSource.OnLocationChangedListener
    lateinit var aMap: AMap
    lateinit var mlocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    lateinit var myLocationStyle: MyLocationStyle
    /**
     * The current selection, sent back on confirm; it stays empty until the first POI result or
     * row tap sets it.
     */
    var all_address = ""
    var lat = ""
    var lon = ""
    var city = ""
    /**
     * Backing list handed to the adapter; row taps read and flag its entries.
     */
    var collectList = ArrayList<MessageInfo>()
    var adapter: AddressMapAdapter? = null

    /**
     * Stays null until the first successful fix, so reverse geocodes asked for before then are
     * skipped by the safe call in getAddress.
     */
    var geocoderSearch: GeocodeSearch? = null
    override fun deactivate() {

    }

    /**
     * Both searches use the centre the camera settled on; a null position throws here.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        getAddress(cameraPosition!!.target)
        doSearchQuery(cameraPosition!!.target)
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    override fun onMapClick(latLng: LatLng?) {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Only result code 1000 with a non-null result and query is handled; any other outcome
        // leaves the list as it was.
        if (rCode == 1000 && result != null && result!!.query != null) {// 搜索poi的结果
            val poiItems = result!!.pois // 取得第一页的poiitem数据，页数从数字0开始
            if (!poiItems.isEmpty()) {
                Log.i("poilog", "snippet===========>" + Gson().toJson(poiItems.get(0).snippet))
                Log.i("poilog", "title===========>" + Gson().toJson(poiItems.get(0).title))
                Log.i("poilog", "adName===========>" + Gson().toJson(poiItems.get(0).adName))
                Log.i("poilog", "distance===========>" + Gson().toJson(poiItems.get(0).distance))
                Log.i("poilog", "businessArea===========>" + Gson().toJson(poiItems.get(0).businessArea))
                Log.i("poilog", "cityName===========>" + Gson().toJson(poiItems.get(0).cityName))
            }

            // An empty POI page gives an empty range here, so the adapter receives an empty list.
            var listtemp = ArrayList<MessageInfo>()
            for (i in 0..poiItems.size - 1){
                var info = MessageInfo()
                info.title = poiItems.get(i).title
                info.url = poiItems.get(i).snippet
                info!!.distance = poiItems!!.get(i).distance.toString()
                info!!.tag = poiItems!!.get(i).cityName
                info!!.lat = poiItems!!.get(i).latLonPoint.latitude.toString()
                info!!.lon = poiItems!!.get(i).latLonPoint.longitude.toString()
                // The first POI is preselected. Example: with three POIs, row 0 gets status 1 and
                // supplies lat, lon, title and city, while rows 1 and 2 get status 0.
                if (i==0){
                    info.status = 1
                    lon = poiItems.get(i).latLonPoint.longitude.toString()
                    lat = poiItems.get(i).latLonPoint.latitude.toString()
                    all_address = poiItems.get(i).title
                    city = poiItems!!.get(i).cityName
                }else{
                    info.status = 0
                }
                listtemp.add(info)
            }
            adapter!!.updateDataClear(listtemp)
        }
    }

    /**
     * Called by the location client started in activate; a null location is ignored.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                mListener!!.onLocationChanged(amapLocation)
                //定位结束后关闭定位
                mlocationClient!!.stopLocation()
                // This local LatLng shadows the string field lat, so the fix itself does not
                // change the returned selection.
                var lat = LatLng(amapLocation!!.latitude,amapLocation!!.longitude)
                // The geocoder is created only here, and again on every successful fix.
                geocoderSearch = GeocodeSearch(this)
                geocoderSearch!!.setOnGeocodeSearchListener(this)
                getAddress(lat)
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e(
                    "AmapErr",
                    "定位失败," + amapLocation.getErrorCode().toString() + ": " + amapLocation.getErrorInfo()
                )
            }
        }
    }

    fun getAddress(latLonPoint: LatLng) {
        // Reverse geocode within a 500 m radius, treating the point as AMap coordinates; the
        // answer arrives in onRegeocodeSearched.
        val query = RegeocodeQuery(convertToLatLonPoint(latLonPoint), 500f, GeocodeSearch.AMAP)
        geocoderSearch?.getFromLocationAsyn(query)

    }

    fun convertToLatLonPoint(latlon: LatLng): LatLonPoint {
        return LatLonPoint(latlon.latitude, latlon.longitude)
    }

    protected fun doSearchQuery(mFinalChoosePosition: LatLng) {
        // Empty keyword and city with the "Address Sign" type, and only the first page of at most
        // 20 items is requested.
        val query = PoiSearch.Query("", "Address Sign", "")
        query.pageSize = 20// 设置每页最多返回多少条poiitem
        query.pageNum = 0//设置查询页码
        val lp = convertToLatLonPoint(mFinalChoosePosition)
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        // Limits the search to a 1000 m circle around the chosen point; results arrive
        // asynchronously in onPoiSearched.
        poiSearch.bound = PoiSearch.SearchBound(lp, 1000, true)//设置周边搜索的中心点以及半径
        poiSearch.searchPOIAsyn()
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        if (rCode == 1000) {
            if (result != null && result.regeocodeAddress != null && result.regeocodeAddress.formatAddress != null) {
                result.regeocodeAddress.formatAddress
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_main_map)
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)
        // Read from the launching intent, defaulting to 0 when absent.
        type = intent.getIntExtra("type", 0)
        aMap = findViewById<MapView>(R.id.mMapView).map
        // The zoom is set before any fix, so the first centring on the user happens at level 18.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))
        myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.setMyLocationEnabled(true)
        myLocationStyle.myLocationType(0)
        myLocationStyle.showMyLocation(true)
        // Registering this activity as the source makes the map call activate once the location
        // layer is enabled on the next line.
        aMap.setLocationSource(this)// 设置定位监听
        aMap.setMyLocationEnabled(true)// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(2)
        aMap.setOnMapClickListener(this)
        aMap.setOnCameraChangeListener(this)

        initAdapter()

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }

        // Confirm returns whatever selection is current, which may still be empty strings if no
        // POI has loaded or been tapped.
        findViewById<BoldTextView>(R.id.text_address_sure).setOnClickListener {
            var intent  = Intent()
            intent.putExtra("all_address",all_address)
            intent.putExtra("lat",lat)
            intent.putExtra("lon",lon)
            intent.putExtra("city",city)
            // Callers must check for result code 888 and read all_address, lat, lon and city as
            // strings.
            setResult(888,intent)
            finish()
        }
    }

    /**
     * A null listener throws at the first line; the client created here is the one that onDestroy
     * releases.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener!!
        mlocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mlocationClient!!.setLocationListener(this)
        //设置为高精度定位模式
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位参数
        mlocationClient!!.setLocationOption(mLocationOption)
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        mlocationClient!!.startLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving, even before a fix, ends the location requests and frees the map.
        if (::mlocationClient.isInitialized) mlocationClient.onDestroy()
        findViewById<MapView>(R.id.mMapView).onDestroy()
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

    }

    /**
     * The adapter is built over collectList, so tap handling reads the same list the adapter was
     * given.
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(this)
        adapter = AddressMapAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_address).adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Single selection: the tapped row gets status 1 and every other row gets 0.
                // Example: a tap on position 2 copies that row's lon, lat, title and tag (the city
                // name) into the fields, then redraws the list.
                for (i in 0..collectList.size - 1) {
                    if (i == position) {
                        collectList.get(i).status = 1
                        lon = collectList.get(i).lon
                        lat = collectList.get(i).lat
                        all_address = collectList.get(i).title
                        city = collectList.get(i).tag
                    } else {
                        collectList.get(i).status = 0
                    }
                }
                adapter!!.notifyDataSetChanged()
            }

            // Long presses do nothing.
            override fun onLongClick(position: Int) {

            }
        })
    }
}
