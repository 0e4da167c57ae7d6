/*
 * Response holding a list of departments, each with an id, a name and a one-letter permission code
 * that the member screens edit.
 */
package com.cyretix.enbox.ui.setting.member;

import com.cyretix.enbox.base.basebean.BaseResponse;

import java.util.List;

/**
 * 文件夹模型
 */
public class DeptResp extends BaseResponse {
    List<Dept> folders;

    public List<Dept> getFolders() {
        return folders;
    }

    public static class Dept{
        int id;
        String name;
        /**
         * Defaults to "", which matches no case in MemberDeptAdapter's switch; switching on a null
         * String would throw.
         */
        String auths = "";

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAuths() {
            return auths;
        }

        public void setAuths(String auth) {
            auths = auth;
        }
    }
}
