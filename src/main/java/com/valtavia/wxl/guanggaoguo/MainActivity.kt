/*
 * Hosts the main tabbed screen. On start it makes sure location permission has been asked, then
 * posts a version check, and builds the view pager and its bottom radio tabs only after that reply
 * arrives. When permission is missing, control runs from initView through requestLocation and
 * onRequestPermissionsResult to checkNew; otherwise initView calls checkNew directly. The HTTP
 * reply comes back through handler, which calls initTabs. The radio group and the pager are kept
 * in step by page index 0 to 3, and back must be pressed twice within two seconds to end the whole
 * process.
 */
package com.valtavia.wxl.guanggaoguo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Message
import android.view.KeyEvent
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.MainPagerAdapter
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ValuesUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONException
import org.json.JSONObject

class MainActivity : ProActivity() {
    /**
     * Replaced by a fresh pager adapter each time initTabs runs.
     */
    private var adapter: MainPagerAdapter? = null
    /**
     * Time of the last back press that showed the exit toast. At 0 the first press always lands in
     * the toast branch, since the current time is far past 2000 ms.
     */
    private var exitTime: Long = 0

    override fun setContentView(): Int {
        return R.layout.activity_main

    }

    /**
     * Filled from the version reply's data object. They keep 0 and the empty string when the reply
     * carries no data.
     */
    var vsersion_code = 0
    var content = ""

    override fun initData() {}

    override fun initListener() {}

    override fun initView() {
        val hasPermission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)
        // Without fine location the version check and the pager wait for the permission result.
        if (hasPermission != PackageManager.PERMISSION_GRANTED)
            requestLocation()
        else
            checkNew()
    }

    // 检查新版本
    private fun checkNew() {
        val json = JSONObject()
        try {
            json.put("platform", "1")
            // The body is {"platform":"1"}, and the reply reaches handler tagged with
            // Config.VERSION_CODE, which is the value handler matches on.
            HttpUtil.getInstance()
                .postJson(Config.VERSION_URL, json.toString(), Config.VERSION_CODE, "", handler)
            // Shown once the request is queued and dismissed in handler when the tagged reply
            // arrives.
            loadingDialog!!.show()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    fun requestLocation() {
        // Asks for fine and coarse location together under request code 200, the code that
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, arrayOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ), 200)
    }


    /**
     * Reads this app's own versionCode from the package manager, and returns 0 if the package
     * lookup throws.
     */
    private fun packageCode(context: Context): Int {
        var versionCode = 0
        val packageManager = context.packageManager
        try {
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 200 is the request code passed by requestLocation; results carrying any other code are
        // left to the superclass.
        if (requestCode == 200) {
            // Granted or refused, the version check and the pager go on; a refusal is not asked
            // again, and the app runs without location.
            checkNew()
        }
    }




    private fun initTabs() {
        // The intent extra picks the starting tab, and it falls back to 0 when the extra is
        // absent.
        val position = intent.getIntExtra("position", 0)
        // Views left from an earlier adapter are cleared before the new one is attached.
        viewpager.removeAllViews()
        viewpager.removeAllViewsInLayout()
        log("ssssssssssssssssssssssss")
        adapter = MainPagerAdapter(supportFragmentManager, "")
        viewpager.adapter = adapter
        // Pages up to four away from the current one stay retained rather than being destroyed on
        // swipe.
        viewpager.offscreenPageLimit = 4
        // Page 0 hides the bottom_main radio button and shows image_main in its place, and every
        // other page does the reverse. For example, position 3 checks bottom_person, shows
        // bottom_main, hides image_main and opens page 3. A value outside 0 to 3 checks no button
        // and leaves the visibility unchanged, but it is still passed to currentItem.
        if (position == 0) {
            bottom_main.isChecked = true
            bottom_main.visibility = View.GONE
            image_main.visibility = View.VISIBLE
        } else if (position == 3) {
            bottom_person.isChecked = true
            bottom_main.visibility = View.VISIBLE
            image_main.visibility = View.GONE
        } else if (position == 1) {
            bottom_practice.isChecked = true
            bottom_main.visibility = View.VISIBLE
            image_main.visibility = View.GONE
        } else if (position == 2) {
            bottom_data.isChecked = true
            bottom_main.visibility = View.VISIBLE
            image_main.visibility = View.GONE
        }
        viewpager.currentItem = position
        // Each tab id maps to a fixed page index. Only the practice tab scrolls with animation;
        // the other tabs jump straight to their page.
        radio_group.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.bottom_practice -> {
                    viewpager.setCurrentItem(1, true)
                    bottom_main.visibility = View.VISIBLE
                    image_main.visibility = View.GONE
                }
                R.id.bottom_data -> {
                    viewpager.setCurrentItem(2, false)
                    bottom_main.visibility = View.VISIBLE
                    image_main.visibility = View.GONE
                }
                R.id.bottom_person -> {
                    viewpager.setCurrentItem(3, false)
                    bottom_main.visibility = View.VISIBLE
                    image_main.visibility = View.GONE
                }
                R.id.bottom_main -> {
                    viewpager.setCurrentItem(0, false)
                    bottom_main.visibility = View.GONE
                    image_main.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun handler(msg: Message) {
        // The cast runs before msg.what is checked, so every message routed here must carry a
        // String in obj.
        val strJson = msg.obj as String
        if (msg.what == Config.VERSION_CODE) {
            loadingDialog!!.dismiss()
            try {
                val jsonObject = JSONObject(strJson)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    // optString turns a JSON null into the text "null", which is why both the
                    // empty and the "null" cases are excluded.
                    if (data != "" && data != "null") {
                        // Update details are stored; the pager is built either way.
                        val jsonUpdate = jsonObject.optJSONObject("data")!!
                        vsersion_code = jsonUpdate.optInt("vsersion_code")
                        content = jsonUpdate.optString("content")
                    }
                    initTabs()
                } else {
                    initTabs()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: a first press at 10000 ms against an exitTime of 0 gives a gap of 10000, so
            // the toast shows and exitTime becomes 10000. A second press at 11500 gives a gap of
            // 1500, which is not over 2000, so the app exits.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToastShort(
                    ValuesUtils.getString(this, R.string.exit) + applicationInfo.loadLabel(packageManager))
                exitTime = System.currentTimeMillis()
            } else {
                // Exiting finishes this activity and every activity tracked by AppManager, calls
                // the application's onTerminate, and then kills the process.
                finish()
                AppManager.getInstance().finishAllActivity()
                Apps.getApps().onTerminate()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
            // A back press is always consumed here, so the superclass never sees it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
