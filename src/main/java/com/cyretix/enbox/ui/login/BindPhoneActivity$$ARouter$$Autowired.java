/*
 * Copies the "verify_code" and "phone_num" intent extras into the matching fields of the
 * BindPhoneActivity passed to inject, and logs an error for each one that is absent.
 */
package com.cyretix.enbox.ui.login;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BindPhoneActivity substitute = (BindPhoneActivity)target;
    // getStringExtra returns null when the extra is missing, and that null replaces the field's ""
    // default; the check below only logs it.
    substitute.verifyCode = substitute.getIntent().getStringExtra("verify_code");
    if (null == substitute.verifyCode) {
      Log.e("ARouter::", "The field 'verifyCode' is null, in class '" + BindPhoneActivity.class.getName() + "!");
    }
    substitute.phoneNum = substitute.getIntent().getStringExtra("phone_num");
    if (null == substitute.phoneNum) {
      Log.e("ARouter::", "The field 'phoneNum' is null, in class '" + BindPhoneActivity.class.getName() + "!");
    }
  }
}
