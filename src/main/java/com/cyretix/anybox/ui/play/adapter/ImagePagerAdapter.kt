/*
 * A ViewPager adapter that shows each ContentInfo in the list as a zoomable image page, with an
 * action bar whose buttons call back into ImagePlayActivity. instantiateItem inflates a page and
 * registers a download-progress listener for the item's URL with ProgressInterceptor. It then
 * loads the image with Glide, and the Glide listener hides the progress ring and drops that
 * listener when the load ends. Each page's unregister action is kept in pageCleanups, keyed by its
 * view, so destroyItem or onDestroy can run it. removeItem edits the shared list, and because
 * getItemPosition returns POSITION_NONE, the pager rebuilds every page.
 */
package com.cyretix.anybox.ui.play.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.ui.play.ImagePlayActivity
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.util.glide.ProgressInterceptor
import com.cyretix.anybox.view.DonutProgress
import com.cyretix.anybox.view.TextImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView

class ImagePagerAdapter : PagerAdapter {

    constructor(
        mActivity: ImagePlayActivity,
        images: ArrayList<ContentInfo>,
        uuid: String?,
        isFavorite: Boolean
    ) : super() {
        this.mActivity = mActivity
        this.images = images
        this.uuid = uuid
        this.isFavorite = isFavorite
    }

    private var mActivity: ImagePlayActivity
    private var images: ArrayList<ContentInfo>
    /**
     * Cached copy of images.size. getCount fills it only while it is 0, and removeItem refreshes
     * it, so changes made to the list by other holders of the same list object are not counted.
     */
    private var size = 0
    private var uuid: String? = null
    private var isFavorite = false
    /**
     * While true, the default, each page's favorite button is drawn in the favorited state
     * whatever the item's own flag says. Existing pages pick up a change from setFavorites only
     * when they are rebuilt.
     */
    private var isFavorites = true  //true : 不可取消收藏,
    /**
     * Holds only the Handler made by the latest instantiateItem call, because each call replaces
     * it. This means onDestroy clears only that one, and nothing in this class sends it messages.
     */
    private var handler: Handler? = null
    /**
     * Maps each live page view to the action that unregisters that page's progress listener.
     */
    private val pageCleanups = HashMap<View, () -> Unit>()


    override fun getCount(): Int {
        // Example: with a list of 3 items, the first call stores 3. With an empty list, size stays
        // 0 and each call reads the list again.
        if (size == 0) {
            size = images.size
        }
        return size
    }

    fun setFavorites(favorites: Boolean) {
        isFavorites = favorites
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    fun removeItem(contentInfo: ContentInfo) {
        // On an empty list the remove is skipped, but notifyDataSetChanged still runs. remove
        // matches by equals, so an item that is absent leaves size unchanged.
        if (images.size > 0) {
            images.remove(contentInfo)
            size = images.size
        }
        notifyDataSetChanged()
    }

    // Always recreate pages so removed items disappear after notifyDataSetChanged()
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = View.inflate(mActivity, R.layout.pager_image, null)
        LUtil.d("instantiateItem >> " + view.visibility)
        val imageView = view.findViewById<PhotoView>(R.id.pv_image)
        val loadErrorTv = view.findViewById<TextView>(R.id.load_error_tv)
        val llImage = view.findViewById<LinearLayout>(R.id.ll_image)
        val ivFavorite: TextImageView = view.findViewById(R.id.iv_favorite)
        val ivDownload: TextImageView = view.findViewById(R.id.iv_download)
        val ivLink: TextImageView = view.findViewById(R.id.iv_link)
        val ivRename: TextImageView = view.findViewById(R.id.iv_rename)
        val tvRename: TextImageView = view.findViewById(R.id.tv_rename)
        val ivMore: TextImageView = view.findViewById(R.id.iv_more)

        // The constructor's isFavorite picks which button shows: tvRename, which calls btnRename,
        // when true, and ivRename, which calls delete, when false.
        if (isFavorite) {
            tvRename.visibility = View.VISIBLE
            ivRename.visibility = View.GONE
        } else {
            tvRename.visibility = View.GONE
            ivRename.visibility = View.VISIBLE
        }
        LUtil.i("clickItem=4=" + images.size)
        LUtil.i("clickItem=4=file_name" + images.get(position).file_name)
        // info is captured by the link, rename, delete and more listeners. The favorite and
        // download listeners read images at position again when clicked.
        var info = images.get(position)
        val progress = view.findViewById<DonutProgress>(R.id.donut_progress)
        info.file_name?.length

        // Shows msg.arg1 as a percentage on this page's progress ring, and unhides the ring while
        // it is below 100.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val progressPercent = msg.arg1.toFloat()
                progress.progress = progressPercent
                if (progressPercent != 100f) {
                    progress.visibility = View.VISIBLE
                }
            }
        }


        val url = UrlUtil.getDownUrl(images.get(position))
        // The listener is keyed by URL. It drives the ring as Glide's download reports progress,
        // keeping it visible until 100 is reached.
        ProgressInterceptor.addListener(url) { percent ->
            LUtil.d("ProgressInterceptor >> " + percent)
            val progressPercent = percent.toFloat()
            progress.progress = progressPercent
            if (progressPercent != 100f) {
                progress.visibility = View.VISIBLE
            }
        }
        // Stored so destroyItem or onDestroy can unregister the listener even if the Glide load
        // never reaches either callback.
        pageCleanups[view] = { ProgressInterceptor.removeListener(url) }
        LUtil.i(url)
        LUtil.i(url)

        Glide.with(mActivity)
            .load(url)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean,
                ): Boolean {
                    LUtil.d("listener >> " + e + " >>> " + url)
                    progress.visibility = View.GONE
                    ProgressInterceptor.removeListener(url)
                    loadErrorTv.visibility = View.VISIBLE
                    // Returning false lets Glide go on with its default failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    LUtil.d("listener >> " + resource + "  >>> " + url)
                    progress.visibility = View.GONE
                    ProgressInterceptor.removeListener(url)
                    loadErrorTv.visibility = View.GONE
                    // Returning false lets Glide set the drawable on the PhotoView itself.
                    return false
                }
            })
            .into(imageView)

        // Only when isFavorites is false does the item's own isIs_favorite choose the button's
        // text and state.
        if (!isFavorites) {
            ivFavorite.setTextColor(Color.WHITE)
            if (images.get(position).isIs_favorite) {
                ivFavorite.setText(R.string.FAMILY0127)
                ivFavorite.change(true)
            } else {
                ivFavorite.setText(R.string.FAMILY0071)
                ivFavorite.change(false)
            }
        } else {
            ivFavorite.change(true)
            ivFavorite.setText(R.string.FAMILY0127)
        }
        // With Constants.IS_PUBLIC set, the favorite button is hidden, but its click listener is
        // still attached below.
        if (Constants.IS_PUBLIC) {
            ivFavorite.visibility = View.GONE
        } else {
            ivFavorite.visibility = View.VISIBLE
        }
        ivFavorite.setOnClickListener {
            mActivity.favoriteFile(images.get(position))
        }
        ivLink.setOnClickListener {
            mActivity.linkFile(info)
        }
        ivDownload.setOnClickListener {
            LUtil.d("ivDownload >> " + position)
            LUtil.d("ivDownload >> " + images.get(position))
        }
        ivRename.setOnClickListener {
            mActivity.delete(info, position)
        }
        tvRename.setOnClickListener {
            mActivity.btnRename(info, position)
        }
        ivMore.setOnClickListener {
            mActivity.btnMore(info, position)
        }

        // A single tap on the photo closes the activity. The long-click handler returns false, so
        // long presses are not consumed.
        imageView.setOnPhotoTapListener(OnPhotoTapListener { _, _, _ ->
            mActivity.finish()
        })
        imageView.setOnLongClickListener(View.OnLongClickListener {
            false
        })

        container.addView(view)
        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Runs and forgets this page's cleanup before detaching it. The cast relies on the object
        // being the view returned by instantiateItem, as isViewFromObject also assumes.
        pageCleanups.remove(`object` as View)?.invoke()
        container.removeView(`object` as View)
    }


    fun onDestroy() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        // Runs every cleanup still pending, then empties the map so that a later destroyItem
        // cannot run one twice.
        pageCleanups.values.forEach { it() }
        pageCleanups.clear()
    }

}
