/*
 * Copies intent extras onto a LinkDetailActivity's fields for ARouter autowiring. Each int and
 * long field is read with its current value as the default, so a missing extra leaves that field
 * unchanged. A String field becomes null when its extra is absent.
 */
package com.cyretix.enbox.ui.link;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LinkDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LinkDetailActivity substitute = (LinkDetailActivity)target;
    substitute.filename = substitute.getIntent().getStringExtra("filename");
    // The extra key is "linkid" in lower case while the field is linkId, so callers must supply
    // exactly this key.
    substitute.linkId = substitute.getIntent().getIntExtra("linkid", substitute.linkId);
    substitute.views = substitute.getIntent().getIntExtra("views", substitute.views);
    substitute.download = substitute.getIntent().getIntExtra("download", substitute.download);
    substitute.share_pwd = substitute.getIntent().getStringExtra("share_pwd");
    substitute.share_url = substitute.getIntent().getStringExtra("share_url");
    substitute.create_time = substitute.getIntent().getLongExtra("create_time", substitute.create_time);
    substitute.expired_time = substitute.getIntent().getLongExtra("expired_time", substitute.expired_time);
    substitute.multi_name = substitute.getIntent().getStringExtra("multi_name");
    substitute.share_type = substitute.getIntent().getIntExtra("share_type", substitute.share_type);
  }
}
