/*
 * Negative error codes saved on failed download entries; a 404 reply can store a code read from
 * the server instead.
 */
package com.cyretix.anybox.updownload;

 class TaskError {

     /**
      *  ------------------------start 错误码-------------------------
      */
     static final int ERROR_FILE_NO_EXIST = -1;
     static final int ERROR_DEVICE_NO_CONNECT = -2;
     static final int ERROR_INTERNET = -3;
     static final int ERROR_CLOUD = -4;
     static final int ERROR_PAUSE = -5;
     static final int ERROR_ONLY_WIFI = -6;
     /**
      *  -------------------------end 错误码-------------------------
      */
}
