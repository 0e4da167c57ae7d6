/*
 * Implements PublicCallbackListener with a callBackCid that ignores every cid, null included.
 */
package com.cyretix.anybox.ui.file

import com.cyretix.anybox.ui.main.listener.PublicCallbackListener

object EmptyCallbackListener : PublicCallbackListener{
    override fun callBackCid(cid: String?) {
    }
}
