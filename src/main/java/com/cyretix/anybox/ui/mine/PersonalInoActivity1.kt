/*
 * Shows and edits the signed-in user's profile: head image, nickname, sex and tags. initView fills
 * the views from values cached in SPUtil, and each row's click opens a dialog whose callback posts
 * the change to the server through OkHttpUtils. A reply with "code" 0 updates the view, writes the
 * value back to SPUtil and, for sex, nickname and image, posts TabEvent(1). The head image passes
 * through activity results: result 33 or 34 leads to FilePathUtil.cutForCamera, and result 35
 * leads to upImage, which uploads on a background thread and then finishes on the UI thread. The
 * fields nickname, headUrl and sexy carry the current values between these steps.
 */
package com.cyretix.anybox.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.TagHelper
import com.cyretix.anybox.db.model.TagInfo
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.main.dialog.EditUserNickName
import com.cyretix.anybox.ui.main.listener.CallbackListener
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
import com.cyretix.anybox.ui.main.planet.adapter.SelectPlanetStringTagAdapter
import com.cyretix.anybox.ui.main.planet.dialog.SelectTagDialog1
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions
import com.cyretix.anybox.view.dialog.SelectBottomTypeDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.TreeMap
import java.util.stream.Collectors
import kotlinx.android.synthetic.main.activity_mine_personal_info1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * The activity is itself the click listener for the five rows registered in initListener, and
 * onClick dispatches on the view id.
 */
class PersonalInoActivity1 : BaseNoMvpActivity(), View.OnClickListener {
    /**
     * Loaded from the "sexy" key. 0 shows the FAMILY1045 label and any other value shows
     * FAMILY1044, here and after upUserSexy succeeds.
     */
    private var sexy: Int = 0
    private var isBindWx: Boolean = false
    /**
     * Assigned in initView before any click can happen, so later reads are initialised.
     * updateNickname replaces it with the typed name just before upNickname sends it.
     */
    private lateinit var nickname: String
    /**
     * Holds either an absolute URL starting with "http" or a path that gets BASE_URL prepended.
     * upImage overwrites it from its background block with the server's "pic" value.
     */
    private lateinit var headUrl: String
    /**
     * Stays null until setTags builds the first adapter.
     */
    private var tagAdapter: SelectPlanetStringTagAdapter? = null
    override fun getLayoutId(): Int {
        // The window style is set here, before the base class inflates the returned layout.
        setWindowStyle(true)
        return R.layout.activity_mine_personal_info1
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        // The cookie check runs before any of this screen's requests are sent.
        AccountManager.getInstance().checkCookie()
        tv_title.text = getString(R.string.FAMILY1081)
        nickname = SPUtil.getString(this, "nickname")
        headUrl = SPUtil.getString(this, "head_url")
        // The default value's type sets the expected stored type, and the result is cast back to
        // Int (Boolean for "bind_wx").
        sexy = SPUtil.get(this, "sexy", 0) as Int
        isBindWx = SPUtil.get(this, "bind_wx", false) as Boolean

        tv_sexy.text = getString(if (sexy == 0) R.string.FAMILY1045 else R.string.FAMILY1044)
        if (TextUtils.isEmpty(nickname)) {
            tv_nickname.text = getString(R.string.FAMILY0234)
        } else {
            tv_nickname.text = nickname
        }


        if (headUrl.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(this, headUrl, iv_head, R.drawable.vector_drawable_icon_default_head)
        } else
            ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + headUrl, iv_head, R.drawable.vector_drawable_icon_default_head)

        // "user_tag" stores the tag codes. TagHelper maps them to names, and if it returns null
        // the raw codes are shown instead. With an empty list, setTags is skipped and tv_user_tag
        // stays visible.
        val tag = StringUtil.getTag(SPUtil.getString(this, "user_tag"))
        var tagNames = TagHelper.getInstance().getTagNames(tag)
        if (tagNames == null) {
            tagNames = tag
        }
        if (tagNames != null && tagNames.isNotEmpty()) {
            setTags(tagNames)
        }

    }

    /**
     * Hides the placeholder text and builds a new adapter on every call. It runs both from
     * initView and after a successful tag update, so the shown list is replaced each time rather
     * than appended to.
     */
    private fun setTags(tagNames: List<String>) {
        tv_user_tag.visibility = View.GONE
        tagAdapter = SelectPlanetStringTagAdapter(tagNames, this)
        tagAdapter?.bindToRecyclerView(rv_select_tag)
        rv_select_tag.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        rv_select_tag.setAdapter(tagAdapter)
    }

    override fun initListener() {
        rl_head_url.setOnClickListener(this)
        ll_nickname.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        rl_account_tag.setOnClickListener(this)
        rl_sexy.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_head_url -> {
                // The row is disabled so that repeated taps cannot stack dialogs. Both dialog
                // callbacks re-enable it, whether an option was picked or the second listener
                // fired.
                v?.isEnabled = false
                var optionList = ArrayList<String>().apply {
                    add(getString(R.string.FAMILY1039))
                    add(getString(R.string.FAMILY1040))
                }
                SelectBottomTypeDialog(this, optionList, object : CallbackListener {
                    override fun callBackCid(index: Int) {
                        v?.isEnabled = true
                        // Option 0 takes a photo once CAMERA is granted. Option 1 picks from the
                        // gallery and needs no permission request here.
                        if (index == 0) {
                            XXPermissions.with(this@PersonalInoActivity1)
                                    .permission(Manifest.permission.CAMERA)
                                    .request(object : OnPermission {
                                        override fun hasPermission(granted: List<String>, isAll: Boolean) {
                                            FilePathUtil.takePhoto(this@PersonalInoActivity1)
                                        }

                                        // When permission is refused, no photo is taken. The
                                        // dialog only offers to open the app's permission
                                        // settings, and the user must tap the row again
                                        // afterwards.
                                        override fun noPermission(denied: List<String>,
                                                                  quick: Boolean) {
                                            MaterialDialog.Builder(this@PersonalInoActivity1)
                                                    .title(R.string.FAMILY0307)
                                                    .positiveText(R.string.FAMILY0069)
                                                    .negativeText(R.string.FAMILY0070)
                                                    .content(R.string.FAMILY1210)
                                                    .onPositive { dialog, _ ->
                                                        dialog.dismiss()
                                                        XXPermissions.gotoPermissionSettings(this@PersonalInoActivity1)
                                                    }
                                                    .onNegative { dialog, _ -> dialog.dismiss() }
                                                    .build().show()
                                        }
                                    })

                        } else if (index == 1) {
                            FilePathUtil.selectPhoto(this@PersonalInoActivity1)
                        }
                    }
                }, object : PublicCallbackListener {
                    override fun callBackCid(psd: String?) {
                        v?.isEnabled = true
                    }
                }).show()
            }

            // Passes the currently displayed text, which is the FAMILY0234 placeholder when no
            // nickname is stored.
            R.id.ll_nickname -> updateNickname(tv_nickname.text.toString().trim())

            R.id.iv_back -> finish()

            R.id.rl_account_tag -> {
                initTagData()
            }
            R.id.rl_sexy -> {
                val optionList = ArrayList<String>().apply {
                    add(getString(R.string.FAMILY1044))
                    add(getString(R.string.FAMILY1045))
                }
                SelectBottomTypeDialog(this, optionList, object : CallbackListener {
                    override fun callBackCid(index: Int) {
                        // The options are listed as FAMILY1044 then FAMILY1045, so index 0 sends 1
                        // and index 1 sends 0. This keeps the same label-to-value mapping initView
                        // uses.
                        if (index == 0) {
                            upUserSexy(1)
                        } else if (index == 1) {
                            upUserSexy(0)
                        }
                    }
                }, object : PublicCallbackListener {
                    // Dismissing without a choice changes nothing.
                    override fun callBackCid(pwd: String?) {

                    }
                }).show()
            }
            else -> {
            }
        }
    }

    /**
     * When TagHelper has tags cached locally, the selection dialog opens on them directly.
     * Otherwise the list is fetched from galaxy/tag/getTagList, cached with insertTxTagInfo, and
     * then the same dialog opens. In both paths the chosen tags go to updateUserTag.
     */
    private fun initTagData() {
        val tagInfoList: List<TagInfo> = TagHelper.getInstance().queryTagInfo()
        if (tagInfoList != null && tagInfoList.isNotEmpty()) {
            // The mapped codes are used only for the non-empty check before the dialog opens.
            var selectedTags = tagInfoList.stream().map { tagInfo -> tagInfo.code }.collect(Collectors.toList())

            if (selectedTags != null && selectedTags.size > 0) {
                SelectTagDialog1(this, getString(R.string.FAMILY1082), object : SelectListenerCallback<Any> {
                    override fun UserPlanetCallback(obj: Any?) {
                        var tagInfoList: List<TagInfo> = obj as List<TagInfo>
                        // Selected codes are joined with ";" for the request. For example, codes
                        // "a" and "b" give "a;b", the format later stored under "user_tag".
                        val tagCodes: List<String?> = tagInfoList.stream().map { obj -> obj.code }.collect(Collectors.toList())
                        if (tagCodes.isNotEmpty() && tagCodes.size > 0) {
                            val tags: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // String.join is the Java 8 API, reached here only on Android O or
                                // newer.
                                java.lang.String.join(";", tagCodes)
                            } else TODO("VERSION.SDK_INT < O")
                            updateUserTag("cw/set_tag", tags!!, tagInfoList)
                        }
                    }

                }, tagInfoList).show()
            }
        } else {
            // The query is the JSON text {"language":"zh"} handed to newGetC.
            var `object` = JsonObject()
            `object`.addProperty("language", "zh")
            OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/tag/getTagList", `object`.toString(), object : Callback() {
                override fun onSuccess(res: JSONObject) {
                    try {
                        // getString throws if "data" is missing. The catch below turns that into
                        // the network-error toast.
                        var data: String? = res.getString("data")
                        if (data != null && data != "") {
                            var gson = Gson()
                            // The TypeToken keeps the generic element type, so Gson builds TagInfo
                            // objects rather than maps.
                            val resultType = object : TypeToken<List<TagInfo?>?>() {}.type
                            val tagInfoList = gson.fromJson<List<TagInfo>>(data, resultType)
                            if (tagInfoList != null && tagInfoList.isNotEmpty()) {
                                var selectedTags = tagInfoList.stream().map { tagInfo -> tagInfo.code }.collect(Collectors.toList())
                                if (selectedTags != null && selectedTags.size > 0) {
                                    // Caching the fetched list means the next tap takes the local
                                    // branch above with no request.
                                    TagHelper.getInstance().insertTxTagInfo(tagInfoList as java.util.ArrayList<TagInfo>?)
                                    SelectTagDialog1(this@PersonalInoActivity1, getString(R.string.FAMILY1082), object : SelectListenerCallback<Any> {
                                        override fun UserPlanetCallback(obj: Any?) {
                                            val list: List<TagInfo> = obj as List<TagInfo>
                                            val tagCodes: List<String?> = list.stream().map { obj -> obj.code }.collect(Collectors.toList())
                                            if (tagCodes.isNotEmpty() && tagCodes.size > 0) {
                                                val tags: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    java.lang.String.join(";", tagCodes)
                                                } else TODO("VERSION.SDK_INT < O")
                                                updateUserTag("cw/set_tag", tags!!, list)

                                            }
                                        }

                                    }, tagInfoList).show()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.toast(R.string.error_internet)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(R.string.error_internet)
                }
            })

        }
    }

    /**
     * Sends the ";"-joined codes as the "tag" parameter to the given endpoint. On code 0 the codes
     * string is saved under "user_tag", the key initView parses, and the tag names from
     * tagInfoList are shown. Any other code shows the server's "message".
     */
    fun updateUserTag(interfaceName: String, userTags: String, tagInfoList: List<TagInfo>) {
        val params = TreeMap<String, String>()
        params["tag"] = userTags
        OkHttpUtils.getInstance().postC(this@PersonalInoActivity1, Constants.BASE_URL + interfaceName, params, object : Callback() {
            override fun onSuccess(res: JSONObject) {
                try {
                    var code = res.getInt("code")
                    if (code == 0) {
                        // Names, not codes, are displayed, while the codes are what gets
                        // persisted.
                        var tags = tagInfoList.stream().map { obj -> obj.name }.collect(Collectors.toList())

                        SPUtil.put(this@PersonalInoActivity1, "user_tag", userTags)
                        setTags(tags)

                        ToastUtils.toast(R.string.FAMILY0716)
                    } else {
                        ToastUtils.toast(res.getString("message"))
                    }
                } catch (e: Exception) {
                    // A malformed reply is only logged, and no toast is shown.
                    e.printStackTrace()
                }

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }

    /**
     * A MaterialDialog variant of the head-image choice. Item 0 requests CAMERA and then takes a
     * photo, and any other item opens the gallery. The list dialog is dismissed right after either
     * choice, without waiting for the permission result.
     */
    private fun updateImage() {
        MaterialDialog.Builder(this).title(R.string.FAMILY0226).items(R.array.photo).itemsCallback { dialog, _, i, _ ->
            if (i == 0) {
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .request(object : OnPermission {
                            override fun hasPermission(granted: List<String>, isAll: Boolean) {
                                FilePathUtil.takePhoto(this@PersonalInoActivity1)
                            }

                            override fun noPermission(denied: List<String>,
                                                      quick: Boolean) {
                                MaterialDialog.Builder(this@PersonalInoActivity1)
                                        .title(R.string.FAMILY0307)
                                        .positiveText(R.string.FAMILY0069)
                                        .negativeText(R.string.FAMILY0070)
                                        .content(R.string.FAMILY1210)
                                        .onPositive { dialog, _ ->
                                            dialog.dismiss()
                                            XXPermissions.gotoPermissionSettings(this@PersonalInoActivity1)
                                        }
                                        .onNegative { dialog, _ -> dialog.dismiss() }
                                        .build().show()
                            }
                        })

            } else {
                FilePathUtil.selectPhoto(this)
            }
            // Runs synchronously after the branch, while the permission request may still be
            // pending.
            dialog.dismiss()
        }.show()
    }

    private fun updateNickname(nickname: String) {
        EditUserNickName(this, nickname, "", object : PublicCallbackListener {
            override fun callBackCid(typedName: String) {
                var trimStr: String = typedName.trim()
                // The name is checked in order: empty after trimming gives FAMILY0696, failing
                // StringUtil.isWriting gives FAMILY0895, and otherwise it is stored in the field
                // and sent by upNickname.
                if (!TextUtils.isEmpty(trimStr)) {
                    if (StringUtil.isWriting(typedName.trim())) {
                        if (StringUtil.isWriting(typedName.trim())) {
                            this@PersonalInoActivity1.nickname = typedName.trim()
                            upNickname()
                        } else
                            ToastUtils.toast(getString(R.string.FAMILY0586))
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0895))
                    }
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0696))
                }
            }

        }).show()
    }

    /**
     * The parameter shadows the field. The new value reaches SPUtil and the label only after the
     * server accepts it.
     */
    private fun upUserSexy(sexy: Int) {
        val params = TreeMap<String, String>()
        params["sexy"] = sexy.toString()
        // The loading dialog is hidden in both onSuccess and onError, so it closes on every reply.
        showLoadDialog()
        OkHttpUtils.getInstance().postC(this@PersonalInoActivity1, Constants.BASE_URL + "cw/set_sexy", params, object : Callback() {
            override fun onSuccess(res: JSONObject) {
                hideLoadDialog()
                val code = res.getInt("code")
                if (code == 0) {
                    tv_sexy.text = getString(if (sexy == 0) R.string.FAMILY1045 else R.string.FAMILY1044)
                    SPUtil.put(this@PersonalInoActivity1, "sexy", sexy)
                    ToastUtils.toast(getString(R.string.FAMILY0230))
                    // This activity also subscribes to TabEvent, so posting it also triggers
                    // onEvent here, which redraws cv_head.
                    EventBus.getDefault().post(TabEvent(1))
                } else
                    ToastUtils.toast(getString(R.string.error_internet))

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    private fun upNickname() {
        val params = TreeMap<String, String>()
        // Sends the field value that updateNickname has just set.
        params["nickname"] = nickname
        OkHttpUtils.getInstance().postC(this@PersonalInoActivity1, Constants.BASE_URL + "cw/set_user_nickname", params, object : Callback() {
            override fun onSuccess(res: JSONObject) {
                val code = res.getInt("code")
                // The label and the cache change only on code 0. Any other code shows the generic
                // network-error toast rather than a server message.
                if (code == 0) {
                    tv_nickname.text = nickname
                    SPUtil.put(this@PersonalInoActivity1, "nickname", nickname)
                    ToastUtils.toast(getString(R.string.FAMILY0230))
                    EventBus.getDefault().post(TabEvent(1))
                } else
                    ToastUtils.toast(getString(R.string.error_internet))

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each step feeds the next: 33 or 34 leads to cropping, and 35 leads to the upload.
        // Results other than RESULT_OK stop the chain silently.
        when (requestCode) {
            33 -> if (resultCode == Activity.RESULT_OK) {
                // The crop works on the fixed FilePathUtil.IMG_HEAD path.
                FilePathUtil.cutForCamera(this, FilePathUtil.IMG_HEAD)
            }
            34 -> if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // The returned Uri is resolved to a file path before cropping. Failures
                        // there are only logged, so nothing further happens.
                        val uri = data.data
                        val imgPath = FilePathUtil.getImagePath(this, uri)
                        FilePathUtil.cutForCamera(this, imgPath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            35 -> if (resultCode == Activity.RESULT_OK) {
                upImage()
            }
            else -> {
            }
        }
    }

    /**
     * MAIN thread mode keeps the ImageLoader call on the UI thread whoever posts the event. Only
     * events with iTab 1 redraw cv_head from the current headUrl.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TabEvent) {
        if (event.iTab == 1) {
            if (headUrl.startsWith("http")) {
                ImageLoader.displayImageNoAnimate(this, headUrl, cv_head, R.drawable.vector_drawable_icon_default_head)
            } else
                ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + headUrl, cv_head, R.drawable.vector_drawable_icon_default_head)
        }
    }

    /**
     * Saves the cropped bitmap, checks the size of the IMG_CROP_HEAD file, then uploads it off the
     * main thread. flag records failure in the background block and is read afterwards in uiThread
     * to choose between the success and failure paths.
     */
    private fun upImage() {
        showLoadDialog()
        var flag = true
        // The bitmap must be written before the file's length is read on the next lines.
        FilePathUtil.saveBitmapToSDCard()
        val file = File(FilePathUtil.IMG_CROP_HEAD)
        // Cropped head images over 20 MB are rejected before upload
        if (file.length() > 1024 * 1024 * 20) {
            hideLoadDialog()
            ToastUtils.toast(R.string.FAMILY0634)
            // Logs the rejected length in bytes. Anything over 20971520 bytes stops here without a
            // request.
            LUtil.i("cutForCamera==" + file.length())
            return
        }
        // The background block sets flag and headUrl. The uiThread block runs only after the
        // background work is finished, so it sees both values.
        doAsync {
            val response = OkHttpUtils.getInstance().upImage(Constants.BASE_URL + "cw/upload_user_head", file, 2)
            // A null response counts as a failed upload.
            if (response == null) {
                flag = false
            } else if (response.isSuccessful) {
                try {
                    // The body is read once, as a string, and then parsed as JSON.
                    val result = response.body()!!.string()
                    val res = JSONObject(result)
                    val code = res.getInt("code")
                    if (code == 0) {
                        // The new image path is taken from "figureurl" → "pic" and replaces the
                        // field.
                        headUrl = res.getJSONObject("figureurl").getString("pic")
                        LUtil.i(res.toString())
                    } else {
                        flag = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    flag = false
                }
            } else {
                // A non-successful response is closed before being treated as failure.
                response.close()
                flag = false
            }
            uiThread {
                hideLoadDialog()
                // On success the path is cached under "head_url", iv_head shows the image with
                // BASE_URL prepended, and TabEvent(1) makes onEvent redraw cv_head. Any failure
                // shows FAMILY0227 and leaves the cache unchanged.
                if (flag) {
                    ToastUtils.toast(getString(R.string.FAMILY0230))
                    SPUtil.put(this@PersonalInoActivity1, "head_url", headUrl)
                    ImageLoader.displayImageNoAnimate(this@PersonalInoActivity1, Constants.BASE_URL + headUrl, iv_head, R.drawable.vector_drawable_icon_default_head)
                    EventBus.getDefault().post(TabEvent(1))
                } else
                    ToastUtils.toast(getString(R.string.FAMILY0227))
            }

        }

    }
}
