// Stands in for the QQ SDK's com.tencent.tauth.UiError (not served on Maven Central; the QQ service
// is not rebuilt): why a QQ call failed.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
