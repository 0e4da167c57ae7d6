/*
 * Holds the string keys that name channels on the LiveDataBus. A poster and an observer reach the
 * same channel only by passing the same key, so each value must stay unique and unchanged. In the
 * upload screens, PhotoFragment observes the permission and photo-refresh keys and clears its
 * observers on destroy. MusicFragment posts the count-change key after each selection toggle.
 */
package com.cyretix.anybox.ui.main.upload.event;

public class LiveDataBusConstant {
    public static final String BUS_TRANSFER_SELECT = "transferSelect";
    public static final String BUS_CLOSE_SELECTED = "CloseSelected";
    public static final String BUS_SAVE_SELECT = "transferSelectSave";
    public static final String BUS_TRANSFER_REFRESH_LIST = "transferRefreshList";

    public static final String BUS_FROM_SPREAD = "fromSpread";
    public static final String BUS_FINISH_SPREAD = "finishSpread";

    /**
     * PhotoFragment calls lazyLoad when true arrives on this key and ignores false.
     */
    public static final String BUG_STORE_PERMISSION_ENABLE = "storePermissionEnable";

    public static final String BUS_CHANGE_DOWNLOAD = "changeDownload";
    public static final String BUS_SHOW_DELETE_ICON = "showDeleteIcon";

    public static final String BUS_DELETE_HISTORY = "deleteHistory";
    public static final String BUS_CLOSE_DIALOG = "closeDialog";

    public static final String BUS_REFRESH_HOME_APP_TO_PACKAGENAME = "bus_refresh_home_app_to_packagename";
    public static final String BUS_REFRESH_HISTORY_TO_PACKAGENAME = "refreshHistoryToPackageName";
    public static final String BUS_REFRESH_DOWNLOAD = "refreshDownload";

    public static final String BUS_REFRESH_ALREADY_DOWNLOAD = "refreshAlreadyDownload";

    public static final String BUS_SHOW_SUCCESS_DIALOG = "showSuccessDialog";

    public static final String BUS_REFRESH_APP = "refreshApp";

    /**
     * PhotoFragment removes its observers from this channel in onDestroy, along with the two other
     * channels it uses.
     */
    public static final String BUS_CLEAR_ALL_LIVEDATA = "clearAllLiveData";

    public static final String BUS_RESTORE_HAD_PERMISSION = "bus_restore_had_permission";
    public static final String BUS_PC_BACKUP_PERMISSION_SUCCESS = "bus_pc_backup_permission_success";
    public static final String BUS_PC_RECOVER_PERMISSION_SUCCESS = "bus_pc_revover_permission_success";
    public static final String BUS_PC_SCAN_TYPE = "bus_pc_scan_type";

    public static final String BUS_CREATE_FOLDER_MSG = "bus_create_folder_msg";

    public static final String BUS_REFRESH_PHOTO_ONLY = "bus_refresh_photo_only";

    public static final String BUS_SHOW_GALLERY_LIST = "bus_show_gallery_list";
    public static final String BUS_REFRESH_HISTORY = "refreshHistory";
    public static final String BUS_REFRESH_CLONE_RECEIVE_LIST = "refresh_clone_receive_list";
    public static final String BUG_SELECT_LIST_INSTALL_FINISH = "bug_select_list_install_finish";
    public static final String BUS_REFRESH_SEND_BTN = "refreshSendBtn";
    public static final String BUS_PLAY_VIDEO_LIST = "bus_play_video_list";
    public static final String BUS_PLAY_MUSIC_LIST = "bus_play_music_list";

    public static final String BUS_INSTALL_APP = "bus_install_app";
    public static final String BUG_SYSTEM_APP_SHOW_CHANGER = "bug_system_app_show_changer";

    public static final String BUS_READY_INSTALL_APP = "bus_ready_install_app";

    public static final String BUS_REFRESH_NEW_TRANSFER_TO_PACKAGENAME = "refreshNewTransferToPackageName";

    public static final String BUS_REFRESH_AUDIO = "bus_refresh_audio";
    /**
     * A true value makes PhotoFragment reload photos through its presenter, but only once that
     * presenter exists.
     */
    public static final String BUS_REFRESH_PHOTO = "bus_refresh_photo";
    public static final String BUS_REFRESH_VIDEO = "bus_refresh_video";
    public static final String BUS_HOME_VIEW_PARER_ITEM = "bus_home_view_parer_item";
    public static final String BUS_SEND_AND_RECEIVE_BTN = "bus_send_and_receive_btn";


    /**
     * The constant name and its string differ. The string alone decides the channel, so code must
     * post and observe through this constant.
     */
    public static final String BUS_UPLOAD_ALL_CHANGE = "bus_all_status_change";
    /**
     * MusicFragment posts true here after every item toggle so listeners can recount the
     * selection.
     */
    public static final String BUS_UPLOAD_COUNT_CHANGE = "bus_count_change";
}
