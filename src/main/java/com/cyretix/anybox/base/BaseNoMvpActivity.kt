/*
 * Base for screens without a presenter. onCreate sets the layout, registers with EventBus and the
 * application's activity list, picks a status bar style from two flags, creates an RxManager and
 * then calls initView and initListener. Helper methods manage a lazily created loading dialog, a
 * per-instance activity stack, title-bar views found by fixed ids, and a shortcut to the
 * notification settings screen. onDestroy releases the dialog, the registrations, the tagged HTTP
 * requests and the Rx subscriptions.
 */
package com.cyretix.anybox.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.network.AnBaoApiService
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.view.dialog.CustomProgressDialog
import com.cyretix.enbox.base.baserx.RxManager
import org.greenrobot.eventbus.EventBus
import java.util.Stack
import javax.inject.Inject

abstract class BaseNoMvpActivity : BaseActivity() {

    /**
     * Filled in by dependency injection; reading it before injection throws because it is
     * lateinit.
     */
    @Inject
    lateinit var mAPIService: AnBaoApiService

    /**
     * Exposed to Java callers as a plain field; it is created in onCreate and unsubscribed in
     * onDestroy.
     */
    @JvmField
    var mRxManager: RxManager? = null
    /**
     * Both style flags are read once in onCreate, so a subclass must set them through the setters
     * before calling super.onCreate for them to take effect.
     */
    protected var isImageStyle = false
        private set
    protected var isWindowStyle = false
        private set

    protected fun setWindowStyle(windowStyle: Boolean) { isWindowStyle = windowStyle }
    protected fun setImageStyle(imageStyle: Boolean) { isImageStyle = imageStyle }

    /**
     * 初始化View的代码写在这个方法中
     *
     * @param savedInstanceState
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun getLayoutId(): Int

    /**
     * 把事件监听统一写入这个方法中
     */
    protected abstract fun initListener()

    protected var mDialogWaiting: CustomProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that initView, initListener and the title-bar helpers can
        // find their views.
        setContentView(getLayoutId())
        EventBus.getDefault().register(this)
        MyApplication.getInstance().addActivity(this);

        // Window style makes the status bar fully transparent with light mode; otherwise
        // setWindowStyle colors the bar according to isImageStyle.
        if(isWindowStyle) {
            StatusBarUtil.getInstance().init(this)
            StatusBarUtil.getInstance().setStatusBarFullTransparent()
            StatusBarUtil.getInstance().setLightMode()
            StatusBarUtil.getInstance().updateNav()
        }else{
            StatusBarUtil.getInstance().init(this)
            setWindowStyle()
        }
        // Created before initView and initListener so that subscriptions added there have a
        // manager to go into.
        mRxManager = RxManager()
        initView(savedInstanceState)
        initListener()
        // Set after initView, so this white navigation bar color replaces any color set during
        // setup.
        window.navigationBarColor = Color.WHITE
    }

    /**
     * A stack kept per activity instance, separate from the list held by MyApplication;
     * addActivity recreates it if it is null.
     */
    private var mActivityStack: Stack<Activity>? = Stack()

    /**
     * 将Activity添加到集合
     *
     * @param activity
     */
    open fun addActivity(activity: Activity?) {
        if (mActivityStack == null) mActivityStack = Stack()
        mActivityStack!!.add(activity)
    }

    /**
     * 将Activity从集合中移除
     *
     * @param activity
     */
    open fun removeActivity(activity: Activity?) {
        mActivityStack!!.remove(activity)
    }

    /**
     * 关闭所有Activity
     */
    open fun finishAllActivities() {
        // Finishes every non-null entry by index, then empties the stack.
        val size = mActivityStack!!.size
        for (i in 0 until size) {
            if (null != mActivityStack!![i]) {
                mActivityStack!![i]?.finish()
            }
        }
        mActivityStack!!.clear()
    }

    protected open fun hideInputMethod() {
        if (currentFocus != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    protected open fun setWindowStyle() {
        StatusBarUtil.getInstance().init(this)
        // Image style uses the main color without light mode; the default uses white and turns
        // light mode on.
        if (isImageStyle) {
            StatusBarUtil.getInstance().setColorForSwipeBack(this,
                ContextCompat.getColor(this, R.color.color_main),0)
        } else {
            StatusBarUtil.getInstance().setColorForSwipeBack(this,
                ContextCompat.getColor(this, R.color.color_white1), 0)
            StatusBarUtil.getInstance().setLightMode()
        }
    }

    override fun onDestroy() {
        // The dialog may never have been created, because showLoadDialog creates it lazily.
        mDialogWaiting?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AccountManager.getInstance().clearQuote(this)
        removeActivity(this)
        MyApplication.getInstance().removeActivity(this)
        OkHttpUtils.getInstance().cancelTag(this)
        StatusBarUtil.getInstance().onDestroy()
        if (mRxManager != null) mRxManager!!.unSubscribe()
    }

    /**
     * 显示弹出框
     */
    fun showLoadDialog() {
        // Created on first use and reused by later calls.
        if (mDialogWaiting == null) {
            mDialogWaiting = CustomProgressDialog(this)
        }
        mDialogWaiting!!.show()
    }

    /**
     * 显示弹出框
     */
    fun showLoadDialog(title: String?) {
        var title = title
        // A null or empty title is replaced with the literal "title" before display.
        if (TextUtils.isEmpty(title)) {
            title = "title"
        }
        if (mDialogWaiting == null) {
            mDialogWaiting = CustomProgressDialog(this)
        }
        mDialogWaiting!!.showTitle(title)
    }

    open fun setStatusBarHeight ( ) {
        // Expects the layout to contain R.id.view1 as a LinearLayout; its height is set to the
        // status bar height so the content below it clears the bar.
        val view = findViewById( R.id.view1) as LinearLayout
        val params = view.layoutParams
        params.height = StatusBarUtil.getInstance().getStatusBarHeight(this)
        view.layoutParams = params
    }

    open fun finishActivity ( ) {
        // Does nothing when the layout has no R.id.iv_back view.
        val view = findViewById<ImageView>(R.id.iv_back)
        view?.setOnClickListener { finish() } }

    protected open fun setBarTitle(title: String?) {
        val view = findViewById<TextView>(R.id.tv_title)
        if (view != null) view.text = title
    }
    protected open fun setBarTitle1(title: String?) {
        val view = findViewById<TextView>(R.id.tv_left_title)
        if (view != null) view.text = title
    }

    protected open fun setRightTitle(right: String?) {
        val view = findViewById<TextView>(R.id.tv_right)
        if (view != null) {
            view.visibility = View.VISIBLE
            view.text = right
        }
    }

    /**
     * 隐藏弹出框
     */
    fun hideLoadDialog() {
        if (mDialogWaiting != null) {
            mDialogWaiting!!.dismiss()
        }
    }

    fun jumpToActivity(activity: Class<*>) {
        startActivity(Intent(this, activity))
    }

    companion object {
        private var res = 0

        @JvmStatic
        fun requestNotification(activity: BaseActivity, requestCode: Int) {
            val intent = Intent()
            // Picks the settings screen by SDK level. Because the checks run top-down, the KitKat
            // branch is reached only on SDK 19. Oreo and later use the platform constant with the
            // package extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, MyApplication.getContext().getPackageName())
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

                // Lollipop through Nougat receive the package name and uid as the extras
                // app_package and app_uid.
                intent.putExtra("app_package", MyApplication.getContext().getPackageName())
                intent.putExtra("app_uid", MyApplication.getContext().getApplicationInfo().uid)
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + MyApplication.getContext().getPackageName())
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", MyApplication.getContext().getPackageName(), null)
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun dp2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Rounds half away from zero. With density 2.0, 10 dp gives 20.5 and becomes 20, and
            // -10 dp gives -20. The result is also stored in the shared res field.
            res = if (dpValue < 0) {
                -(-dpValue * scale + 0.5f).toInt()
            } else {
                (dpValue * scale + 0.5f).toInt()
            }
            return res
        }
    }
}
