/*
 * Shows a server-supplied HTML document chosen by the intent's "type" extra. initView reads the
 * type, sets a matching title and posts {"id": type} to GET_DATE_URL. The reply comes back through
 * handler under GET_DATE_CODE, which closes the loading dialog. On code 200 it loads data.content
 * into the WebView, with a script in front that resizes images. initData turns on JavaScript so
 * that script can run.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.os.Message
import android.webkit.WebSettings
import android.webkit.WebView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class WebViewActivity : ProActivity() {
    var type = ""
    var status = ""

    override fun setContentView(): Int {
        return R.layout.ui_text
    }

    override fun handler(msg: Message) {
        // The cast runs before the what check, so every message that reaches this handler must
        // carry a String in obj.
        val result = msg.obj as String
        if (msg.what == Config.GET_DATE_CODE){
            getLoadingDialog()!!.dismiss()
            val obj = JSONObject(result)
            val code = obj.optInt("code")
            // Any other code leaves the WebView empty; the dialog has already been closed.
            if (code == 200){
                val data = obj.optJSONObject("data")!!
                val content = data.optString("content")
                // Scales every image in the content to the page width
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL("http://webhost.net",
                        "<script type='text/javascript'> " +
                                "window.onload = function(){" +
                                "var \$img = document.getElementsByTagName('img');" +
                                "for(var p in  \$img){" +
                                "\$img[p].style.width = '100%'; \$img[p].style.height ='auto'" +
                                "}" +
                                "}" +
                                "</script>"
                                + content, "text/html", "UTF-8", null);
            }

        }
    }

    override fun initView() {
        setStatusBar(R.color.white)
        // The string template turns a missing extra into the text "null", so type is never null;
        // then no title matches and "null" is sent as the id.
        type =  "${intent.getStringExtra("type")}"
        if (type == "1"){
            getTitleBar()!!.title = "服务使用协议"
        }else if (type == "2"){
            getTitleBar()!!.title = "隐私政策"
        }else if (type == "3"){
            getTitleBar()!!.title = "托管协议"
        }
        sendGetContent()

    }

    private fun sendGetContent() {
        val json = JSONObject()
        json.put("id",type)
        HttpUtil.getInstance().postJson(Config.GET_DATE_URL, json.toString(), Config.GET_DATE_CODE, "", handler)
        // Shown after the request is queued; only the GET_DATE_CODE branch of handler closes it.
        loadingDialog!!.show()
    }


    override fun initData() {
        val webSettings = findViewById<WebView>(R.id.webView).settings
        // Needed for the window.onload image-resizing script that handler puts in front of the
        // content.
        webSettings.javaScriptEnabled = true
        // Resources already in the cache are used even if stale; the network is used only when no
        // cached copy exists.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    override fun initListener() {
    }

}
