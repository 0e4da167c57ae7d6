/*
 * Unchecked error for permissions absent from the manifest; a null message gives a generic text.
 */
package com.cyretix.anybox.util.permission;

final class ManifestRegisterException extends RuntimeException {

    ManifestRegisterException(String msg) {
        super(msg == null ? "No permissions are registered in the manifest file" : msg + ": Permissions are not registered in the manifest file");
    }
}
