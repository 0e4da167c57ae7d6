/*
 * Copies launch intent extras into a DepartmentActivity when the ARouter runtime calls inject: the
 * name extra becomes its title, perm_type its permType (falling back to the field's current
 * value), and select_member the preselection map. It also fetches the router's
 * SerializationService before casting the target.
 */
package com.cyretix.enbox.sharing;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

public class DepartmentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DepartmentActivity substitute = (DepartmentActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("name");
    substitute.permType = substitute.getIntent().getIntExtra("perm_type", substitute.permType);
    substitute.originSelect = (HashMap<java.lang.Integer, java.lang.Integer>)substitute.getIntent().getSerializableExtra("select_member");
  }
}
