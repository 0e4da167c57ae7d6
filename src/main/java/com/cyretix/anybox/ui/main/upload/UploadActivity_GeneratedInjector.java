/*
 * Hilt hook through which the component injects UploadActivity's fields.
 */
package com.cyretix.anybox.ui.main.upload;

public interface UploadActivity_GeneratedInjector {
  void injectUploadActivity(UploadActivity uploadActivity);
}
