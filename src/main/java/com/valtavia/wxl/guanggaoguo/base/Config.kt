/*
 * Holds the app's server endpoint table as process-wide values on a companion object: one base
 * address is read once from the "app.host" system property, falling back to a fixed default, and
 * every endpoint URL is built from it by string templates. Each URL is paired with an integer
 * request code declared next to it. Because the companion is created when Config is first touched,
 * the property must be set before any member is read. Later changes to the property have no effect
 * on the stored strings.
 */
package com.valtavia.wxl.guanggaoguo.base

class Config {
    companion object{
        private var isDebug = true
         /**
          * IP has no initializer, but Kotlin accepts it because the init block below assigns it
          * exactly once. Every *_URL value that follows is an interpolation of it, so IP is
          * assigned first in that block.
          */
         val IP: String
         /**
          * Property initializers and init blocks run in source order, so this literal is stored
          * first and then replaced in the init block. The private setter means only code inside
          * this companion can reassign it. Other classes see the value the init block leaves
          * behind.
          */
         var IP_IMG = "http://app-host.example/"
            private set
         /**
          * Each *_URL below is declared without a value and filled in by the init block. Each
          * *_CODE is a plain Int set inline, paired by name and by the trailing comment with the
          * URL above it.
          */
         val CODE_LOGIN_URL: String//验证码登陆
         /**
          * The codes are ordinary Int vals, not const, so Java code cannot use them as switch
          * labels. Kotlin when branches can still compare against them.
          */
         val CODE_LOGIN_CODE = 1//验证码登陆
         val VERSION_URL: String//验证版本
         val VERSION_CODE = 2//验证版本
         val UPLOAD_IMAGE_URL: String//上传图片
         val UPLOAD_CODE = 3//上传图片
         val GET_CODE_URL: String//获取验证码
         val GET_CODE_CODE = 4//获取验证码
         val LOGIN_URL: String//密码登陆
         val LOGIN_CODE = 5//密码登陆
         val CHANGE_PWD_URL: String//忘记密码
         val CHANGE_PWD_CODE = 6//忘记密码
         val GET_DATE_URL: String//获取协议
         val GET_DATE_CODE = 7//获取协议
         val MAIN_INDEX_URL: String//主页首页
         val MAIN_INDEX_CODE = 8//主页首页
         val SEND_INFO_URL: String//发布页面首页--二手信息分类列表、需求分类列表
         val SEND_INFO_CODE = 9//发布页面首页--二手信息分类列表、需求分类列表
         val SUBMIT_SECOND_URL: String//提交待发布的二手信息
         val SUBMIT_SECOND_CODE = 10//提交待发布的二手信息
         val SECOND_TYPE_URL: String//二手信息分类列表
         val SECOND_TYPE_CODE = 11//二手信息分类列表
         val SECOND_LIST_URL: String//二手信息列表页
         val SECOND_LIST_CODE = 12//二手信息列表页
         val SECOND_DETAIL_URL: String//二手信息详情页
         val SECOND_DETAIL_CODE = 13//二手信息详情页
         val SECOND_COLLECTION_URL: String//二手信息收藏
         val SECOND_COLLECTION_CODE = 14//二手信息收藏
         val SECOND_ADD_ORDER_URL: String//添加订单
         val SECOND_ADD_ORDER_CODE = 15//添加订单
         val SECOND_PAY_URL: String//支付
         val SECOND_PAY_CODE = 16//支付
         val RELEASE_TYPE_URL: String//需求分类
         val RELEASE_TYPE_CODE = 17//需求分类
         val PUSH_NEED_URL: String//推送需求
         val PUSH_ORDER_URL: String//推送需求
         /**
          * This code carries the same number, 17, as RELEASE_TYPE_CODE. PUSH_ORDER_URL just above
          * has no code of its own, so both push URLs share the name PUSH_NEED_CODE.
          */
         val PUSH_NEED_CODE = 17//推送需求
         val REN_INDEX_URL: String//接收人入驻首页
         val REN_INDEX_CODE = 18//接收人入驻首页
         val REN_SUBMIT_URL: String//接收人入驻提交审核
         val REN_SUBMIT_CODE = 19//接收人入驻提交审核
         val TONG_CATEGORY_URL: String//获取同城分类
         val TONG_CATEGORY_CODE = 20//获取同城分类
         val TONG_SHOP_URL: String//获取同城列表
         val TONG_SHOP_CODE = 21//获取同城列表
         val SHOP_DETAIL_URL: String//获取店铺详情
         val SHOP_DETAIL_CODE = 22//获取店铺详情
         val GOODS_DETAIL_URL: String//获取商品详情
         val GOODS_DETAIL_CODE = 23//获取商品详情
         val SEARCH_LIST_URL: String//搜索列表
         val SEARCH_LIST_CODE = 24//搜索列表
         val ADD_FOLLOW_URL: String//添加关注
         val ADD_FOLLOW_CODE = 25//添加关注
         val USER_INDEX_URL: String//个人首页数据
         val USER_INDEX_CODE = 26//个人首页数据
         val MY_COLLECTION_URL: String//我的收藏
         val MY_COLLECTION_CODE = 27//我的收藏
         val MY_SEND_URL: String//我的发布
         val MY_SEND_CODE = 28//我的发布
         val PUBLISH_STATUS_URL: String//设置发布状态
         val PUBLISH_STATUS_CODE = 29//设置发布状态
         val MY_FLOWER_URL: String//我的关注列表
         val MY_FLOWER_CODE = 30//我的关注列表
         val HELP_LIST_URL: String//帮助列表
         val HELP_LIST_CODE = 31//帮助列表
         val USER_EDIT_URL: String//修改个人信息
         val USER_EDIT_CODE = 32//修改个人信息
         val GET_ADDRESS_URL: String//获取地址三级联动
         val GET_ADDRESS_CODE = 33//获取地址三级联动
         val ADD_ADDRESS_URL: String//添加收货地址
         val ADD_ADDRESS_CODE = 34//添加收货地址
         val ADDRESS_LIST_URL: String//收货地址列表
         val ADDRESS_LIST_CODE = 35//收货地址列表
         val ADDRESS_DELETE_URL: String//收货地址删除
         val ADDRESS_DELETE_CODE = 36//收货地址删除
         val ACCOUNT_YAN_URL: String//验证验证码
         val ACCOUNT_YAN_CODE = 37//验证验证码
         val SETTING_PWD_URL: String//设置密码
         val SETTING_PWD_CODE = 38//设置密码
         val SETTING_MOBILE_URL: String//修改手机号
         val SETTING_MOBILE_CODE = 39//修改手机号
         val BALANCE_INDEX_URL: String//账户明细
         val BALANCE_INDEX_CODE = 40//账户明细
         val CASH_ACCOUNT_URL: String//提现账号列表
         val CASH_ACCOUNT_CODE = 41//提现账号列表
         val CASH_ACCOUNT_ADD_URL: String//添加提现账号
         val CASH_ACCOUNT_ADD_CODE = 42//添加提现账号
         val CASH_DETAIL_URL: String//获取提现账号详情
         val CASH_DETAIL_CODE =43//获取提现账号详情
         val CASH_DELETE_URL: String//删除提现账号详情
         val CASH_DELETE_CODE = 44//删除提现账号详情
         val CASH_ADD_URL: String//添加提现记录
         val CASH_ADD_CODE = 45//添加提现记录
         val TUOGUAN_LIST_URL: String//托管收益
         val TUOGUAN_LIST_CODE = 46//托管收益
         val GOLD_LIST_URL: String//广告收益
         val GOLD_LIST_CODE = 47//广告收益
         /**
          * THREE_LOGIN_URL has no matching code field. It shares the bind-mobile comment with
          * BANG_MOBILE_URL, which uses BANG_MOBILE_CODE.
          */
         val THREE_LOGIN_URL: String//绑定手机号
         val BANG_MOBILE_URL: String//绑定手机号
         val BANG_MOBILE_CODE = 48//绑定手机号
         val FEEDBACK_SUBMIT_URL: String//提交反馈意见
         val FEEDBACK_SUBMIT_CODE = 49//提交反馈意见
         val FEEDBACK_MY_URL: String//我的反馈列表
         val FEEDBACK_MY_CODE = 50//我的反馈列表
         val ABOUT_US_URL: String//关于我们或其他
         val ABOUT_US_CODE = 51//关于我们或其他
         val ORDER_LIST_URL: String//我的订单---发布人
         /**
          * The order-related codes start a separate range from 1001. The general codes above run
          * from 1 to 51.
          */
         val ORDER_LIST_CODE = 1001//我的订单---发布人
         val ORDER_DETAILS_URL: String//订单详情
         val ORDER_DETAILS_CODE = 1002//订单详情
         val ORDER_ADD_FEES_URL: String//订单添加费用
         val ORDER_ADD_FEES_CODE = 1003//订单添加费用
         val ORDER_ADD_FEES_RECORD_URL: String//订单添加费用记录
         val ORDER_ADD_FEES_RECORD_CODE = 1004//订单添加费用记录
         val ORDER_UPDATE_STATUS_URL: String//修改订单状态
         val ORDER_UPDATE_STATUS_CODE = 1005//修改订单状态
         val ORDER_FILE_LIST_URL: String//添加进度列表
         val ORDER_FILE_LIST_CODE = 1006//添加进度列表
         val ORDER_ACTIVIST_ADD_URL: String//下单维权
         val ORDER_ACTIVIST_ADD_CODE = 1007//下单维权
         val ORDER_ACTIVIST_LIST_URL: String//维权列表
         val ORDER_ACTIVIST_LIST_CODE = 1008//维权列表
         val ORDER_ACTIVIST_UPLOAD_FILE_URL: String//上传维权文件
         val ORDER_ACTIVIST_UPLOAD_FILE_CODE = 1009//上传维权文件
         val ORDER_SUBMIT_URL: String//下单提交订单
         val ORDER_SUBMIT_CODE = 1010//下单提交订单
         val ORDER_PAY_URL: String//下单支付
         val ORDER_PAY_CODE = 1011//下单支付
         val ORDER_JOIN_LIST_URL: String//待接单列表
         val ORDER_JOIN_LIST_CODE = 1012//待接单列表

        init {
            // host setting: -Dapp.host points the app at another backend (the replacement in stubs/backend)
            IP = System.getProperty("app.host", "http://app-host.example") + "/app"
            IP_IMG = System.getProperty("app.host", "http://app-host.example") + "/"
            // From here on, every URL is "$IP" plus a fixed path, so changing the host changes all
            // of them together. The path segments mix case as written, such as "User" and "user",
            // and are sent exactly as written.
            CODE_LOGIN_URL = "$IP/login/yzm_login"
            VERSION_URL = "$IP/appindex/check_version"
            UPLOAD_IMAGE_URL = "$IP/upload/upload_file"
            GET_CODE_URL = "$IP/Aly/sendCode"
            LOGIN_URL = "$IP/login/login"
            CHANGE_PWD_URL = "$IP/login/forget_pwd"
            GET_DATE_URL = "$IP/login/xieyi"
            MAIN_INDEX_URL = "$IP/index/index"
            SEND_INFO_URL = "$IP/Publish/index"
            SUBMIT_SECOND_URL = "$IP/Publish/publish"
            SECOND_TYPE_URL = "$IP/Info/category_list"
            SECOND_LIST_URL = "$IP/Info/info_list"
            SECOND_DETAIL_URL = "$IP/Info/info_details"
            SECOND_COLLECTION_URL = "$IP/Info/sc_info"
            SECOND_ADD_ORDER_URL = "$IP/order/create_order"
            // SECOND_PAY_URL resolves to the same "$IP/pay/pay" string as ORDER_PAY_URL further
            // down. Only the request codes, 16 and 1011, differ between the two.
            SECOND_PAY_URL = "$IP/pay/pay"
            RELEASE_TYPE_URL = "$IP/need/index"
            PUSH_NEED_URL = "$IP/Publish/publish_need"
            PUSH_ORDER_URL = "$IP/Publish/publish_order"
            REN_INDEX_URL = "$IP/register/index"
            REN_SUBMIT_URL = "$IP/register/sub_register"
            TONG_CATEGORY_URL = "$IP/shop/get_category"
            TONG_SHOP_URL = "$IP/shop/index"
            SHOP_DETAIL_URL = "$IP/shop/shop_details"
            GOODS_DETAIL_URL = "$IP/shop/products_details"
            SEARCH_LIST_URL = "$IP/shop/search"
            ADD_FOLLOW_URL = "$IP/shop/follow"
            USER_INDEX_URL = "$IP/user/index"
            MY_COLLECTION_URL = "$IP/UserList/sc"
            MY_SEND_URL = "$IP/UserList/publish"
            PUBLISH_STATUS_URL = "$IP/UserList/set_publish_status"
            MY_FLOWER_URL = "$IP/UserList/follow"
            HELP_LIST_URL = "$IP/UserList/qusetion"
            USER_EDIT_URL = "$IP/User/edit_user"
            GET_ADDRESS_URL = "$IP/Address/zone_list"
            ADD_ADDRESS_URL = "$IP/Address/add_address"
            ADDRESS_LIST_URL = "$IP/Address/address_list"
            ADDRESS_DELETE_URL = "$IP/Address/delete_address"
            ACCOUNT_YAN_URL = "$IP/User/check_account"
            SETTING_PWD_URL = "$IP/User/set_pwd"
            SETTING_MOBILE_URL = "$IP/User/reset_mobile"
            BALANCE_INDEX_URL= "$IP/UserList/balance"
            CASH_ACCOUNT_URL = "$IP/Withdrawal/account_list"
            CASH_ACCOUNT_ADD_URL = "$IP/Withdrawal/add_account"
            CASH_DETAIL_URL = "$IP/Withdrawal/account_details"
            CASH_DELETE_URL = "$IP/Withdrawal/delete_account"
            CASH_ADD_URL = "$IP/Withdrawal/add_withdrawal"
            TUOGUAN_LIST_URL = "$IP/UserList/tg_money"
            GOLD_LIST_URL = "$IP/UserList/ad_money"
            THREE_LOGIN_URL = "$IP/login/three_login"
            BANG_MOBILE_URL = "$IP/login/bang_mobile"
            FEEDBACK_SUBMIT_URL = "$IP/user/feedback"
            FEEDBACK_MY_URL = "$IP/user/feedback_list"
            ABOUT_US_URL = "$IP/User/about"
            // Most order-list and order-status endpoints sit under the "info" path. Creating
            // orders and adding fees use the "order" path instead.
            ORDER_LIST_URL = "$IP/info/order"
            ORDER_DETAILS_URL = "$IP/info/order_details"
            ORDER_ADD_FEES_URL = "$IP/order/extra"
            ORDER_ADD_FEES_RECORD_URL = "$IP/info/extra_list"
            ORDER_UPDATE_STATUS_URL = "$IP/info/set_order_status"
            ORDER_FILE_LIST_URL = "$IP/info/speed"
            ORDER_ACTIVIST_ADD_URL = "$IP/info/weiquan"
            ORDER_ACTIVIST_LIST_URL = "$IP/info/wq_list"
            ORDER_ACTIVIST_UPLOAD_FILE_URL = "$IP/info/add_weiquan"
            ORDER_SUBMIT_URL = "$IP/order/create_info_order"
            // This is the second constant pointing at "$IP/pay/pay", paired with ORDER_PAY_CODE
            // rather than SECOND_PAY_CODE.
            ORDER_PAY_URL = "$IP/pay/pay"
            // This is the last assignment in the init block, so every URL val has a value by the
            // time Config's companion finishes initializing. If the class initializer throws
            // part-way, for example because of a SecurityException from System.getProperty, later
            // access to Config fails with a JVM class-initialization error.
            ORDER_JOIN_LIST_URL = "$IP/info/get_joinList"
        }
    }
}
