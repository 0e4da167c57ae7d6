/*
 * Implements ARouter's ISyringe: inject copies the verify_code, phone_num and random_code string
 * extras of the target activity's Intent into BindPhone's package-private fields.
 */
package com.cyretix.enbox.ui.login;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindPhone$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a BindPhone instance, or the cast throws ClassCastException.
    BindPhone substitute = (BindPhone)target;
    substitute.verifyCode = substitute.getIntent().getStringExtra("verify_code");
    // A missing extra leaves the field null, replacing its empty-string default; the only reaction
    // is an error log, so later reads of the field see null.
    if (null == substitute.verifyCode) {
      Log.e("ARouter::", "The field 'verifyCode' is null, in class '" + BindPhone.class.getName() + "!");
    }
    substitute.phoneNum = substitute.getIntent().getStringExtra("phone_num");
    if (null == substitute.phoneNum) {
      Log.e("ARouter::", "The field 'phoneNum' is null, in class '" + BindPhone.class.getName() + "!");
    }
    substitute.randomCode = substitute.getIntent().getStringExtra("random_code");
    if (null == substitute.randomCode) {
      Log.e("ARouter::", "The field 'randomCode' is null, in class '" + BindPhone.class.getName() + "!");
    }
  }
}
