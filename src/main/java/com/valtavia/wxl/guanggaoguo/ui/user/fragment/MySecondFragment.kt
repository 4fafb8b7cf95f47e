/*
 * Shows the user's SecondList posts filtered by a status type and lets each row be taken down.
 * newInstance puts the type in the arguments bundle, and onActivityCreated reads it back and binds
 * MySecondAdapter to collectList. onResume calls loadData, which fetches only after createView has
 * set isPrepared and the fragment is visible. Both requests post JSON through HttpUtil with a
 * result code, and handler routes each reply by msg.what. A take-down click stores the row index
 * in position, and the reply handler later uses that same index to drop the row.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.SecondList
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.MySecondAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class MySecondFragment : ProV4Fragment() {
    var adapter: MySecondAdapter? = null
    var postId = 0
    var position = 0
    var type = 0
    var page = 1
    var collectList = ArrayList<SecondList>()
    /**
     * Builds a new fragment whose type sits in the arguments bundle under "type", so the value
     * survives fragment recreation.
     */
    fun newInstance(types: Int): MySecondFragment {
        val args = Bundle()
        args.putInt("type", types)
        val fragment = MySecondFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * msg.obj is cast to String for both codes, and each branch first hides the loading dialog
     * that the matching request showed. Only a reply "code" of 200 changes the list.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        when (msg.what) {
            Config.MY_SEND_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(str)
                if (json.optInt("code") == 200) {
                    val data = json.optString("data")
                    val list: ArrayList<SecondList> = gson!!.fromJson(
                        data,
                        object : TypeToken<ArrayList<SecondList>>() {}.type
                    )
                    // Page 1 replaces the whole list and chooses between the placeholder and the
                    // RecyclerView, while later pages are appended without touching visibility.
                    // For example, an empty "data" array on page 1 shows linear_no_data and hides
                    // recycler_list.
                    if (page == 1) {
                        adapter!!.updateDataClear(list)
                        if (list.size == 0) {
                            view!!.findViewById<LinearLayout>(R.id.linear_no_data).visibility =
                                View.VISIBLE
                            view!!.findViewById<RecyclerView>(R.id.recycler_list).visibility =
                                View.GONE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.linear_no_data).visibility =
                                View.GONE
                            view!!.findViewById<RecyclerView>(R.id.recycler_list).visibility =
                                View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(list)
                    }

                }
            }
            Config.PUBLISH_STATUS_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(str)
                if (json.optInt("code") == 200) {
                    // Uses the index stored by the click listener. With 5 rows and a tag of "2",
                    // removeAt(2) leaves 4 rows, then notifyItemRemoved(2) and
                    // notifyItemRangeChanged(2, 4) rebind the rows from index 2 onward as they
                    // shift up.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(
                        position,
                        collectList.size
                    )
                    showToastShort(activity!!, json.optString("msg"))
                }

            }
        }

    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks the view as ready so that loadData is allowed to fetch.
        isPrepared = true
        val view: View = inflater.inflate(R.layout.fragment_collection, null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // type stays 0 when no arguments were set. initAdapter must run here, after createView,
        // because it finds recycler_list through view.
        if (arguments != null) type = arguments!!.getInt("type")
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        // Resetting to page 1 makes the reply replace the list instead of appending to it.
        if (isPrepared && isVisable) {
            page = 1
            getInfo()
        }
    }

    /**
     * The body carries the saved token, pid 1, the status type and the page. The reply returns to
     * handler under MY_SEND_CODE, which dismisses the dialog shown here.
     */
    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(activity!!))
        json.put("pid", 1)
        json.put("status", type)
        json.put("page", page)
        HttpUtil.getInstance().postJson(Config.MY_SEND_URL, json.toString(), Config.MY_SEND_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.recycler_list).layoutManager =
            LinearLayoutManager(activity)
        // The adapter shares collectList, so the removeAt in handler changes the rows it draws.
        // click serves the buttons inside each row.
        adapter = MySecondAdapter(activity!!, collectList, click)
        view!!.findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(posi: Int) {


            }

            override fun onLongClick(posi: Int) {

            }
        })
    }

    /**
     * Reacts only to text_down and reads the row index from the view's tag as text, so the adapter
     * must tag that button with its position.
     */
    private var click: View.OnClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.text_down -> {
                position = v.tag.toString().toInt()
                postId = collectList[position].id
                postDown()
            }
        }
    }

    //投稿下架
    private fun postDown() {
        // Sends the token with the postId chosen by the click. The reply comes back under
        // PUBLISH_STATUS_CODE.
        val json = JSONObject()
        json.put("token", Share.getToken(activity!!))
        json.put("id", postId)
        HttpUtil.getInstance().postJson(
            Config.PUBLISH_STATUS_URL,
            json.toString(),
            Config.PUBLISH_STATUS_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }
}
