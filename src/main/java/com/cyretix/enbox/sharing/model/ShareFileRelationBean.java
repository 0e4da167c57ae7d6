/*
 * Response body of the share-relation query: the base response fields plus the staff and their
 * auth letters that PermissionSettingModel reads into its perm map.
 */
package com.cyretix.enbox.sharing.model;

import com.cyretix.anybox.bean.StaffShareListBean;
import com.cyretix.enbox.base.basebean.BaseResponse;

import java.util.List;

public class ShareFileRelationBean extends BaseResponse {

    List<StaffShareListBean.StaffSharesDTO.ShareToStaffsDTO> staffs;

    public List<StaffShareListBean.StaffSharesDTO.ShareToStaffsDTO> getStaffs() {
        return staffs;
    }
}
