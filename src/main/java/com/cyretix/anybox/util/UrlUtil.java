/*
 * Builds the server URLs for downloads, thumbnails, photos and posts by appending an endpoint name
 * and query parameters to AccountManager.getConnectUrl(). The ContentInfo variants pick their
 * endpoint from static HomeViewModel state (call type, department id, page id), so the result
 * depends on which screen state is set when they are called. The DownloadInfo variants read the
 * record's barCode instead, where "1" is staff, "2" is office and "3" is share. Paths go through
 * StringUtil.getEncodeStr, while uuid, key, hash and short_link values are appended as they are.
 */
package com.cyretix.anybox.util;

import android.text.TextUtils;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.ExternalStorageFileListInfo;
import com.cyretix.anybox.bean.LinkInfo;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;

public class UrlUtil {

    /**
     * No separator is inserted, so s must be the endpoint plus its query, written to follow the
     * connect URL directly.
     */
    public static String getUrl(String s) {
        return AccountManager.getConnectUrl() + s;
    }

    /**
     * The endpoint comes from the current call type: OFFICE gives downloadFileFromBD and adds
     * department_id, MINE_SHARE returns early, and MINE or any other type (SHARE included) gives
     * downloadStaffFile. For example, OFFICE with department 7 gives
     * …downloadFileFromBD?access_token=T&path=<encoded>&department_id=7&is_share=false&share_staff_id=S&hash=H.
     */
    public static String getDownUrl(ContentInfo contentInfo) {
        StringBuilder downUrl = new StringBuilder();
        downUrl.append(AccountManager.getConnectUrl());

        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE) {
            downUrl.append("downloadStaffFile?");
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE) {
            downUrl.append("downloadFileFromBD?");
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE_SHARE) {
            // The MINE_SHARE result carries only the key, with no token, path or hash, and it uses
            // the share thumbnail endpoint.
            downUrl.append("getSharePicThumbnail?");
            downUrl.append("key=").append(contentInfo.getKey());
            LUtil.d("getThumbnailImageUrl 分享 >> " + downUrl);
            return downUrl.toString();
        } else {
            downUrl.append("downloadStaffFile?");
        }

        downUrl.append("access_token=").append(AccountManager.getToken());
        downUrl.append("&path=").append(StringUtil.getEncodeStr(contentInfo.getPath()));
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE) {
            downUrl.append("&department_id=").append(HomeViewModel.getDepartment_id());
        }

        // StringBuilder.append(boolean) writes "true" only when the type is SHARE and the current
        // page id is 0, and "false" otherwise.
        downUrl.append("&is_share=").append(HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && HomeViewModel.getCurrentPageId() == 0);
        downUrl.append("&share_staff_id=").append(contentInfo.getShare_staff_id());
        downUrl.append("&hash=").append(contentInfo.getHash());


        LUtil.d("getDownUrl >> " + downUrl);
        return downUrl.toString();
    }

    /**
     * TextUtils.isEmpty treats a null or "" file_name as a cloud entry: a share_user_id above 0
     * selects downloadPublicFile, anything else selects downloadFile, and both carry the token and
     * the encoded path. A non-empty file_name means an external device file, addressed by uuid and
     * file_path with no token.
     */
    public static String getDownUrl(ContentInfo contentInfo, String uuid) {
        if (TextUtils.isEmpty(contentInfo.getFile_name())) {
            StringBuilder downUrl = new StringBuilder();
            downUrl.append(AccountManager.getConnectUrl());
            if (contentInfo.getShare_user_id()>0) {
                downUrl.append("downloadPublicFile?");
            } else {
                downUrl.append("downloadFile?");
            }

            downUrl.append("access_token=").append(AccountManager.getToken());
            downUrl.append("&path=").append(StringUtil.getEncodeStr(contentInfo.getPath()));
            return downUrl.toString();
        } else {
            return AccountManager.getConnectUrl() + "downloadExDeviceFile?uuid=" + uuid + "&path=" + StringUtil.getEncodeStr(contentInfo.getFile_path());
        }
    }

    /** An external device entry, addressed by the device's uuid and its file path. */
    public static String getDownUrl(ExternalStorageFileListInfo.CurrentInfo info, String uuid) {
        return AccountManager.getConnectUrl() + "downloadExDeviceFile?uuid=" + uuid + "&path=" + StringUtil.getEncodeStr(info.getFile_path());
    }

    /** The thumbnail of a share link's file, by the link's key. */
    public static String getShareImageUrl(LinkInfo.LinksBean link) {
        return AccountManager.getConnectUrl() + "getSharePicThumbnail?key=" + link.getKey();
    }

    /**
     * The stored barCode takes the place of the call type here, so the URL can be rebuilt later
     * without the screen state. It must be non-null, because equals is called on it. For example,
     * barCode "2", uuid "12" and share_user_id 5 give
     * …downloadFileFromBD?access_token=T&path=<encoded>&department_id=12&is_share=false&share_staff_id=5&hash=H.
     */
    public static String getDownUrl(DownloadInfo contentInfo) {
        StringBuilder downUrl = new StringBuilder();
        downUrl.append(AccountManager.getConnectUrl());

        if (contentInfo.getBarCode().equals("1")) {
            downUrl.append("downloadStaffFile?");
        } else if (contentInfo.getBarCode().equals("2")) {
            downUrl.append("downloadFileFromBD?");
        } else {
            downUrl.append("downloadStaffFile?");
        }

        downUrl.append("access_token=").append(AccountManager.getToken());
        downUrl.append("&path=").append(StringUtil.getEncodeStr(contentInfo.getDownloadUrl()));
        if (contentInfo.getBarCode().equals("2")) {
            // For office records, the uuid field supplies the department id.
            downUrl.append("&department_id=").append(contentInfo.getUuid());
        }

        downUrl.append("&is_share=").append(contentInfo.getBarCode().equals("3") ? "true" : "false");
        downUrl.append("&share_staff_id=");
        // Office and share records send the sharer's id. Staff records and unknown codes send the
        // logged-in user's own id.
        if (contentInfo.getBarCode().equals("2") || contentInfo.getBarCode().equals("3")) {
            downUrl.append(contentInfo.getShare_user_id());
        } else {
            downUrl.append(AccountManager.getUserId());
        }

        downUrl.append("&hash=").append(contentInfo.getHash());


        LUtil.d("getDownUrl >> " + downUrl);
        return downUrl.toString();
    }

    /**
     * This uses the same branching as the ContentInfo getDownUrl, but with thumbnail endpoints.
     * Under MINE_SHARE, link_type 1 selects the BD share thumbnail, and any other value selects
     * the plain share thumbnail.
     */
    public static String getThumbnailImageUrl(ContentInfo contentInfo) {
        StringBuilder downUrl = new StringBuilder();
        downUrl.append(AccountManager.getConnectUrl());

        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE) {
            downUrl.append("downloadThumbnail?");
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE) {
            downUrl.append("downloadThumbnailFromBD?");
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE_SHARE) {
            downUrl.append(contentInfo.getLink_type() == 1 ? "getBDSharePicThumbnail?" : "getSharePicThumbnail?");
            downUrl.append("key=").append(contentInfo.getKey());
            LUtil.d("getThumbnailImageUrl 分享 >> " + downUrl);
            return downUrl.toString();
        } else {
            downUrl.append("downloadThumbnail?");
        }
        downUrl.append("access_token=").append(AccountManager.getToken());
        downUrl.append("&path=").append(StringUtil.getEncodeStr(contentInfo.getPath()));
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE) {
            downUrl.append("&department_id=").append(HomeViewModel.getDepartment_id());
        }

        downUrl.append("&is_share=").append(HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && HomeViewModel.getCurrentPageId() == 0);
        downUrl.append("&share_staff_id=").append(contentInfo.getShare_staff_id());
        downUrl.append("&hash=").append(contentInfo.getHash());


        LUtil.d("getThumbnailImageUrl >> " + downUrl);
        return downUrl.toString();
    }

    /**
     * Only "2" switches to the BD thumbnail endpoint, yet both "2" and "3" add department_id (from
     * uuid) and the sharer's id. The null-tolerant "2".equals check does not make a null barCode
     * acceptable, because the later checks call equals on it.
     */
    public static String getThumbnailImageUrl(DownloadInfo contentInfo) {
        StringBuilder downUrl = new StringBuilder();
        downUrl.append(AccountManager.getConnectUrl());
        if ("2".equals(contentInfo.getBarCode())) {
            downUrl.append("downloadThumbnailFromBD?");
        } else {
            downUrl.append("downloadThumbnail?");
        }
        downUrl.append("access_token=").append(AccountManager.getToken());
        downUrl.append("&path=").append(StringUtil.getEncodeStr(contentInfo.getDownloadUrl()));
        if (contentInfo.getBarCode().equals("2") || contentInfo.getBarCode().equals("3")) {
            downUrl.append("&department_id=").append(contentInfo.getUuid());
            downUrl.append("&share_staff_id=").append(contentInfo.getShare_user_id());
        } else {
            downUrl.append("&share_staff_id=").append(AccountManager.getUserId());
        }

        // Unlike getDownUrl(DownloadInfo), is_share comes after share_staff_id here. Its value is
        // "true" only for barCode "3".
        downUrl.append("&is_share=").append(contentInfo.getBarCode().equals("3"));
        downUrl.append("&hash=").append(contentInfo.getHash());


        LUtil.d("getThumbnailImageUrl >> " + downUrl);
        return downUrl.toString();
    }

    /** A timeline photo: the private file, or with isPublic the shared one, by path. */
    public static String getImageUrl(String path, boolean isPublic) {
        return AccountManager.getConnectUrl() + (isPublic ? "downloadPublicFile?" : "downloadFile?")
                + "access_token=" + AccountManager.getToken() + "&path=" + StringUtil.getEncodeStr(path);
    }

    /** The thumbnail of a timeline photo by path; id is its file id (shared: the sharer's id). */
    public static String getThumbnailImageUrl(String path, boolean isPublic, int id) {
        return AccountManager.getConnectUrl() + (isPublic ? "downloadPublicThumbnail?" : "downloadThumbnail?")
                + "access_token=" + AccountManager.getToken() + "&path=" + StringUtil.getEncodeStr(path) + "&file_id=" + id;
    }

    /** A timeline photo at full size; a shareUserId above 0 selects the shared file. */
    public static String getDownImageUrl1(String path, int shareUserId) {
        // A shareUserId of 9 gives
        // …downloadPublicFile?access_token=T&path=<encoded>&share_user_id=9. A value of 0 or below
        // gives downloadFile with no extra parameter.
        return getImageUrl(path, shareUserId > 0) + (shareUserId > 0 ? "&share_user_id=" + shareUserId : "");
    }

    /** A post's file by its short link: type 0 the file, 1 its thumbnail. */
    public static String getPostContentImageUrl(com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo.LinkInfo link, int type) {
        // A type of 1 selects the thumbnail endpoint, and every other value selects the file
        // itself. The short link is appended unencoded.
        return AccountManager.getConnectUrl() + (type == 1 ? "galaxy/getPostThumbnail?" : "galaxy/downloadPostFile?")
                + "access_token=" + AccountManager.getToken() + "&short_link=" + link.getShort_link();
    }

    /** A post's video, streamed from its file link. */
    public static String getPostContentVideoUrl(com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo.LinkInfo link) {
        // Identical to the type 0 image URL, so a video and an image of the same link share one
        // address.
        return getPostContentImageUrl(link, 0);
    }

    /** The page a planet's share link opens, on the cloud (the scanner, BindDeviceActivity, reads it with mobile=1). */
    public static String getPlanetShareUrl(String shareLink) {
        // Built on Constants.BASE_URL rather than the connect URL, and sent without an access
        // token.
        return com.cyretix.anybox.api.Constants.BASE_URL + "galaxy/planet/share?link=" + shareLink;
    }
}
