/*
 * Hosts a Picasso page in a fragment. On view creation it builds a root frame with a grey mask,
 * shows a loading view and fetches the JS named by the picassoid parameter through
 * PicassoJSCacheManager. FetchJsCallback then either shows an error view whose tap retries the
 * fetch, or builds a PicassoHostController sized to the root frame, attaches it and hides the
 * mask. Parameters are read from the activity's intent URI query first and from fragment arguments
 * second. Lifecycle calls go to the controller once it exists, and isFirstOnResumeRun replays a
 * resume that came before the controller was built.
 */
package com.dianping.picassobox

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dianping.picasso.cache.PicassoJSCacheManager
import com.dianping.picasso.cache.PicassoJSModel
import com.dianping.picassocontroller.vc.KeyboardWatcher
import com.dianping.picassocontroller.vc.PicassoHostController
import com.dianping.picassocontroller.widget.BaseNavBar
import org.json.JSONObject

open class PicassoBoxFragment : Fragment() {

    protected var vcHost: PicassoHostController? = null
    protected var mFrameRoot: FrameLayout? = null
    protected var mMaskFrame: FrameLayout? = null
    protected var mFakeNavBar: BaseNavBar? = null
    /**
     * Id of the pending fetch; the callback clears it, and onDestroy cancels the request if it is
     * still set.
     */
    private var mFetchId: String? = null
    private var mKeyboardListener: KeyboardWatcher.WatcherState? = null
    /**
     * False only while a resume has happened with no controller yet; initPicassoVC then calls
     * onResume itself and sets it back to true.
     */
    private var isFirstOnResumeRun = true



    val TAG = PicassoBoxFragment::class.java.simpleName



    override fun onResume() {
        super.onResume()

        if (this.vcHost == null) {

            // Records the missed resume so that initPicassoVC forwards it once the controller is
            // created.
            isFirstOnResumeRun = false
            return
        } else {
            vcHost?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        vcHost?.onPause()
        // Re-arms the flag, so a controller created while paused gets no onResume until the next
        // real resume.
        isFirstOnResumeRun = true

    }

    override fun onDestroy() {
        super.onDestroy()
        vcHost?.onDestroy()
        if (this.mFetchId != null) {
            PicassoJSCacheManager.instance().cancelFetchedRequest(this.mFetchId)
        }
        if (mKeyboardListener != null) {
            KeyboardWatcher.detach(mKeyboardListener)
            mKeyboardListener = null
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root frame must exist before initMask adds the mask to it and before fetchJS puts
        // the loading view into that mask.
        this.mFrameRoot = FrameLayout(requireContext())
        initMask()
        fetchJS()
        return mFrameRoot
    }

    private fun fetchJS() {
        showLoading()
        val js = getParam("picassoid")
        // With no picassoid, nothing is fetched and the loading view stays up.
        js?.apply{
            mFetchId = PicassoJSCacheManager.instance().fetchJs(arrayOf(js), FetchJsCallback(js, this@PicassoBoxFragment, js))
        }
    }

    private fun initMask() {

        mMaskFrame = FrameLayout(requireContext()).apply {
            setBackgroundColor(0xFFF0F0F0.toInt())
        }
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mFrameRoot?.addView(mMaskFrame, params)

        if ( !hideTitleBar()) {
            // A placeholder nav bar keeps a title area in the mask while loading or showing an
            // error.
            mFakeNavBar =  BaseNavBar(context)
            mFakeNavBar?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mMaskFrame?.addView(mFakeNavBar)
        }
    }

    open fun showLoading() {
        // resetMask also removes the fake nav bar, so it is re-added after the loading view to sit
        // above it.
        resetMask()

        mMaskFrame?.addView(VCMaskModule.loadingView(context))

        if (mFakeNavBar != null) {
            mMaskFrame?.addView(mFakeNavBar)
        }
    }

    open fun showError(listener: View.OnClickListener) {
        resetMask()

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        mMaskFrame?.addView(VCMaskModule.errorView(context, listener), params)

        if (mFakeNavBar != null) {
            mMaskFrame?.addView(mFakeNavBar)
        }
    }

    open fun hideMask() {
        mMaskFrame?.visibility = View.GONE
    }

    private fun resetMask() {
        // Makes the mask visible again after hideMask set it to GONE.
        mMaskFrame?.visibility = View.VISIBLE
        mMaskFrame?.removeAllViews()
    }

    protected open fun fetchJSError(picassoId: String) {
        Log.e(TAG, "fetch JS id:" + picassoId + " error")
        showError(object : View.OnClickListener {
            override fun onClick(view: View?) {
                fetchJS()
            }
        })
    }

    protected open fun initPicassoVC(size: Point, jsContent: String, intentData: JSONObject?) {
        hideMask()

        vcHost = PicassoHostController(context, jsContent, size, intentData)
                .apply {
                    alias = getParam("picassoid")
                }
        vcHost?.attachView(mFrameRoot)
        // With notitlebar, the controller's nav bar is hidden and the page view's top margin is
        // zeroed, so the content starts at the top.
        if (hideTitleBar()) {
            vcHost?.navBar?.setHidden(true)
            val layoutParams = vcHost?.picassoView?.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = 0
            }
            vcHost?.picassoView?.requestLayout()
        }
        vcHost?.onLoad()
        // Replays a resume that arrived before the controller existed.
        if (!isFirstOnResumeRun) {
            vcHost?.onResume()
            isFirstOnResumeRun = true
        }

        // The mask is GONE now, but it is moved above the controller's view so that a later
        // showLoading or showError covers the page.
        mMaskFrame?.bringToFront()

        // Detaches any earlier watcher, so a repeated load does not leave two attached.
        mKeyboardListener?.apply {
            KeyboardWatcher.detach(this)
        }
        mKeyboardListener = KeyboardWatcher.attach(hostActivity, vcHost)
    }

    protected open fun getParam(key: String): String? {
        val paramFromIntent = getParamFromIntent(key)
        // An empty intent value counts as missing; for example, ?picassoid= falls back to the
        // argument.
        return if (TextUtils.isEmpty(paramFromIntent)) {
            getParamFromArgument(key)
        } else paramFromIntent

    }

    protected open fun getIntentData(): JSONObject? {

        val data = hostActivity?.intent?.data
        val jsonIntent = hostActivity?.intent?.getStringExtra("IntentData")
        // Starts from the IntentData JSON extra or an empty object; a malformed extra makes the
        // JSONObject constructor throw.
        val pageData = jsonIntent?.let { JSONObject(it) } ?: JSONObject()

        if (data != null && data.isHierarchical) {
            val queryParamsName = data.queryParameterNames
            for (str in queryParamsName) {
                // Query parameters overwrite same-named keys from the extra; for a repeated name,
                // getQueryParameter gives the first value.
                pageData.put(str, data.getQueryParameter(str))
            }
        }
        return pageData
    }

    // The activity read as a plain Activity from the context: the Kotlin build cannot resolve the
    // support library's FragmentActivity, whose interfaces are nested classes.
    private val hostActivity: Activity?
        get() = context as? Activity

    private fun hideTitleBar(): Boolean {
        val strBooble = getParam("notitlebar")
        // parseBoolean is true only for "true" in any letter case, so "1" or "yes" keep the title
        // bar.
        return strBooble != null && java.lang.Boolean.parseBoolean(strBooble)
    }

    private fun getParamFromIntent(key: String): String? {
        var param: String? = null
        val uri = hostActivity?.intent?.data
        if (uri != null && uri.isHierarchical) {
            param = uri.getQueryParameter(key)
        }
        return param
    }

    private fun getParamFromArgument(key: String): String? {
        return if (arguments == null) {
            null
        } else arguments!!.getString(key)

    }

    /**
     * The result goes only to the controller; super is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        vcHost?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * fetchJS passes the same id as both picassoId and jsKey.
     */
    private class FetchJsCallback(private val picassoId: String,  private val fragment : PicassoBoxFragment , private val jsKey : String ) : PicassoJSCacheManager.FetchJSCallback {

        override fun onFinished(fetchId: String, picassoJSModel: PicassoJSModel) {
            // A missing or empty script for the id is handled as a fetch error.
            if (TextUtils.isEmpty(picassoJSModel.js[picassoId])) {
                Log.d(fragment?.TAG, "Picasso Client get JS:" + jsKey + " null")
                fragment.fetchJSError(picassoId)
            } else {
                picassoJSModel.js[jsKey]?.apply{
                    // The page is sized to the root frame's measured size at the moment the result
                    // arrives.
                    val point = Point(fragment.mFrameRoot!!.measuredWidth, fragment.mFrameRoot!!.measuredHeight)
                    fragment.initPicassoVC(point, this, fragment.getIntentData())
                }
            }
            // Clearing the id stops onDestroy from cancelling a request that has already finished.
            fragment.mFetchId = null
        }

        override fun onFailed(fetchId: String, err: String) {
            Log.d(fragment?.TAG, "Picasso Client get JS " + jsKey + " error:" + err)
            fragment.mFetchId = null
            fragment.fetchJSError(picassoId)
        }
    }
}
