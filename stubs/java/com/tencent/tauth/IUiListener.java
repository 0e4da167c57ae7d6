// Stands in for the QQ SDK's com.tencent.tauth.IUiListener (not served on Maven Central; the QQ
// service is not rebuilt): the result of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
