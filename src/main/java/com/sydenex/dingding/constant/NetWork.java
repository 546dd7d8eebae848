/*
 * Builds every API endpoint URL from one server address. The address can be set through the
 * "dingding.server" system property and otherwise falls back to a default. Each URL joins that
 * address, "/index.php/api/" and a controller/action path.
 */
package com.sydenex.dingding.constant;

public class NetWork {

    /**
     * Read once when the class loads, so setting the property after that has no effect on any URL
     * here.
     */
    public static final String URL_SERVER_ADDRESS = System.getProperty("dingding.server", "http://203.0.113.1:8001");

    /**
     * For example, URL_LOGIN becomes the server address followed by "/index.php/api/user/login".
     */
    private static final String URL_BASE = URL_SERVER_ADDRESS + "/index.php/api/";

    /* 获取验证码 */
    public static final String URL_GET_VCODE = URL_BASE + "user/getVcode";

    /* 用户信息 */
    public static final String URL_GET_USER_INFO = URL_BASE + "user/getUserInfo";

    /* 添加赞 */
    public static final String URL_ADD_APPROVE = URL_BASE + "user/addLike";

    /* 删除赞 */
    public static final String URL_REMOVE_APPROVE = URL_BASE + "user/removeLike";

    /* 添加关注 */
    public static final String URL_ADD_FOLLOW = URL_BASE + "user/addFellow";

    /* 删除关注 */
    public static final String URL_REMOVE_FOLLOW = URL_BASE + "user/removeFellow";

    /* 添加评论 */
    public static final String URL_ADD_COMMENT = URL_BASE + "user/addComment";

    /* 用户登录 */
    public static final String URL_LOGIN = URL_BASE + "user/login";
    
    /**
     * Login through an external account, handled by the same user controller as URL_LOGIN.
     */
    public static final String URL_THIRD_PARTY_LOGIN = URL_BASE + "user/loginFromThirdParty";

    /* 用户注册 */
    public static final String URL_REGISTER = URL_BASE + "user/register";

    /* 商店列表 */
    public static final String URL_GET_STORE_LIST = URL_BASE + "store/getStoreList";

    /* 重设密码 */
    public static final String URL_RESET_PASSWORD = URL_BASE + "user/resetPassword";

    /* 我的粉丝 */
    public static final String URL_GET_FANS = URL_BASE + "user/getFans";

    /* 访问我关注的人 */
    public static final String URL_GET_FOLLOWS = URL_BASE + "user/getFellow";

    /* 搜索附近的人 */
    public static final String URL_GET_NEARBY_USER = URL_BASE + "user/getNearbyUser";
    
    /* 搜索用户 */
    public static final String URL_SEARCH_USER = URL_BASE + "user/searchUser";

    /* 发布动态 */
    public static final String URL_PUBLISH_NEWS = URL_BASE + "user/publishNews";

    /* 动态详情 */
    public static final String URL_GET_NEWS_DETAIL = URL_BASE + "user/getNewsInfo";

    /* 用户历史动态 */
    public static final String URL_GET_USER_NEWS = URL_BASE + "user/getUserHistoryPost";

    /* 分享列表 */
    public static final String URL_GET_SHARE_LIST = URL_BASE + "user/getShareList";

    /* 更新推送设备 */
    public static final String URL_UPDATE_PUSH_DEVICE = URL_BASE + "user/uploadPushDevice";
    
    /* 更新用户位置信息 */
    public static final String URL_UPDATE_USER_PLACE = URL_BASE + "user/updateUserPlace";

    /* 更新宠物信息 */
    public static final String URL_UPDATE_PET_INFO = URL_BASE + "pet/changePetInfo";
    
    /* 添加宠物信息 */
    public static final String URL_ADD_PET_INFO = URL_BASE + "pet/addPet";
    
    /* 获取宠物品种列表 */
    public static final String URL_GET_PET_VARIETY_LIST = URL_BASE + "pet/getPetList";
}
