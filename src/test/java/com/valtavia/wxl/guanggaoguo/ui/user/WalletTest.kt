/*
 * Robolectric tests for the wallet, the withdrawal form, the withdrawal account lists and the form
 * that adds or edits an account, plus the escrow and ledger screens. Tests open screens over the
 * shared `store`, wait for lists or text, and check what is shown along with the balances,
 * accounts and ledger left in the store. `user` looks up store.user(1) on every read.
 * `accounts(type)` opens the account list for a type and waits until it shows every stored
 * account. `cashForm` opens CashActivity with the same balance and notice extras the wallet
 * passes. Lists that hand back a choice are checked through result code 888 and an "account_id"
 * extra.
 */
package com.valtavia.wxl.guanggaoguo.ui.user

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tapRight
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.ui.main.loadMore
import com.valtavia.wxl.guanggaoguo.ui.main.settled
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddAccountActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.CashActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.CashTypeActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.CashTypeActivity1
import com.valtavia.wxl.guanggaoguo.ui.user.activity.GoldActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.TrusteeshipActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.WalletActivity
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

/** H4 wallet, H5 withdrawal, H6–H9 withdrawal accounts, H10 escrow, H11 国金豆 ledger. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : SignedInTest() {
    /**
     * A getter, so each read gets the store's current user object.
     */
    private val user get() = store.user(1)

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_list)
    private fun accounts(type: Int): Activity {
        // Type 0 opens CashTypeActivity, where rows show an edit icon. Any other type opens
        // CashTypeActivity1, where they do not.
        val cls = if (type == 0) CashTypeActivity::class.java else CashTypeActivity1::class.java
        // The type is passed both through the chosen class and through the "type" extra.
        val screen = open(cls, Intent(app, cls).putExtra("type", type))
        // Waiting for the list to match store.accounts.size shows the whole list loaded. With the
        // one seeded account, that size is 1.
        Backend.until { screen.list().count == store.accounts.size }
        return screen
    }

    private fun cashForm(): CashActivity = open(CashActivity::class.java, Intent(app, CashActivity::class.java)
        .putExtra("balance", "500.00").putExtra("content", "提现申请提交后1-3个工作日到账。"))

    @Test
    fun walletShowsBalanceAndHistoryAndOpensWithdrawal() {
        // Ten copies of ledger entry 303, with ids 601 to 610, give the history enough rows for a
        // second page.
        for (i in 1..10) store.ledger.add(store.byId(store.ledger, 303).deepCopy().apply { addProperty("id", 600 + i) })
        // The controller is kept so the test can drive the lifecycle further down.
        val control = Robolectric.buildActivity(WalletActivity::class.java).setup()
        val wallet = control.get()
        Backend.until { wallet.text(R.id.text_user_balance) == "500.00" }
        // The withdrawing amount starts at 0.00, which the whole-balance withdrawal test then
        // raises to 500.
        assertEquals("提现中0.00元", wallet.text(R.id.text_wallet_center))
        val row = wallet.list().row(0)
        assertEquals("订单收入", row.text(R.id.text_gold_title))
        assertEquals("+500.00", row.text(R.id.text_gold_price))
        // page 2 at the list's end; back from withdrawal, page 1 again
        wallet.settled()
        wallet.loadMore(11)
        // Goes through leaving and returning. A count of 10 afterwards, down from the 11 rows
        // after paging, shows the reload replaced the list instead of adding to it.
        control.pause().stop().restart().start().resume()
        Backend.until { wallet.list().count == 10 }
        wallet.tapRight()
        val toCash = next(wallet)
        assertEquals(CashActivity::class.java.name, toCash.component!!.className)
        // The balance is passed on as the displayed string, not as a number.
        assertEquals("500.00", toCash.getStringExtra("balance"))
        assertEquals("提现申请提交后1-3个工作日到账。", toCash.getStringExtra("content"))
    }

    @Test
    fun withdrawalWaitsForTheWalletToLoad() {
        // With a refused sign-in token the wallet never loads its balance.
        Backend.signIn("expired")
        val wallet = open(WalletActivity::class.java)
        // The `!!` fails the test if the screen never created its loading dialog.
        Backend.until { !wallet.loadingDialog!!.isShowing }
        wallet.tapRight()
        // Without a loaded balance, the right button starts nothing.
        assertNull(shadowOf(wallet).nextStartedActivity)
    }

    @Test
    fun withdrawTheWholeBalanceToAPickedAccount() {
        val cash = cashForm()
        assertEquals("500.00", cash.text(R.id.text_balance))
        cash.tap(R.id.relative_cash_type)
        val toPicker = next(cash)
        // The picker is opened from the intent the form started, so it gets the form's extras.
        val picker = open(CashTypeActivity1::class.java, toPicker)
        Backend.until { picker.list().count == 1 }
        picker.list().row(0).performClick()
        // Picking a row sets the result and finishes the picker.
        assertTrue(picker.isFinishing)
        // The picker's result code and intent are handed back to the form by hand, as the system
        // would on return.
        shadowOf(cash).receiveResult(toPicker, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("支付宝", cash.text(R.id.text_type_title))
        // "All" fills in the whole balance of 500.00 as the amount.
        cash.tap(R.id.text_all_cash)
        cash.tap(R.id.text_sure_cash)
        Backend.until { cash.isFinishing }
        assertEquals("提现申请已提交", Backend.toast())
        assertEquals(0.0, Store.d(user, "balance"), 0.001)
        // The whole amount moves from balance to withdrawing: balance goes from 500 to 0, and
        // withdrawing from 0 to 500.
        assertEquals(500.0, Store.d(user, "withdrawing"), 0.001)
    }

    @Test
    fun withdrawalNeedsAnAmountAnAccountAndEnoughBalance() {
        val cash = cashForm()
        // Checks run in order: amount first, then account, then whether the balance is enough.
        cash.tap(R.id.text_sure_cash)
        assertEquals("请输入提现金额", Backend.toast())
        cash.type(R.id.edit_cash_money, "600")
        cash.tap(R.id.text_sure_cash)
        assertEquals("请选择提现账号", Backend.toast())
        cash.tap(R.id.relative_cash_type)
        // This mimics the picker's result: code 888 with account 401, which is what
        // accountListShowsEditOnlyWhenManaging gets from a row click.
        shadowOf(cash).receiveResult(next(cash), 888, Intent().putExtra("account_id", 401).putExtra("type_title", 1))
        // 600 is more than the 500.00 balance, so this request must fail.
        cash.tap(R.id.text_sure_cash)
        Backend.until { !cash.getLoadingDialog().isShowing }
        assertFalse(cash.isFinishing)
        // The screen stays open and the balance is unchanged, so nothing was withdrawn.
        assertEquals(500.0, Store.d(user, "balance"), 0.001)
    }

    @Test
    fun accountListShowsEditOnlyWhenManaging() {
        val manage = accounts(0)
        val row = manage.list().row(0)
        assertEquals("支付宝", row.text(R.id.text_cash_type))
        // Shows the account, then two spaces, then the real name.
        assertEquals("13800000000  演示用户", row.text(R.id.text_cash_account))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.image_cash_edit).visibility)
        // The same seeded account, in the list opened for type 1, hides the edit icon.
        assertEquals(View.GONE, accounts(1).list().row(0).findViewById<View>(R.id.image_cash_edit).visibility)
        manage.list().row(0).performClick()
        assertEquals(888, shadowOf(manage).resultCode)
        // A row click returns code 888 with the row's account id to the caller.
        assertEquals(401, shadowOf(manage).resultIntent.getIntExtra("account_id", 0))
    }

    @Test
    fun addABankCardAccount() {
        val manage = accounts(0)
        manage.tap(R.id.text_add_account)
        val add = open(AddAccountActivity::class.java, next(manage))
        // The title reads "添加" when adding; editAnAccountFromItsRow shows "编辑" when editing.
        assertEquals("添加", add.getTitleBar().title.toString())
        add.tap(R.id.relative_account_type)
        // Row 1 of the type dialog is "银行卡", which the test expects to be stored as type 2.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_type).row(1).performClick()
        assertEquals("银行卡", add.text(R.id.text_account_type))
        add.type(R.id.edit_account, "6222000011112222")
        add.type(R.id.edit_real_name, "演示用户")
        add.tap(R.id.text_add_cash)
        Backend.until { add.isFinishing }
        assertEquals("添加成功", Backend.toast())
        // The new account is expected at the end of the store's list.
        val added = store.accounts.last()
        assertEquals(2, Store.i(added, "type"))
        assertEquals("6222000011112222", Store.s(added, "account"))
    }

    @Test
    fun accountFormNeedsAccountAndName() {
        // Only id 0 is passed. The first prompt asks for an account of the form's starting type.
        val add = open(AddAccountActivity::class.java, Intent(app, AddAccountActivity::class.java).putExtra("id", 0))
        add.tap(R.id.text_add_cash)
        assertEquals("请输入支付宝账号", Backend.toast())
        add.type(R.id.edit_account, "a@b.cn")
        add.tap(R.id.text_add_cash)
        assertEquals("请输入真实姓名", Backend.toast())
        // Only the seeded account remains, so the empty form saved nothing.
        assertEquals(1, store.accounts.size)
    }

    @Test
    fun editAnAccountFromItsRow() {
        val manage = accounts(0)
        manage.list().row(0).tap(R.id.image_cash_edit)
        val toEdit = next(manage)
        // The edit icon passes the row's account id, 401, under "id".
        assertEquals(401, toEdit.getIntExtra("id", 0))
        val edit = open(AddAccountActivity::class.java, toEdit)
        // The form fills in from the stored account, which shows the edit load finished.
        Backend.until { edit.text(R.id.edit_account) == "13800000000" }
        assertEquals("编辑", edit.getTitleBar().title.toString())
        edit.type(R.id.edit_real_name, "王五")
        edit.tap(R.id.text_add_cash)
        Backend.until { edit.isFinishing }
        assertEquals("修改成功", Backend.toast())
        // The change is written to account 401 in the store.
        assertEquals("王五", Store.s(store.byId(store.accounts, 401), "real_name"))
    }

    @Test
    fun deleteAnAccountFromItsRow() {
        val manage = accounts(0)
        manage.list().row(0).tap(R.id.image_cash_delete)
        Backend.until { manage.list().count == 0 }
        assertEquals("删除成功", Backend.toast())
        // Deleting the only seeded account leaves the store with no accounts.
        assertTrue(store.accounts.isEmpty())
    }

    @Test
    fun escrowShowsTotalsAndRecords() {
        val tg = open(TrusteeshipActivity::class.java)
        Backend.until { tg.list().count == 2 }
        assertEquals("580.00", tg.text(R.id.text_tg_price))
        // The count in the text matches the two records in the list.
        assertEquals("有2个订单正在托管资金", tg.text(R.id.text_tg_number))
        // The total shown here, 580.00, is the same amount the user centre shows under
        // text_user_tuo.
        assertEquals("580.00", tg.text(R.id.text_total_price))
        assertEquals("300.00", tg.list().row(0).text(R.id.text_gold_price))
        assertEquals("订单托管", tg.list().row(0).text(R.id.text_gold_title))
        assertEquals("2024-05-08 10:30:00", tg.list().row(0).text(R.id.text_gold_time))
    }

    @Test
    fun goldLedgerShowsAmountAndRecords() {
        val gold = open(GoldActivity::class.java)
        Backend.until { gold.list().count == 1 }
        // The total shown here, 1000.00, is the same amount the user centre shows under
        // text_user_gold.
        assertEquals("1000.00", gold.text(R.id.text_gold_price))
        assertEquals("注册赠送", gold.list().row(0).text(R.id.text_gold_title))
        assertEquals("+1000.00", gold.list().row(0).text(R.id.text_gold_price))
    }

    @Test
    fun emptyLedgersShowTheEmptyView() {
        // Clearing the ledger empties the wallet, the gold and the escrow screens at once, since
        // each of them reads from it.
        store.ledger.clear()
        for (screen in listOf(open(WalletActivity::class.java), open(GoldActivity::class.java), open(TrusteeshipActivity::class.java))) {
            Backend.until { screen.shown(R.id.linear_no_data) }
            // With no records, each screen shows its empty view and hides the list.
            assertFalse(screen.shown(R.id.recycler_list))
        }
    }
}
