/*
 * Base for screens that pair with a presenter. onCreate attaches a presenter created by the
 * subclass, sets the layout, styles the status and navigation bars white, prepares a waiting
 * dialog and then hands off to initView. onDestroy undoes this: it cancels tagged HTTP calls,
 * unregisters from EventBus and detaches and drops the presenter.
 */
package com.cyretix.anybox.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.view.dialog.CustomProgressDialog
import org.greenrobot.eventbus.EventBus

abstract class BaseMvpActivity<V, T : BasePresenter<V>> : BaseActivity() {

    protected var mPresenter: T? = null
    /**
     * Created in onCreate before initView, so showing or hiding it works only from initView
     * onward; any earlier access throws because the property is lateinit.
     */
    private lateinit var mDialogWaiting: CustomProgressDialog

    /**
     * 初始化View的代码写在这个方法中
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun getLayoutId(): Int

    /**
     * 实例化Presenter
     */
    protected abstract fun createPresenter(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        MyApplication.getInstance().addActivity(this)
        mPresenter = createPresenter()
        // The activity itself is handed over as V, so each subclass is expected to implement its
        // view interface V.
        mPresenter!!.attachView(this as V)
        setContentView(getLayoutId())

        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance()
                .setColorForSwipeBack(
                        this,
                        ContextCompat.getColor(this, R.color.color_white1),
                        0)
        StatusBarUtil.getInstance().setLightMode()

        StatusBarUtil.getInstance().setNavColor(this, R.color.color_white1)
        StatusBarUtil.getInstance().updateNavWhite(this)

        mDialogWaiting = CustomProgressDialog(this)

        // Runs last, so subclasses find the layout, presenter and dialog already in place.
        initView(savedInstanceState)
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        mDialogWaiting.dismiss()
        super.onDestroy()
        MyApplication.getInstance().removeActivity(this)
        OkHttpUtils.getInstance().cancelTag(this)
        AccountManager.getInstance().clearQuote(this)
        StatusBarUtil.getInstance().onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter!!.detachView()
        mPresenter = null
    }

    fun showWaitingDialog() {
            mDialogWaiting.show()
    }

    protected fun hideInputMethod() {
        if (currentFocus != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    fun hideWaitingDialog() {
            mDialogWaiting.dismiss()
    }

    fun jumpToActivity(intent: Intent) {
        startActivity(intent)
    }

    fun jumpToActivity(activity: Class<*>) {
        startActivity(Intent(this, activity))
    }
}
