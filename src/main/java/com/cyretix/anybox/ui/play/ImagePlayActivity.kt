/*
 * Shows a swipeable full-screen pager of ContentInfo images and runs file actions on the image in
 * view. The image list, start index and uuid arrive through a sticky ImagePlayEvent, which builds
 * the ImagePagerAdapter and the "n / total" label; the close and cast buttons read images, so that
 * event must arrive before either is tapped. The public entry points btnMore, btnRename, delete,
 * favoriteFile and linkFile each act on a ContentInfo they are given, and the first three also
 * store it in selectedInfo for later steps. A move or copy starts in showMoreDialog's folder
 * picker and resumes in the MineImgToFilePath handler, which picks a batch endpoint; a same-name
 * reply (code 2010) loops back through FileExistDialog with the chosen flag. Most server calls
 * first pass through AccountManager.checkToken and report their results with a toast and a
 * TabEvent(4) post.
 */
package com.cyretix.anybox.ui.play

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.DialogStatus
import com.cyretix.anybox.event.ImagePlayEvent
import com.cyretix.anybox.event.MineImgToFilePath
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.file.FileDetailActivity1
import com.cyretix.anybox.ui.play.adapter.ImagePagerAdapter
import com.cyretix.anybox.util.BottomToolPanelUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.HackyViewPager
import com.cyretix.anybox.view.dialog.DeviceSpaceListDialog
import com.cyretix.anybox.view.dialog.FileAddDialog
import com.cyretix.anybox.view.dialog.FileExistDialog
import com.cyretix.anybox.view.dialog.FileShareDialog
import com.cyretix.anybox.view.dialog.SelectMoreTypeDialog
import com.cyretix.anybox.view.popwindow.FilePopMoreWindow
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.StringUtil
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import java.util.TreeMap

class ImagePlayActivity : BaseNoMvpActivity() {
    /**
     * Built in initView with the second argument true; rename, move and copy success paths dismiss
     * it, each after a null check.
     */
    private var filePopMoreWindow: FilePopMoreWindow? = null
    /**
     * Set only by the ImagePlayEvent handler and handed to the adapter as is. The click listeners
     * and onPageSelected index it, so touching it before that event throws
     * UninitializedPropertyAccessException. reFilename writes a new path into one of its elements.
     */
    lateinit var images: ArrayList<ContentInfo>
    /**
     * Zero-based index of the page in view, kept current by onPageSelected; the label shows it
     * plus one.
     */
    var curPosition = 0
    /**
     * Total shown after the slash in the label; it is refreshed from the adapter count after a
     * delete or a move removes a page.
     */
    var size = 0

    var imagePagerAdapter: ImagePagerAdapter? = null
    /**
     * Becomes true on the first cast tap, and nothing shown sets it back to false. While true,
     * each page change resends play for the new image, and the close button sends a type 4 request
     * instead of finishing at once.
     */
    private var isCling = false
    /**
     * 1 when Constants.IS_PUBLIC is set, otherwise 0, fixed once in initView; it goes to the
     * folder pickers opened from showMoreDialog.
     */
    private var isPublic = 0
    /**
     * Last item passed to btnMore, btnRename or delete. It stays set after the action, and the
     * MineImgToFilePath handler, showMove and showSameFile all read it.
     */
    private var selectedInfo: ContentInfo? = null
    /**
     * From the "isFavorite" extra (default false); it goes to the adapter and to showMoreDialog,
     * where it changes how the chosen option is mapped.
     */
    private var isFavorite = false
    /**
     * From the separate "isFavorites" extra (default false); it is only forwarded to the adapter
     * through setFavorites.
     */
    private var isFavorites: Boolean = false
    /**
     * Kept as a field because the FileShareDialog callback passes it on to linkDeviceCreate; the
     * lambda reads the field when it fires, by which time linkFile has already assigned it.
     */
    private var dialog: FileShareDialog? = null
    private var selectType = 0
    /**
     * Latest folder choice; showSameFile's retry reads it with !!, so a same-name conflict can
     * only be handled after this has been set.
     */
    private var toFilePath: MineImgToFilePath? = null
    private var isWifiOp: Boolean = false
    /**
     * Calls setWindowStyle(true) as a side effect before returning the layout id.
     */
    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_view_pager_image
    }

    /**
     * Applies the transparent status bar and dark navigation styling, then reads the favourite
     * flags from the launching intent.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 透明状态栏用的
        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance().setStatusBarFullTransparent()
        StatusBarUtil.getInstance().setDarkMode(this)
        StatusBarUtil.getInstance().updateNavBlack(this)

        if(Constants.IS_PUBLIC){
            isPublic = 1
        }else{
            isPublic = 0
        }
        // Created eagerly so the success paths only need to dismiss it.
        filePopMoreWindow = FilePopMoreWindow(this,true)

        // Two different extras with close names: "isFavorites" feeds the adapter's setFavorites,
        // and "isFavorite" feeds the adapter constructor and the more sheet.
        isFavorites = intent.getBooleanExtra("isFavorites",false)
        isFavorite = intent.getBooleanExtra("isFavorite",false)
        LUtil.d("isFavorite >> $isFavorite")
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // After casting has started, the activity does not close here: otherOp sends type 4
            // for the current image and calls finish from both of its callbacks, so the screen
            // closes only once the request completes.
            if (isCling) {
                otherOp(4, images[curPosition])
            } else {
                finish()
            }
        }

        // Sends the current image first and then turns casting mode on, so every later page change
        // follows with its own play request.
        findViewById<ImageView>(R.id.iv_cling).setOnClickListener { v ->
            play(images[curPosition])
            isCling = true
        }

    }

    /**
     * Sticky, so an ImagePlayEvent posted before this activity subscribes is still delivered once
     * it subscribes, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(imagePlayEvent: ImagePlayEvent) {
        images = imagePlayEvent.contentInfos
        curPosition = imagePlayEvent.position
        // uuid is passed only to the adapter; nothing else here reads it.
        var uuid = imagePlayEvent.uuid

        size = images.size
        // Each delivery builds a fresh adapter over the event's list and adds another page-change
        // listener.
        imagePagerAdapter = ImagePagerAdapter(this, images, uuid, isFavorite)
        imagePagerAdapter!!.setFavorites(isFavorites)
        findViewById<HackyViewPager>(R.id.view_pager).adapter = imagePagerAdapter
        // Keeps one page on each side of the current page alive.
        findViewById<HackyViewPager>(R.id.view_pager).offscreenPageLimit = 1
        // Shows the position one-based: with position 2 of 5 images the text is "3 / 5".
        findViewById<TextView>(R.id.tv_index).text = (curPosition + 1).toString() + " / " + size
        // Set after the adapter is attached; before that the pager has no pages to move to.
        findViewById<HackyViewPager>(R.id.view_pager).currentItem = curPosition
        LUtil.i("clickItem=2=" + images.size)
        findViewById<HackyViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps curPosition and the label in step with swipes, and when casting is on, sends
            // the newly shown image.
            override fun onPageSelected(position: Int) {
                curPosition = position
                findViewById<TextView>(R.id.tv_index).text = (position + 1).toString() + " / " + size
                if (isCling) play(images[position])
            }

        })
    }

    /**
     * Lets the adapter release its own resources, then unregisters this activity from the default
     * EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (imagePagerAdapter != null) {
            imagePagerAdapter!!.onDestroy()
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every finish, including those from otherOp's callbacks, plays zoom_exit on the closing
     * screen and no animation on the screen underneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.zoom_exit)
    }

    /**
     * 关联文件
     *
     */
    fun linkFile(contentInfo: ContentInfo) {
        // The dialog reports the chosen sort, type and is_public values, and they are forwarded
        // together with the file and this dialog.
        dialog = FileShareDialog(this, contentInfo) { sort, type, is_public ->
            BottomToolPanelUtil.linkDeviceCreate(
                sort,
                type,
                contentInfo,
                is_public,
                dialog
            )
        }
        dialog!!.show()
    }

    /**
     * Records the item so a later folder choice or same-name retry knows the source, then opens
     * the sheet using the activity-wide favourite flag.
     */
    fun btnMore(contentInfo:ContentInfo,position:Int){
        selectedInfo = contentInfo
        showMoreDialog(selectedInfo!!, position, isFavorite)
    }

    /**
     * Records the item and opens the rename dialog; position is used on success to update images.
     */
    fun btnRename(contentInfo:ContentInfo,position:Int){
        selectedInfo = contentInfo
        renameYunFile(selectedInfo!!,position)
    }
    /**
     * Records the item and asks for confirmation before deleting.
     */
    fun delete(contentInfo:ContentInfo,position:Int){
        selectedInfo = contentInfo
        deleteYunFile(selectedInfo!!,position)
    }

    /**
     * 设置收藏文件
     *
     * @param contentInfo
     */
    fun favoriteFile(contentInfo: ContentInfo) {
        // Branches on the flag the item holds now; both helpers flip it only after the server
        // answers with code 0.
        if (contentInfo.isIs_favorite) { // 取消收藏
            removeFavorite(contentInfo)
        } else {
            setFavoriteFile(contentInfo)
        }
    }

    /**
     * GET to doSomethingOnTV with type "1" and file_type "3". Share fields are added only for a
     * shared item (share_user_id not 0). path and device_info go through StringUtil.getEncodeStr.
     * Both callbacks are empty, so a failure changes nothing on screen.
     */
    private fun play(content:ContentInfo) {
        val optionParams: MutableMap<String, String> = TreeMap()
        optionParams["access_token"] = AccountManager.token
        optionParams["type"] =  "1"
        optionParams["file_type"] =  "3"
        if (content.share_user_id != 0) {
            optionParams["IS_PUBLIC"] = "true"
            optionParams["share_user_id"] = content.share_user_id.toString()
        }
        optionParams["uuid"] = content.uuid
        optionParams["path"] = StringUtil.getEncodeStr(content.path)
        optionParams["device_info"] = StringUtil.getEncodeStr(
            DeviceUtil.getDeviceInfo(
                this
            )
        )
        OkHttpUtils.getInstance()
            .get(this, UrlUtil.getUrl("doSomethingOnTV"), optionParams, object : Callback() {
                override fun onSuccess(response: JSONObject) {}
                override fun onError(errorCode: Int, errorMsg: String) {}
            })
    }

    /**
     * Same endpoint as play, with the caller's type and without share fields. It finishes on
     * success and on error alike, so the close tap always ends the screen once a response or error
     * comes back.
     */
    private fun otherOp(type: Int, content: ContentInfo) {
        val optionParams: MutableMap<String, String> = TreeMap()
        optionParams["access_token"] = AccountManager.token
        optionParams["type"] = type.toString()
        optionParams["file_type"] = "3"
        optionParams["uuid"] = content.uuid
        optionParams["path"] = StringUtil.getEncodeStr(content.path)
        optionParams["device_info"] = StringUtil.getEncodeStr(
            DeviceUtil.getDeviceInfo(this)
        )
        OkHttpUtils.getInstance()
            .get(this, UrlUtil.getUrl("doSomethingOnTV"), optionParams, object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    finish()
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    finish()
                }
            })
    }

    /**
     * After checkToken succeeds, GET removeFavorite with the token, uuid and encoded path. On code
     * 0 it flips the item's flag locally rather than reloading it; on any other code it shows the
     * mapped error. Token failures are ignored.
     */
    private fun removeFavorite(contentInfo: ContentInfo) {
        AccountManager.getInstance().checkToken(this@ImagePlayActivity, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                val optionParams: MutableMap<String, String> = TreeMap()
                optionParams["access_token"] = AccountManager.token
                optionParams["uuid"] = contentInfo.uuid
                optionParams["path"] = StringUtil.getEncodeStr(contentInfo.path)
                OkHttpUtils.getInstance()
                    .get(this, UrlUtil.getUrl("removeFavorite"), optionParams, object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            val code = response.getInt("code")
                            if (code == 0) {
                                contentInfo.isIs_favorite = !contentInfo.isIs_favorite
                                // Asks the pager adapter to refresh after the item's flag has
                                // changed.
                                findViewById<HackyViewPager>(R.id.view_pager).adapter!!
                                    .notifyDataSetChanged()
                                // TabEvent(4) is the same event every successful file action here
                                // posts.
                                EventBus.getDefault().post(TabEvent(4))
                                ToastUtils.toast(getString(R.string.FAMILY0127))
                            } else {
                                ToastUtils.toast(ErrorMsg.getError(code))
                            }
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            ToastUtils.toast(R.string.error_internet)
                        }
                    })
            }

            override fun connectError(errorCode: Int) {}

            override fun connectError(errorCode: Int, userId: String) {
            }
        })
    }


    /**
     * 收藏文件
     *
     * @param contentInfo
     */
    private fun setFavoriteFile(contentInfo: ContentInfo) {
        AccountManager.getInstance().checkToken(
            this@ImagePlayActivity,
            object : AccountManager.ITokenStatusListener {
                override fun connectNormal() {
                    val optionParams: MutableMap<String, String> = TreeMap()
                    optionParams["access_token"] = AccountManager.token
                    optionParams["uuid"] = contentInfo.uuid
                    optionParams["path"] = StringUtil.getEncodeStr(contentInfo.path)
                    OkHttpUtils.getInstance()
                        .get(
                            this,
                            UrlUtil.getUrl("setFavoriteFile"),
                            optionParams,
                            object : Callback() {
                                override fun onSuccess(response: JSONObject) {
                                    val code = response.getInt("code")
                                    if (code == 0) {
                                        // Flips rather than sets true, so the local flag simply
                                        // mirrors the one-step change the server confirmed.
                                        contentInfo.isIs_favorite = !contentInfo.isIs_favorite
                                        findViewById<HackyViewPager>(R.id.view_pager).adapter!!
                                            .notifyDataSetChanged()
                                        EventBus.getDefault().post(TabEvent(4))
                                        ToastUtils.toast(getString(R.string.FAMILY0128))
                                    } else {
                                        ToastUtils.toast(ErrorMsg.getError(code))
                                    }
                                }

                                override fun onError(errorCode: Int, errorMsg: String) {
                                    ToastUtils.toast(R.string.error_internet)
                                }
                            })
                }

                override fun connectError(errorCode: Int) {}

                override fun connectError(errorCode: Int, userId: String) {}
            })
    }

    /**
     * 云盘重命名
     *
     * @param contentInfo
     * @param position
     */
    private fun renameYunFile(contentInfo: ContentInfo, position: Int) {
        var text = ""
        var fileName = ""
        if (contentInfo.fileName.indexOf(".") != -1) {
            // The suffix includes the dot and runs from the last dot to the end.
            text = contentInfo.fileName.substring(contentInfo.fileName.lastIndexOf("."))
            // lastIndexOf(text) finds the suffix itself, because text is the tail that starts at
            // the last dot.
            fileName = contentInfo.fileName
                .substring(0, contentInfo.fileName.lastIndexOf(text))
        } else {
            fileName = contentInfo.fileName
        }
        val rules = StringUtil.getRule(31)
        // The base is passed through formatName with rule set 31 before it is shown as the
        // dialog's starting text.
        fileName = StringUtil.formatName(fileName, rules)
        val suffix = text
        val dialog = FileAddDialog(
            this,
            { newName ->
                var newPath = contentInfo.path
                // Keeps the directory part up to and including the last "/": "/pics/a.jpg" renamed
                // to "b" becomes "/pics/b.jpg". With no "/", index is -1, the prefix is empty and
                // the result is just "b.jpg".
                val index = newPath.lastIndexOf("/")
                newPath = newPath.substring(0, index + 1)
                newPath = newPath + newName + suffix
                reFilename(contentInfo, newPath, position)
            }, fileName,contentInfo
        )
        dialog.show()
    }


    /**
     * Success step for rename: posts the refresh event, shows a toast and closes the more window
     * if one exists.
     */
    fun showRename() {
        EventBus.getDefault().post(TabEvent(4))
        ToastUtils.toast(getString(R.string.FAMILY0147))
        if (filePopMoreWindow != null) {
            filePopMoreWindow!!.dismiss()
        }
    }
    /**
     * The positive button only closes the dialog; the negative button is the one that runs the
     * delete.
     */
    private fun deleteYunFile(info: ContentInfo, position: Int) {
        val builder = CustomDialog.Builder(this@ImagePlayActivity)
        builder.setTitle(getString(R.string.FAMILY0121))
        builder.setMessage(getString(R.string.FAMILY0935))
        builder.setColor(R.color.color_red2)
        builder.setPositiveButton(getString(R.string.FAMILY0070)) { dialog, which -> dialog.dismiss() }
        builder.setNegativeButton(getString(R.string.FAMILY0102)) { dialog, which ->
            deleteFileOrFolderInBatch(info, position)
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     *批量删除文件
     */
    fun deleteFileOrFolderInBatch(contentInfo: ContentInfo, position: Int) {
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                val jSONObject = JSONObject()
                val jSONArray = JSONArray()
                val deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                val url: String
                if (contentInfo.share_user_id > 0) {
                    val itemJson = JSONObject()
                    itemJson.put("uuid", contentInfo.uuid)
                    itemJson.put("share_user_id", contentInfo.share_user_id)
                    itemJson.put("path", contentInfo.path)
                    jSONArray.put(itemJson)
                    jSONObject.put("paths", jSONArray)
                    url =
                        UrlUtil.getUrl("deletePublicFileInBatch") + "?access_token=" + AccountManager.token + "&device_info=" + deviceInfo
                } else {
                    val itemJson = JSONObject()
                    itemJson.put("uuid", contentInfo.uuid)
                    itemJson.put("path", contentInfo.path)
                    jSONArray.put(itemJson)
                    jSONObject.put("paths", jSONArray)
                    url =
                        UrlUtil.getUrl("deleteFileOrFolderInBatch") + "?access_token=" + AccountManager.token + "&device_info=" + deviceInfo
                }
                LUtil.i("deleteFileOrFolderInBatch", url)
                LUtil.i("deleteFileOrFolderInBatch", jSONObject.toString())
                // The loading dialog shown here is hidden in both network callbacks.
                showLoadDialog()
                OkHttpUtils.getInstance().postJson(this, url, jSONObject.toString(), object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            hideLoadDialog()
                            val code = response.getInt("code")
                            if (code == 0) {
                                ToastUtils.toast(getString(R.string.FAMILY0125))
                                // Checks the count before removal: with more than one image the
                                // page is removed and the label recomputed; with the last image
                                // the screen ends through finishActivity.
                                size = imagePagerAdapter!!.count
                                if(size > 1){
                                    runOnUiThread{

                                        imagePagerAdapter!!.removeItem(contentInfo)
                                        size = imagePagerAdapter!!.count
                                        // curPosition is not changed here, so the label is derived
                                        // from it against the new count. With 5 images and
                                        // curPosition 4 (the last) deleted, size becomes 4 and the
                                        // label reads "4 / 4"; with curPosition 2 it reads "3 /
                                        // 4".
                                        if(curPosition > size){
                                            findViewById<TextView>(R.id.tv_index).text = (curPosition - 1).toString() + " / " + size
                                        }else if(curPosition == size) {
                                            findViewById<TextView>(R.id.tv_index).text = curPosition.toString() + " / " + size
                                        }else {
                                            findViewById<TextView>(R.id.tv_index).text = (curPosition + 1).toString() + " / " + size
                                        }
                                    }
                                }else {
                                    runOnUiThread {
                                        finishActivity()
                                    }
                                }
                                // Posted on every successful delete, whether a page was removed or
                                // the screen is closing.
                                EventBus.getDefault().post(TabEvent(4))
                            } else {
                                ToastUtils.toast(ErrorMsg.getError(code))
                            }
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            hideLoadDialog()
                            ToastUtils.toast(R.string.error_internet)
                        }

                    }
                    )
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dialogStatus: DialogStatus) {
        dialogStatus.status
    }

    /**
     * 选择文件夹
     *
     * @param tofilePath
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tofilePath: MineImgToFilePath) {
        // Stored so showSameFile can retry against the same destination after a conflict.
        toFilePath = tofilePath
        if (toFilePath!!.type == 2) { // 移动
            if(toFilePath!!.isEx || toFilePath!!.share_user_id > 0) {
                if (selectedInfo != null){
                    moveFileOrFolderInBatch(toFilePath!!,selectedInfo!!)
                }
            }else {
                if (selectedInfo == null) return
                swipNewExFolderInBatch(
                    toFilePath!!,
                    selectedInfo!!,
                    false,
                    if (Constants.IS_PUBLIC) 1 else 0
                )
            }
        } else if (toFilePath!!.type == 3) { // 复制
            if(toFilePath!!.isEx || toFilePath!!.share_user_id > 0) {
                if (selectedInfo != null)
                    copyFileOrFolderInBatch(toFilePath!!,selectedInfo!!)
            }else{
                if (selectedInfo == null) return
                swipNewExFolderInBatch(
                        toFilePath!!,
                        selectedInfo!!,
                        true,
                        if (Constants.IS_PUBLIC) 1 else 0)
            }
        } else if (toFilePath!!.type == 4) {

        }
    }

    /**
     * Picks one of four endpoints from where the source and destination live. Source share_user_id
     * 7 into your own space (destination 0) gives move_type 1 and movePublicFile2PrivateInBatch;
     * into share 9 gives type 2 and movePublicFileInBatch; own into own gives 3; own into a share
     * gives 4.
     */
    fun moveFileOrFolderInBatch(
        selectFilePath: MineImgToFilePath,
        content: ContentInfo
    ) {
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                LUtil.i("moveFileOrFolderInBatch", "ToFilePath==" + selectFilePath)
                var move_type = 0
                val url: String
                if (content.share_user_id > 0) { // 源文件是分享文件
                    if (selectFilePath.share_user_id == 0) { // 目标盘为自己的盘
                        move_type = 1
                        url = UrlUtil.getUrl("movePublicFile2PrivateInBatch")
                    } else {
                        move_type = 2
                        url = UrlUtil.getUrl("movePublicFileInBatch")
                    }
                } else { // 源文件是自己盘的文件
                    if (selectFilePath.share_user_id == 0) { // 目标盘为自己的盘
                        move_type = 3
                        url = UrlUtil.getUrl("moveFileOrFolderInBatch")
                    } else {
                        move_type = 4
                        url = UrlUtil.getUrl("moveFileOrFolder2PublicInBatch")
                    }
                }
                val jSONObject = JSONObject()
                val jSONArray = JSONArray()
                val itemJson = JSONObject()
                itemJson.put("from_uuid", content.uuid)
                // flag starts as the item's own value; showSameFile overwrites it with the user's
                // choice before retrying.
                itemJson.put("flag", content.flag)
                itemJson.put("from_path", content.path)
                // Only moves whose source is shared put the source share id on the item.
                if (move_type == 1 || move_type == 2) itemJson.put(
                    "share_user_id",
                    content.share_user_id
                )
                // b_cross is false only when the source and destination share a uuid, and true for
                // a move across uuids.
                if (content.uuid == selectFilePath.uuid) {
                    itemJson.put("b_cross", false)
                } else {
                    itemJson.put("b_cross", true)
                }
                jSONArray.put(itemJson)
                jSONObject.put("from_paths", jSONArray)
                jSONObject.put("to_uuid", selectFilePath.uuid)
                jSONObject.put("to_path", selectFilePath.path)
                // Type 2 sends the destination share as to_share_user_id, type 4 sends it as
                // share_user_id, and types 1 and 3 send neither.
                if (move_type == 2) jSONObject.put(
                    "to_share_user_id",
                    selectFilePath.share_user_id
                ) else if (move_type == 4) jSONObject.put(
                    "share_user_id",
                    selectFilePath.share_user_id
                )
                val deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                val requestUrl =
                    url + "?access_token=" + AccountManager.token + "&device_info=" + deviceInfo
                showLoadDialog()
                OkHttpUtils.getInstance()
                    .postJson(this, requestUrl, jSONObject.toString(), object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            hideLoadDialog()
                            val code = response.getInt("code")
                            if (code == 0) {
                                showMove()
                            } else if (code == 2010) {
                                val fileSameName =
                                    Gson().fromJson(response.toString(), FileSameName::class.java)
                                showSameFile(fileSameName, 2)
                            } else {
                                ToastUtils.toast(ErrorMsg.getError(code))
                            }
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            hideLoadDialog()
                            ToastUtils.toast(R.string.error_internet)
                        }
                    })
            }

            override fun connectError(errorCode: Int) {
                hideLoadDialog()
            }

            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    /**
     * 转存文件夹
     */
    fun swipNewExFolderInBatch(
        selectFilePath: MineImgToFilePath,
        content: ContentInfo,
        isCopy: Boolean,
        isPublic: Int
    ) {
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                val share_user_id = content.share_user_id

                val json = JSONObject()
                val pathArray = JSONArray()

                pathArray.put(content.path)

                json.put("user_id", AccountManager.getUserId());
                json.put("source_path", pathArray);
                json.put("target_path", selectFilePath.path);
                json.put("type", if(isCopy) 0 else 1);
                json.put("is_public", isPublic);
                LUtil.i("swipExFolderInBatch==$json")
                showLoadDialog()
                OkHttpUtils.getInstance().postJson(this, UrlUtil.getUrl("moveFiletoExternalStorageInBatch"), json.toString(), object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            hideLoadDialog()
                            val code = response.getInt("code")
                            if (code == 0) {
                                // On code 0 the shared success step runs (a move also removes the
                                // page), and then an extra toast is shown, so the user sees two
                                // messages.
                                if (isCopy) {
                                    showCopy()
                                }else {
                                    showMove()
                                }
                                if (isCopy) {
                                    ToastUtils.toast(R.string.FAMILY1181)
                                }else {
                                    ToastUtils.toast(R.string.FAMILY1182)
                                }
                            }else{
                                ToastUtils.toast(ErrorMsg.getError(code))
                            }
                        }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int) {
                hideLoadDialog()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun connectError(errorCode: Int, userId: String) {}
        })
    }


    // 复制
    fun copyFileOrFolderInBatch(
        selectFilePath: MineImgToFilePath,
        content: ContentInfo
    ) {
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                LUtil.i("copyFileOrFolderInBatch", "ToFilePath==$selectFilePath")
                var copy_type = 0
                val url: String
                if (content.share_user_id > 0) { // 源文件是分享文件
                    if (selectFilePath.share_user_id == 0) { // 目标盘为自己的盘
                        copy_type = 1
                        url = UrlUtil.getUrl("copyPublicFile2PrivateInBatch")
                    } else {
                        copy_type = 2
                        url = UrlUtil.getUrl("copyPublicFileInBatch")
                    }
                } else { // 源文件是自己盘的文件
                    if (selectFilePath.share_user_id == 0) { // 目标盘为自己的盘
                        copy_type = 3
                        url = UrlUtil.getUrl("copyFileOrFolderInBatch")
                    } else {
                        copy_type = 4
                        url = UrlUtil.getUrl("copyFileOrFolder2PublicInBatch")
                    }
                }
                val jSONObject = JSONObject()
                val jSONArray = JSONArray()
                val itemJson = JSONObject()
                itemJson.put("from_uuid", content.uuid)
                itemJson.put("flag", content.flag)
                itemJson.put("from_path", content.path)
                if (copy_type == 1 || copy_type == 2) itemJson.put(
                    "share_user_id",
                    content.share_user_id
                )
                if (content.uuid == selectFilePath.uuid) {
                    itemJson.put("b_cross", false)
                } else {
                    itemJson.put("b_cross", true)
                }
                jSONArray.put(itemJson)
                jSONObject.put("from_paths", jSONArray)
                jSONObject.put("to_uuid", selectFilePath.uuid)
                jSONObject.put("to_path", selectFilePath.path)
                if (copy_type == 2) jSONObject.put(
                    "to_share_user_id",
                    selectFilePath.share_user_id
                ) else if (copy_type == 4) jSONObject.put(
                    "share_user_id",
                    selectFilePath.share_user_id
                )
                val deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                val requestUrl =
                    url + "?access_token=" + AccountManager.token + "&device_info=" + deviceInfo
                showLoadDialog()
                LUtil.i("copyFileOrFolderInBatch", "url==$requestUrl   jSONObject==$jSONObject")
                OkHttpUtils.getInstance()
                    .postJson(this, requestUrl, jSONObject.toString(), object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            hideLoadDialog()
                            val code = response.getInt("code")
                            if (code == 0) {
                                showCopy()
                            } else if (code == 2010) {
                                val fileSameName =
                                    Gson().fromJson(response.toString(), FileSameName::class.java)
                                showSameFile(fileSameName, 3)
                            } else {
                                ToastUtils.toast(ErrorMsg.getError(code))
                            }
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            hideLoadDialog()
                            ToastUtils.toast(R.string.error_internet)
                        }
                    })
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }


    /**
     * Success step for a move: the moved item leaves the pager and the label is recomputed with
     * the same three cases as after a delete. It needs imagePagerAdapter to exist, because the
     * count is read with !!.
     */
    fun showMove() {
        EventBus.getDefault().post(TabEvent(4))
        ToastUtils.toast(getString(R.string.FAMILY0145))
        if (filePopMoreWindow != null) {
            filePopMoreWindow!!.dismiss()
        }

        if(selectedInfo != null){
            imagePagerAdapter!!.removeItem(selectedInfo!!)
        }
        size = imagePagerAdapter!!.count
        if(curPosition > size){
            findViewById<TextView>(R.id.tv_index).text = (curPosition - 1).toString() + " / " + size
        }else if(curPosition == size) {
            findViewById<TextView>(R.id.tv_index).text = curPosition.toString() + " / " + size
        }else {
            findViewById<TextView>(R.id.tv_index).text = (curPosition + 1).toString() + " / " + size
        }

    }

    /**
     * The refresh event is posted right away; the toast and window dismissal run through
     * runOnUiThread.
     */
    fun showCopy() {
        EventBus.getDefault().post(TabEvent(4))
        runOnUiThread {
            ToastUtils.toast(getString(R.string.FAMILY0146))
            if (filePopMoreWindow != null) {
                filePopMoreWindow!!.dismiss()
            }
        }
    }


    /**
     * Opens the detail screen with the item under "content"; the cast needs ContentInfo to be
     * Parcelable at runtime, and position is not used.
     */
    private fun detailFile(contentInfo: ContentInfo , position: Int) {
        startActivity(Intent(this, FileDetailActivity1::class.java).putExtra("content", contentInfo as Parcelable))
    }

    fun showMoreDialog(
        contentInfo: ContentInfo,
        position: Int,
        isFavorite: Boolean
    ) {
        // The favourites' sheet holds only copy (0) and details (3)
        SelectMoreTypeDialog(this, { type ->
            when (if (isFavorite && type == 0) 2 else type) {
                // Option 0 renames, but only outside favourites, because there a 0 has already
                // been turned into 2.
                0 -> renameYunFile(contentInfo, position)
                // Opens the folder picker with 2, the value the MineImgToFilePath handler treats
                // as a move.
                1 -> DeviceSpaceListDialog(1, this, "", 2, isPublic, 1).show()
                // Opens the folder picker with 3, the value the MineImgToFilePath handler treats
                // as a copy.
                2 -> DeviceSpaceListDialog(1, this, "", 3, isPublic, 1).show()
                3 -> detailFile(contentInfo, position)
            }
        }, 1, contentInfo, isFavorite).show()
    }

    /**
     * Shows the first conflicting server entry next to selectedInfo. The pick sets the returned
     * item's flag and resends the move (actionType 2) or copy to the stored destination. It needs
     * toFilePath, selectedInfo and a non-empty contents list, and another 2010 reply opens this
     * dialog again.
     */
    fun showSameFile(fileSameName: FileSameName, type: Int) {
        val existDialog = FileExistDialog(this)
        existDialog.setOnSelectItemListener(object : FileExistDialog.OnClickItemListener {
            override fun clickItem(contentInfo: ContentInfo, actionType: Int, flag: Int, isCheck: Boolean) {
                existDialog.dismiss()
                contentInfo.flag = flag
                if (actionType == 2) moveFileOrFolderInBatch(toFilePath!!, contentInfo) else copyFileOrFolderInBatch(toFilePath!!, contentInfo)
            }
        })
        existDialog.showDialog(fileSameName.contents[0], selectedInfo!!, type, 0)
    }


    /**
     * 连接token成功，重命名方法
     *
     * @param contentInfo 数据
     * @param toPath      目标路径
     * @param position    位置
     */
    private fun reFilename(contentInfo: ContentInfo, toPath: String, position: Int) {
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                val optionParams: MutableMap<String, String> = TreeMap()
                optionParams["access_token"] = AccountManager.token
                optionParams["from_uuid"] = contentInfo.uuid
                optionParams["from_path"] = StringUtil.getEncodeStr(contentInfo.path)
                optionParams["to_uuid"] = contentInfo.uuid
                optionParams["to_path"] = StringUtil.getEncodeStr(toPath)
                optionParams["flag"] = "0"
                optionParams["b_cross"] = "false"
                var url: String
                if (contentInfo.share_user_id > 0) { // 重命名分享的文件夹
                    url = UrlUtil.getUrl("movePublicFile")
                    optionParams["share_user_id"] = contentInfo.share_user_id.toString()
                    optionParams["to_share_user_id"] = contentInfo.share_user_id.toString()
                } else {
                    url = UrlUtil.getUrl("moveFileOrFolder")
                }
                showLoadDialog()
                OkHttpUtils.getInstance().get(this, url, optionParams, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        hideLoadDialog()
                        val code = response.getInt("code")
                        if (code == 0) {
                            // Only the path is updated here; the item's other fields are left as
                            // they were.
                            images[position].path = toPath
                            // The adapter refresh goes through runOnUiThread, and showRename is
                            // then called directly.
                            runOnUiThread {
                                findViewById<HackyViewPager>(R.id.view_pager).adapter!!
                                    .notifyDataSetChanged()
                            }
                            showRename()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }
}
