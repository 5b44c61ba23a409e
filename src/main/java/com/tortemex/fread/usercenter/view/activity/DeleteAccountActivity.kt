/*
 * Shows the account-deletion screen: a back button, a title, the agreement text with one character
 * range colored, a checkbox image and a delete button. The delete button only shows a toast until
 * the checkbox has been toggled on. After that it builds a two-button confirmation dialog whose
 * right button hands the dialog and this activity to a LogoutTask through DeleteAccountCallback.
 * Views looked up through findCachedViewById stay in viewCache until clearViewCache is called.
 */
package com.tortemex.fread.usercenter.view.activity

import android.app.Dialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.usercenter.LogoutTask
import com.melrevia.common.utils.ToastUtils
import com.melrevia.common.view.dialog.TwoButtonDialog
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity
import com.tortemex.fread.commonlib.model.DeleteAccountEvent
import com.tortemex.fread.usercenter.R
import callback.RequestCallback
import org.greenrobot.eventbus.EventBus
import app.AppContextHolder
import java.util.LinkedHashMap

class DeleteAccountActivity: FYBaseFragmentActivity() {
    /**
     * Mirrors the checkbox image's selected state and starts false, so deletion is blocked until
     * the user taps the checkbox an odd number of times.
     */
    private var isAgreementChecked = false
    /**
     * Keyed by view id and filled lazily by findCachedViewById; the map keeps insertion order.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun getLayoutId(): Int {
        return R.layout.activity_delete_account_layout
    }

    override fun createLayoutView(): View? {
        return null
    }

    override fun initViews() {
        findViewById<View>(R.id.nva_back).setOnClickListener {
            this.finish()
        }
        (findViewById<View>(R.id.nva_title) as TextView).setText(R.string.fy_delete_account)
        val text: String = resources.getString(R.string.fy_delete_account_agreement)
        val sp = SpannableStringBuilder(text)
        // The agreement string must be at least 490 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#EA6B65")),
            316, //着色的开始（包含）
            490, //着色的结束（不包含）
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        (findCachedViewById(R.id.tv_delete_account_agreement) as TextView).apply {
            // A transparent highlight means tapping linked text in the agreement leaves no colored
            // press background.
            highlightColor =
                this@DeleteAccountActivity.resources.getColor(android.R.color.transparent)

            movementMethod = android.text.method.LinkMovementMethod.getInstance()

            setText(sp)
        }
        (findCachedViewById(R.id.checkbox_btn) as ImageView).apply {
            setOnClickListener {
                // The view's own selected flag is the source of truth, and the field is copied
                // from it after each toggle so the two never differ.
                it.isSelected = !it.isSelected
                isAgreementChecked = it.isSelected
            }
        }

        (findCachedViewById(R.id.delete_account_btn) as TextView).apply {
            setOnClickListener {
                if(!isAgreementChecked){
                    ToastUtils.showToast("请先阅读注销协议！")
                    return@setOnClickListener
                }
                // A new dialog is built on every click once the checkbox is on; its left button
                // only dismisses it, and its right button starts deletion.
                val dialog = TwoButtonDialog(this@DeleteAccountActivity, false)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setTitleText(AppContextHolder.context.getString(R.string.fy_tips))
                dialog.setContentText(AppContextHolder.context.getString(R.string.fy_if_delete_account_text)+"?")
                dialog.setLeftButton(AppContextHolder.context.getString(R.string.fy_cancel)) {
                    dialog.dismiss()
                }
                dialog.setRightButton(AppContextHolder.context.getString(R.string.fy_certain)
                ) { performDeleteAccount(dialog) }
            }
        }
    }

    private fun performDeleteAccount(dialog:Dialog) {
        LogoutTask(this,
            DeleteAccountCallback(dialog,this)
        )
    }

    /**
     * On success it shows a toast, posts DeleteAccountEvent on the default EventBus, dismisses the
     * dialog and finishes the activity. On error it only shows the message, leaving the dialog and
     * the screen in place.
     */
    private class DeleteAccountCallback(val dialog:Dialog,val activity:DeleteAccountActivity): RequestCallback{
        override fun onSuccess(any: Any) {
            ToastUtils.showToast("注销成功!")
            EventBus.getDefault().post(DeleteAccountEvent())
            dialog.dismiss()
            activity.finish()

        }

        override fun onError(errorMsg: String) {
            ToastUtils.showToast(errorMsg)
        }

    }


    fun clearViewCache(){
        viewCache.clear()
    }

    // 先查缓存，未命中时查找视图并缓存
    fun findCachedViewById(id:Int): View?{
        // A null lookup is not stored, so a missing id is searched again on every call; a hit is
        // served from the cache without checking that the view is still attached.
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }
}
