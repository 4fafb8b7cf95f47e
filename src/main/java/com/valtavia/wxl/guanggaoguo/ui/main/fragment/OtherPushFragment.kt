/*
 * Builds a release form whose visible rows depend on a category, and copies what the user enters
 * into the hosting `AddReleaseActivity`'s `lables` list. `onActivityCreated` reads a JSON string
 * and a category number from the fragment arguments, parses the JSON with Gson, and replaces
 * `lables` with a fresh list whose size and default values depend on the category. It then walks
 * the parsed `next_list`, showing or hiding one layout row per entry and setting that row's title.
 * Text watchers and checkbox listeners then write into fixed slots of that list, with the slot
 * index chosen by `category_id` each time they fire. The list is shared state: the fragment only
 * writes it and never reads it back, and each category's slot layout has to match the list sizes
 * set at reset.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

/**
 * Keeps only the parsed arguments and the category locally; every form value is stored in the
 * activity's list rather than here, so the activity must be an `AddReleaseActivity` or each cast
 * below throws `ClassCastException`.
 */
class OtherPushFragment: Fragment() {
    /**
     * Parsed from the "data" argument in `onActivityCreated`; being `lateinit`, reading it before
     * that point throws `UninitializedPropertyAccessException`.
     */
    lateinit var info:PushInfo.InfoBean
    /**
     * The raw JSON text exactly as received, kept after parsing; the string template used when it
     * is filled turns a missing argument into the four-character text "null" instead of a Kotlin
     * null.
     */
    var data =""
    /**
     * Stays 0 until `onActivityCreated` runs; every listener reads this field when it fires rather
     * than a captured copy, and 0 matches no branch anywhere, so nothing is written for it.
     */
    var category_id = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout parameters from
        // `include_other_push` are not resolved against a container here; the fragment machinery
        // attaches the returned view itself.
        return inflater.inflate(R.layout.include_other_push, null)
    }

    /**
     * Setup happens here rather than in `onCreateView` because `requireView()` only returns the
     * inflated view once `onCreateView` has returned. The order matters: the list is reset first,
     * then rows are configured, then listeners are attached, so no listener can write into a stale
     * or wrongly sized list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The `!!` throws `NullPointerException` if the fragment was created without an arguments
        // bundle.
        val arguments = this.arguments!!
        data="${arguments.getString("data")}"
        // Gson maps the JSON fields onto `PushInfo.InfoBean`; malformed JSON makes `fromJson`
        // throw `JsonSyntaxException` and setup stops before any list or listener is set.
        info = Gson().fromJson(data, PushInfo.InfoBean::class.java)
        // `getInt` returns 0 when the key is absent, which falls through every `when` below.
        category_id=arguments.getInt("category_id")
        // Each branch gives the activity a new list whose size equals the number of lable values
        // that branch handles: 8 for 10/11, 10 for 12, 4 for 13, 2 for 14 and 9 for 16. Empty
        // strings mark text slots and "0" marks checkbox slots. Any other category leaves the
        // existing list and all row visibilities unchanged.
        when(category_id){
            // Slots for 10 and 11 are 0 `edit_spec`, 1 `edit_refer1`, 2 `edit_refer`, and 3 to 7
            // `image_select` through `image_select4`. Here lable n drives `linear`n and `text`n
            // directly, so lable 5 controls `linear5` and `text5`.
            10,11->{
                (activity as AddReleaseActivity).lables= arrayListOf("","","","0","0","0","0","0")
                // Each entry sets one row's visibility and title, and a status other than 1 hides
                // the row. Entries whose lable falls outside the handled values are skipped, and a
                // later entry with the same lable overrides an earlier one. A row with no entry
                // keeps whatever visibility the layout gives it.
                for (b in info.next_list) {
                    if(b.lable==1){
                        if(b.status==1){
                            // For example, an entry with lable 1, status 1 and title "Size" shows
                            // `linear1` and puts "Size" in `text1`; with status 0 the row is
                            // removed from layout (GONE), but its title is still set.
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text1).text=b.title
                    }else if(b.lable==2){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text2).text=b.title
                    }else if(b.lable==3){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text3).text=b.title
                    }else if(b.lable==4){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear4).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear4).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text4).text=b.title
                    }else if(b.lable==5){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear5).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear5).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text5).text=b.title
                    }else if(b.lable==6){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear6).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear6).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text6).text=b.title
                    }else if(b.lable==7){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear7).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear7).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text7).text=b.title
                    }else if(b.lable==8){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear8).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear8).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text8).text=b.title
                    }
                }
            }
            // For 12 the ten slots are 0 `edit_spec`, 1 `edit_refer1`, 2 `edit_refer`, 3 to 5
            // `edit_refer9` through `edit_refer11`, and 6 to 9 `image_select` through
            // `image_select3`. Lables 1 to 3 map to rows 1 to 3, lables 4 to 6 to rows 9 to 11,
            // and lables 7 to 10 to rows 4 to 7.
            12->{
                (activity as AddReleaseActivity).lables= arrayListOf("","","","","","","0","0","0","0")
                for (b in info.next_list) {
                    if(b.lable==1){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text1).text=b.title
                    }else if(b.lable==2){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text2).text=b.title
                    }else if(b.lable==3){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text3).text=b.title
                    }else if(b.lable==4){
                        if(b.status==1){
                            // In this category lable 4 drives row 9, not row 4; lables 4, 5 and 6
                            // land on rows 9, 10 and 11.
                            requireView().findViewById<LinearLayout>(R.id.linear9).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear9).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text9).text=b.title
                    }else if(b.lable==5){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear10).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear10).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text10).text=b.title
                    }else if(b.lable==6){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear11).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear11).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text11).text=b.title
                    }else if(b.lable==7){
                        if(b.status==1){
                            // From lable 7 onward the row number is the lable minus three: 7 maps
                            // to `linear4`, and 10 maps to `linear7`.
                            requireView().findViewById<LinearLayout>(R.id.linear4).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear4).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text4).text=b.title
                    }else if(b.lable==8){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear5).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear5).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text5).text=b.title
                    }else if(b.lable==9){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear6).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear6).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text6).text=b.title
                    }else if(b.lable==10){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear7).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear7).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text7).text=b.title
                    }
                }
            }
            // For 13 the four slots are `edit_spec`, `edit_refer1`, `edit_refer` and
            // `edit_refer9`, with no checkbox slot, and no checkbox listener has a branch for 13.
            // Lables 1 to 3 map to rows 1 to 3 and lable 4 maps to row 9.
            13->{
                (activity as AddReleaseActivity).lables= arrayListOf("","","","")
                for (b in info.next_list) {
                    if(b.lable==1){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text1).text=b.title
                    }else if(b.lable==2){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text2).text=b.title
                    }else if(b.lable==3){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text3).text=b.title
                    }else if(b.lable==4){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear9).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear9).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text9).text=b.title
                    }
                }
            }
            // For 14 only slots 0 and 1 exist, fed by `edit_spec` and `edit_refer1`, and only
            // lables 1 and 2 change rows.
            14->{
                (activity as AddReleaseActivity).lables= arrayListOf("","")
                for (b in info.next_list) {
                    if(b.lable==1){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text1).text=b.title
                    }else if(b.lable==2){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text2).text=b.title
                    }
                }
            }
            // For 16 the nine slots are 0 `edit_spec`, 1 `edit_refer1`, 2 `edit_refer`, 3
            // `edit_refer9`, 4 `edit_refer10`, and 5 to 8 `image_select` through `image_select3`.
            // Lables 1 to 3 map to rows 1 to 3, lables 4 and 5 to rows 9 and 10, and lables 6 to 9
            // to rows 4 to 7, so lable 6 is `linear4`.
            16->{
                (activity as AddReleaseActivity).lables= arrayListOf("","","","","","0","0","0","0")
                for (b in info.next_list) {
                    if(b.lable==1){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear1).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text1).text=b.title
                    }else if(b.lable==2){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear2).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text2).text=b.title
                    }else if(b.lable==3){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear3).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text3).text=b.title
                    }else if(b.lable==4){
                        if(b.status==1){
                            // Lable 4 goes to row 9 here, the same as in categories 12 and 13.
                            requireView().findViewById<LinearLayout>(R.id.linear9).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear9).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text9).text=b.title
                    }else if(b.lable==5){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear10).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear10).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text10).text=b.title
                    }else if(b.lable==6){
                        if(b.status==1){
                            // Lable 6 is the first to land back on the low rows: the row is the
                            // lable minus two, so 9 maps to `linear7`.
                            requireView().findViewById<LinearLayout>(R.id.linear4).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear4).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text4).text=b.title
                    }else if(b.lable==7){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear5).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear5).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text5).text=b.title
                    }else if(b.lable==8){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear6).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear6).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text6).text=b.title
                    }else if(b.lable==9){
                        if(b.status==1){
                            requireView().findViewById<LinearLayout>(R.id.linear7).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.linear7).visibility=View.GONE
                        }
                        requireView().findViewById<MediumTextView>(R.id.text7).text=b.title
                    }
                }
            }
        }
        // Each watcher does its work in `afterTextChanged`, copying the field's whole current text
        // into one slot after every edit, so the slot always mirrors the field. The text is read
        // back from the view, which holds the same content as `s`.
        requireView().findViewById<MediumEditView>(R.id.edit_refer1).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Both branches write slot 1, and every handled category's list has at least two
                // entries, so index 1 always exists for them.
                when(category_id){
                    10,11-> (activity as AddReleaseActivity).lables.set(1,requireView().findViewById<MediumEditView>(R.id.edit_refer1).text.toString())
                    12,13,14,16-> (activity as AddReleaseActivity).lables.set(1,requireView().findViewById<MediumEditView>(R.id.edit_refer1).text.toString())

                }

            }
        })
        // `edit_spec` feeds slot 0 for every handled category; for example, typing "A4" in
        // category 13 makes `lables[0]` equal "A4".
        requireView().findViewById<MediumEditView>(R.id.edit_spec).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                when(category_id){
                    10,11-> (activity as AddReleaseActivity).lables.set(0,requireView().findViewById<MediumEditView>(R.id.edit_spec).text.toString())
                    12,13,14,16-> (activity as AddReleaseActivity).lables.set(0,requireView().findViewById<MediumEditView>(R.id.edit_spec).text.toString())

                }

            }
        })
        // Category 14 is left out because its list has only two slots, and `set(2, …)` on it would
        // throw `IndexOutOfBoundsException`.
        requireView().findViewById<MediumEditView>(R.id.edit_refer).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                when(category_id){
                    10,11-> (activity as AddReleaseActivity).lables.set(2,requireView().findViewById<MediumEditView>(R.id.edit_refer).text.toString())
                    12,13,16-> (activity as AddReleaseActivity).lables.set(2,requireView().findViewById<MediumEditView>(R.id.edit_refer).text.toString())

                }
            }
        })
        // Slot 3 is a text slot only in 12, 13 and 16. In 10 and 11 that index belongs to the
        // `image_select` checkbox, so those categories are not listed.
        requireView().findViewById<MediumEditView>(R.id.edit_refer9).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                when(category_id){
                    12,13,16-> (activity as AddReleaseActivity).lables.set(3,requireView().findViewById<MediumEditView>(R.id.edit_refer9).text.toString())
                }
            }
        })
        // Slot 4 holds `edit_refer10` only in 12 and 16. In 10 and 11 it is the `image_select1`
        // checkbox slot, and 13's list ends at index 3.
        requireView().findViewById<MediumEditView>(R.id.edit_refer10).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                when(category_id){
                    12,16-> (activity as AddReleaseActivity).lables.set(4,requireView().findViewById<MediumEditView>(R.id.edit_refer10).text.toString())
                }
            }
        })
        // Only 12 uses slot 5 for `edit_refer11`; in 16 slot 5 is the `image_select` checkbox and
        // in 10 and 11 it is `image_select2`, so both are excluded.
        requireView().findViewById<MediumEditView>(R.id.edit_refer11).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                when(category_id){
                    12-> (activity as AddReleaseActivity).lables.set(5,requireView().findViewById<MediumEditView>(R.id.edit_refer11).text.toString())
                }
            }
        })
        // Checkbox listeners store "1" when checked and "0" when unchecked, at an index that
        // depends on the category. They fire only on a state change, so a box the user never
        // touches leaves its slot at the "0" written during reset. Categories 13 and 14 have no
        // branch, so their boxes write nothing.
        requireView().findViewById<android.widget.CheckBox>(R.id.image_select).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                when(category_id){
                    10,11->{
                        // In 10 or 11, checking `image_select` sets `lables[3]` to "1", and
                        // unchecking it sets it back to "0".
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(3,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(3,"0")
                        }
                    }
                    // In 12, `image_select` maps to slot 6, the first checkbox slot after the six
                    // text slots.
                    12->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(6,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(6,"0")
                        }
                    }
                    // In 16 the same box maps to slot 5, since 16 has five text slots before its
                    // checkboxes.
                    16->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(5,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(5,"0")
                        }
                    }
                }

            }
        })
        // `image_select1` takes the next slot after `image_select` in each category: 4 for 10 and
        // 11, 7 for 12, and 6 for 16.
        requireView().findViewById<android.widget.CheckBox>(R.id.image_select1).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                when(category_id){
                    10,11->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(4,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(4,"0")
                        }
                    }
                    12->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(7,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(7,"0")
                        }
                    }
                    16->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(6,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(6,"0")
                        }
                    }
                }

            }
        })
        // `image_select2` maps to slot 5 for 10 and 11, slot 8 for 12, and slot 7 for 16.
        requireView().findViewById<android.widget.CheckBox>(R.id.image_select2).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                when(category_id){
                    10,11->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(5,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(5,"0")
                        }
                    }
                    12->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(8,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(8,"0")
                        }
                    }
                    16->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(7,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(7,"0")
                        }
                    }
                }

            }
        })
        // `image_select3` maps to slot 6 for 10 and 11, and to the last index of the list for 12
        // (9, of size 10) and for 16 (8, of size 9).
        requireView().findViewById<android.widget.CheckBox>(R.id.image_select3).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                when(category_id){
                    10,11->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(6,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(6,"0")
                        }
                    }
                    12->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(9,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(9,"0")
                        }
                    }
                    // Index 8 is the highest valid index in the nine-entry list created for
                    // category 16.
                    16->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(8,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(8,"0")
                        }
                    }
                }

            }
        })
        // `image_select4` is recorded only for 10 and 11, in slot 7, the last of their eight
        // entries. The 12 and 16 lists have no slot left for it, so those branches are empty and
        // take no action.
        requireView().findViewById<android.widget.CheckBox>(R.id.image_select4).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                when(category_id){
                    10,11->{
                        if(isChecked){
                            (activity as AddReleaseActivity).lables.set(7,"1")
                        }else{
                            (activity as AddReleaseActivity).lables.set(7,"0")
                        }
                    }
                    // An empty branch matches the category and does nothing, so toggling this box
                    // in 12 or 16 leaves the list unchanged.
                    12->{
                    }
                    16->{
                    }
                }

            }
        })

    }
}
