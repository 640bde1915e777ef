/*
 * Builds the request addresses used by the app. Fixed strings join one of two prefixes, BASE_URL
 * or PUB, to a relative path. Static methods build addresses that put a numeric id into the path
 * or, for images, add a thumbnail flag to the query. Each method's result depends only on its
 * arguments and the fields it reads, so nothing here keeps state between calls.
 */
package cn.com.teltalix.zeyi_driver.net;

/**
 * 所有URL的连接的地址
 */
public class NetURL {

    /**
     * Both prefixes end in a slash, so every path joined to them is written without a leading
     * slash.
     */
    public static final String BASE_URL = "https://freight.example/api/mobile/";
    public static final String PUB = "https://freight.example/api/pub/";
    // 更新版本接口
    public static final String CHECK_VERSION = PUB + "appVersion";
    // 验证码登陆
    public static final String CODELOGIN = PUB + "loginBySmsCode";
    // 密码登陆
    public static final String PWDLOGIN = PUB + "login";

    /**
     * 凭验证码获取短信验证码的地址
     *
     * @param phone 电话号码
     * @return
     */
    public static String getSmsCode(String phone) {
        // The phone is inserted as a path segment with no encoding, so it must not contain
        // slashes or reserved characters.
        return PUB + "sendSmsCodeByCaptcha/" + phone;
    }

    //获取图片验证码的接口
    public static final String GET_IMG_CODE = PUB + "captcha.jpg";

/***********************************************司机注册**************************************************/

    // 司机注册
    public static final String REGISTER = PUB + "driver/register";
    //上传图片
    public static final String UPLOADIMAGE = PUB + "uploadImage";


    //更新司机信息
    public static final String UPDATEDRIVERMESSAGE = BASE_URL + "driver/profile";
    //获取司机信息
    public static final String GETDRIVERINFO = BASE_URL + "driver";
    //凭电话号码获取司机信息
    public static final String GETDRIVERFROMPHONE = BASE_URL + "driver/findByPhone";
    //意见反馈
    public static final String FEEDBACK = BASE_URL + "driver/feedback";



    //***********货主***********

    //申请招优验证妥运卡
    public static final String APPLYLOADDATA = BASE_URL + "driver/zhaoyou/identityVerify";

    //获取省市级联数据
    public static final String GETPROVINCECITY = PUB + "regionCode";

    //获取招优
    public static final String GETZEYILIST = PUB + "org";

    //************货主*************

    /**
     * 获取组织信息
     *
     * @param orgId
     * @return
     */
    public static final String getOrgInfo(long orgId) {
        // The id is appended in decimal, e.g. orgId 42 gives "org/42" under BASE_URL.
        return BASE_URL + "org/" + orgId;
    }


    //查询车辆
    public static final String SELECTCARLIST = BASE_URL + "driver/truck";
    //检查司机是否绑定车辆
    public static final String SELECTCARBANDEQUIPMENT = BASE_URL + "driver/device";
    //查询挂车
    public static final String SELECTCARTRAILERLIST = BASE_URL + "driver/trailer";
    //绑定和解绑挂车
    public static final String BANDHEADANDTRAILER = BASE_URL + "driver/truck/bindTrailer";
    /**
     * Shares its prefix with the bind address; only the last segment differs.
     */
    public static final String UNBANDHEADANDTRAILER = BASE_URL + "driver/truck/unbindTrailer";
    //查询车辆挂车的管理信息
    public static final String SELECTOWNER = BASE_URL + "driver/truckOwner";

    //获取市场
    public static final String SELECTCAPACITYMARKET = BASE_URL + "driver/waybill/capacity/market";
    //增加车头并且增加车主
    public static final String ADDCARHEAD = BASE_URL + "driver/truck/truckHead";
    //增加挂车
    public static final String ADDCARTRAILER = BASE_URL + "driver/trailer";
    //增加车辆并且增加车主
    public static final String ADDCAR = BASE_URL + "driver/truck";
    //绑定主挂车
    public static final String ADDCARHEADANDTRAILER = BASE_URL + "driver/truck/truckHeadAndTrailer";
    //增加车主
    public static final String ADDOWNER = BASE_URL + "driver/truckOwner";
    //司机绑定车辆
    public static final String BINDDRIVER = BASE_URL + "driver/truck/bindDriver";
    //司机解除绑定车辆
    public static final String UNBINDDRIVER = BASE_URL + "driver/truck/unbindDriver";
    // 修改司机常跑路线
    public static final String UPDATEDRIVEROFTENLINE = BASE_URL + "driver/oftenLine";
    // 根据车id查询可用挂车
    public static final String BINDROUTERELEVANCETRAILER = BASE_URL + "driver/truck/bindRouteTrailer";


    //***************运输任务****************


    //查询任务
    public static final String SELECTTASKLIST = BASE_URL + "driver/waybill";
    //查询单据功能节点
    public static final String SELECTTASKNODE = BASE_URL + "driver/waybill/arriveSiteLog";
    //文件上传
    public static String UPLOADTASKNODE = BASE_URL + "driver/waybill/arriveSiteLog";
    //上传事件物品
    public static String UPLOADEVENTTHING = BASE_URL + "driver/exception";
    //回执单上传
    public static String RECEIRT = BASE_URL + "waybill/driver/receipt";

    /**
     * 上传开始照片
     *
     * @param waybillId
     * @return
     */
    public static String uploadStartPhoto(long waybillId) {
        // The id sits between two path segments, e.g. waybillId 7 gives
        // "driver/waybill/7/departurePhoto" under BASE_URL.
        return BASE_URL + "driver/waybill/" + waybillId + "/departurePhoto";
    }

    /**
     * 上传结束任务的图片
     *
     * @param waybillId
     * @return
     */
    public static String uploadEndPhoto(long waybillId) {
        // Same pattern as uploadStartPhoto with a different last segment, e.g. waybillId 7 gives
        // "driver/waybill/7/signPhoto".
        return BASE_URL + "driver/waybill/" + waybillId + "/signPhoto";
    }


//***************运输任务****************


//****************调度****************

    //上传司机地址
    public static String LOCATION = BASE_URL + "driver/truck/location";
    //调度任务集合
    public static final String GETSCHEDULINGTASKLIST = BASE_URL + "driver/scheduling/task";
    //获取车辆轨迹
    public static final String GETTRUCKTRACE = BASE_URL + "driver/truck/trace";
    //开始多点调度
    public static final String STARTSCHEDULINGTASK = BASE_URL + "driver/scheduling/task/departure";
    //结束多点调度
    public static final String ENDSCHEDULINGTASK = BASE_URL + "driver/scheduling/task/arrived";

    //查询车辆所带路径

    public static final String selectRouteRelevanceTrailerList(long routeId) {
        // The route id goes in the middle of the path, e.g. routeId 3 gives
        // "driver/route/3/associatedTrailer".
        return BASE_URL + "driver/route/" + routeId + "/associatedTrailer";
    }

//****************调度****************

    //****************妥运卡****************

    /**
     * 根据附件id下载文件
     *
     * @param attachmentId
     * @return
     */
    public static final String getDownloadFileUrl(long attachmentId) {
        // Built on PUB rather than BASE_URL, e.g. attachmentId 12 gives "app/download/12" under
        // PUB.
        return PUB + "app/download/" + attachmentId;
    }

    public static final String getImageUrl(long imageid, boolean isThumbnail) {
        // The boolean is written as text, so the query is always "thumb=true" or "thumb=false";
        // imageid 5 with true gives "attachment/5?thumb=true".
        return BASE_URL + "attachment/" + imageid + "?thumb=" + isThumbnail;
    }

    //根据司机ID查询妥运卡余额
    public static final String getFictitiousOilCardMoney(long driverId) {
        // The driver id is the last path segment, with no trailing slash.
        return BASE_URL + "driver/zhaoyou/getBalanceMoneyByDriver/" + driverId;
    }
    //****************妥运卡****************


    //****************司机里程****************
    //提交司机初始里程
    public static final String setTruckMileage(long truckId) {
        // The truck id ends the path, e.g. truckId 8 gives "driver/truck/init/truck/mileage/8".
        return BASE_URL + "driver/truck/init/truck/mileage/" + truckId;
    }






    //获取消息
    public static final String getMessageList(long driverId) {
        // The driver id is the final segment of the message-list path.
        return BASE_URL + "driver/push/findDriverMessageList/" + driverId;
    }


    //  获取车辆需要做维修系保养的所有数据
    public static final String GETNOTIFICATIONLIST = BASE_URL + "driver/truck/maintenance";
    /**
     * Same text as GETNOTIFICATIONLIST, so both names lead to one endpoint.
     */
    public static final String GETMAINTENANCELIST = BASE_URL + "driver/truck/maintenance";

    // 获取车辆距上次保养或下次保养的里程
    public static final String getIntervalMaintenance(long truckId) {
        // The truck id is appended after "driver/recent/truck/maintenance/".
        return BASE_URL + "driver/recent/truck/maintenance/" + truckId;
    }

    /**
     * Built on PUB, unlike the BASE_URL address that getMessageList returns.
     */
    public static final String GETMESSAGELIST = PUB + "fleet";
    // 上传个推ID
    public static final String UPLOADGETUICID = BASE_URL + "pushId";
    // 重置密码
    public static String RESETPASSWORD = PUB + "resetPassword";
    //获取未接车数据
    public static String GETCARLIST = "https://freight.example/api/mobile/driver/truck/purchase/info";
    /**
     * GETCARLIST is also the address that the un-received vehicle list requests with its paged
     * query. This method reads it at call time and appends one id segment, e.g. id 9 gives
     * GETCARLIST + "/9".
     */
    public static String inputUpdateDta(long id) {
        return GETCARLIST + "/" + id;
    }
    public static String getTrailerTakeCarDate(long id) {
        // Builds on inputUpdateDta, so id 9 gives GETCARLIST + "/9/list".
        return inputUpdateDta(id) + "/list";
    }


//****************司机里程****************

}
