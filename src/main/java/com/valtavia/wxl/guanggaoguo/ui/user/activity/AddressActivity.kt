/*
 * Shows the signed-in user's shipping addresses in a sliding list and lets them add, edit or
 * delete one. Each onResume rebuilds the adapter over collectList and posts the list request. The
 * list reply and the delete reply both arrive in handler, told apart by their request codes. The
 * shared click listener reads the row index from the tapped view's tag and stores it in position.
 * It then either opens AddAddressActivity with that address or posts a delete for it, and the
 * delete reply removes that same index from collectList.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.AddressInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.AddressAdapter
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.SlideRecyclerView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class AddressActivity : ProActivity() {
    override fun setContentView(): Int = R.layout.ui_address

    var adapter: AddressAdapter? = null
    /**
     * Row index of the last edit or delete tap. The delete reply removes this index, so it must
     * still point at the tapped row when the reply arrives.
     */
    var position = 0
    var type = 1



    override fun handler(msg: Message) {
        // msg.obj holds the response body as a string, and msg.what holds the request code that
        // was passed to postJson.
        val info = msg.obj as String
        when (msg.what) {
            Config.ADDRESS_LIST_CODE -> {
                loadingDialog!!.dismiss()
                var json = JSONObject(info)
                // On any code other than 200 the loading dialog is closed and nothing else
                // changes.
                if (json.optInt("code") == 200) {
                    var data = json.optString("data")
                    var list = gson!!.fromJson(data, object : TypeToken<ArrayList<AddressInfo>>() {}.type) as ArrayList<AddressInfo>

                    // The parsed list replaces the adapter's data. An empty list hides the
                    // recycler and shows the no-data layout instead.
                    adapter!!.updateDataClear(list)
                    if (list.size == 0) {
                        findViewById<SlideRecyclerView>(R.id.recycler_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    } else {
                        findViewById<SlideRecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                    }
                }
            }
            Config.ADDRESS_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                var json = JSONObject(info)
                if (json.optInt("code") == 200) {
                    // Notifying the removal and then the range from position onward rebinds the
                    // rows that shift up. For example, deleting index 1 of 4 leaves 3 rows, and
                    // rows from index 1 on are rebound with their new positions.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size);
                    showToastShort(json.optString("msg"))
                }
            }
        }
    }

    override fun initView() {

    }

    override fun initData() {
        type = intent.getIntExtra("type",0)
        titleBar!!.setTitle("收货地址")
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_add_address).setOnClickListener {
            val intent = Intent(this, AddAddressActivity::class.java)
            // The add path passes id 0 and no info extra, whereas the edit path passes the row's
            // id and the address itself.
            intent.putExtra("id", 0)
            startActivity(intent)
        }
    }

    /**
     * Runs on first show and again on return from AddAddressActivity. Each time a new adapter is
     * built and the list is fetched again, so added or edited addresses appear.
     */
    override fun onResume() {
        super.onResume()
        initAdapter()
        getInfo()
    }

    private fun getInfo() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        HttpUtil.getInstance()
            .postJson(Config.ADDRESS_LIST_URL, json.toString(), Config.ADDRESS_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    var collectList = ArrayList<AddressInfo>()
    /**
     * One listener is shared by every row's edit and delete icons. Each icon's tag must hold its
     * row index as text, or toInt fails.
     */
    private var click = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.image_address_edit -> {
                    position = v.tag.toString().toInt()
                    val intent = Intent(this@AddressActivity, AddAddressActivity::class.java)
                    intent.putExtra("id", collectList[position].id)
                    // The whole address is passed, cast to Parcelable, together with its id.
                    intent.putExtra("info", collectList[position] as Parcelable)
                    startActivity(intent)
                }

                R.id.image_address_delete -> {
                    position = v.tag.toString().toInt()
                    address_id = collectList[position].id
                    postDelete()

                }
            }


        }
    }

    private fun initAdapter() {
        findViewById<SlideRecyclerView>(R.id.recycler_list).setLayoutManager(LinearLayoutManager(this))
        adapter = AddressAdapter(this, collectList, click)
        findViewById<SlideRecyclerView>(R.id.recycler_list).setAdapter(adapter)
        // The item click and long-click callbacks do nothing, so rows react only through their
        // edit and delete icons.
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * Id of the address being deleted. It is set from the tapped row just before postDelete reads
     * it.
     */
    var address_id = 0  //地址id
    private fun postDelete() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("address_id", address_id)
        HttpUtil.getInstance().postJson(Config.ADDRESS_DELETE_URL, json.toString(), Config.ADDRESS_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }

}
