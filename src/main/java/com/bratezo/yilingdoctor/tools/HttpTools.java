/*
 * Builds the server addresses the app calls and wraps the network requests that use them, each
 * reporting back through the one-method onGetResultListener. The base addresses are read from the
 * application config when the class is first loaded, and every endpoint field is a base plus a
 * fixed path. Upload, delete and incremental-sync helpers send form fields through MyFinalHttp and
 * reduce the JSON reply's status field to a simple result; the sync helper also keeps a
 * per-endpoint timestamp in SPTools. The microblog helpers post mod/act pairs, most of them with
 * the saved OAuth token fields, to one address through MyHttpUtils, and the shop helpers go
 * through XUtilsRequest; both pass the raw reply on. Most helpers read the current user id or
 * token from UserModel at the moment they build the request.
 */
package com.bratezo.yilingdoctor.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.net.XUtilsRequest;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.O2O_UrlManager;
import com.bratezo.yilingdoctor.teach.Teach_UrlManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对存储在服务器上的数据进行各种操作（获取，更改，删除，添加）。
 * 
 */
public class HttpTools {
    /**
     * Log tag that every DebugLog.e call in this class passes, so all of its errors can be
     * filtered under one name.
     */
    public static final String TAG = "HttpTools";

    /**
     * 网络访问根地址,用于获取apk版本信息
     */
    public static final String androiduolod = MyApplication.getInstance().getConfig().getUpdateUrl();

    /**
     * 分享链接
     */
    public static final String fenxaingUrl = MyApplication.getInstance().getConfig().getShareUrl();

    /** 网络访问根地址 */
    public static final String requesrtBaseUrl = MyApplication.getInstance().getConfig().getRequesrtBaseUrl();

    /** 登陆 */
    public static final String login_yiling = requesrtBaseUrl + "/user/login";

    /** 首页-轮播 */
    public static final String lunbo_yiling = requesrtBaseUrl + "/beautyreport/getDefaultUrlNew1";

    /** 首页-三点式 */
    public static final String sambicg_yiling = requesrtBaseUrl + "/examinhealth/allList";

    /** 首页-六个人生 */
    public static final String life6s_yiling = requesrtBaseUrl + "/memAttenService/listByuserId";

    /** 首页-健康档案 */
    public static final String heathyFile_yiling = requesrtBaseUrl + "/healthArchives/list";

    /** 首页-健康计划书 */
    public static final String jihuashu_yiling = requesrtBaseUrl + "/memPlanController/getMemPlanByMemberId";

    /** 首页-终身健康评估 */
    public static final String heathyAssess_yiling = requesrtBaseUrl + "/expertreviews/list";

    /** 首页-终身健康专家档案 */
    public static final String expertFile_yiling = requesrtBaseUrl + "/doctors/list";

    /** 首页-美丽爱好者问卷 */
    public static final String tijianwenjuan_beauty_yiling = requesrtBaseUrl + "/tijianwenjaun/findPhoneList";

    /** 首页-美丽体检报告 */
    public static final String tijianReport_yiling = requesrtBaseUrl + "/beautyreport/list";

    /** 首页-日修日今 */
    public static final String rixiurijin_yiling = requesrtBaseUrl + "/daydayup/allList";

    /** 首页-日修日今详情页面--头部信息 */
    public static final String header_rixiurijin_yiling = requesrtBaseUrl + "/daydayup/%20contentAndImg";

    /** 首页-贴身营养管家,同首页-六个人生，服务项目 */
    public static final String dayimei_yiling = requesrtBaseUrl + "/memAttenService/listByuserId";

    /** 首页-美照 */
    public static final String beautyPhoto_yiling = requesrtBaseUrl + "/memberPhotoes/allList";

    /** 个人中心-消息推送 */
    public static final String pushmsg_yiling = requesrtBaseUrl + "/pushRecord/houtai/findPushRecordPhone";

    /** 上传图片 */
    public static final String uploadFile_yiling = requesrtBaseUrl + "/uploadFile/upload";

    /** 上传日修日今 */
    public static final String uploadRixiurijin_yiling = requesrtBaseUrl + "/daydayup/save";

    /** 上传美照 */
    public static final String uploadBeautyPhoto_yiling = requesrtBaseUrl + "/memberPhotoes/savePhone";

    /** 上传健康档案 */
    public static final String uploadHealthyFile_yiling = requesrtBaseUrl + "/healthArchives/add";

    /** 更换头像--会员 */
    public static final String changeIcon_huiyuan_yiling = requesrtBaseUrl + "/member/updateHead";

    /** 更换头像--导师 */
    public static final String changeIcon_daoshi_yiling = requesrtBaseUrl
            + "/newstoreuserarchive/shop/updateStoreUserPhoto";

    /** 删除美照 */
    public static final String deleteBeautyPhoto_yiling = requesrtBaseUrl + "/memberPhotoes/delete";

    /** 删除日修日今 */
    public static final String deleteRixiurijin_yiling = requesrtBaseUrl + "/daydayup/delete";

    /** 修改密码 */
    public static final String changePwd_yiling = requesrtBaseUrl + "/user/update";

    /** 个人中心--修改资料 */
    public static final String changeInformation_yiling = requesrtBaseUrl + "/member/update";

    /** 退出登陆 */
    public static final String logout_yiling = requesrtBaseUrl + "/user/logout";

    /**
     * 服务号
     */
    /** 通讯录联系人 */
    public static final String contacts_yiling = requesrtBaseUrl + "/service/contacts/list";

    /** 获取所有服务号 */
    public static final String all_publicer_yiling = requesrtBaseUrl + "/service/publicAccounts/allList";

    /** 获取服务号资料 */
    public static final String detail_publicer_yiling = requesrtBaseUrl + "/service/account/message";

    /** 关注服务号 */
    public static final String saveOrDelete_publicer_yiling = requesrtBaseUrl + "/service/publicAccounts/saveOrDelete";

    /** 搜索关注的服务号 */
    public static final String attent_publicer_yiling = requesrtBaseUrl + "/service/publicAccounts/listOne";

    /** 时时资讯 */
    public static final String message_publicer_yiling = requesrtBaseUrl + "/service/messages/listType";

    /** 替人 */
    public static final String tiren_yiling = requesrtBaseUrl + "/user/getMemberByLoginName";

    /** 体检问卷页面 */
    public static final String tijianWenjuan_beauty_web = requesrtBaseUrl + "/switchController/switchMethod?";

    /**
     * Nothing in this class requests this address; it ends in ? so a caller can append its query
     * string straight after it.
     */
    public static final String dayimei_web = requesrtBaseUrl + "/serviceCheckRecords/show?";

    /**
     * Like dayimei_web, it is not requested by any method here and ends in ? so that query
     * parameters can follow directly.
     */
    public static final String lunbo_web = requesrtBaseUrl + "/pictures/queryByAdvertId?";

    /**
     * Holds the same value as tijianWenjuan_beauty_web; both end in ? and differ only in the query
     * string a caller appends.
     */
    public static final String pushmsg_web = requesrtBaseUrl + "/switchController/switchMethod?";

    /**
     * 体检问卷服务地址
     */
    public static final String tijianUrl = MyApplication.getInstance().getConfig().getTijianUrl();;

    /** 体检问卷列表 */
    public static final String tijianwenjuan_healthy_yiling = tijianUrl + "/healthExam/healthWenjuanctl/phoneQueryList.do";

    /** 体检问卷填章页面 */
    public static final String qiandao_web = tijianUrl + "/healthExam/phone/signin.jsp";

    /**
     * 医疗服务地址
     */
    public static final String yidongyiliao = MyApplication.getInstance().getConfig().getYidongyiliaoUrl();

    /** 用输入的名字查询医疗列表 */
    public static final String yidongyiliaoname_yiling = yidongyiliao + "/healthController/showhealthName.do";

    /** 分页获取那医疗列表 */
    public static final String yidongyiliao_yiling = yidongyiliao + "/healthController/showhealth.do";

    /**
     * 微博服务器根地址
     * */
    public static final String weiboBaseUrl = MyApplication.getInstance().getConfig().getWeiboBaseUrl();

    /**
     * 微博相关
     * */
    public static final String mod_Oauth = "Oauth";
    /**
     * The mod_ and act_ constants are not paths but values for the mod and act body fields posted
     * to weiboBaseUrl; login sends this act with mod_Oauth.
     */
    public static final String act_authorize = "authorize";

    /**
     * Module value that uploadWeibo always sends; the generic helpers modActFeedIdMaxId and
     * modActUserIdMaxId take the mod and act values as arguments instead of fixing them.
     */
    public static final String mod_weibo = "Weibo";
    public static final String act_comment_weibo = "comment_weibo";
    public static final String act_diggs = "diggs";
    public static final String act_donews = "donews";
    public static final String act_friends_timeline = "friends_timeline";
    public static final String act_user_related = "user_related";
    public static final String act_public_timeline = "public_timeline";
    public static final String act_post_weibo = "post_weibo";
    public static final String act_digg_weibo = "digg_weibo";
    public static final String act_digg_comment = "digg_comment";
    public static final String act_undigg_weibo = "undigg_weibo";
    public static final String act_undigg_comment = "undigg_comment";
    public static final String act_favorite_weibo = "favorite_weibo";
    public static final String act_unfavorite_weibo = "unfavorite_weibo";
    public static final String act_unfollow = "unfollow";
    public static final String act_follow = "follow";
    public static final String act_weibo_comments = "weibo_comments";
    public static final String act_weibo_detail = "weibo_detail";
    public static final String act_delComment = "delComment";
    public static final String act_weibo_diggs = "weibo_diggs";
    /**
     * Its value is reposts, not weibo_reposts; modActFeedIdMaxId compares act with this constant
     * and, on a match, sends the feed id under the name id instead of feed_id.
     */
    public static final String act_weibo_reposts = "reposts";
    public static final String act_del_weibo = "del_weibo";
    public static final String act_repost_weibo = "repost_weibo";
    public static final String act_mentions = "mentions";
    public static final String act_search_at = "search_at";
    public static final String act_weibo_search_weibo = "weibo_search_weibo";
    public static final String act_topic_timeline = "topic_timeline";

    /**
     * Module value that uploadAvatar sends together with act_upload_avatar.
     */
    public static final String mod_user = "User";
    /**
     * Its value is show; modActUserIdMaxId sends a numeric user id as user_id for this act, for
     * act_user_photo and for act_user_timeline, and as uid for every other act.
     */
    public static final String act_user = "show";
    public static final String act_get_feed_info = "get_feed_info";
    public static final String act_user_diggs_by_me = "user_diggs_by_me";
    public static final String act_user_diggs_to_me = "user_diggs_to_me";
    public static final String act_user_timeline = "user_timeline";
    /**
     * Used in this class only by uploadAvatar, which attaches the image as a multipart part named
     * File.
     */
    public static final String act_upload_avatar = "upload_avatar";
    public static final String act_user_mentions = "user_mentions";
    public static final String act_get_user_info = "get_user_info";
    public static final String act_user_photo = "user_photo";
    public static final String act_user_collections = "user_collections";

    /**
     * None of the constants from here down to act_ylbs_photo is referenced inside this class.
     */
    public static final String mod_FindPeople = "FindPeople";
    public static final String act_search_user = "search_user";
    public static final String act_user_comments_by_me = "user_comments_by_me";
    public static final String act_user_comments_to_me = "user_comments_to_me";
    public static final String act_upload_video = "upload_video";

    public static final String mod_Ad = "Ad";
    public static final String act_ad = "ad";
    public static final String act_wechat_add = "wechat_add";
    public static final String act_wechat_delete = "wechat_delete";
    public static final String act_wechat_list = "wechat_list";
    public static final String act_wechat_de_list = "wechat_de_list";
    public static final String act_wechat_user_list = "wechat_user_list";
    public static final String act_check_register_code = "check_register_code";
    public static final String act_send_register_code = "send_register_code";
    public static final String act_register = "register";
    public static final String act_picturedetail = "picturedetail";
    public static final String act_imgdetail = "imgdetail";
    public static final String act_wximg = "wximg";
    public static final String act_allsearch = "allsearch";
    public static final String act_ylbs_photo = "ylbs_photo";

    /**
     * 活动相关
     * */
    /** 服务器 */
    public static final String huodongBaseUrl = MyApplication.getInstance().getConfig().getHuodongBaseUrl();
    /** 活动列表 */
    public static final String liebiao_huodong = huodongBaseUrl + "activity/serchAll.do";
    /** 搜索 */
    public static final String search_huodong = huodongBaseUrl + "activity/findByActivitycodeAndUsercode.do";
    /** 报名 */
    public static final String baoming_huodong = huodongBaseUrl + "userenter/insertuserenter.do";
    /** 投票排行榜 */
    public static final String bangdan_huodong = huodongBaseUrl + "Uservote/findUserDesc.do";
    /** 投票 */
    public static final String toupiao_huodong = huodongBaseUrl + "Uservote/UserVotingNew.do";

    /**
     * o2o相关
     * */
    /** 服务器 */
    public static final String O2oBaseUrl = MyApplication.getInstance().getConfig().getO2oBaseUrl();

    /** 获取账户信息 */
    public static final String getMemInfo_O2O = O2oBaseUrl + "memCenter/getMemInfo.do";

    /** 轮播 */
    public static String lunbo_O2O = O2oBaseUrl + "advertisement/dataList.do";

    /** 商品分类 */
    public static String goodsCategory_O2O = O2oBaseUrl + "goodsCategory/queryAllGoodsCategory.do";

    /** 商品列表 */
    public static String goods_queryAll_O2O = O2oBaseUrl + "goods/queryAllGoodsCategory.do";

    /** 购物车--添加商品 */
    public static String saveOrUpdate_shoppingCart_O2O = O2oBaseUrl + "shoppingCart/saveOrUpdate.do";

    /** 购物车--购物车商品列表 */
    public static String shoppingCart_O2O = O2oBaseUrl + "shoppingCart/dataList.do";

    /** 删除购物车中的商品 */
    public static String delete_shoppingCart_O2O = O2oBaseUrl + "shoppingCart/deleteShoppingCart.do";

    /** 收货地址，列表 */
    public static String address_O2O = O2oBaseUrl + "memAddress/findAllMemAddress.do";

    /** 更改收获地址 */
    public static String update_address_O2O = O2oBaseUrl + "memAddress/saveOrUpdate.do";

    /** 删除收获地址 */
    public static String delete_address_O2O = O2oBaseUrl + "memAddress/delete.do";

    /** 提交订单 */
    public static String submit_dingdan_O2O = O2oBaseUrl + "tradeOrder/saveTradeOrder.do";

    /** 获取默认收货地址id */
    public static String query_addressid_O2O = O2oBaseUrl + "/memAddress/getId.do";

    /** 会员--订单列表 */
    public static String dingdan_huiyuan_O2O = O2oBaseUrl + "tradeOrder/getAllOrderList.do";

    /** 订单详情 */
    public static String detail_dingdan_O2O = O2oBaseUrl + "tradeOrder/getTradeOrderById.do";

    /** 取消订单 */
    public static String cancel_dingdan_O2O = O2oBaseUrl + "tradeOrder/updateOrderStatus.do";

    /** 商品详情 */
    public static String detail_goods_O2O = O2oBaseUrl + "goods/getGoodsInfo.do";

    /** 微信支付 */
    public static String weixinPay_O2O = O2oBaseUrl + "weixinPay/getPrepayInfo.do";

    /** 退货申请 */
    public static String returnPay_O2O = O2oBaseUrl + "weixinPay/refundApply.do";

    /** 退货原因的list */
    public static String returnPay_reason_O2O = O2oBaseUrl + "tradeOrder/getBackReseaon.do";

    /** 支付宝支付 */
    public static String O2O_GETALIPAY = O2oBaseUrl + "alipay/createOrder.do";

    /** 根据mCode获取相关预约 */
    public static String goods_yuyue_O2O = O2oBaseUrl + "reservationList/findByGoods.do";

    /** 获取预约记录 */
    public static String record_yuyue_O2O = O2oBaseUrl + "reservationList/findByReservationRecord.do";

    /** 会员帮人预约 */
    public static String addOther_yuyue_O2O = O2oBaseUrl + "reservationList/saveReservationOther.do";

    /** 服务详情 */
    public static String detail_yuyue_O2O = O2oBaseUrl + "reservationList/findByCode.do";

    /** 取消预约 */
    public static String cancel_yuyue_O2O = O2oBaseUrl + "reservationList/updateReservationStatusById.do";

    /** 预约中添加商品 */
    public static String addGoods_yuyue_O2O = O2oBaseUrl
            + "/reservationList/saveReservationInfo.do";

    /** 获取机器码 */
    public static String jiqima_O2O = O2oBaseUrl + "product/getPassWord.do";

    /** 会员评价 */
    public static String pinglun_huiyuan_O2O = O2oBaseUrl + "reservationList/updateServerEvaluation.do";

    /** 导师，预约列表，接单 */
    public static String yuyue_daoshi_O2O = O2oBaseUrl
            + "reservationList/getReserationListByTechnicianId.do";

    /** 导师接单 */
    public static String jiedan_daoshi_O2O = O2oBaseUrl + "beautician/saveBeautician.do";

    /** 导师完成服务 */
    public static String serviceOver_daoshi_O2O = O2oBaseUrl + "beautician/endBeautician.do";

    /** 导师评论 */
    public static String pinglun_daoshi_O2O = O2oBaseUrl + "beautician/saveServerEvaluation.do";

    /** 开始工作 */
    public static String startService_daoshi_O2O = O2oBaseUrl + "beautician/startBeautician.do";

    /** 完成工作 */
    public static String endService_daoshi_O2O = O2oBaseUrl + "beautician/endBeautician.do";

    /** 服务详情 */
    public static String detailService_daoshi_O2O = O2oBaseUrl + "reservationList/findByCode.do";

    /** 兑换 */
    public static String duihuan_daoshi_O2O = O2oBaseUrl + "conversion/savePhoneConversion.do";

    /** 导师认证 */
    public static String information_daoshi_O2O = O2oBaseUrl + "teacherAuthentication/queryByTeacherAuthentication.do";


    /**
     * Base for the JSON-envelope requests; giftFriend posts its message to this address with no
     * path added. Cancel_Order_O2O just below still builds on O2oBaseUrl and holds the same value
     * as cancel_dingdan_O2O.
     */
    public static final String newO2OBaseUrl = MyApplication.getInstance().getConfig().getNewO2OUrl();

    /** 取消订单 */
    public static final String Cancel_Order_O2O = O2oBaseUrl + "tradeOrder/updateOrderStatus.do";

    /**
     * 公用方法
     * */

    /** 上传图片 */
    public static void updateImage(String data, final onGetResultListener listener) {
        // Multipart form that carries the image under the part name file.
        AjaxParams mParams = new AjaxParams();
        File f;
        try {
            // AjaxParams.put for a File declares FileNotFoundException; if it is thrown, the error
            // is only logged and the post below still goes out without a file part, leaving the
            // outcome to the server's reply.
            f = new File(data);
            mParams.put("file", f);
        } catch (FileNotFoundException e) {
            DebugLog.e(TAG, "updateImage()", e);
        }
        // Posts to uploadFile_yiling; the listener receives either the full image address as a
        // String or null, from either onSuccess or onFailure.
        MyFinalHttp.getInstance().post(uploadFile_yiling, mParams, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t.toString());
                    // A top-level status of 0 means success; any other value, a reply that is not
                    // JSON, or one missing data, Imageurl or serverUrl gives null.
                    int status = json.getInt("status");
                    if (status == 0) {
                        json = json.getJSONObject("data");
                        String url = json.getString("Imageurl");
                        String serverurl = json.getString("serverUrl");
                        url = "http://" + serverurl + "/" + url;
                        listener.getResult(url);
                    }else {
                        listener.getResult(null);
                    }

                } catch (JSONException e) {
                    DebugLog.e(TAG, "updateImage", e);
                    listener.getResult(null);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.getResult(null);
            }

        });
    }

    /** 美照、健康档案、日修日今图片上传 */
    public static void upLoad(final String type, final String typecode, final String data, final String describe,
            final onGetResultListener listener) {
        String userId = UserModel.getInstance().getUserId();
        AjaxParams mParams = new AjaxParams();
        // type is both the request address and the selector for the form fields, matched by string
        // equality against four constants. For example, uploadBeautyPhoto_yiling sends userId plus
        // data under both url and callphoneurl, ignoring typecode and describe. An address that
        // matches none of the four sends an empty parameter set.
        if (type.equals(uploadRixiurijin_yiling)) {
            mParams.put("memId", userId);
            mParams.put("url", data);
            mParams.put("medType", typecode);
            mParams.put("description", describe);
        } else if (type.equals(uploadBeautyPhoto_yiling)) {
            mParams.put("userId", userId);
            mParams.put("url", data);
            mParams.put("callphoneurl", data);
        } else if (type.equals(changeIcon_huiyuan_yiling)) {
            // Of the two avatar addresses, only the member one has a branch; it sends the new
            // image address as headUrl.
            mParams.put("userId", userId);
            mParams.put("headUrl", data);
        } else if (type.equals(uploadHealthyFile_yiling)) {
            mParams.put("userId", userId);
            mParams.put("url", data);
            mParams.put("healthType", typecode);
        }
        // Because the same type string picked the fields above, the fields sent always correspond
        // to the branch chosen for this address.
        MyFinalHttp.getInstance().get(type, mParams, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t.toString());
                    int status = json.getInt("status");
                    // Success needs both status checks to pass: the outer reply status and the
                    // status inside data must each be 0. For example, status 0 with data.status 1
                    // gives false. The listener gets a Boolean here, unlike updateImage's String.
                    if (status == 0) {
                        json = json.getJSONObject("data");
                        status = json.getInt("status");
                        if (status == 0) {
                            listener.getResult(true);

                        } else {
                            listener.getResult(false);
                        }
                    } else {
                        listener.getResult(false);
                    }
                } catch (JSONException e) {
                    DebugLog.e(TAG, "upLoad", e);
                    listener.getResult(false);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.getResult(false);
            }

        });
    }

    /**
     * 提示删除对话框
     * */
    public static void showDeleteDialog(Activity activity, final String typeid, final onGetResultListener listener) {
        // Short form fixed to the daily-entry delete endpoint deleteRixiurijin_yiling; deleting
        // photos or health records goes through the four-argument form with the matching delete
        // address.
        showDeleteDialog(activity, deleteRixiurijin_yiling, typeid, listener);
    }

    public static void showDeleteDialog(Activity activity, final String type, final String typeid, final onGetResultListener listener) {
        // Builds and shows the confirmation dialog at once, so it must be called on the UI thread
        // like any Android dialog. The cancel button has no handler, so declining sends no request
        // and never calls the listener.
        new AlertDialogBuilder(activity).setMessage("确定要删除吗？").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // This runs only after the user confirms, and it uses the delete endpoint
                        // given as type (the daily-entry one in the short form).
                        deletePhoto(type, typeid, listener);
                    }

                }).create().show();
    }

    /** 删除美照、健康档案、日修日今图片 */
    public static void deletePhoto(String type, String typeid, final onGetResultListener listeenr) {
        // Every delete sends the current user id, the record id and isDelete set to 1 to whichever
        // endpoint type names.
        String userId = UserModel.getInstance().getUserId();
        AjaxParams mParams = new AjaxParams();
        mParams.put("userId", userId);
        mParams.put("id", typeid);
        mParams.put("isDelete", "1");
        MyFinalHttp.getInstance().get(type, mParams, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t.toString());
                    int status = json.getInt("status");
                    // Success is reported as an empty String and failure as null, so callers must
                    // tell them apart with a null check rather than by content.
                    if (status == 0) {
                        listeenr.getResult("");
                    } else {
                        listeenr.getResult(null);
                    }
                } catch (JSONException e) {
                    DebugLog.e(TAG, "deletePhoto", e);
                    listeenr.getResult(null);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listeenr.getResult(null);
            }

        });
    }

    /**
     * 更新userid与updatetime，进行网络访问
     * 
     * @param url
     *            网址
     * @param fangshi
     *            方式(1为get,其他为post)
     * @param updateTime
     *            本地存的和端口对应的更新时间记录的key
     * */
    public static void UserIdUpdateTime(final String url, final int fangshi, final String updateTime,
            final onGetResultListener listener) {
        // All parameter assembly runs on a new thread started on each call, so the method returns
        // immediately and two calls are not ordered relative to each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AjaxParams mParams = new AjaxParams();
                String userId = UserModel.getInstance().getUserId();
                // The id is sent only when a non-blank user id is present, and its field name
                // depends on the endpoint. For example, with user 42, the Teach_UrlManager.JIFEN
                // address gets technicianId=42, either questionnaire list gets memberId=42, and
                // any other address gets userId=42.
                if (userId != null && !userId.trim().equals("")) {
                    if (Teach_UrlManager.JIFEN.equals(url)) {
                        mParams.put("technicianId", userId);
                    } else if (tijianwenjuan_healthy_yiling.equals(url) || tijianwenjuan_beauty_yiling.equals(url)) {
                        mParams.put("memberId", userId);
                    } else {
                        mParams.put("userId", userId);
                    }
                }
                // updateTime names an SPTools key, not a time. The value stored under that key is
                // sent when the key is non-null and the stored value is non-null and non-empty;
                // otherwise updateTime=0 is sent, as on a first call with nothing saved yet.
                if (updateTime != null && SPTools.getUpdateTime(updateTime) != null
                        && !"".equals(SPTools.getUpdateTime(updateTime))) {
                    mParams.put("updateTime", SPTools.getUpdateTime(updateTime));
                } else {
                    mParams.put("updateTime", "0");
                }
                // fangshi picks the verb: exactly 1 means GET, and any other value, including 0,
                // means POST. The two branches treat the reply the same except for how the
                // timestamp key is read.
                if (fangshi == 1) {
                    MyFinalHttp.getInstance().get(url, mParams, new AjaxCallBack<Object>() {

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            // Starts false so that a reply that fails to parse, or lacks status or
                            // data, still ends in exactly one null result.
                            boolean delivered = false;
                            try {
                                JSONObject json = new JSONObject(t.toString());
                                int status = json.getInt("status");
                                // A non-zero status gives null and leaves the saved timestamp
                                // untouched, so the next call sends the same updateTime again.
                                if (status != 0) {
                                    listener.getResult(null);
                                } else {
                                    json = json.getJSONObject("data");
                                    // The listener receives the data before the new timestamp is
                                    // saved. Anything thrown from here on, including from inside
                                    // the listener, is caught and logged below without a second
                                    // call.
                                    delivered = true;
                                    listener.getResult(json);
                                    // With no key the data is still delivered but nothing is
                                    // saved, so every call made without a key sends updateTime 0.
                                    if (updateTime != null)
                                        try {
                                            // The server's timestamp key is read as "updateTime"
                                            // first and "updatetime" as a fallback. It is stored
                                            // as its decimal text, so 1450000000000 is saved as
                                            // "1450000000000". If neither key exists, the
                                            // exception reaches the outer catch after the listener
                                            // already has the data, and is only logged there.
                                            SPTools.saveUpdateTime(updateTime, json.getLong("updateTime") + "");
                                        } catch (Exception e) {
                                            SPTools.saveUpdateTime(updateTime, json.getLong("updatetime") + "");
                                        }
                                }
                            } catch (Exception e) {
                                DebugLog.e(TAG, "UserIdUpdateTime", e);
                                if (!delivered)
                                    listener.getResult(null);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // A network or HTTP failure also gives null and saves nothing.
                            listener.getResult(null);
                        }
                    });
                } else {
                    MyFinalHttp.getInstance().post(url, mParams, new AjaxCallBack<Object>() {

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            boolean delivered = false;
                            try {
                                JSONObject json = new JSONObject(t.toString());
                                int status = json.getInt("status");
                                if (status != 0) {
                                    listener.getResult(null);
                                } else {
                                    json = json.getJSONObject("data");
                                    delivered = true;
                                    listener.getResult(json);
                                    if (updateTime != null) {
                                        // Unlike the GET branch, only "updateTime" is read here. A
                                        // missing key goes to the catch below, where it is only
                                        // logged.
                                        SPTools.saveUpdateTime(updateTime, json.getLong("updateTime") + "");
                                    }
                                }
                            } catch (Exception e) {
                                DebugLog.e(TAG, "UserIdUpdateTime()", e);
                                if (!delivered)
                                    listener.getResult(null);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            listener.getResult(null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 微博相关
     *
     * @param login
     *            用户登录名
     * @param pwd
     *            用户密码
     * */

    public static void login(final String login, final String pwd, final onGetResultListener listener) {
        // Sends the account name and password as body fields with mod Oauth and act authorize;
        // unlike the other microblog helpers it carries no oauth_token fields. The reply goes to
        // the listener unparsed, or null on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams mParams = new RequestParams();
                mParams.addBodyParameter("login", login);
                mParams.addBodyParameter("password", pwd);
                mParams.addBodyParameter("mod", mod_Oauth);
                mParams.addBodyParameter("act", act_authorize);
                MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, weiboBaseUrl, mParams, new RequestCallBack<Object>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.getResult(null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        listener.getResult(arg0.result);
                    }
                });
            }
        }).start();

    }

    /**
     * 按feed_id获取内容，传入max_id时获取指定id及比它旧的内容
     * */
    public static void modActFeedIdMaxId(final String mode, final String act, final String feed_id, final String max_id,
            final onGetResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams mParams = new RequestParams();
                // The token pair is read from UserModel when the thread runs, so it must already
                // be stored there before this call is made.
                mParams.addBodyParameter("oauth_token", UserModel.getInstance().getOauth_token());
                mParams.addBodyParameter("oauth_token_secret", UserModel.getInstance().getOauth_token_secret());
                mParams.addBodyParameter("mod", mode);
                mParams.addBodyParameter("act", act);
                // A null feed_id adds no id field at all; otherwise the field name depends on act
                // as shown just below.
                if (feed_id != null) {
                    //转发微博参数名为id
                    if(act.equals(act_weibo_reposts)){
                        mParams.addBodyParameter("id", feed_id);
                    }else{
                        mParams.addBodyParameter("feed_id", feed_id);
                    }
                }
                // max_id and count go together: giving max_id always adds count 9, the number of
                // items asked for per request, while a null max_id sends neither field.
                if (max_id != null) {
                    mParams.addBodyParameter("max_id", max_id);
                    //每次请求数据的条数
                    mParams.addBodyParameter("count","9");
                }

                // Every microblog helper posts to the single weiboBaseUrl and distinguishes the
                // call only by mod and act; onSuccess hands arg0.result on as received, so parsing
                // is left to the listener.
                MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, weiboBaseUrl, mParams, new RequestCallBack<Object>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.getResult(null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        listener.getResult(arg0.result);
                    }
                });
            }
        }).start();
    }

    /**
     * 上传用户头像
     * 
     * @param path
     *            头像文件路径
     * */
    public static void uploadAvatar(final String path, final onGetResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams mParams = new RequestParams();
                mParams.addBodyParameter("oauth_token", UserModel.getInstance().getOauth_token());
                mParams.addBodyParameter("oauth_token_secret", UserModel.getInstance().getOauth_token_secret());
                mParams.addBodyParameter("mod", mod_user);
                mParams.addBodyParameter("act", act_upload_avatar);
                mParams.addBodyParameter("File", new File(path));
                MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, weiboBaseUrl, mParams, new RequestCallBack<Object>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.getResult(null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        listener.getResult(arg0.result);
                    }
                });
            }
        }).start();
    }

    /**
     * 获取自己or他人的内容
     * 
     * @param mode
     *            对应act
     * @param act
     *            获取内容的类型：发布微博(user_timeline)收藏微博(user_collections)/发布图片和视频(user_photo)
     * @param topic_name
     *            话题名
     * @param user_id
     *            用户名或Id
     * @param type
     *            图片或视频 photo or video
     * @param max_id
     *            程序员判断刷新时传入的max值
     * 
     * */
    public static void modActUserIdMaxId(final String mode, final String act, final String topic_name,
            final String user_id, final String type, final String max_id, final onGetResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams mParams = new RequestParams();
                mParams.addBodyParameter("oauth_token", UserModel.getInstance().getOauth_token());
                mParams.addBodyParameter("oauth_token_secret", UserModel.getInstance().getOauth_token_secret());
                mParams.addBodyParameter("mod", mode);
                mParams.addBodyParameter("act", act);
                // Each optional field here is added only when its argument is non-null, so a
                // caller passes null to leave it out.
                if(topic_name!=null){
                	mParams.addBodyParameter("topic_name",topic_name);
                }
                if (type != null) {
                    mParams.addBodyParameter("type", type);
                }
                if (user_id != null) {
                    try {
                        // Integer.parseInt serves only as a numeric test. With act user_timeline,
                        // 123 goes out as user_id=123; with act user_collections, as uid=123. A
                        // name such as alice, or a number beyond int range such as 3000000000,
                        // throws, is logged, and goes out as uname instead.
                        Integer.parseInt(user_id);
                        if (act.equals(HttpTools.act_user) || act.equals(HttpTools.act_user_photo)||act.equals(act_user_timeline)) {
                            mParams.addBodyParameter("user_id", user_id);
                        } else {
                            mParams.addBodyParameter("uid", user_id);
                        }
                    } catch (Exception e) {
                        DebugLog.e(TAG, "modActUserIdMaxId()", e);
                        mParams.addBodyParameter("uname", user_id);
                    }
                }
                // Same paging rule as modActFeedIdMaxId: supplying max_id also sends count 9.
                if (max_id != null) {
                    mParams.addBodyParameter("max_id", max_id);
                    mParams.addBodyParameter("count","9");
                }

                MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, weiboBaseUrl, mParams, new RequestCallBack<Object>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.getResult(null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        listener.getResult(arg0.result);
                    }
                });
            }
        }).start();
    }

    /**
     * 上传图片,视频，文字
     * 
     * @param act
     *            操作类型
     * @param content
     *            文字
     * @param feed_id
     *            转发微博的id
     * @param paths
     *            图片或视频地址
     * */
    public static void uploadWeibo(final String act, final String content, final String feed_id, final String paths,
            final onGetResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams mParams = new RequestParams();
                mParams.addBodyParameter("oauth_token", UserModel.getInstance().getOauth_token());
                mParams.addBodyParameter("oauth_token_secret", UserModel.getInstance().getOauth_token_secret());
                mParams.addBodyParameter("mod", mod_weibo);
                mParams.addBodyParameter("act", act);
                // content is always added and from is always the fixed value 2; feed_id and url
                // are added only when non-null.
                mParams.addBodyParameter("content", content);
                mParams.addBodyParameter("from", "2");
                if (feed_id != null) {
                    mParams.addBodyParameter("feed_id", feed_id);
                }
                if (paths != null) {
                    // paths is one String sent as is under url; this method does no splitting or
                    // joining of several paths.
                    mParams.addBodyParameter("url", paths);
                }

                MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, weiboBaseUrl, mParams, new RequestCallBack<Object>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.getResult(null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        listener.getResult(arg0.result);
                    }
                });
            }
        }).start();
    }

    /**
     * o2o the methods
     */
    /** 判断是否购买过 */
    public static void isPurchase(String orderCode, final onGetResultListener listener) {
        // Sends the order code and the current member id as name-value pairs to
        // O2O_UrlManager.PURCHASE through XUtilsRequest.asyncGet, passing null as its second
        // argument.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("orderCode", orderCode));
        params.add(new BasicNameValuePair("memberId", UserModel.getInstance().getUserId()));
        XUtilsRequest.asyncGet(O2O_UrlManager.PURCHASE, null, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The raw result goes to the listener unparsed; a failure gives null.
                listener.getResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listener.getResult(null);
            }
        });
    }

    /** 赠送朋友 */
    public static void giftFriend(String orderCode, final onGetResultListener listener) {
        try {

            // Wraps the request in an envelope: for order A1 the body is
            // {"transCode":"901003","version":"1.0","param":{"orderCode":"A1"}}, posted as JSON
            // text.
            JSONObject obj1 = new JSONObject();
            obj1.put("transCode", "901003");
            obj1.put("version", "1.0");

            JSONObject object = new JSONObject();
            // With org.json, putting a null value removes the key, so a null orderCode leaves
            // param as an empty object instead of throwing.
            object.put("orderCode", orderCode);
            obj1.put("param", object);

            XUtilsRequest.asyncPostJson(newO2OBaseUrl, null, obj1.toString(), new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    listener.getResult(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    listener.getResult(null);
                }
            });
        } catch (Exception e) {
            // Only building the JSON can throw here; in that case the error is logged and the
            // listener is not called at all.
            DebugLog.e(TAG, "giftFriend()", e);
        }
    }


    /**
     * 接口
     * */
    public interface onGetResultListener {
        /**
         * The type of result depends on the caller: a String address or null from updateImage, a
         * Boolean from upLoad, an empty String or null from deletePhoto, a JSONObject or null from
         * UserIdUpdateTime, and the raw response or null from the microblog and shop helpers.
         * Listeners must check for null and cast to match the method they passed themselves to.
         */
        public void getResult(Object result);
    }

}
