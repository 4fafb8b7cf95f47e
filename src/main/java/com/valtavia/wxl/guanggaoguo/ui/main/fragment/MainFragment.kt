/*
 * Builds the home screen: a map showing the user's position, and a paged grid of categories
 * fetched from the server. Location is driven by the map. setLocationSource(this) makes the map
 * call activate, which creates a location client. The client's callbacks go both to the map's
 * listener and to Share. Index data is requested on each resume when a token exists. The reply
 * comes back through handler as JSON text, and a code of 200 leads to initAdapter, which builds
 * the grid, its click routing and a page indicator bound to the same pager. activate must run
 * before onLocationChanged or deactivate touch the lateinit client and listener.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.MainInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.LeasedListActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.ReleaseTypeActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.SecondListActivity
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.IndexTypeAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.materials.LocalMaterialsActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.NoDevelopmentActivity
import com.wt.weiutils.utils.HttpUtil
import com.yhy.gvp.widget.GridViewPager

import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.android.synthetic.main.fragment_main.view.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import org.json.JSONObject

/*
主页
 */
class MainFragment : ProV4Fragment(), LocationSource, LocationListener, AMapLocationListener {

    /**
     * Replaced by initAdapter on each successful index reply and exposed through the getter and
     * setter below.
     */
    private var indexTypeAdapter: IndexTypeAdapter? = null
    /**
     * aMap and myLocationStyle are assigned in onActivityCreated, so they must not be read before
     * that point.
     */
    lateinit var aMap: AMap
    lateinit var myLocationStyle: MyLocationStyle
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * mListener, mLocationOption and mlocationClient are assigned only in activate, so a callback
     * or deactivate that runs before activate would hit an uninitialized lateinit property.
     */
    lateinit var mListener: LocationSource.OnLocationChangedListener
    lateinit var mlocationClient: AMapLocationClient


    /**
     * Runs for each report from the location client; a null report is ignored, and errorCode 0 is
     * the only case treated as success.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                mListener.onLocationChanged(amapLocation)// 必须要写
                // The city label and the three saved values all come from the same fix. Latitude
                // and longitude are saved as their Double string form, so 31.23 is stored as
                // "31.23".
                view!!.text_main_city.text = amapLocation.city
                Share.saveLat(hostActivity!!, amapLocation.latitude.toString())
                Share.saveCity(hostActivity!!, amapLocation.city)
                Share.saveLon(hostActivity!!, amapLocation.longitude.toString())

                // Location stops after the first good fix. On failure the client is left running,
                // so it keeps reporting until a fix succeeds or the fragment is destroyed.
                mlocationClient.stopLocation()
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e(
                    "AmapErr", "定位失败," + amapLocation.errorCode.toString() + ": " + amapLocation.errorInfo //	定位错误：错误码，错误信息;
                )
            }
        }
    }

    /**
     * Each call builds a new client and option set, with this fragment as the listener, and keeps
     * the map's listener so fixes can be forwarded to the map's location layer.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
        mlocationClient = AMapLocationClient(hostActivity)
        mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mlocationClient.setLocationListener(this)
        //设置为高精度定位模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption)
        //开始定位，成功后在回调中停止
        mlocationClient.startLocation()
    }

    /**
     * Receives results posted by HttpUtil. msg.obj is cast to String before the code is checked,
     * so a non-String obj throws whatever the code is. Only MAIN_INDEX_CODE is acted on.
     */
    override fun handler(msg: Message) {
        val jsonStr = msg.obj as String
        when (msg.what) {
            Config.MAIN_INDEX_CODE -> {
                // The dialog shown in getInfo is closed first, so it also closes when the server
                // reports an error. Malformed text makes the JSONObject constructor throw.
                loadingDialog!!.dismiss()

                val json = JSONObject(jsonStr)
                if (json.optInt("code") == 200) {
                    val data = json.optString("data")
                    // The data field is read back as a string and parsed by gson into MainInfo.
                    // Its category list feeds both the grid and the page count.
                    val info = gson!!.fromJson(data, MainInfo::class.java)
                    initAdapter(info)
                }else{
                    // Any code other than 200 shows the server's msg text and leaves the current
                    // grid unchanged.
                    showToastShort(hostActivity!!,json.optString("msg"))
                }
            }

        }
    }

    /**
     * Platform LocationListener overload, left empty; fixes arrive through the AMapLocation
     * overload above.
     */
    override fun onLocationChanged(location: Location) {

    }

    override fun deactivate() {
        // The map turns its location layer off, or the fragment goes: the client made in activate
        // stops and is released.
        mlocationClient.stopLocation()
        mlocationClient.onDestroy()
    }

    override fun createView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Marks the view as prepared so that loadData's isPrepared gate passes. The layout is
        // inflated with a null parent.
        setPrepared(true)
        return inflater.inflate(R.layout.fragment_main, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The MapView must receive onCreate before its map is used. The remaining lifecycle calls
        // are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        view!!.mMapView.onCreate(savedInstanceState)
        aMap = mMapView.map
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))
        // The title bar is sized to the full phone width and to the status bar height plus 20
        // pixels. A 60-pixel status bar gives an 80-pixel bar.
        val layoutParams = LinearLayout.LayoutParams(
            Apps.getPhoneWidth(),
            ScreenUtils.getStatusBarHeight(hostActivity) + 20
        )
        view_title_bar.layoutParams = layoutParams
        myLocationStyle = MyLocationStyle()

        // 2000 milliseconds between refreshes of the location layer.
        myLocationStyle.interval(2000)//定位刷新时间

        aMap.setMyLocationStyle(myLocationStyle)
        //定位按钮
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.isMyLocationEnabled = true

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.loca_map))
        myLocationStyle.radiusFillColor(Color.parseColor("#30599EE0"))

        // Registering this fragment as the source means that enabling the location layer makes the
        // map call activate, which starts the location client.
        aMap.setLocationSource(this)// 设置定位监听
        aMap.isMyLocationEnabled = true// 可触发定位并显示当前位置
        aMap.setMyLocationType(2)

        map_container.setScrollView(scrollView)
        // 触摸地图时不让外层滚动视图拦截事件
        mMapView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // ACTION_UP lets the scroll view intercept again. Every other action, including
                // down, move and cancel, blocks interception so that drags pan the map. Returning
                // false leaves the event to the map view itself.
                if(event!!.action == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else
                {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false
            }

        })
        linear_release.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(hostActivity,ReleaseTypeActivity::class.java)
                startActivity(intent)
            }

        })
        image_zaobi.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Tapping replaces the image with the animated GIF resource, loaded by Glide into
                // the same view.
                Glide.with(hostActivity!!).asGif().load(R.drawable.zaobi).into(image_zaobi);
            }

        })
        linear_jdgh.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val apkRoot = "http://app-download.example/app/login/download"
                // If the named package is installed, its login activity is started by explicit
                // component. Otherwise the download address is opened with an ACTION_VIEW intent.
                val isInstall =checkAppInstalled(hostActivity!!, "com.valtavia.wxl.ggbusiness")

                if (isInstall){
                    var intent = Intent()
                    val cn = ComponentName("com.valtavia.wxl.ggbusiness","com.valtavia.wxl.ggbusiness.ui.login.LoginActivity")
                    intent.setComponent(cn)
                    startActivity(intent)
                }else{
                    var intent = Intent()
                    intent.setAction("android.intent.action.VIEW")
                    val content_url =Uri.parse(apkRoot)
                    intent.setData(content_url)
                    startActivity(intent)
                }
            }

        })
        image_main_message.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(hostActivity!!,NoDevelopmentActivity::class.java)
                // Opens the shared placeholder screen with type 5.
                intent.putExtra("type",5)
                startActivity(intent)
            }

        })

    }

    //判断是否安装目标应用
    private fun checkAppInstalled(context: Context, pkgName:String):Boolean    {
        // An empty package name is reported as not installed without querying the package manager.
        if (pkgName == "") {
            return false
        }
        val pm = context.packageManager
        // Fetches every installed package with no extra flags and compares names one by one,
        // returning on the first match.
        val info: List<PackageInfo> = pm.getInstalledPackages(0)
        if(info.isEmpty())
            return false
        val len = info.size
        for (i in 0 until len) {
            if(pkgName == info[i].packageName) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mMapView != null) {
            mMapView!!.onDestroy()
        }
        // Runs after the map view is destroyed, stopping and releasing the location client that
        // activate created.
        deactivate()
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()
        // Reloads the index on every resume, so the category grid is rebuilt each time the
        // fragment returns to the foreground.
        loadData()
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView!!.onSaveInstanceState(outState)
    }

    override fun loadData() {
        // The request goes out only when the view has been created, through setPrepared, and the
        // fragment is visible.
        if (!isPrepared() || !isVisable()) {
            return
        }
        // With an empty saved token no request is made, and no categories are shown.
        if (Share.getToken(hostActivity!!) != "") {
            getInfo()
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(hostActivity!!))
        // The MAIN_INDEX_CODE result code routes the reply back to handler. The dialog is shown
        // after posting and dismissed there.
        HttpUtil.getInstance().postJson(Config.MAIN_INDEX_URL, json.toString(), Config.MAIN_INDEX_CODE, "", handler)
        loadingDialog!!.show()
    }

    fun getIndexTypeAdapter(): IndexTypeAdapter? {
        return indexTypeAdapter
    }

    fun setIndexTypeAdapter(indexTypeAdapter: IndexTypeAdapter?) {
        this.indexTypeAdapter = indexTypeAdapter
    }


    private fun initAdapter(info: MainInfo) {
        val mList = info.category
        // The grid and the indicator are found in the current view, so this must run while the
        // view exists.
        val gvp = view!!.findViewById<GridViewPager>(R.id.grid_viewpager)

        indexTypeAdapter = IndexTypeAdapter(hostActivity,R.layout.item_index_type, mList)
        gvp.setGVPAdapter(indexTypeAdapter)

        // Routes by category id. Id 1 opens SecondListActivity, id 2 opens LeasedListActivity, and
        // id 795 opens LocalMaterialsActivity with cate_2 set to 0. Any other id does nothing. The
        // item is read from info.category by position, not from the bean argument.
        indexTypeAdapter!!.setOnItemClickListener { view, i, bean->
            if (info.category[i].id == 1){
                val intent = Intent(hostActivity, SecondListActivity::class.java)
                intent.putExtra("category_id",info.category[i].id)
                startActivity(intent)
            }else if (info.category[i].id == 2){
                val intent = Intent(hostActivity, LeasedListActivity::class.java)
                intent.putExtra("category_id",info.category[i].id)
                startActivity(intent)
            }else if (info.category[i].id == 795){

                    val intent = Intent(hostActivity, LocalMaterialsActivity::class.java)
                    intent.putExtra("category_id",info.category[i].id)
                    intent.putExtra("cate_2",0)
                    startActivity(intent)

            }
        }

        val commonNavigator = CommonNavigator(hostActivity!!)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            // 每页10个分类，页数向上取整
            override fun getCount(): Int {
                // 23 categories give 2 full pages with a remainder of 3, so 3 pages. 20 categories
                // give exactly 2 pages, and 0 categories give none.
                val size1=info.category.size/10
                val size2=info.category.size%10
                var size:Int=size1
                if (size2>0){
                    size= size1+1
                }
                return if (info.category == null) 0 else size

            }

            override fun getTitleView(mContext: Context, i: Int): IPagerTitleView {
                // Each page marker is a single image that starts grey. It turns orange when its
                // page is selected and grey again when it is deselected.
                val simpleTitleView = CommonPagerTitleView(context)
                val contentView = View.inflate(context, R.layout.single_image_layout, null)
                val ivImage = contentView.findViewById<ImageView>(R.id.iv_image)
                ivImage.setImageResource(R.drawable.btn_grey5)
                simpleTitleView.setContentView(contentView)
                simpleTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener{
                    override fun onDeselected(index: Int, totalCount: Int) {
                        ivImage.setImageResource(R.drawable.btn_grey5)
                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        ivImage.setImageResource(R.drawable.btn_orange5)
                    }


                })
                return simpleTitleView
            }

            // No separate indicator is drawn; only the title images mark the current page.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }


        }
        val magicIndicator = view!!.findViewById<MagicIndicator>(R.id.indicator_container)
        magicIndicator.navigator = commonNavigator
        // Binds the indicator to the grid pager, so that page changes in the grid drive the
        // selected marker.
        ViewPagerHelper.bind(magicIndicator,view!!.findViewById<GridViewPager>(R.id.grid_viewpager))


    }

}
