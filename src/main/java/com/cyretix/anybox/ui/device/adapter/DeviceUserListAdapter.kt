/*
 * Binds device member rows that each carry a swipe-out menu with transfer and delete buttons, plus
 * an admin label and a masked username. The adapter registers itself as the SlidingButton2View
 * listener of every row and keeps in mMenu the one menu reported open. A touch that starts on
 * another row, a tap on a row body, or a press of transfer or delete closes that menu. Button
 * presses go to the OnItemClickListener given to setOnItemClickListener, and type chooses between
 * a review layout with agree and refuse buttons and a plain member layout.
 */
package com.cyretix.anybox.ui.device.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.bean.DeviceUserInfo
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.view.SlidingButton2View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.json.JSONObject

class DeviceUserListAdapter(var type: Int) : BaseQuickAdapter<DeviceUserInfo.UsersBean, BaseViewHolder>(R.layout.item_device_user), SlidingButton2View.IonSlidingButtonListener {

    private var clickListener: OnItemClickListener? = null
    /**
     * The row menu that is currently open, or null; this field tracks at most one menu.
     */
    private var mMenu: SlidingButton2View? = null

    override fun convert(helper: BaseViewHolder, item: DeviceUserInfo.UsersBean) {
        if (!item.figureurl.isNullOrEmpty()) {
            val jsonPic: String = JSONObject(item.figureurl).getString("pic")
            // An empty "pic" shows the default head in iv_type.
            if (!jsonPic.isNullOrEmpty()) {
                if (jsonPic.startsWith("http")) {
                    ImageLoader.displayImageNoAnimate(
                        mContext,
                        jsonPic,
                        helper.getView(R.id.iv_type),
                        R.drawable.ic_head
                    )
                } else {
                    ImageLoader.displayImageNoAnimate(
                        mContext,
                        Constants.BASE_URL + jsonPic,
                        helper.getView(R.id.iv_type),
                        R.drawable.ic_head
                    )
                }
            } else {
                ImageLoader.displayImageNoAnimate(mContext, "", helper.getView(R.id.iv_type), R.drawable.ic_head)
            }
        } else {
            ImageLoader.displayImageNoAnimate(mContext, "", helper.getView(R.id.iv_type), R.drawable.ic_head)
        }
        // A row whose m_id matches the stored user_id hides transfer and delete, so the current
        // user gets neither action on their own row.
        val userId = SPUtil.get(mContext, "user_id", -1)
        LUtil.d("userId >> $userId")
        LUtil.d("userId m_id>> ${item.m_id}")
        LUtil.d("userId admin>> ${item.admin}")

        LUtil.d("userId admin>> ${item.admin}")
        if (userId == item.m_id) {
            helper.getView<TextView>(R.id.tv_replace_manager).visibility = View.GONE
            helper.getView<TextView>(R.id.delete).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_replace_manager).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.delete).visibility = View.VISIBLE
        }

        // tv_user_type shows only when admin equals 1.
        if (item.admin == 1) {
            helper.setVisible(R.id.tv_user_type, true)
        } else {
            helper.setVisible(R.id.tv_user_type, false)
        }
        helper.setText(R.id.tv_name, item.nickname)
        // A username of 11 or more characters keeps its first three characters and characters 7 to
        // 10 around "****", so "12345678901" becomes "123****8901". Any characters after the
        // eleventh are dropped.
        if (type == 1) {
            helper.setText(
                R.id.tv_message,
                if (item.username.length >= 11) item.username.substring(
                    0,
                    3
                ) + "****" + item.username.substring(7, 11) else item.username
            )
            // setGone with true makes agree and refuse visible. addOnClickListener sends their
            // taps to the adapter's item-child click listener, not to OnItemClickListener.
            helper.setGone(R.id.tv_agree, true)
            helper.setGone(R.id.tv_refuse, true)
            helper.addOnClickListener(R.id.tv_agree)
            helper.addOnClickListener(R.id.tv_refuse)
        } else {
            // Outside type 1, an empty username shows the FAMILY0234 string, and any other
            // username is masked as above.
            if (item.username.isNullOrEmpty()) {
                helper.setText(R.id.tv_message, mContext.getString(R.string.FAMILY0234))
            } else {
                helper.setText(
                    R.id.tv_message,
                    if (item.username.length >= 11) item.username.substring(0, 3) + "****" + item.username.substring(
                        7,
                        11
                    ) else item.username
                )
            }
        }




        // Every bind sets the adapter as the listener again, so a recycled row still reports menu
        // opens and touches here.
        helper.getView<SlidingButton2View>(R.id.sbv_scroll).setSlidingButtonListener(this)
        helper.getView<TextView>(R.id.delete).setOnClickListener {
            clickListener?.let {
                it.onDeleteClick(item)
            }
            // The callback runs before the menu closes and receives the item captured at bind
            // time.
            closeMenu()
        }
        helper.getView<TextView>(R.id.tv_replace_manager).setOnClickListener {
            clickListener?.let {
                it.onTransferClick(item)
            }
            closeMenu()
        }
        helper.getView<LinearLayout>(R.id.rl_item).setOnClickListener {
            isCloseMenu()
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.clickListener = listener
    }

    /**
     * Records the row whose menu has just opened; onDownOrMove and closeMenu act on this row.
     */
    override fun onMenuIsOpen(view: View?) {
        mMenu = view as SlidingButton2View
    }

    /**
     * A touch that starts on a different row closes the open menu; a touch on the open row leaves
     * it open.
     */
    override fun onDownOrMove(slidingButtonView: SlidingButton2View) {
        if (menuIsOpen()) {
            if (mMenu !== slidingButtonView) {
                closeMenu()
            }
        }
    }

    /**
     * 如果有菜单打开则关闭
     */
    private fun isCloseMenu() {
        if (menuIsOpen()) {
            closeMenu()
        }
    }

    /**
     * 关闭菜单
     */
    private fun closeMenu() {
        // Clearing the reference after closing makes menuIsOpen return false until another open is
        // reported.
        mMenu?.closeMenu()
        mMenu = null
    }

    /**
     * 判断是否有菜单打开
     */
    private fun menuIsOpen(): Boolean {
        return mMenu != null
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onDeleteClick(item: DeviceUserInfo.UsersBean)
        fun onTransferClick(item: DeviceUserInfo.UsersBean)
    }

}
