/*
 * Shows a list of orders as cards in a RecyclerView and drives live countdowns on them.
 * onCreateView inflates each card and wraps it in a flexView holder that caches its child views.
 * onBindViewHolder fills a card from its OrderInfo and picks which action buttons appear based on
 * status. Each button reports to the one shared click listener and carries the row position as its
 * tag. While the timing thread runs, onLoading counts the countdown fields down by one each second
 * and requests a partial refresh, which onUpdateHolder handles by rewriting only the countdown
 * rows.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.OrderInfo
import com.valtavia.wxl.guanggaoguo.utils.TimingThread
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.PileLayout
import com.wt.weiutils.utils.ImageUtil

/**
 * Also acts as the TimingThread listener, so the adapter itself receives the per-second onLoading
 * ticks.
 */
class OrderAdapter(context: Context, list: ArrayList<OrderInfo>, click: View.OnClickListener) : BaseAdapter<OrderInfo>(context, list, click), TimingThread.ITimingThreadListener {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_order, parent, false)
        return flexView(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as flexView
        val info = list[position]

        info.showStatusTitle(holder.text_order_status)
        // Statuses 1 and 2 show how many people made offers, plus their avatars stacked in the
        // pile layout. All other statuses show only the assigned worker's avatar.
        if (info.status == 2||info.status==1) {
            holder.textOfferAmount.visibility = View.VISIBLE
            holder.pileLayout.visibility = View.VISIBLE
            val joinInfo = info.join_info
            // Holders are recycled, so avatars added for an earlier order are cleared before new
            // ones are added.
            holder.pileLayout.removeAllViews()
            // A missing join_info is treated like zero offers and gets the same "no offers yet"
            // text.
            if (joinInfo != null) {
                if (joinInfo.num <= 0) {
                    holder.textOfferAmount.text = "暂无报价"
                } else {
                    //已有11人报价
                    holder.textOfferAmount.text = "已有" + joinInfo.num + "人报价"
                }
                for (user in joinInfo.user_list) {
                    val imageView = LayoutInflater.from(context).inflate(R.layout.item_order_header, holder.pileLayout, false) as ImageView
                    ImageUtil.getInstance().loadCircleImage(context, imageView, user.head_icon)
                    holder.pileLayout.addView(imageView)
                }
            } else {
                holder.textOfferAmount.text="暂无报价"
            }
        } else {
            holder.textOfferAmount.visibility = View.GONE
            holder.pileLayout.visibility = View.VISIBLE
            val workerInfo = info.worker_info
            holder.pileLayout.removeAllViews()
            // The worker avatar is the only avatar that is clickable. It forwards its position in
            // the same way as the buttons.
            if (workerInfo != null) {
                val imageView = LayoutInflater.from(context).inflate(R.layout.item_order_header, holder.pileLayout, false) as ImageView
                ImageUtil.getInstance().loadCircleImage(context, imageView, workerInfo.head_icon)
                holder.pileLayout.addView(imageView)
                imageView.setOnClickListener {
                    it.tag = position
                    click.onClick(it)
                }
            }
        }

        // Each listener stores the bound position in the view's tag before calling the shared
        // click listener. The receiver can then tell which button was clicked from the view and
        // which order from the tag.
        holder.offer_layout.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }

        val imgs = info.img
        // Uses only the first image of the order, with rounded corners. An order with no images
        // gets a grey placeholder instead.
        if (imgs.size > 0) {
            ImageUtil.getInstance().loadCustRoundCircleImage(context, holder.img_icon, imgs[0], R.dimen.qb_px_5)
        } else {
            holder.img_icon.setImageResource(R.drawable.master_grey)
        }

        holder.text_title.text = info.order_title

        holder.text_create_time.text = info.create_time



        holder.text_name.text = info.user_name + " " + info.user_mobile
        holder.text_address.text = info.location
        // An offer_type of 3 labels the button "view sign-ups". Every other type labels it "view
        // quotes".
        if (info.offer_type == 3) {
            holder.btnOffer.text = "查看报名"
        } else {
            holder.btnOffer.text = "查看报价"
        }


        // Every optional view is hidden first, and only the branch for the current status turns
        // its own views back on. This stops a recycled card from keeping buttons left over from an
        // order with a different status.
        holder.offer_end_time_layout.visibility = View.GONE
        holder.top_end_time_layout.visibility = View.GONE
        holder.btnQueryActivist.visibility = View.GONE
        holder.btnCancelActivist.visibility = View.GONE
        holder.btnCancel.visibility = View.GONE
        holder.btnDelete.visibility = View.GONE
        holder.btnFile.visibility = View.GONE
        holder.btnReleaseAgain.visibility = View.GONE
        holder.btnComment.visibility = View.GONE
        holder.btnComplete.visibility = View.GONE
        holder.btnCost.visibility = View.GONE
        holder.btnOffer.visibility = View.GONE
        holder.btnEdit.visibility = View.GONE
        holder.img_activist.visibility = View.GONE


        // Status 1 is the only status with countdowns, so the one-second ticks affect only these
        // cards.
        if (info.status == 1) {
            holder.btnCancel.visibility = View.VISIBLE
            holder.btnEdit.visibility = View.GONE
            // A join_time of 0 means the order has no offer deadline, so the deadline row stays
            // hidden.
            if (info.join_time == 0L) {
                holder.offer_end_time_layout.visibility = View.GONE
            } else {

                holder.offer_end_time_layout.visibility = View.VISIBLE
                // The icon is set again here because status 7 reuses this same row with a
                // different icon. A recycled card would otherwise keep the wrong icon.
                holder.img_offer_end_time_icon.setImageResource(R.drawable.pic_order_offer_end_time_icon)

                val joinEndtime = info.join_djs
                // Once the remaining seconds reach 0, the row shows "sign-up has ended" instead of
                // a countdown.
                if (joinEndtime <= 0) {
                    holder.text_offer_end.text = "报名已结束"
                } else {
                    holder.text_offer_end.text = "距离报价截止：" + getTimeFormat(joinEndtime)
                }
            }

            val topEndtime = info.top_djs
            // The pinned countdown appears only when the order is pinned (is_top == 1) and has
            // time left.
            if (info.is_top == 1 && topEndtime > 0) {
                holder.top_end_time_layout.visibility = View.VISIBLE
                holder.text_top_endtime.text = getTimeFormat(topEndtime)
            } else {
                holder.top_end_time_layout.visibility = View.GONE
            }
        } else if (info.status == 2) {
            holder.btnCancel.visibility = View.VISIBLE
            holder.btnOffer.visibility = View.VISIBLE
        } else if (info.status == 3) {
            holder.btnFile.visibility = View.VISIBLE
            holder.btnCost.visibility = View.VISIBLE
            holder.img_activist.visibility = View.VISIBLE
        } else if (info.status == 4) {
            holder.btnFile.visibility = View.VISIBLE
            holder.btnComplete.visibility = View.VISIBLE
            holder.img_activist.visibility = View.VISIBLE
        } else if (info.status == 5) {
            holder.btnDelete.visibility = View.VISIBLE
            holder.btnFile.visibility = View.VISIBLE
            holder.btnComment.visibility = View.VISIBLE
        } else if (info.status == 6) {
            holder.btnDelete.visibility = View.VISIBLE
            holder.btnReleaseAgain.visibility = View.VISIBLE
        } else if (info.status == 7) {
            //维权处理中
            holder.btnQueryActivist.visibility = View.VISIBLE
            holder.btnCancelActivist.visibility = View.VISIBLE

            // For status 7, the deadline row is reused to show the dispute reason, with its own
            // icon.
            holder.offer_end_time_layout.visibility = View.VISIBLE
            holder.img_offer_end_time_icon.setImageResource(R.drawable.pic_order_item_activist_icon)
            holder.text_offer_end.text="维权原因："+info.cause
        } else if(info.status==8){
            holder.btnDelete.visibility = View.VISIBLE
        }else{
            holder.btnDelete.visibility = View.VISIBLE

        }

        holder.btnQueryActivist.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnCancelActivist.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnCancel.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnDelete.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnFile.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnReleaseAgain.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnComment.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnComplete.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnCost.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnOffer.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
        holder.btnEdit.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }

        holder.img_activist.setOnClickListener {
            it.tag = position
            click.onClick(it)
        }
    }

    /**
     * Handles partial refreshes. It rewrites only the deadline row and the pinned countdown of
     * status 1 cards, using the same rules as onBindViewHolder. The rest of the card stays as the
     * full bind left it. It leaves the row icon alone, since the full bind for status 1 has
     * already set it.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val holder = holder as flexView
        val info = list[position]
        if (info.status == 1) {
            if (info.join_time == 0L) {
                holder.offer_end_time_layout.visibility = View.GONE
            } else {
                holder.offer_end_time_layout.visibility = View.VISIBLE
                val joinEndtime = info.join_djs
                if (joinEndtime <= 0) {
                    holder.text_offer_end.text = "报名已结束"
                } else {
                    holder.text_offer_end.text = "距离报价截止：" + getTimeFormat(joinEndtime)
                }
            }

            val topEndtime = info.top_djs
            if (info.is_top == 1 && topEndtime > 0) {
                holder.top_end_time_layout.visibility = View.VISIBLE
                holder.text_top_endtime.text = getTimeFormat(topEndtime)
            } else {
                holder.top_end_time_layout.visibility = View.GONE
            }
        }
    }

    /**
     * Holds the running ticker, or null when no countdown is active.
     */
    private var mTimingThread: TimingThread? = null

    /**
     * Stops any existing ticker first so that two threads never decrement the same counters.
     * Because onDestroyTimeThread leaves the field null, a fresh thread with a 1000 ms delay is
     * built on every call.
     */
    fun onStartTimeThread() {
        onDestroyTimeThread()
        if (mTimingThread == null) {
            mTimingThread = TimingThread()
            mTimingThread!!.setLoadListener(this)
            mTimingThread!!.setThreadDelayMillis(1000)
        }
        mTimingThread!!.startThread()
    }

    /**
     * Stops the ticker and drops the reference. Calling this when no thread exists does nothing.
     */
    fun onDestroyTimeThread() {
        if (mTimingThread != null) {
            mTimingThread!!.stopThread()
            mTimingThread = null
        }
    }

    /**
     * Runs once per tick. It subtracts one second from each order's offer countdown, but only if
     * the order has a deadline (join_time != 0) and time left. It also subtracts one second from
     * the pinned countdown when the order is pinned and its counter is above 0.
     */
    override fun onLoading() {
        val index = list.size - 1
        // An empty list gives index -1, so the loop is skipped and nothing is notified.
        if (index >= 0) {
            for (i in 0..index) {
                var info = list[i]

                if (info.join_time != 0L) {
                    if (info.join_djs > 0) {
                        var djs = info.join_djs
                        djs--
                        if (djs < 0) {
                            djs = 0
                        }
                        info.join_djs = djs
                    }

                }
                if (info.is_top == 1 && info.top_djs > 0) {
                    var djs = info.top_djs
                    djs--
                    if (djs < 0) {
                        djs = 0
                    }
                    info.top_djs = djs
                }
                // Every row is notified with the "update-time" payload, even rows whose counters
                // did not change. The payload asks for a partial update rather than a full rebind
                // of the card.
                notifyItemChanged(i, "update-time")
            }
        }
    }

    /**
     * Turns a count of seconds into a zero-padded string with days, hours, minutes and seconds.
     * For example, 90061 splits into 1 day, 1 hour, 1 minute and 1 second, giving "01天01小时01分01秒".
     * With 3725, days is 0, so the day part is dropped and the result is "01小时02分05秒". Numbers of
     * 10 or more are printed without padding.
     */
    fun getTimeFormat(time: Long): String {
        val days = time / (60 * 60 * 24)
        val hours = time % (60 * 60 * 24) / (60 * 60)
        val minutes = time % (60 * 60 * 24) % (60 * 60) / 60
        val seconds = time % (60 * 60 * 24) % (60 * 60) % 60
        if (days > 0) {
            return "${if (days < 10) "0$days" else days}天${if (hours < 10) "0$hours" else hours}小时${if (minutes < 10) "0$minutes" else minutes}分${if (seconds < 10) "0$seconds" else seconds}秒"
        }
        return "${if (hours < 10) "0$hours" else hours}小时${if (minutes < 10) "0$minutes" else minutes}分${if (seconds < 10) "0$seconds" else seconds}秒"
    }

    /**
     * Looks up each child view once when the holder is created, so binds and tick updates avoid
     * repeated findViewById calls.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_order_status: MediumTextView = view.findViewById(R.id.text_order_status)
        val textOfferAmount: MediumTextView = view.findViewById(R.id.text_offer_amount)
        val offer_layout: LinearLayout = view.findViewById(R.id.offer_layout)
        val pileLayout: PileLayout = view.findViewById(R.id.pile_layout)

        val offer_end_time_layout: LinearLayout = view.findViewById(R.id.offer_end_time_layout)
        val text_offer_end: MediumTextView = view.findViewById(R.id.text_offer_end)
        val img_offer_end_time_icon: ImageView = view.findViewById(R.id.img_offer_end_time_icon)

        val img_icon: ImageView = view.findViewById(R.id.img_icon)
        val text_title: BoldTextView = view.findViewById(R.id.text_title)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)
        val text_name: MediumTextView = view.findViewById(R.id.text_name)
        val text_address: MediumTextView = view.findViewById(R.id.text_address)
        val img_activist: ImageView = view.findViewById(R.id.img_activist)

        val top_end_time_layout: LinearLayout = view.findViewById(R.id.top_end_time_layout)
        val text_top_endtime: MediumTextView = view.findViewById(R.id.text_top_endtime)

        val btnQueryActivist: MediumTextView = view.findViewById(R.id.btn_query_activist)
        val btnCancelActivist: MediumTextView = view.findViewById(R.id.btn_cancel_activist)
        val btnCancel: MediumTextView = view.findViewById(R.id.btn_cancel)
        val btnDelete: MediumTextView = view.findViewById(R.id.btn_delete)
        val btnFile: MediumTextView = view.findViewById(R.id.btn_file)
        val btnReleaseAgain: MediumTextView = view.findViewById(R.id.btn_release_again)
        val btnComment: MediumTextView = view.findViewById(R.id.btn_comment)
        val btnComplete: MediumTextView = view.findViewById(R.id.btn_complete)
        val btnCost: MediumTextView = view.findViewById(R.id.btn_cost)
        val btnOffer: MediumTextView = view.findViewById(R.id.btn_offer)
        val btnEdit: MediumTextView = view.findViewById(R.id.btn_edit)
    }
}
