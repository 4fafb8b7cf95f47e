/*
 * Shows one option group of a release form from a JSON item passed in the fragment arguments, and
 * forwards the user's choices and typed text to the hosting AddReleaseActivity. onActivityCreated
 * parses the item, decides which parts of the include_other layout are visible, then builds the
 * choice chips with initPhoto and, when the item has a checkArr, a descriptive list with initYao.
 * Selection state lives in info.checkArr: a chip click changes the status flags there and calls
 * initPhoto again, which redraws every chip from those flags and recomputes question. Each result
 * goes to an activity setter chosen by info.id 28, 29 or 34, so the fragment must be hosted by
 * AddReleaseActivity.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class OtherFragment : Fragment() {
    /**
     * Read from the "type" argument; 0 means no item was passed, info is then never assigned, and
     * the layout keeps its defaults apart from the free-text field being hidden.
     */
    var type = 0
    /**
     * Parsed from data only when type is not 0; reading it before that throws, which is why the
     * checks below test type first.
     */
    lateinit var info: PushInfo.InfoBean
    var data = ""
    /**
     * Comma-joined names of the selected checkArr entries, rebuilt from scratch by every initPhoto
     * call; with A and C selected out of A, B, C it is "A,C".
     */
    var question = ""
    /**
     * Both come from the arguments and only steer which extra inputs the id 28 item shows.
     */
    var category_id = 0
    var cate_1 = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.include_other, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment was created without arguments; a missing "type" key reads as 0.
        val arg = arguments!!
        type = arg.getInt("type")
        if (type != 0) {
            data = arg.getString("data") + ""
            // Gson fills info from the JSON string; everything below only reads its fields, except
            // the chip clicks, which rewrite checkArr statuses.
            info = Gson().fromJson(data, PushInfo.InfoBean::class.java)
            category_id = arg.getInt("category_id")
            cate_1 = arg.getInt("cate_1")
            // A null type_name passes this first test and lands in the inner else, so both null
            // and an empty name get the fallback title.
            if (info.type_name != "") {
                if (info.type_name != null) {
                    requireView().findViewById<BoldTextView>(R.id.text_next_name1).text =
                        info.type_name
                } else {
                    requireView().findViewById<BoldTextView>(R.id.text_next_name1).text = "其他要求"
                }
            } else {
                requireView().findViewById<BoldTextView>(R.id.text_next_name1).text = "其他要求"
            }
            // flex_box holds the chips built by initPhoto; it is made visible only for ids 28, 29
            // and 34, and the checkArr test further down can hide it again.
            if (info.id == 28) {
                requireView().findViewById<FlexboxLayout>(R.id.flex_box).visibility = View.VISIBLE
                if (category_id == 7) {
                    requireView().findViewById<MediumTextView>(R.id.text_placeholder).setText(info.placeholder)
                    // Example: category_id 7 with cate_1 69 shows linear_yao and swaps the hint;
                    // cate_1 71 instead reveals the two shot fields, whose listeners are attached
                    // below; any other cate_1 changes nothing more here.
                    if (cate_1 == 68 || cate_1 == 69 || cate_1 == 70) {
                        requireView().findViewById<LinearLayout>(R.id.linear_yao).visibility =
                            View.VISIBLE
                        requireView().findViewById<MediumEditView>(R.id.edit_other_type).setHint("其他，请填写描述，并留言要求软件版本...")
                    } else if (cate_1 == 71) {
                        requireView().findViewById<MediumEditView>(R.id.edit_shot1).visibility =
                            View.VISIBLE
                        requireView().findViewById<MediumEditView>(R.id.edit_shot2).visibility =
                            View.VISIBLE
                        requireView().findViewById<MediumEditView>(R.id.edit_other_type)
                            .setGravity(Gravity.CENTER_VERTICAL)
                    }
                }
            } else if (info.id == 29) {
                requireView().findViewById<FlexboxLayout>(R.id.flex_box).visibility = View.VISIBLE
            } else if (info.id == 34) {
                requireView().findViewById<FlexboxLayout>(R.id.flex_box).visibility = View.VISIBLE
            }
            // text_duo appears only for a type 5 item, the kind whose chips toggle independently
            // in initPhoto, and only when there are options.
            if (info.type == 5) {
                if (info.checkArr != null) {
                    requireView().findViewById<MediumTextView>(R.id.text_duo).visibility = View.VISIBLE
                }
            }
            // initPhoto also pushes the initial question to the activity, and it adds nothing when
            // checkArr is null, so it can run before the null test.
            initPhoto()
            if (info.checkArr != null) {
                initYao()
            } else {
                // Runs after the id branches, so a null checkArr hides flex_box even for ids 28,
                // 29 and 34.
                requireView().findViewById<FlexboxLayout>(R.id.flex_box).visibility = View.GONE
                requireView().findViewById<FlexboxLayout>(R.id.flex_photo).visibility = View.GONE
            }
        }
        // The free-text field is shown only for a parsed item (type not 0) whose is_else is 1. Its
        // listener is attached either way.
        if (type != 0 && info.is_else == 1) {
            requireView().findViewById<MediumEditView>(R.id.edit_other_type).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MediumEditView>(R.id.edit_other_type).visibility = View.GONE
        }
        // Every edit sends the full text to the activity setter for id 28, 29 or 34, and for any
        // other id the text goes nowhere. The watcher reads info, so it relies on type being
        // non-zero by the time the text changes.
        requireView().findViewById<MediumEditView>(R.id.edit_other_type)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (info.id == 28) {
                        (activity as AddReleaseActivity).setOther_question(
                            requireView().findViewById<MediumEditView>(
                                R.id.edit_other_type
                            ).text.toString()
                        )
                    } else if (info.id == 29) {
                        (activity as AddReleaseActivity).setOther_question2(
                            requireView().findViewById<MediumEditView>(
                                R.id.edit_other_type
                            ).text.toString()
                        )
                    } else if (info.id == 34) {
                        (activity as AddReleaseActivity).setOther_question3(
                            requireView().findViewById<MediumEditView>(
                                R.id.edit_other_type
                            ).text.toString()
                        )
                    }
                }
            })

        // The shot fields are only made visible for category_id 7 with cate_1 71, but their
        // listeners are attached in every case; each edit passes the whole current text to
        // setShot1.
        requireView().findViewById<MediumEditView>(R.id.edit_shot1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).setShot1(requireView().findViewById<MediumEditView>(R.id.edit_shot1).text.toString())

            }
        })

        // Same as edit_shot1, feeding setShot2.
        requireView().findViewById<MediumEditView>(R.id.edit_shot2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).setShot2(requireView().findViewById<MediumEditView>(R.id.edit_shot2).text.toString())

            }
        })
    }

    /**
     * Rebuilds flex_box from info.checkArr: clears the old chips and question, inflates one
     * item_class chip per entry, styles it by its status flag and appends the selected names to
     * question. Clearing first matters because every click calls this again; without
     * removeAllViews the chips would pile up.
     */
    private fun initPhoto() {
        question = ""
        requireView().findViewById<FlexboxLayout>(R.id.flex_box).removeAllViews()
        if (info.checkArr != null) {
            for (i in info.checkArr.indices) {
                val flex_photo = LayoutInflater.from(requireActivity()).inflate(R.layout.item_class, null)
                flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setText(info.checkArr[i].name)
                // Status 1 marks a selected entry with orange text and the chosen background; any
                // other value gets the unselected style.
                if (info.checkArr[i].status == 1) {
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setTextColor(
                        Color.parseColor("#FA761E"))
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setBackgroundResource(
                        R.drawable.btn_class_choose)
                    if (question == "") {
                        question = info.checkArr[i].name.toString()
                    } else {
                        question = question + "," + info.checkArr[i].name.toString()
                    }
                } else {
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setTextColor(
                        Color.parseColor("#030303"))
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setBackgroundResource(
                        R.drawable.btn_class)
                }
                // This setter runs once per entry with the names gathered so far, so the last
                // call, after the final entry, leaves the full list; with an empty checkArr no
                // call is made and the activity keeps its earlier value.
                if (info.id == 28) {
                    (activity as AddReleaseActivity).setQuestion(question)
                } else if (info.id == 29) {
                    (activity as AddReleaseActivity).setQuestion2(question)
                } else if (info.id == 34) {
                    (activity as AddReleaseActivity).setQuestion3(question)
                }
                // The tag keeps the entry's index so the click handler can read it back; it equals
                // i, which the handler also captures.
                flex_photo.findViewById<MediumTextView>(R.id.text_class_name).tag = i
                flex_photo.findViewById<MediumTextView>(R.id.text_class_name)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val position = flex_photo.findViewById<MediumTextView>(R.id.text_class_name).tag.toString().toInt()
                            // Example of the single-choice path: entries 0 to 2 with entry 0
                            // selected and a click on entry 2 end with statuses 0, 0, 1.
                            if (info.type == 5) {
                                // multiple choice: toggle the clicked item
                                if (info.checkArr[i].status == 0) {
                                    info.checkArr[i].status = 1
                                } else {
                                    info.checkArr[i].status = 0
                                }
                            } else {
                                // single choice: select only the clicked item
                                for (j in info.checkArr.indices) {
                                    if (j == position) {
                                        info.checkArr[j].status = 1
                                    } else {
                                        info.checkArr[j].status = 0
                                    }
                                }
                            }
                            // Redraw so the colours and question follow the new flags; this also
                            // resends question to the activity.
                            initPhoto()
                        }
                    })
                requireView().findViewById<FlexboxLayout>(R.id.flex_box).addView(flex_photo)
            }
        }
    }

    /**
     * Lists each checkArr entry as a row with its name and tips beside a coloured dot. It reads
     * checkArr without a null test, so it must only be called when checkArr is set, as
     * onActivityCreated ensures. Like initPhoto, it clears the container first.
     */
    private fun initYao() {
        requireView().findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        for (i in info.checkArr.indices) {
            val flex_photo = LayoutInflater.from(requireActivity()).inflate(R.layout.item_yao, null)
            // cycle through six circle colours
            var tag = i % 6
            // Example: the eighth entry, index 7, gives 7 % 6 = 1 and gets circle_blue_qian.
            if (tag == 0) {
                flex_photo.findViewById<View>(R.id.view_circle).setBackgroundResource(R.drawable.circle_blue)
            } else if (tag == 1) {
                flex_photo.findViewById<View>(R.id.view_circle).setBackgroundResource(R.drawable.circle_blue_qian)
            } else if (tag == 2) {
                flex_photo.findViewById<View>(R.id.view_circle).setBackgroundResource(R.drawable.circle_orange)
            } else if (tag == 3) {
                flex_photo.findViewById<View>(R.id.view_circle).setBackgroundResource(R.drawable.circle_green)
            } else if (tag == 4) {
                flex_photo.findViewById<View>(R.id.view_circle).setBackgroundResource(R.drawable.circle_red1)
            } else if (tag == 5) {
                flex_photo.findViewById<View>(R.id.view_circle).setBackgroundResource(R.drawable.circle_red2)
            }
            flex_photo.findViewById<MediumTextView>(R.id.text_yao_title).setText(info.checkArr[i].name)
            flex_photo.findViewById<MediumTextView>(R.id.text_yao_content)
                .setText(info.checkArr[i].tips)
            requireView().findViewById<FlexboxLayout>(R.id.flex_photo).addView(flex_photo)
        }
    }
}
