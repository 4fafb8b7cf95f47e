/*
 * Robolectric tests of the verification screen, which hosts a business form and a personal form as
 * fragments and submits them to the test backend. Each test opens RenzhengActivity and waits for a
 * field of the wanted form to exist. It then types into the fields, picks a location through
 * `pickOnMap` and, for the personal form, picks ID photos through the picture selector before
 * tapping text_submit. It finally checks the toast and the application the store saved for uid 1.
 * `registered` seeds an earlier application, so the screen opens in a review state: status 2 shows
 * the rejection remark, and status 1 offers a contact change or an upgrade. The role of
 * text_submit depends on that state, so a first tap may unlock the form and only a second one
 * sends it.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.Store
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.answer
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.pickOnMap
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.turnKeepsEachPiece
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.RenBusinessFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.RenPersonFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** E10 verification applications and E11 their review states. */
@RunWith(RobolectricTestRunner::class)
class RenzhengTest : SignedInTest() {
    /** The verification screen once its form (a field with [field]) is shown. */
    private fun renzheng(field: Int = R.id.edit_company): RenzhengActivity {
        // The form's fields appear only some time after the screen opens, so the helper waits
        // until a view with [field] exists. edit_company belongs to the business form and
        // edit_id_card to the personal one.
        val screen = open(RenzhengActivity::class.java)
        Backend.until { screen.findViewById<View>(field) != null }
        return screen
    }

    /**
     * The read-only review state and the editable form share view ids, and the tests tell them
     * apart by whether the view is an EditText.
     */
    private fun RenzhengActivity.editable(id: Int) = findViewById<View>(id) is EditText

    private fun RenzhengActivity.pickOnMap() {
        // Tapping linear_dingwei opens the map screen, and the shared `pickOnMap` chooses a place,
        // which then fills text_address.
        tap(R.id.linear_dingwei)
        pickOnMap(this)
    }

    /** Taps an ID photo and picks [file] from the gallery, as the picture selector hands it back. */
    private fun RenzhengActivity.pickPhoto(image: Int, file: File) {
        tap(image)
        // The photo dialog's text_dialog_img choice leads to the picture selector. The test
        // answers the intent started by `next(this)` with a result built by
        // PictureSelector.putIntentResult.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_dialog_img).performClick()
        // Both path and compressPath point at the file, so the screen finds it whichever field it
        // reads.
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        shadowOf(this).receiveResult(next(this), Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        Backend.pickerIdle()
    }

    private fun RenzhengActivity.fillBusiness() {
        type(R.id.edit_company, "鑫源广告有限公司")
        type(R.id.edit_code, "91110105MA01")
        type(R.id.edit_address, "十里河路1号")
        type(R.id.edit_name, "王经理")
        type(R.id.edit_mobile, "13800000001")
        type(R.id.edit_er_mobile, "13800000002")
        // The location comes last. Without it, submit stops at the area prompt, as
        // submitNamesTheFirstMissingField shows.
        pickOnMap()
    }

    /** A saved application of the demo user. */
    private fun registered(type: Int, status: Int, remark: String = "") {
        val r = JsonObject()
        // Type 2 is a business and type 1 a person. The category pair follows the type (2/21 for a
        // business, 1/11 for a person), and company and code are blank for a person.
        val business = type == 2
        for ((k, v) in listOf("uid" to 1, "type" to type, "status" to status, "cate_1" to (if (business) 2 else 1),
                "cate_2" to (if (business) 21 else 11))) r.addProperty(k, v)
        for ((k, v) in listOf("remark" to remark, "name" to "王经理", "area" to "北京市朝阳区", "address" to "十里河路1号",
                "mobile" to "13800000001", "er_mobile" to "13800000002", "company" to (if (business) "鑫源广告有限公司" else ""),
                "code" to (if (business) "91110105MA01" else ""), "id_card" to "110101199001011234",
                "id_img1" to "http://x/1.png", "id_img2" to "http://x/2.png", "lon" to "116.47", "lat" to "39.86",
                "city" to "北京市")) r.addProperty(k, v)
        // The record goes into registers, where `record()` later finds it by uid 1.
        store.registers.add(r)
    }

    /**
     * Returns the uid 1 application, or null; tests assert null where nothing may have been saved.
     */
    private fun record() = store.find(store.registers, "uid", 1)

    @Test
    fun applyForBusinessVerification() {
        // Opening the screen from the materials list checks that the verification button's intent
        // leads there; `open(next(from))` starts that same intent.
        val from = open(LocalMaterialsActivity::class.java, "category_id" to 795, "cate_2" to 0)
        from.tap(R.id.text_renzheng)
        val screen: RenzhengActivity = open(next(from))
        Backend.until { screen.findViewById<View>(R.id.edit_company) != null }
        assertEquals("广告公司", screen.chips(R.id.flex_first).chip(0).text.toString())
        // Choosing sub-category chip 0 is what makes cate_2 save as 21.
        screen.chips(R.id.flex_second).chip(0).performClick()
        screen.fillBusiness()
        assertEquals("万达广场", screen.text(R.id.text_address))
        screen.tap(R.id.text_submit)
        assertEquals("提交成功，请等待审核", Backend.toast())
        val saved = record()
        assertEquals(2, Store.i(saved, "type"))
        assertEquals("鑫源广告有限公司", Store.s(saved, "company"))
        assertEquals("91110105MA01", Store.s(saved, "code"))
        assertEquals("北京市", Store.s(saved, "city"))
        assertEquals(21, Store.i(saved, "cate_2"))
        // After submitting, the screen switches to the waiting state: the notice appears in
        // text_coment, the submit button is hidden, and the company is still shown.
        Backend.until { screen.text(R.id.text_coment) == "资料提交成功，正在审核，请耐心等待.." }
        assertFalse(screen.shown(R.id.text_submit))
        assertEquals("鑫源广告有限公司", screen.text(R.id.edit_company))
    }

    @Test
    fun applyForPersonalVerificationWithIdPhotos() {
        // Camera and storage permissions are granted up front, so picking a photo goes straight to
        // the selector without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = renzheng()
        // a company sub-category picked before switching goes no further than the company form
        screen.chips(R.id.flex_second).chip(0).performClick()
        screen.tap(R.id.linear_person)
        Backend.until { screen.findViewById<View>(R.id.edit_id_card) != null }
        assertEquals("个人师傅", screen.chips(R.id.flex_first).chip(0).text.toString())
        screen.type(R.id.edit_name, "李师傅")
        screen.type(R.id.edit_address, "十里河路2号")
        screen.type(R.id.edit_mobile, "13800000003")
        screen.type(R.id.edit_id_card, "110101199001011234")
        screen.type(R.id.edit_er_mobile, "13800000004")
        screen.pickOnMap()
        // Any small file will do; the test checks only that the saved image URLs contain
        // /uploads/.
        val photo = File.createTempFile("idcard", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        screen.pickPhoto(R.id.image_zheng, photo)
        // id_img1 fills only when the upload replies, so the test waits for it before picking the
        // second photo.
        Backend.until { screen.id_img1.isNotEmpty() }
        screen.pickPhoto(R.id.image_fan, photo)
        Backend.until { screen.id_img2.isNotEmpty() }
        screen.tap(R.id.text_submit)
        assertEquals("提交成功，请等待审核", Backend.toast())
        val saved = record()
        assertEquals(1, Store.i(saved, "type"))
        // cate_1 of 1 marks the personal category.
        assertEquals(1, Store.i(saved, "cate_1"))
        assertEquals(0, Store.i(saved, "cate_2"))
        assertEquals("李师傅", Store.s(saved, "name"))
        assertTrue(Store.s(saved, "id_img1").contains("/uploads/"))
        assertTrue(Store.s(saved, "id_img2").contains("/uploads/"))
    }

    @Test
    fun submitNamesTheFirstMissingField() {
        val screen = renzheng()
        // Each submit reports only the first missing field: the company first, then the area once
        // company and code are typed, then the front ID photo on the personal form.
        screen.tap(R.id.text_submit)
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast())
        screen.type(R.id.edit_company, "鑫源广告有限公司")
        screen.type(R.id.edit_code, "91110105MA01")
        screen.tap(R.id.text_submit)
        assertEquals("请输入或定位所在地区", ShadowToast.getTextOfLatestToast())
        // On the personal form the text fields and location are filled, so only the photos are
        // missing.
        screen.tap(R.id.linear_person)
        Backend.until { screen.findViewById<View>(R.id.edit_id_card) != null }
        screen.type(R.id.edit_name, "李师傅")
        screen.type(R.id.edit_address, "十里河路2号")
        screen.type(R.id.edit_mobile, "13800000003")
        screen.type(R.id.edit_id_card, "110101199001011234")
        screen.pickOnMap()
        screen.tap(R.id.text_submit)
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast())
        // No submit got past a check, so nothing was stored.
        assertNull(record())
    }

    @Test
    fun refusedSubmitShowsWhyAndLeavesTheForm() {
        val screen = renzheng()
        screen.fillBusiness()
        // An invalid mobile number is refused with 手机号格式不正确. Nothing is saved, and the form stays
        // editable so it can be corrected.
        screen.type(R.id.edit_mobile, "123")
        screen.tap(R.id.text_submit)
        assertEquals("手机号格式不正确", Backend.toast())
        assertNull(record())
        assertTrue(screen.editable(R.id.edit_company))
    }

    @Test
    fun photoPickerOpensOnceStorageIsGranted() {
        val screen = renzheng()
        screen.tap(R.id.linear_person)
        Backend.until { screen.findViewById<View>(R.id.image_zheng) != null }
        screen.tap(R.id.image_zheng)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_dialog_img).performClick()
        // Without storage permission, choosing the gallery first asks for permission, and
        // READ_EXTERNAL_STORAGE must be the first permission requested.
        assertTrue(next(screen).action!!.endsWith("REQUEST_PERMISSIONS"))
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0])
        // Answering yes through `answer` must then start the picture selector, an activity in the
        // com.luck.picture.lib package.
        screen.answer(asked, granted = true)
        assertTrue(next(screen).component!!.className.startsWith("com.luck.picture.lib"))
    }

    @Test
    fun leavingDuringAnUploadStopsLocatingAndDropsTheReply() {
        // Storage is granted so the photo pick below goes straight to the selector.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(RenzhengActivity::class.java).setup()
        val screen = controller.get()
        Backend.until { screen.findViewById<View>(R.id.edit_company) != null }
        screen.tap(R.id.linear_person)
        Backend.until { screen.findViewById<View>(R.id.image_zheng) != null }
        // After the switch both fragments exist, each with its own location client, and both
        // clients must be running before the screen is left.
        val forms = screen.supportFragmentManager.fragments
        val clients = listOf((forms.single { it is RenBusinessFragment } as RenBusinessFragment).mLocationClient!!,
            (forms.single { it is RenPersonFragment } as RenPersonFragment).mLocationClient!!)
        assertTrue(clients.all { it.isStarted })
        // This pick starts an upload whose reply is still pending when the activity is destroyed.
        screen.pickPhoto(R.id.image_zheng, File.createTempFile("idcard", ".png").apply { writeBytes(byteArrayOf(1)) })
        controller.pause().stop().destroy()
        Thread.sleep(1000) // the upload's reply comes after the screen has gone
        // Idling the main looper delivers that late reply. The test passes only if handling it
        // throws nothing and both location clients have stopped.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(clients.none { it.isStarted })
    }

    @Test
    fun resubmitAfterRejection() {
        // Status 2 with a remark is a rejected business application; the remark is shown as the
        // review comment.
        registered(type = 2, status = 2, remark = "营业执照不清晰")
        val screen = renzheng()
        Backend.until { screen.text(R.id.text_coment) == "营业执照不清晰" }
        assertEquals("鑫源广告有限公司", screen.text(R.id.edit_company))
        assertEquals("重新提交", screen.text(R.id.text_submit))
        // In this state the first submit tap unlocks the form instead of sending it, and the
        // button then reads 确认提交.
        screen.tap(R.id.text_submit)
        Backend.until { screen.editable(R.id.edit_company) }
        assertFalse(screen.shown(R.id.linear_ren_wait))
        assertEquals("确认提交", screen.text(R.id.text_submit))
        screen.type(R.id.edit_code, "91110105MA02")
        screen.tap(R.id.text_submit)
        assertEquals("提交成功，请等待审核", Backend.toast())
        // The new code is saved and the status returns to 0, which means pending review.
        assertEquals("91110105MA02", Store.s(record(), "code"))
        assertEquals(0, Store.i(record(), "status"))
    }

    @Test
    fun aTurnedScreenKeepsTheRejectedApplicationAndItsForm() {
        registered(type = 2, status = 2, remark = "营业执照不清晰")
        // The loop runs the same check first for the business form and then, after the stored type
        // changes, for the personal form, which is recognised by edit_id_card.
        for (field in listOf(R.id.edit_company, R.id.edit_id_card)) {
            val control = Robolectric.buildActivity(RenzhengActivity::class.java).setup()
            Backend.until { control.get().findViewById<View>(field) != null }
            control.get().tap(R.id.text_submit)
            Backend.until { control.get().editable(field) }
            turnKeepsEachPiece(control)
            // Setting the stored type to 1 makes the next activity in the loop open the personal
            // form.
            record().addProperty("type", 1)
        }
    }

    @Test
    fun approvedBusinessChangesTheContactAndPendingHidesSubmit() {
        // Status 1 is approved; for a business, the button offers a change of contact.
        registered(type = 2, status = 1)
        val screen = renzheng()
        Backend.until { screen.text(R.id.text_submit) == "更换联系人" }
        screen.tap(R.id.text_submit)
        Backend.until { screen.editable(R.id.edit_name) }
        // Only the contact fields unlock: edit_company stays disabled, and the saved company must
        // be unchanged.
        assertFalse(screen.findViewById<View>(R.id.edit_company).isEnabled)
        screen.type(R.id.edit_name, "赵经理")
        screen.tap(R.id.text_submit)
        assertEquals("提交成功，请等待审核", Backend.toast())
        assertEquals("赵经理", Store.s(record(), "name"))
        assertEquals("鑫源广告有限公司", Store.s(record(), "company"))
        Backend.until { screen.text(R.id.text_coment) == "资料提交成功，正在审核，请耐心等待.." }
        assertFalse(screen.shown(R.id.text_submit))
    }

    @Test
    fun approvedPersonUpgradesToBusiness() {
        // An approved personal application opens the personal form, which is why `renzheng` waits
        // on edit_id_card here.
        registered(type = 1, status = 1)
        val screen = renzheng(R.id.edit_id_card)
        Backend.until { screen.text(R.id.text_submit) == "升级为企业" }
        assertEquals("个人师傅", screen.chips(R.id.flex_first).chip(0).text.toString())
        // Upgrading swaps in the business form: the person switch is hidden and the first chip row
        // offers 广告公司.
        screen.tap(R.id.text_submit)
        Backend.until { screen.findViewById<View>(R.id.edit_company) != null }
        assertFalse(screen.shown(R.id.linear_person))
        assertEquals("广告公司", screen.chips(R.id.flex_first).chip(0).text.toString())
        screen.type(R.id.edit_company, "李氏广告工作室")
        screen.type(R.id.edit_code, "91110105MA03")
        screen.tap(R.id.text_submit)
        assertEquals("提交成功，请等待审核", Backend.toast())
        // The saved type changes from 1 to 2.
        assertEquals(2, Store.i(record(), "type"))
        assertEquals("李氏广告工作室", Store.s(record(), "company"))
    }
}
