package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * One message between the app user and a watch: pushed by the server, sent by the app, or made
 * locally (attendance records). Stored in the local database, whose columns are named
 * S520WATCH_ + field name, and passed between screens as an extra.
 */
public class MG_UserMsgM implements Serializable {
    /**
     * Travels as a Serializable extra; changing this breaks reading earlier serialized copies.
     */
    private static final long serialVersionUID = -3207614387345027361L;

    /**
     * Renaming a field also renames its database column (Desc is S520WATCH_Desc), so stored
     * messages lose that value.
     */
    private String _id;                 //消息ID
    private String From;                //发送方
    private String To;                  //接收方
    private String UserId;              //所属用户
    /**
     * Tag naming the kind of message, e.g. "[SHX520_0084_Cow]" or "[SHX520_434B_Voice]".
     */
    private String Desc;
    /**
     * 1 emergency, 2 common, 3 attendance (local), 4 image, 5 voice.
     */
    private int MsgType;
    private String Title;               //标题
    private String Context;             //内容(语音消息为文件名)
    /**
     * Extra data as a JSON string; attendance messages hold {"Type":..,"State":..}.
     */
    private String ContextData;
    private Date CreateTime;            //创建时间
    /**
     * 0 unread, 1 read.
     */
    private int IsRead;
    private String Url;                 //图片/语音地址
    /**
     * true when the app user sent the message.
     */
    private boolean IIsSender;
    private int SendState;              //发送状态
    /**
     * A String, not a boolean: only the text "true" marks a message to the device, and null does
     * not.
     */
    private String IsTODevice;          //是否发往设备("true")
    private String From_U_Image;        //发送方头像ID

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    /**
     * May be null. SHX002COW.getLocalStateData throws JSONException for null or for text that is
     * not a JSON object, so attendance decoding must catch it.
     */
    public String getContextData() {
        return ContextData;
    }

    public void setContextData(String contextData) {
        ContextData = contextData;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getCreateTime() {
        return CreateTime;
    }

    /**
     * Keeps the caller's Date. For attendance messages its time of day becomes the "HH:mm" that
     * getLocalStateData returns.
     */
    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        // Stored as given; values other than 0 and 1 are not rejected.
        IsRead = isRead;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public boolean getIIsSender() {
        return IIsSender;
    }

    public void setIIsSender(boolean iIsSender) {
        IIsSender = iIsSender;
    }

    public int getSendState() {
        return SendState;
    }

    public void setSendState(int sendState) {
        SendState = sendState;
    }

    public String getIsTODevice() {
        return IsTODevice;
    }

    public void setIsTODevice(String isTODevice) {
        IsTODevice = isTODevice;
    }

    public String getFrom_U_Image() {
        return From_U_Image;
    }

    public void setFrom_U_Image(String from_U_Image) {
        // The picture id is joined as U_Image_Url_Before + "=" + id, so id "42" gives
        // "...UserImage?imageId=42".
        From_U_Image = from_U_Image;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
