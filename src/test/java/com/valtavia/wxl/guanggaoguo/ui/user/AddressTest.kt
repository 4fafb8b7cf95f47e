/*
 * Covers the shipping address list and the add/edit form. listWithOne seeds one default address in
 * the store and opens the list. fill types into the form and confirms the region picker's first
 * choice, which the tests expect to be 北京市 北京市 朝阳区. The submit button is enabled only once every
 * field and the region are filled, and the server then checks the mobile number. Each change is
 * checked in the store's addresses and in the toast that Backend reports.
 */
package com.valtavia.wxl.guanggaoguo.ui.user

import android.widget.CheckBox
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.google.gson.JsonParser
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddAddressActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** H22 shipping addresses, H23 add, H24 edit and H25 delete one. */
@RunWith(RobolectricTestRunner::class)
class AddressTest : SignedInTest() {
    private fun AddressActivity.list() = findViewById<RecyclerView>(R.id.recycler_list)

    /** The address list with one address saved in 北京市北京市朝阳区. */
    private fun listWithOne(): AddressActivity {
        // is_default 1 makes the row show its default mark. A later edit must keep these region
        // ids.
        store.addresses.add(JsonParser.parseString("""{"id": 601, "uid": 1, "username": "张三", "mobile": "13811112222",
            "address": "建国路1号", "xx_address": "北京市北京市朝阳区建国路1号", "is_default": 1, "province_id": "110000",
            "city_id": "110100", "county_id": "110105", "province": "北京市", "city": "北京市", "county": "朝阳区"}""").asJsonObject)
        val screen = open(AddressActivity::class.java)
        Backend.until { screen.list().count == 1 }
        return screen
    }

    /** Fills the form and picks the first region the picker offers (北京市 北京市 朝阳区). */
    private fun fill(form: AddAddressActivity, name: String, mobile: String) {
        form.type(R.id.edit_username, name)
        form.type(R.id.edit_mobile, mobile)
        form.type(R.id.edit_xx_address, "望京街9号")
        form.tap(R.id.relative_add_address)
        // The picker dialog appears only once the region data is ready, so the test waits for its
        // submit button.
        Backend.until { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(com.wt.weiutils.R.id.btnSubmit) != null }
        // Confirming without scrolling takes the first province, city and county.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.wt.weiutils.R.id.btnSubmit).performClick()
    }

    @Test
    fun addressesListWithTheirDefaultMark() {
        val row = listWithOne().list().row(0)
        assertEquals("张三", row.text(R.id.text_user_name))
        assertEquals("13811112222", row.text(R.id.text_mobile))
        assertEquals("北京市北京市朝阳区建国路1号", row.text(R.id.text_xx_address))
        assertTrue(row.findViewById<android.view.View>(R.id.text_default).isShown)
    }

    @Test
    fun addADefaultAddressWithTheRegionPicker() {
        val list = open(AddressActivity::class.java)
        // With no addresses the list shows its empty view, and text_add_address there starts the
        // form.
        Backend.until { list.shown(R.id.linear_no_data) }
        list.tap(R.id.text_add_address)
        val form = open(AddAddressActivity::class.java, next(list))
        fill(form, "李四", "13933334444")
        assertEquals("北京市北京市朝阳区", form.text(R.id.text_add_address))
        // Checking image_select makes the new address the default, which is stored as is_default
        // 1.
        form.findViewById<CheckBox>(R.id.image_select).isChecked = true
        assertTrue(form.findViewById<android.view.View>(R.id.text_submit).isEnabled)
        form.tap(R.id.text_submit)
        Backend.until { form.isFinishing }
        assertEquals("添加成功", Backend.toast())
        val saved = store.addresses.single()
        assertEquals("李四", Store.s(saved, "username"))
        // 110105 is the county id that the first region choice carries.
        assertEquals("110105", Store.s(saved, "county_id"))
        assertEquals(1, Store.i(saved, "is_default"))
    }

    @Test
    fun regionTappedBeforeTheTreeHasComeListsEachProvinceOnce() {
        // The form is only created, not resumed, and the region is tapped at once, before the
        // region tree has arrived.
        val form = Robolectric.buildActivity(AddAddressActivity::class.java).create().get()
        form.tap(R.id.relative_add_address)
        Backend.until { ShadowDialog.getLatestDialog() != null }
        // A real-time pause followed by idling the main looper lets the tree's answer, and
        // anything posted with it, run before the count.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Each province must appear exactly once: tapping early must not make the list fill twice
        // when the tree arrives.
        assertEquals(store.ref.getAsJsonArray("zones").size(), form.provinceItems.size)
    }

    @Test
    fun submitWaitsForAFullFormAndTheServerChecksTheMobile() {
        val form = open(AddAddressActivity::class.java)
        form.type(R.id.edit_username, "李四")
        form.type(R.id.edit_mobile, "123")
        form.type(R.id.edit_xx_address, "望京街9号")
        // Without a region the submit button stays disabled, even though the three fields are
        // filled.
        assertFalse(form.findViewById<android.view.View>(R.id.text_submit).isEnabled)
        fill(form, "李四", "123")
        assertTrue(form.findViewById<android.view.View>(R.id.text_submit).isEnabled)
        form.tap(R.id.text_submit)
        // The loading dialog closing marks the server's answer.
        Backend.until { !form.getLoadingDialog().isShowing }
        assertEquals("手机号格式不正确", Backend.toast())
        // The bad mobile number keeps the form open and saves nothing.
        assertFalse(form.isFinishing)
        assertTrue(store.addresses.isEmpty())
    }

    @Test
    fun editAnAddressFromItsRow() {
        val list = listWithOne()
        list.list().row(0).tap(R.id.image_address_edit)
        val form = open(AddAddressActivity::class.java, next(list))
        // Editing opens the form already filled from the row's address.
        assertEquals("张三", form.text(R.id.edit_username))
        assertEquals("北京市北京市朝阳区", form.text(R.id.text_add_address))
        form.type(R.id.edit_username, "张三丰")
        form.tap(R.id.text_submit)
        Backend.until { form.isFinishing }
        assertEquals("修改成功", Backend.toast())
        assertEquals("张三丰", Store.s(store.addresses.single(), "username"))
        // The region is not picked again, so the saved region ids are kept.
        assertEquals("110105", Store.s(store.addresses.single(), "county_id"))
    }

    @Test
    fun deleteAnAddressFromItsRow() {
        val list = listWithOne()
        list.list().row(0).tap(R.id.image_address_delete)
        // The test taps no confirmation here; the list empties once the server has answered.
        Backend.until { list.list().count == 0 }
        assertEquals("删除成功", Backend.toast())
        assertTrue(store.addresses.isEmpty())
    }
}
