/*
 * Converts each server response shape into the common FileListInfo with code 0 that BaseViewModel
 * publishes. Every overload builds a fresh ContentInfo list. The business root becomes one folder
 * entry, BusinessTwoBean and StaffShareListBean items have their file fields copied, and links are
 * wrapped one by one. Callers check the response code first; these methods only copy fields.
 */
package com.cyretix.anybox.ui.viewmodel;

import com.cyretix.anybox.bean.BusinessShareBean;
import com.cyretix.anybox.bean.BusinessTwoBean;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.LinkBean;
import com.cyretix.anybox.bean.StaffShareListBean;
import com.cyretix.anybox.util.LUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FileListInfoData {


    /**
     * Turns the single business share folder into one directory entry. Its name is business_dir
     * and both paths are "/" plus that name, so "Sales" becomes "/Sales". Sent back to
     * requestBusinessList, that path splits into two parts and selects getBusinessShareFiles.
     */
    public static FileListInfo getFileListInfo(BusinessShareBean businessShareBean) {
        FileListInfo dataBean = new FileListInfo(0);
        List<ContentInfo> contentInfos = new ArrayList<>();
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setCreate_time(businessShareBean.getBusiness_share_folder().getCreate_time());
        contentInfo.setUpdate_time(businessShareBean.getBusiness_share_folder().getUpdate_time());
        contentInfo.setFile_name(businessShareBean.getBusiness_share_folder().getBusiness_dir());
        contentInfo.setFile_path("/" + businessShareBean.getBusiness_share_folder().getBusiness_dir());
        contentInfo.setPath("/" + businessShareBean.getBusiness_share_folder().getBusiness_dir());
        contentInfo.setIs_dir(true);
        contentInfos.add(contentInfo);
        dataBean.setContents(contentInfos);
        return dataBean;
    }

    /**
     * An empty contents list returns before setContents is called. Otherwise each item's file
     * fields are copied, and the response's owner_id is stamped on every entry. The displayed name
     * comes from share_staff_name, not from a field of the file.
     */
    public static FileListInfo getFileListInfo(BusinessTwoBean businessTwoBean) {
        LUtil.d("businessTwoBean >> " + new Gson().toJson(businessTwoBean));
        FileListInfo dataBean = new FileListInfo(0);
        List<ContentInfo> contentInfos = new ArrayList<>();
        List<BusinessTwoBean.ContentsDTO> contents = businessTwoBean.getContents();
        if (contents.size() == 0)
            return dataBean;
        for (int i = 0; i < contents.size(); i++) {
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setOwner_id(businessTwoBean.getOwner_id());
            contentInfo.setFile_id(contents.get(i).getFile().getFile_id());
            contentInfo.setFile_name(contents.get(i).getShare_staff_name());
            contentInfo.setPath(contents.get(i).getFile().getPath());
            contentInfo.setFile_path(contents.get(i).getFile().getPath());
            contentInfo.setBytes(contents.get(i).getFile().getBytes());
            contentInfo.setIs_dir(contents.get(i).getFile().isIs_dir());
            contentInfo.setCreate_time(contents.get(i).getFile().getCreate_time());
            contentInfo.setUpdate_time(contents.get(i).getFile().getUpdate_time());
            contentInfo.setShare_id(contents.get(i).getFile().getShare_id());

            contentInfo.setSimpleHash(contents.get(i).getFile().getSimpleHash());
            contentInfo.setHash(contents.get(i).getFile().getHash());
            contentInfo.setModified(contents.get(i).getFile().getModified());
            contentInfo.setSize(contents.get(i).getFile().getSize());
            contentInfo.setThumb_exists(contents.get(i).getFile().isThumb_exists());
            contentInfo.setThumb_upload(contents.get(i).getFile().isThumb_upload());
            contentInfo.setIs_deleted(contents.get(i).getFile().isIs_deleted());
            contentInfo.setIs_link(contents.get(i).getFile().isIs_link());
            contentInfo.setStatus(contents.get(i).getFile().getStatus());
            contentInfo.setMime_type(contents.get(i).getFile().getMime_type());

            // The file's own share_staff_id wins when positive; otherwise the item's is used, cast
            // to int; if neither is positive the field is left unset. For example, file 0 and item
            // 12 gives 12.
            if (contents.get(i).getFile().getShare_staff_id() > 0)
                contentInfo.setShare_staff_id(contents.get(i).getFile().getShare_staff_id());
            else if (contents.get(i).getShare_staff_id() > 0)
                contentInfo.setShare_staff_id((int) contents.get(i).getShare_staff_id());

            contentInfo.setDepartment_id(contents.get(i).getDepartment_id());
            contentInfos.add(contentInfo);
        }
        dataBean.setContents(contentInfos);
        LUtil.d("businessTwoBean >> " + dataBean.getContents().size());
        return dataBean;
    }
    /**
     * Gives one entry per staff share, in order; an empty list returns before setContents is
     * called.
     */
    public static FileListInfo getFileListInfo(StaffShareListBean staffShareListBean) {
        LUtil.d("StaffShareListBean >> " + staffShareListBean.getStaff_shares().size());
        FileListInfo dataBean = new FileListInfo(0);
        List<ContentInfo> contentInfos = new ArrayList<>();
        List<StaffShareListBean.StaffSharesDTO> staff_shares = staffShareListBean.getStaff_shares();
        if (staff_shares.size() == 0)
            return dataBean;
        for (StaffShareListBean.StaffSharesDTO contents : staff_shares
        ) {

            ContentInfo contentInfo = new ContentInfo();
            if (contents.getFile() != null) {
                contentInfo.setPath(contents.getFile().getPath());
                contentInfo.setFile_path(contents.getFile().getPath());
                contentInfo.setBytes(contents.getFile().getBytes());
                contentInfo.setIs_dir(contents.getFile().isIs_dir());
                contentInfo.setCreate_time(contents.getFile().getCreate_time());
                contentInfo.setUpdate_time(contents.getFile().getUpdate_time());
                // share_id is set to the staff id of the first recipient, so a share that has a
                // file needs at least one share_to_staffs entry.
                contentInfo.setShare_id(contents.getShare_to_staffs().get(0).getStaff_id());

                contentInfo.setSimpleHash(contents.getFile().getSimpleHash());
                contentInfo.setHash(contents.getFile().getHash());
                contentInfo.setModified(contents.getFile().getModified());
                contentInfo.setSize(contents.getFile().getSize());
                contentInfo.setThumb_exists(contents.getFile().isThumb_exists());
                contentInfo.setThumb_upload(contents.getFile().isThumb_upload());
                contentInfo.setIs_deleted(contents.getFile().isIs_deleted());
                contentInfo.setIs_link(contents.getFile().isIs_link());
                contentInfo.setStatus(contents.getFile().getStatus());
                contentInfo.setMime_type(contents.getFile().getMime_type());
                contentInfo.setFile_id(contents.getFile().getFile_id());

                contentInfo.setShare_staff_id(contents.getShare_staff_id());
                contentInfo.setIs_shared(contents.getFile().isIs_shared());
                contentInfo.setShare_key(contents.getFile().getShare_key());


            }
            // Added even when the share has no file, so the result always has one entry per staff
            // share, possibly a blank ContentInfo.
            contentInfos.add(contentInfo);
        }
        dataBean.setContents(contentInfos);
        LUtil.d("StaffShareListBean >> " + dataBean.getContents().size());
        return dataBean;
    }

    /** Each link becomes one ContentInfo, as BaseViewModel.requestLinks lists them. */
    public static FileListInfo getFileListInfo(LinkBean linkBean) {
        FileListInfo dataBean = new FileListInfo(0);
        List<ContentInfo> contentInfos = new ArrayList<>();
        for (LinkBean.Link link : linkBean.getLinks()) {
            contentInfos.add(new ContentInfo(link));
        }
        dataBean.setContents(contentInfos);
        return dataBean;
    }
}
