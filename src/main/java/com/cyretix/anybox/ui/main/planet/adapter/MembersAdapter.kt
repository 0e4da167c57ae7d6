/*
 * Shows a planet's members in an expandable RecyclerView, where each group row is a ParentItem
 * with a count and an optional check-all box. Each child row shows one MembersInfo with avatar,
 * name, tags, role badge and apply or delete controls. The viewer's own role, planetRoleNow,
 * decides when holders are built whether they register click listeners at all, and at bind time
 * whether check-all and delete appear. A click is mapped from the holder's layout position to a
 * parent index and a child index. That pair is looked up in mParentListItems, and the result is
 * reported through listeners set after construction.
 */
package com.cyretix.anybox.ui.main.planet.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.ui.main.planet.bean.FigureUrl
import com.cyretix.anybox.ui.main.planet.bean.HolderInfo
import com.cyretix.anybox.ui.main.planet.bean.members.MembersInfo
import com.cyretix.anybox.ui.main.planet.bean.members.ParentItem
import com.cyretix.anybox.ui.main.planet.inter.ParentCheckListener
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback
import com.cyretix.anybox.ui.main.planet.util.TagHelperUtil
import com.cyretix.anybox.ui.main.upload.adapter.ChildViewHolder
import com.cyretix.anybox.ui.main.upload.adapter.ExpandableRecyclerAdapter
import com.cyretix.anybox.ui.main.upload.adapter.ParentListItem
import com.cyretix.anybox.ui.main.upload.adapter.ParentViewHolder
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.view.SlidingButtonView
import com.google.gson.Gson

import java.lang.ref.WeakReference

/**
 * planetRoleNow is the current viewer's role: 0 turns off every tap action below, and any other
 * value enables them.
 */
class MembersAdapter(private val context: Context, parentItemList: List<ParentItem>, isShowFooter: Boolean, private val planetRoleNow : Int) :
    ExpandableRecyclerAdapter<MembersAdapter.ParentHolder, MembersAdapter.ChildHolder>(parentItemList, MembersAdapter.AudioDiffer(), isShowFooter) {

    private val mContext: WeakReference<Context> = WeakReference(context)
    private var mClickListener: OnRecyclerItemClickListener? = null
    private var mParentCheckListener: ParentCheckListener? = null
    /**
     * Local copy of the groups that click handling indexes into; replace it only through
     * notifyDataChange so it stays the same list the base adapter shows.
     */
    private var mParentListItems: List<ParentItem> = parentItemList
    private var selectApplyCallback: SelectCallback<Any>? = null

    companion object {
        private const val TAG = "AudioAdapter"
    }

    fun setOnItemClickListener(listener: OnRecyclerItemClickListener) {
        this.mClickListener = listener
    }

    fun setParentCheckListener(listener: ParentCheckListener) {
        this.mParentCheckListener = listener
    }

    fun setApplyListenerCallback(listener: SelectCallback<Any>?){
        this.selectApplyCallback = listener
    }

    /**
     * Updates the local list before the base adapter refreshes, so getChildItem resolves positions
     * against the new data rather than the old groups.
     */
    fun notifyDataChange(parentListItems: ArrayList<ParentItem>) {
        mParentListItems = parentListItems
        super.notifyDataChange(parentListItems)
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup): ParentHolder {
        val parentView = LayoutInflater.from(parentViewGroup.context)
            .inflate(R.layout.recycler_members_item, parentViewGroup, false)
        return ParentHolder(parentView)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup): ChildHolder {
        val childView = LayoutInflater.from(childViewGroup.context)
            .inflate(R.layout.item_personnel_managment, childViewGroup, false)
        return ChildHolder(childView)
    }

    override fun onBindParentViewHolder(
        holder: ParentHolder,
        position: Int,
        parentListItem: ParentListItem
    ) {
        val item = parentListItem as ParentItem? ?: return

        // The check-all box appears only when the viewer has a nonzero role and the group itself
        // has planetRole 0.
        if(planetRoleNow != 0 && item.planetRole == 0){
            holder.mCheckAll.visibility = View.VISIBLE
        }else{
            holder.mCheckAll.visibility = View.GONE
        }

        // For example, mKey "Admins" with mDataSize 3 gives "Admins ( 3 ) ".
        holder.mGroupText.text = item.mKey + " ( " + item.mDataSize + " ) "
        holder.mCheckAll.isChecked = item.isAllCheck
        holder.mItem = item
        // mItem is stored here because the holder's click and expand callbacks use it with !!, so
        // a bind must come before any of them.
        holder.setCanCollapsed(item.mCanCollapsed)

        // Every group except the first gets a spacer above it.
        if (position > 0) holder.mTopEmpty.visibility = View.VISIBLE
        else holder.mTopEmpty.visibility = View.GONE
    }

    override fun onBindChildViewHolder(
        holder: ChildHolder,
        position: Int,
        childListItem: Any
    ) {
        val info = childListItem as MembersInfo
        // Delete is offered only when the viewer has a nonzero role and the member has role 0 and
        // status 0.
        if (planetRoleNow != 0 && info.planetRole == 0 && info.status == 0) {
            holder.mInfo.llCheckBox.visibility = View.GONE
            holder.mInfo.tvDelete.visibility = View.VISIBLE
        } else {
            holder.mInfo.llCheckBox.visibility = View.GONE
            holder.mInfo.tvDelete.visibility = View.GONE
        }
        // Role 0 shows no badge, role 1 gets the red-stroke background, and any other nonzero role
        // gets the gray one.
        if (info.planetRole == 0) {
            holder.mInfo.tvMember.visibility = View.GONE
        } else {
            holder.mInfo.tvMember.visibility = View.VISIBLE
            if (info.planetRole == 1){
                holder.mInfo.tvMember.setBackground(context.getDrawable(R.drawable.shape_red_stoke_3))
            }else{
                holder.mInfo.tvMember.setBackground(context.getDrawable(R.drawable.shape_gray_apply))
            }
        }

        // The agree and refuse row shows only for status 1.
        if (info.status==1){
            holder.mInfo.llApply.visibility = View.VISIBLE
        }else{
            holder.mInfo.llApply.visibility = View.GONE
        }

        // figureurl holds JSON that Gson maps to FigureUrl, keeping its pic field; malformed JSON
        // makes fromJson throw, and nothing here catches it. Clearing to null matters because
        // holders are recycled and would otherwise keep the previous member's picture.
        if (!TextUtils.isEmpty(info.figureurl)){
            holder.mInfo.mUserPic = Gson().fromJson(info.figureurl, FigureUrl::class.java).pic
        }else{
            holder.mInfo.mUserPic = null
        }
        holder.mInfo.mUserName = info.username
        holder.mInfo.mName = info.name
        holder.mInfo.mTag = info.tag
        holder.mInfo.planetRole=info.planetRole
        holder.mInfo.tvUserName.text=info.name

        if (!TextUtils.isEmpty(info.tag)) {
            holder.mInfo.llUserTag.visibility=View.VISIBLE
            TagHelperUtil.setTagNames(context, info.tag, holder.mInfo.tagContainerLayout)
        }else {
            holder.mInfo.llUserTag.visibility=View.GONE
        }
        // Values starting with "http" (including "https") are used unchanged; anything else is
        // joined to Constants.BASE_URL, so "/a/b.png" becomes BASE_URL + "/a/b.png".
        val icon: String = holder.mInfo.mUserPic ?: ""
        if (icon.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(
                context, icon, holder.mInfo.mUserIcon,
                R.mipmap.planetlist_icon_planet
            )
        } else {
            ImageLoader.displayImageNoAnimate(
                context, Constants.BASE_URL + icon, holder.mInfo.mUserIcon,
                R.mipmap.planetlist_icon_planet
            )
        }
        // The checkbox is set again from the model on each bind, because a recycled view still
        // carries the last member's state.
        holder.mInfo.mCheckBox.isChecked = info.isCheck
    }

    /**
     * get child item
     */
    fun getChildItem(parentPosition: Int, childPosition: Int): MembersInfo? {
        // An out-of-range group index logs and returns null; checking the child index is left to
        // ParentItem.getChildItem.
        if (mParentListItems.size <= parentPosition) {
            Log.e(TAG, "mParentListItems.size() is smaller than parentPosition")
            return null
        }
        val parentListItem = mParentListItems[parentPosition]
        return parentListItem.getChildItem(childPosition)
    }

    /**
     * Returns the same list instance the adapter holds, not a copy.
     */
    fun getmParentListItems(): List<ParentItem> {
        return mParentListItems
    }

    /**
     * Group row holder that toggles check-all and records expand state on its ParentItem.
     */
    inner class ParentHolder(itemView: View) : ParentViewHolder(itemView),
        View.OnClickListener {
        val mGroupText: TextView=itemView.findViewById(R.id.group_flies_name)

        private val mGroupImage: ImageView=itemView.findViewById(R.id.group_image)
        var mItem: ParentItem? = null
        val mCheckAll: CheckBox=itemView.findViewById(R.id.parent_checkbox)
        private val mCheckAllLayout: LinearLayout=itemView.findViewById(R.id.parent_checkbox_layout)
        private val mDivider: View=itemView.findViewById(R.id.divider)
        val mTopEmpty: View=itemView.findViewById(R.id.top_empty)

        init {
            // The check-all tap is wired only for viewers with a nonzero role, so for role 0
            // onViewClick never sees the checkbox layout.
            if (planetRoleNow != 0){
                mCheckAllLayout.setOnClickListener(this)
            }
            mDivider.visibility = View.GONE
            setIconView(mGroupImage)
            setIconResource(R.drawable.ic_list_open, R.drawable.ic_list_close)
        }

        /**
         * Flips the box, then reports the group and its parent index. The position guard drops
         * clicks that arrive while the holder has no valid position (negative) or points past the
         * current item count.
         */
        override fun onViewClick(v: View) {
            super.onViewClick(v)
            if (v.id == R.id.parent_checkbox_layout) {
                mCheckAll.isChecked = !mCheckAll.isChecked
                if (mParentCheckListener != null) {
                    val layoutPosition = layoutPosition
                    if (layoutPosition >= 0 && layoutPosition < itemCount) {
                        val positions = getParentAndChildPosition(layoutPosition)
                        mParentCheckListener?.onCheck(
                            mItem!!, positions[0]
                        )
                    }
                }
            }
        }

        override fun onCollapse() {
            super.onCollapse()
            // Saves collapse and expand state on the ParentItem itself, so it survives rebinding
            // and recycling.
            mItem!!.setExpand(false)
        }

        override fun onExpand() {
            super.onExpand()
            mItem!!.setExpand(true)
        }

    }

    /**
     * Member row holder; every view is looked up once and kept in a HolderInfo that
     * onBindChildViewHolder fills.
     */
    inner class ChildHolder(itemView: View) : ChildViewHolder(itemView), View.OnClickListener,
        View.OnLongClickListener, SlidingButtonView.IonSlidingButtonListener {
        val mInfo : HolderInfo

        private var mMenu: SlidingButtonView? = null

        init {
            mInfo = HolderInfo()

            mInfo.mUserIcon = itemView.findViewById(R.id.cv_planet_url)
            mInfo.tvUserName = itemView.findViewById(R.id.tv_name)
            mInfo.tvDelete = itemView.findViewById(R.id.delete)
            mInfo.mCheckBox = itemView.findViewById(R.id.linear_checkbox)
            mInfo.llCheckBox = itemView.findViewById(R.id.ll_checkbox)
            mInfo.btnAgree = itemView.findViewById(R.id.btn_agree)
            mInfo.btnRefused = itemView.findViewById(R.id.btn_refused)
            mInfo.llApply = itemView.findViewById(R.id.ll_apply)
            mInfo.tagContainerLayout = itemView.findViewById(R.id.tv_circle_tag)
            mInfo.slidingButtonView = itemView.findViewById(R.id.sbv_scroll)
            mInfo.llUserTag = itemView.findViewById(R.id.ll_user_tag)
            mInfo.rlItem = itemView.findViewById(R.id.rl_item)
            mInfo.tvMember = itemView.findViewById(R.id.tv_member)

            // The sliding-menu listener is registered for every viewer; the click listeners that
            // follow are registered only when the viewer's role is nonzero.
            mInfo.slidingButtonView.setSlidingButtonListener(this)
            if(planetRoleNow != 0) {
                itemView.setOnClickListener(this)
                mInfo.rlItem.setOnClickListener(this)
                mInfo.mUserIcon.setOnClickListener(this)
                mInfo.btnRefused.setOnClickListener(this)
                mInfo.btnAgree.setOnClickListener(this)

                mInfo.mCheckBox!!.setOnClickListener(this)
                mInfo.tvDelete.setOnClickListener(this)
                itemView.setOnLongClickListener(this)
            }
        }

        /**
         * Resolves the tapped row to a parent index and a child index, fetches that MembersInfo,
         * and then dispatches on the view id; invalid positions and missing items stop here.
         */
        override fun onClick(v: View) {
            val layoutPosition = layoutPosition
            if (layoutPosition < 0 || layoutPosition >= itemCount) {
                return
            }
            val positions = getParentAndChildPosition(layoutPosition)
            val info = getChildItem(positions[0], positions[1])
            if (info == null) {
                Log.e(TAG, "info is null !")
                return
            }
            when(v.id){
                R.id.rl_item->{
                    isCloseMenu()
                }
                R.id.delete->{
                    isCloseMenu()
                    if(selectApplyCallback != null){
                        // The callback code tells the action apart: 1 for delete, -1 for refuse, 0
                        // for agree.
                        selectApplyCallback!!.UserPlanetCallback(info, 1)
                    }
                }
                R.id.linear_checkbox->{
                    isCloseMenu()
                    // Only members with role 0 and status 0 can be toggled; the model is flipped
                    // first, then the view is updated to match, and then the listener gets both
                    // indices.
                    if (info.planetRole == 0 && info.status == 0) {
                        info.isCheck = !info.isCheck
                        mInfo.mCheckBox!!.isChecked = info.isCheck
                        if (mClickListener != null) {
                            mClickListener!!.onClick(positions[0], positions[1])
                        }
                    }
                }
                R.id.btn_refused->{
                    if(selectApplyCallback != null){
                        selectApplyCallback!!.UserPlanetCallback(info, -1)
                    }
                }
                R.id.btn_agree->{
                    if(selectApplyCallback != null){
                        selectApplyCallback!!.UserPlanetCallback(info, 0)
                    }
                }
            }
        }

        /**
         * Remembers which sliding view reported its menu open, so it can be closed later.
         */
        override fun onMenuIsOpen(view: View) {
            mMenu = view as SlidingButtonView
        }

        /**
         * When a touch starts on a sliding view other than the remembered open one, the open menu
         * is closed first.
         */
        override fun onDownOrMove(slidingButtonView: SlidingButtonView) {
            if (menuIsOpen()) {
                if (mMenu !== slidingButtonView) {
                    closeMenu()
                }
            }
        }

        private fun menuIsOpen(): Boolean {
            return mMenu != null
        }

        /**
         * Requires mMenu to be set; callers go through isCloseMenu, which checks that first.
         */
        private fun closeMenu() {
            mMenu!!.closeMenu()
            mMenu = null
        }

        private fun isCloseMenu() {
            if (menuIsOpen()) {
                closeMenu()
            }
        }

        /**
         * Returning false leaves the long press unconsumed.
         */
        override fun onLongClick(v: View): Boolean {
            return false
        }

    }

    /**
     * Answers false to both checks, so DiffUtil never treats an old item as the same as a new one
     * and counts every item as changed.
     */
    private class AudioDiffer : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return false
        }
    }
}
