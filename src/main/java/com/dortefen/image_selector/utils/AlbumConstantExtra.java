/*
 * Collects the string keys and a few numeric codes that the image selector's screens use to pass
 * values through Intent extras and Bundles. As interface fields they are all implicitly public,
 * static and final, and helpers reach them by name, as AlbumUtils does with EXTRA_PIC_FLOW_DATA
 * when it wraps and parses the flow data. A sender and a receiver only meet when both use the same
 * constant. Changing a value here changes the key on both sides at once, but data already stored
 * under the old string is no longer found.
 */
package com.dortefen.image_selector.utils;

/**
 * 本app内部调用常量类
 */
public interface AlbumConstantExtra {
        /**---------------二手发布,信息详情(图片预览,图片新增),拍照-----------------------**/
    public static final String IMAGE_UPLOAD_SERVER_PATH = "image_upload_server_path"; //上传图片的服务器地址
    public static final String EXTRA_SELECT_LIST = "key_select_list";
    public static final String EXTRA_KEY_LIST = "key_list";
    public static final String EXTRA_SELECT_POS = "select_pos";//当前选中位置
    public static final String EXTRA_KEY_NEED_HEAD_IMAGE = "key_need_head_image";//是否显示假头像列表
    //图片的封面
    public static final String EXTRA_NEW_PIC_EXTRA = "key_big_new_pic_extra";

    public static final String EXTRA_KEY_DIRECT_TO_ALBUM = "key_direct_to_album";
    // 是否显示封面小喇叭
    public static final String EXTRA_IS_PUBISH = "is_pubish";
    public static final String TYPE_IMAGE_ADD_CAMERA = "camera";
    // 拍照最大数量
    public static final int CAPTURE_MAX_NUM = 24;
    //信息详情使用到的键
    public static final String PHOTO_SELECT_CONFIG_KEY = "photo_select_config";
    public static final String EXTRA_EDIT_TYPE        = "edit_type";
   public static final String INFODETAIL_SHOWPIC = "picbean";
    public static final String EXTRA_PIC_LIST         = "pic_list";
    /**
     * AlbumUtils.wrapPicFlowData writes the HousePicFlowData under this key and parsePicFlowData
     * reads it back; when the key is absent, the parser substitutes an empty HousePicFlowData
     * instead of null.
     */
    public static final String EXTRA_PIC_FLOW_DATA  = "pic_flow_data"; // 二手发布图片管理流参数
    //图片的封面和二手大发布一样
    public static final String EXTRA_PIC_EXTRA        = "key_big_pic_extra";
    public static final String EXTRA_COVER_POSITION = "cover_position";

    public static final String EXTRA_ALBUM_NEW_ADDED_CAMERA_LIST = "album_new_added_camera_list";
    public static final String EXTRA_SELECTED_FOLDER_NAME = "selected_folder_name";
    public static final String EXTRA_SELECTED_FOLDER_COUNT = "selected_folder_count";
    public static final String EXTRA_SELECTED_DIRS_PATH = "selected_dirs_path"; // 上次文件夹选中的路径
    public static final String EXTRA_JAVASCRIPT_CALLBACK = "extra.javascript.callback";

    /**
     * Request and result codes are plain ints compared by value, so the code that starts a screen
     * and the code that checks its result must both use these constants.
     */
    public static final int REQUEST_PIC_IMG_CODE = 39321;

    public static final int RESULT_CAMERA_ALBUM_FINISH_CODE = 2457;



    public static final String EXTRA_KEY_FOLDER = "key_folder";

    public static final String EXTRA_KEY_FROM = "key_from";
    public static final String EXTRA_KEY_CURRENT_PATH = "key_current_path";

    public static final String EXTRA_KEY_ALL_SELECT_COUNT = "key_all_select_count";

    public static final String EXTRA_KEY_SELECT_VIDEO = "key_select_video";


    /**
     * 自定义拍照相关参数
     */
    public static final String EXTRA_CAMERA_ALBUM_CONFIG = "camera_album_config"; // 图库配置属性
    public static final String EXTRA_CAMERA_ALBUM_PATH = "extra_camera_album_path"; // 图片存储路径
    public static final String EXTRA_CAMERA_ALBUM_PAGE_TYPE = "extra_camera_album_page_type"; // 是否从拍摄页面进入
    public static final String EXTRA_FUNCTION_TYPE = "function_type"; // 拍照的功能类型 1 默认是cateId

    public static final String EXTRA_CATEID = "cateid";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CATE_TYPE = "cate_type";

    public static final String EXTRA_EDIT_PIC_LIST = "edit_pic_list"; //编辑图片列表
    public static final String EXTRA_PERMISSION_TYPE = "permission_type"; //2表示拍照权限

}
