/*
 * Turns decoded QR text into an intent plus a request code and hands both to the callback, which
 * can pass them on to DecodeStartUtils. The text is sorted into one of four kinds: a URL, a legacy
 * pipe-separated encrypted payload, an encrypted JSON payload, or plain text. Friend payloads are
 * answered at once. Group payloads go through two asynchronous lookups, first the group QR info
 * and then the latest group record, and the callback fires from inside them. Failures generally
 * report a null intent with -1 after a toast.
 */
package com.android.gmacs.zxing.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.gmacs.bean.GroupQRCodeIdExtra;
import com.android.gmacs.utils.AES;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.zxing.bean.CreateQRCodeBean;
import com.android.gmacs.zxing.callback.BaseDecodeCallback;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.GroupManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.utils.StringUtil;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理二维码数据，跳转至相应的页面
 */
public class IntentJumpUtil {

    /**
     * Receives each outcome; it is called without a null check, so it must be set.
     */
    private BaseDecodeCallback mCallback;

    public IntentJumpUtil(BaseDecodeCallback decodeCallback) {
        mCallback = decodeCallback;
    }

    public void handlerQcodeString(String qrcodeContent) {
        // 首先判断解析出来的东西是否为空
        if (TextUtils.isEmpty(qrcodeContent)) {
            ToastUtil.showToast("扫描结果为空，请重新扫描");
            // -1 matches none of DecodeStartUtils' codes, so forwarding it there starts nothing.
            mCallback.decodeStartResult(null, -1);
            return;
        }
        // 先判断扫出来的内容是不是URL
        if (StringUtil.getUrlPattern().matcher(qrcodeContent).matches()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            if (qrcodeContent.startsWith("http")) {
                intent.setData(Uri.parse(qrcodeContent));
            } else {
                intent.setData(Uri.parse("http://" + qrcodeContent));
            }
            mCallback.decodeStartResult(intent, DecodeStartUtils.START_URL_CODE);
        } else {
            // 尝试用AES解密二维码内容
            String infoStr = AES.aesDecryptString(qrcodeContent, "w&ub#@a9%0#*&8#a");
            if (TextUtils.isEmpty(infoStr)) {
                // AES解密不成功，当做文本显示
                showScanResult(qrcodeContent);
            } else {
                // 判断是不是好友及群组的特征信息
                if (infoStr
                        .startsWith("9%0#*&8*(6w@&ch*]6w*&$@[ch*a")) {
                    // The legacy form splits on pipes, escaped because split takes a regex. Field
                    // 1 is the kind and fields 2 and 3 are the id and source. A user needs exactly
                    // 4 fields, and a group needs exactly 5 with the QR id in field 4. Any other
                    // shape shows the raw text.
                    String[] infoList = infoStr.split("\\|");
                    if (infoList.length == 4
                            && "user".equals(infoList[1])) {
                        requestAddFriend(infoList[2], StringUtil.parseInt(infoList[3]));


                    } else if (infoList.length == 5
                            && "group".equals(infoList[1])) {
                        getQRCodeInfo(infoList[2], StringUtil.parseInt(infoList[3]), infoList[4]);
                    } else {
                        // 非好友特征信息时直接将原始内容显示出来
                        showScanResult(qrcodeContent);
                    }
                } else {
                    // 通过新接口生成的二维码
                    CreateQRCodeBean bean = JSON.parseObject(infoStr, CreateQRCodeBean.class);
                    // The JSON form maps the types "group" and "user" to the same helpers as the
                    // legacy form. An empty or other type, or a null bean, shows the original
                    // scanned text rather than the decrypted one.
                    if (bean != null) {
                        if (TextUtils.isEmpty(bean.getType())) {
                            showScanResult(qrcodeContent);
                        } else {
                            if (bean.getType().equals("group")) {
                                getQRCodeInfo(bean.getData().getId(), bean.getData().getSource(), bean.getData().getQrId());
                            } else if (bean.getType().equals("user")) {
                                requestAddFriend(bean.getData().getId(), bean.getData().getSource());
                            } else {
                                showScanResult(qrcodeContent);
                            }
                        }
                    } else {
                        // 非好友特征信息时直接将原始内容显示出来
                        showScanResult(qrcodeContent);
                    }
                }
            }
        }
    }

    /**
     * 扫描结果为添加好友时
     */
    private void requestAddFriend(String userId, int source) {
        // An empty id returns here without calling the callback, so this scan gets no result.
        String tempUserId = userId;
        if (TextUtils.isEmpty(tempUserId)) {
            return;
        }
        // The self check uses client 0 and compares both id and source, so the same id under
        // another source counts as someone else.
        if (WChatClient.at(0).isSelf(tempUserId, source)) {
            ToastUtil.showToast("不能加自己为好友");
            mCallback.decodeStartResult(null, -1);
        } else {
            try {
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                intent.putExtra("userSource", source);
                // These extras go to the contact detail screen that DecodeStartUtils opens for
                // START_CONTACT_CODE.
                mCallback.decodeStartResult(intent, DecodeStartUtils.START_CONTACT_CODE);
            } catch (Exception e) {
                ToastUtil.showToast("扫描异常，请重新扫描");
                mCallback.decodeStartResult(null, -1);
                e.printStackTrace();
            }

        }
    }

    /**
     * 显示结果时
     */
    private void showScanResult(String data) {
        Intent intent = new Intent();
        intent.putExtra("result", data);
        // The raw text travels under "result" for the QR-result screen.
        mCallback.decodeStartResult(intent, DecodeStartUtils.START_SHOW_RESULT_CODE);
    }

    /**
     * Asynchronous: the result arrives later in done(). On code 0, the response body is passed on
     * to getGroupInfo as sourceData, because its extra field is needed for the invite fallbacks.
     */
    private void getQRCodeInfo(final String id, final int source, final String qrId) {
        // 获取群二维码信息
        GroupManager.getInstance().getGroupQRCodeInfo(id, source, qrId, new ClientManager.CallBack() {
            @Override
            public void done(final int code, final String data) {
                switch (code) {
                    case 0:
                        //获取群成员信息
                        getGroupInfo(id, source, qrId, data);
                        break;
                    // These two codes go to the invite screen with the server message instead of a
                    // toast. Any other nonzero code toasts the data text and reports -1.
                    case 44023:
                    case 44024:
                        Intent intent = new Intent();
                        intent.putExtra("errorCode", code);
                        intent.putExtra("errorMessage", data);
                        mCallback.decodeStartResult(intent, DecodeStartUtils.START_INVITE_CODE);
                        break;
                    default:
                        ToastUtil.showToast(data);
                        mCallback.decodeStartResult(null, -1);
                        break;
                }
            }
        });
    }

    /**
     * Requests the latest record for the single group id and source pair. A code-0 reply with an
     * empty list or a null first entry ends without calling the callback.
     */
    private void getGroupInfo(final String id, final int source, final String qrId, final String sourceData) {
        // 获取群成员信息
        HashSet<Pair> pairs = new HashSet<Pair>();
        pairs.add(new Pair(id, source));
        ContactsManager.getInstance().getLatestUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int code, String info, List<UserInfo> list) {
                if (code == 0) {
                    if (list != null && list.size() > 0) {
                        // The lone entry is used as the group record; selfInfo authority decides
                        // between the invite path and opening the chat.
                        Group contact = (Group) list.get(0);
                        if (contact != null) {
                            // 群状态已退群，执行的操作是发送邀请函，而不是直接加群
                            if (contact.selfInfo.getAuthority() == 4) {
                                try {
                                    // The checks run in order and the first match wins: invite
                                    // confirmation (auth type 1), then the invite limit, then the
                                    // member cap. An invite limit of 0 skips the second check. For
                                    // example, a limit of 50 with 50 members gives 44013, while a
                                    // limit of 0 with 200 members and a cap of 200 gives 44014.
                                    // Every branch still ends at START_INVITE_CODE.
                                    Intent intent = new Intent();
                                    // 判断是否开启邀请才能入群
                                    if (contact.getAuthType() == 1) {
                                        intent.putExtra("errorCode", 44012);
                                        intent.putExtra("errorMessage", "群主开启邀请确认，无法扫码入群");
                                    } else {
                                        // 判断群成员数是否超过邀请人数限制
                                        if (contact.getInviteCnt() > 0
                                                && contact.getCurrentCount() >= contact.getInviteCnt()) {
                                            intent.putExtra("errorCode", 44013);
                                            intent.putExtra("errorMessage", "群成员过多，无法扫码入群");
                                        } else if (contact.getCurrentCount() >= contact.getMaxCount()) {
                                            // 判断是否达到群最大成员数
                                            intent.putExtra("errorCode", 44014);
                                            intent.putExtra("errorMessage", "该群已达到最大成员数，无法扫码入群");
                                        } else {
                                            // 不限制加群，直接发送邀请
                                            JSONObject jsonObject = new JSONObject(sourceData);
                                            JSONObject data = new JSONObject(jsonObject.optString("data"));
                                            String extra = data.optString("extra");
                                            GroupQRCodeIdExtra groupQRCodeIdExtra = JSON.parseObject(extra, GroupQRCodeIdExtra.class);
                                            // code is 0 here, so the invite screen receives 0 on
                                            // the path with no blocking condition.
                                            intent.putExtra("errorCode", code);
                                            intent.putExtra("groupId", id);
                                            intent.putExtra("groupSource", source);
                                            intent.putExtra("group_number", contact.getCurrentCount());
                                            intent.putExtra("qrcodeId", qrId);
                                            // Only one avatar extra is set: the group's own avatar
                                            // when present, otherwise the members' avatars from
                                            // the QR extra.
                                            if (TextUtils.isEmpty(contact.getAvatar())) {
                                                intent.putExtra("members_avatar", groupQRCodeIdExtra.getMembers_avatar());
                                            } else {
                                                intent.putExtra("group_avatar", contact.getAvatar());
                                            }
                                            // The member names from the QR extra stand in when the
                                            // group's name is empty.
                                            intent.putExtra("group_name", contact.getName().isEmpty() ? groupQRCodeIdExtra.getMembers_name() : contact.getName());
                                        }
                                    }
                                    mCallback.decodeStartResult(intent, DecodeStartUtils.START_INVITE_CODE);
                                } catch (Exception e) {
                                    // Any exception while building the intent, such as bad JSON or
                                    // a missing extra, becomes a toast plus -1.
                                    ToastUtil.showToast("扫描异常，请重新扫描");
                                    mCallback.decodeStartResult(null, -1);
                                    e.printStackTrace();
                                }
                            } else {
                                // 群状态为已加入
                                Intent intent = new Intent();
                                // A group that is still joined opens its chat. The group id
                                // travels under userId with the group talk type, and back_group is
                                // set to true.
                                intent.putExtra("talkType",Gmacs.TalkType.TALKTYPE_GROUP.getValue());
                                intent.putExtra("userId", id);
                                intent.putExtra("userSource", source);
                                intent.putExtra("back_group", true);
                                mCallback.decodeStartResult(intent, DecodeStartUtils.START_CHAT_CODE);
                            }
                        }
                    }
                } else {

                    // A failed lookup toasts the server's info text and reports -1.
                    ToastUtil.showToast(info);
                    mCallback.decodeStartResult(null, -1);
                }
            }
        });
    }
}
