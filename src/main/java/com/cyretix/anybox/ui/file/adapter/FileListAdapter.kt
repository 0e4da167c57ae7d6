/*
 * Binds ContentInfo rows into item_file_list1 views and keeps a multi-selection over them. For
 * each row, convert fills in the time and size, sets whether the checkbox is shown, picks the icon
 * or thumbnail from HomeViewModel's current type, and attaches click handlers. A row click either
 * toggles selection or is passed on to the listener or the base item-click listener. Selection
 * lives in three fields that must stay in step: mSelectedPositions keyed by layout position, the
 * selectNum counter and the selectContentInfos list. setItemChecked, the cancel methods and
 * selectAll change all three together and report the new count through
 * OnClickItemListener.selectNum.
 */
package com.cyretix.anybox.ui.file.adapter

import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.ui.viewmodel.HomeViewModel
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FileListAdapter : BaseQuickAdapter<ContentInfo, BaseViewHolder>(R.layout.item_file_list1) {

    /**
     * Must be set before any cancelAll/selectAll call, or lateinit access throws.
     */
    private lateinit var listener: OnClickItemListener

    /**
     * Once a listener is set, row clicks go to clickItem instead of the base onItemClickListener,
     * and every selection change is reported to it.
     */
    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    var fileListInfo: FileListInfo? = null
    var isSearch = false
    var isSelectPath = false
    /**
     * Counts checked rows. A value above zero puts row clicks into toggle mode even when
     * HomeViewModel.selectState is neither 1 nor 2.
     */
    var selectNum = 0
    /**
     * Maps layout position to checked state. The cancel methods replace it with a new instance
     * rather than clearing it.
     */
    var mSelectedPositions = SparseBooleanArray()
    var isDisplay = true
    var searchKey = ""
    var status = -1
    /**
     * Holds the checked items in the order they were checked. Unchecking removes the first element
     * equal to the item.
     */
    var selectContentInfos = ArrayList<ContentInfo>()

    /**
     * 更新列表信息
     * @param fileListInfo
     */
    fun setNewFileListInfo(fileListInfo: FileListInfo) {
        this.fileListInfo = fileListInfo
    }

    fun getNewFileListInfo(): FileListInfo? {
        return fileListInfo
    }

    /**
     * Runs for each row bind on a reused holder. Every view state set in one branch is reset
     * first, so a recycled row does not keep the previous item's icon, background or checkbox
     * state.
     */
    override fun convert(helper: BaseViewHolder, item: ContentInfo) {
        //首先设置 默认信息
        val iv_type = helper.getView<RoundImageView>(R.id.iv_type!!)
        val cb_select = helper.getView<CheckBox>(R.id.cb_select!!)
        val tv_expire = helper.getView<TextView>(R.id.tv_expire!!)

        // Resets iv_type and hides iv_type_bg because the type-specific branches below set them
        // only for some mime categories.
        ImageLoader.clear(mContext,iv_type)
        helper.setGone(R.id.iv_type_bg,false)
        LUtil.i("fileName=="+item.path+"   file_path=="+item.file_path)
        // The time is shown when either timestamp is positive, and update_time wins. For example,
        // update_time 0 with a positive create_time shows create_time.
        helper.setGone(R.id.tv_time, item.update_time > 0 || item.create_time > 0)
        if (item.update_time > 0) {
            helper.setText(R.id.tv_time, TimeUtil.getStringSysTime1(item.update_time))
        } else {
            helper.setText(R.id.tv_time, TimeUtil.getStringSysTime1(item.create_time))
        }

        // A size of zero or less hides tv_size.
        if (item.bytes > 0) {
            helper.setGone(R.id.tv_size, true)
            helper.setText(
                R.id.tv_size, ByteUtil.byte2FitMemorySizeByB(item.bytes)
            )
        } else {
            helper.setGone(R.id.tv_size, false)
        }

        // In OFFICE mode, a row is selectable only when its path splits on "/" into more than
        // three parts. "/a/b/c" gives ["", "a", "b", "c"] (4 parts), so the checkbox is visible;
        // "/a/b" gives 3 parts, so it is invisible. INVISIBLE keeps the layout space.
        if(!TextUtils.isEmpty(item.path) && (HomeViewModel.current_call_type == HomeViewModel.CurrentType.OFFICE)){
            val pathParts = item.path.split("/")
            if (pathParts.size > 3) {
                cb_select.visibility = View.VISIBLE
            } else {
                cb_select.visibility = View.INVISIBLE
            }
        }else if(item.fileName.isNullOrEmpty()){
            if(item.mime_type.isNullOrEmpty()){
                cb_select.visibility = View.INVISIBLE
            }else{
                cb_select.visibility = View.VISIBLE
            }
        }else{
            cb_select.visibility = View.VISIBLE
        }

        // Runs after the size block, so in MINE_SHARE mode the size stays hidden even when bytes >
        // 0, and tv_expire shows expired_time instead.
        if(HomeViewModel.current_call_type == HomeViewModel.CurrentType.MINE_SHARE) {
            helper.setGone(R.id.tv_size, false)
            TimeUtil.dateTime(tv_expire,item.expired_time)
        }
        LUtil.d("HomeViewModel3.getCurrentType() >> " + HomeViewModel.getCurrentType())
        // Unknown type strings fall back to allContent. The image, video, music and doc handlers
        // set an icon only when the mime category matches, so other rows keep the cleared iv_type.
        when (HomeViewModel.getCurrentType()) {
            "all" -> allContent(helper, item)
            "image" -> allImageContent(helper, item)
            "video" -> allVideoContent(helper, item)
            "music" -> allMusicContent(helper, item)
            "doc" -> allFileContent(helper, item)
            else -> allContent(helper, item)
        }


        // Set after fileName so that share_type 2 entries show multifile_name.
        helper.setText(R.id.tv_name, item.fileName)
        if (item.share_type == 2) {
            helper.setText(R.id.tv_name, item.multifile_name)
        }

        // Checked state is re-read by position on each bind because the CheckBox belongs to a
        // reused holder.
        var isChecked: Boolean = isItemChecked(helper.layoutPosition)
        cb_select.isChecked = isChecked

        // Order of checks: entries with neither fileName nor mime_type only show a toast; then
        // selection mode toggles visible checkboxes; otherwise the click is dispatched.
        helper.itemView.setOnClickListener{
            if (item.fileName.isNullOrEmpty()) {
                if (item.mime_type.isNullOrEmpty()) {
                    ToastUtils.toast("暂不支持该类型文件查看")
                    return@setOnClickListener
                }
            }
            // Selection mode is on when selectState is 1 or 2, or when any row is already checked.
            // Rows with an invisible checkbox fall through to normal dispatch.
            if ((HomeViewModel.selectState.value == 2
                    || HomeViewModel.selectState.value == 1) || selectNum > 0
            ) {
                if (cb_select.visibility == View.VISIBLE) {
                    if (cb_select.isChecked) {
                        // setItemChecked updates the model; the CheckBox is set by hand because no
                        // rebind happens here.
                        setItemChecked(helper.layoutPosition, false, item)
                        cb_select.isChecked = false
                    } else {
                        setItemChecked(helper.layoutPosition, true, item)
                        cb_select.isChecked = true
                    }
                    return@setOnClickListener
                }
            }
            if (!this::listener.isInitialized) {
                // The folder pickers listen with setOnItemClickListener, which this click replaces
                onItemClickListener?.onItemClick(this, it, helper.layoutPosition)
            } else if (HomeViewModel.current_call_type == HomeViewModel.CurrentType.MINE_SHARE) {
                listener.clickItem(item, helper.layoutPosition)
            } else {
                listener.clickItem(item, helper.layoutPosition)
            }
        }


        // The CheckBox has already flipped itself on click, so the stored state, not the view,
        // decides the new value.
        cb_select.setOnClickListener {
            if (isItemChecked(helper.layoutPosition)) {
                setItemChecked(helper.layoutPosition, false, item)
            } else {
                setItemChecked(helper.layoutPosition, true, item)
            }
        }
    }

    /**
     * Sets the music icon only when getCloudFileType returns 2.
     */
    private fun allMusicContent(helper: BaseViewHolder, item: ContentInfo) {
        if (FileTypeUtil.getCloudFileType(item.mime_type) == 2) {
            helper.setImageResource(R.id.iv_type!!, R.mipmap.icon_file_music)
        }
    }

    /**
     * Categories 4 and 6 get an icon that FileTypeUtil.getFileTypeSrc picks from fileName.
     */
    private fun allFileContent(helper: BaseViewHolder, item: ContentInfo) {
        if (FileTypeUtil.getCloudFileType(item.mime_type) == 4 || FileTypeUtil.getCloudFileType(item.mime_type) == 6) {
            helper.setImageResource(R.id.iv_type!!, FileTypeUtil.getFileTypeSrc(item.fileName))
        }
    }

    /**
     * Category 3 loads a thumbnail with a video placeholder, keyed by hash, or by key when hash is
     * empty, and shows iv_type_bg behind it.
     */
    private fun allVideoContent(helper: BaseViewHolder, item: ContentInfo) {
        if (FileTypeUtil.getCloudFileType(item.mime_type) == 3) {
            ImageLoader.displayImageHash(
                mContext,
                UrlUtil.getThumbnailImageUrl(item),
                helper.getView<ImageView>(R.id.iv_type!!),
                R.mipmap.icon_file_video,
               if (item.hash.isNullOrEmpty())item.key else item.hash
            )
            helper.setGone(R.id.iv_type_bg, true)
        }
    }

    /**
     * Category 1 loads the thumbnail URL when isThumb_upload is false and the download URL when it
     * is true, using the same hash-or-key rule as video.
     */
    private fun allImageContent(helper: BaseViewHolder, item: ContentInfo) {
        if (FileTypeUtil.getCloudFileType(item.mime_type) == 1) {
            if (!item.isThumb_upload) {
                ImageLoader.displayImageHash(
                    mContext,
                    UrlUtil.getThumbnailImageUrl(item),
                    helper.getView<ImageView>(R.id.iv_type!!),
                    R.drawable.ic_image_2,
                    if (item.hash.isNullOrEmpty())item.key else item.hash
                )
                LUtil.d("getThumbnailImageUrl >> " + UrlUtil.getThumbnailImageUrl(item))
            } else {
                ImageLoader.displayImageHash(
                    mContext,
                    UrlUtil.getDownUrl(item),
                    helper.getView<ImageView>(R.id.iv_type!!),
                    R.drawable.ic_image_2,
                    if (item.hash.isNullOrEmpty())item.key else item.hash
                )
                LUtil.d("getDownUrl >> " + UrlUtil.getDownUrl(item))
            }
        }
    }

    /**
     * Precedence: share_type 2 first, then directories, whose icon depends on OFFICE, SHARE or any
     * other call type, then the mime category. Images here use displayImage with no hash key,
     * unlike allImageContent.
     */
    private fun allContent(helper: BaseViewHolder, item: ContentInfo){
        if(item.share_type == 2){
            helper.setImageResource(R.id.iv_type!!, R.drawable.vector_multi_share)
        }else if (item.isIs_dir) {
            helper.setImageResource(R.id.iv_type!!,  if (HomeViewModel.current_call_type == HomeViewModel.CurrentType.OFFICE) R.drawable.icon_enterprise_file else if(HomeViewModel.current_call_type == HomeViewModel.CurrentType.SHARE) R.drawable.icon_share_file else R.drawable.icon_myfile_logo)
        } else {
            if (item.mime_type.isNullOrEmpty()) {
                helper.setImageResource(R.id.iv_type!!, R.drawable.vector_file_unknow)
            } else {
                when (FileTypeUtil.getCloudFileType(item.mime_type)) {
                    1 -> {
                        if (!item.isThumb_upload) {
                            ImageLoader.displayImage(
                                mContext,
                                UrlUtil.getThumbnailImageUrl(item),
                                helper.getView<ImageView>(R.id.iv_type!!),
                                R.drawable.ic_image_2
                            )
                        } else {
                            ImageLoader.displayImage(
                                mContext,
                                UrlUtil.getDownUrl(item),
                                helper.getView<ImageView>(R.id.iv_type!!),
                                R.drawable.ic_image_2
                            )
                        }
                    }
                    2 -> {
                        helper.setImageResource(R.id.iv_type!!, R.mipmap.icon_file_music)
                    }
                    3 -> {
                        ImageLoader.displayImageHash(
                            mContext,
                            UrlUtil.getThumbnailImageUrl(item),
                            helper.getView<ImageView>(R.id.iv_type!!),
                            R.mipmap.icon_file_video,
                           if (item.hash.isNullOrEmpty())item.key else item.hash
                        )
                        helper.setGone(R.id.iv_type_bg, true)
                    }

                    4 -> {
                        helper.setImageResource(
                            R.id.iv_type!!,
                            FileTypeUtil.getFileTypeSrc(item.fileName)
                        )
                    }

                    6 -> {
                        helper.setImageResource(
                            R.id.iv_type!!,
                            FileTypeUtil.getFileTypeSrc(item.fileName)
                        )
                    }
                    else -> {
                        helper.setImageResource(R.id.iv_type!!, R.drawable.vector_file_unknow)
                    }
                }
            }
        }
    }

    /**
     * Writes the position state, adjusts the count and list, and reports the count if a listener
     * exists. For example, checking positions 0 and 2 gives selectNum 2; then unchecking 0 gives
     * 1.
     */
    private fun setItemChecked(position: Int, isChecked: Boolean, item: ContentInfo) {
        mSelectedPositions.put(position, isChecked)
        if (isChecked) {
            selectNum++
            selectContentInfos.add(item)
        } else {
            selectNum--
            selectContentInfos.remove(item)
        }
        if (this::listener.isInitialized) {
            listener.selectNum(selectNum)
        }
    }

    /**
     * Positions never written read as false from SparseBooleanArray.
     */
    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions[position]
    }

    /**
     * Resets all selection state, reports 0 and rebinds every row so the checkboxes redraw
     * unchecked.
     */
    fun cancelAll() {
        selectContentInfos.clear()
        mSelectedPositions = SparseBooleanArray()
        selectNum = 0
        listener.selectNum(selectNum)
        notifyDataSetChanged()
    }

    /**
     * Does the same reset without calling the listener, so it does not touch the lateinit
     * listener.
     */
    fun cancelAllNoCall() {
        selectContentInfos.clear()
        mSelectedPositions = SparseBooleanArray()
        selectNum = 0
        notifyDataSetChanged()
    }

    /**
     * Resets and reports 0 but does not call notifyDataSetChanged, so bound checkboxes keep their
     * drawn state until rows are rebound.
     */
    fun cancelNetAll() {
        selectContentInfos.clear()
        mSelectedPositions = SparseBooleanArray()
        selectNum = 0
        listener.selectNum(selectNum)
    }



    /**
     * Marks positions 0 to data.size-1 and replaces the list with all data, including rows whose
     * checkbox is invisible. With 5 rows, positions 0–4 become true and selectNum is 5. Rows are
     * rebound before the count is reported.
     */
    fun selectAll() {
        var i = 0
        for (item in data) {
            mSelectedPositions.put(i, true)
            i++
        }
        selectContentInfos.clear()
        selectContentInfos.addAll(data)
        selectNum = data.size
        notifyDataSetChanged()
        listener.selectNum(selectNum)
    }

    /**
     * clickItem receives the item and its layout position on non-selection clicks; selectNum
     * receives the new count after each selection change.
     */
    interface OnClickItemListener {
        fun clickItem(contentInfo: ContentInfo, position: Int)
        fun selectNum(num: Int)
    }

    /**
     * True when any selected item is a directory; an empty selection gives false.
     */
    val selectContentInfo1: Boolean
        get() {
            if (selectContentInfos.size > 0) {
                for (info in selectContentInfos) {
                    if (info.isIs_dir) {
                        return true
                    }
                }
            }
            return false
        }

}
