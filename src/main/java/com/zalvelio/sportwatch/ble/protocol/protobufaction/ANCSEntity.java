/*
 * Holds the on/off switches for notification alerts: four built-in ones (call, message, WeChat,
 * QQ), five third-party ones, and the is917ThirdPartAncs flag. It turns them into short text
 * commands or an Android Parcel. getOlderCommand and getThirdPartAncsOlderCommand each encode one
 * group as letter pairs, with E for enabled and D for disabled. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息提醒设置
 */

public class ANCSEntity implements Parcelable{
    /**
     * Every switch, including is917ThirdPartAncs, starts off.
     */
    private boolean callIsOpen = false;
    private boolean msgIsOpen = false;
    private boolean wechatIsOpen = false;
    private boolean QQIsOpen = false;

    // 第三方的ANCS的通知状态
    private boolean linkedInIsOpen = false;
    private boolean lineIsOpen = false;
    private boolean whatAppIsOpen = false;
    private boolean skypeIsOpen = false;
    private boolean othersIsOpen = false;

    /**
     * Not part of either command string; it is only stored, printed by toString and carried
     * through the parcel.
     */
    private boolean is917ThirdPartAncs = false;

    public ANCSEntity() {
    }

    public boolean isIs917ThirdPartAncs() {
        return is917ThirdPartAncs;
    }

    public void setIs917ThirdPartAncs(boolean is917ThirdPartAncs) {
        this.is917ThirdPartAncs = is917ThirdPartAncs;
    }

    public boolean isOthersIsOpen() {
        return othersIsOpen;
    }

    public void setOthersIsOpen(boolean othersIsOpen) {
        this.othersIsOpen = othersIsOpen;
    }

    public boolean isLinkedInIsOpen() {
        return linkedInIsOpen;
    }

    public void setLinkedInIsOpen(boolean linkedInIsOpen) {
        this.linkedInIsOpen = linkedInIsOpen;
    }

    public boolean isLineIsOpen() {
        return lineIsOpen;
    }

    public void setLineIsOpen(boolean lineIsOpen) {
        this.lineIsOpen = lineIsOpen;
    }

    public boolean isWhatAppIsOpen() {
        return whatAppIsOpen;
    }

    public void setWhatAppIsOpen(boolean whatAppIsOpen) {
        this.whatAppIsOpen = whatAppIsOpen;
    }

    public boolean isSkypeIsOpen() {
        return skypeIsOpen;
    }

    public void setSkypeIsOpen(boolean skypeIsOpen) {
        this.skypeIsOpen = skypeIsOpen;
    }

    public void setCallIsOpen(boolean callIsOpen) {
        this.callIsOpen = callIsOpen;
    }

    public void setMsgIsOpen(boolean msgIsOpen) {
        this.msgIsOpen = msgIsOpen;
    }

    public void setWechatIsOpen(boolean wechatIsOpen) {
        this.wechatIsOpen = wechatIsOpen;
    }

    public void setQQIsOpen(boolean QQIsOpen) {
        this.QQIsOpen = QQIsOpen;
    }

    public boolean isCallIsOpen() {
        return callIsOpen;
    }

    public boolean isMsgIsOpen() {
        return msgIsOpen;
    }

    public boolean isWechatIsOpen() {
        return wechatIsOpen;
    }

    public boolean isQQIsOpen() {
        return QQIsOpen;
    }

    /**
     * Always 8 characters: P, M, W and Q, each followed by E or D, for call, message, WeChat and
     * QQ in that order. With call and QQ on and the rest off, the result is PEMDWDQE.
     */
    public String getOlderCommand() {
        return "P"
                + (callIsOpen ? "E" : "D")
                + "M"
                + (msgIsOpen ? "E" : "D")
                + "W"
                + (wechatIsOpen ? "E" : "D")
                + "Q"
                + (QQIsOpen ? "E" : "D");
    }

    /**
     * Always 10 characters, in the order whatAppIsOpen, skype, linkedIn, line, others, under the
     * letters W, S, L, I, O. With only Skype on, the result is WDSELDIDOD.
     */
    public String getThirdPartAncsOlderCommand() {
        return "W"
                + (whatAppIsOpen ? "E" : "D")
                + "S"
                + (skypeIsOpen ? "E" : "D")
                + "L"
                + (linkedInIsOpen ? "E" : "D")
                + "I"
                + (lineIsOpen ? "E" : "D")
                + "O"
                + (othersIsOpen ? "E" : "D");
    }


    @Override
    public String toString() {
        return "ANCSEntity{" +
                "callIsOpen=" + callIsOpen +
                ", msgIsOpen=" + msgIsOpen +
                ", wechatIsOpen=" + wechatIsOpen +
                ", QQIsOpen=" + QQIsOpen +
                ", linkedInIsOpen=" + linkedInIsOpen +
                ", lineIsOpen=" + lineIsOpen +
                ", whatAppIsOpen=" + whatAppIsOpen +
                ", skypeIsOpen=" + skypeIsOpen +
                ", othersIsOpen=" + othersIsOpen +
                ", is917ThirdPartAncs=" + is917ThirdPartAncs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one byte per flag, 1 for true and 0 for false, in the fixed order the Parcel
     * constructor reads them back. A new field must be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.callIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.msgIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wechatIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.QQIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.linkedInIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lineIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.whatAppIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skypeIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.othersIsOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(!this.is917ThirdPartAncs ? (byte) 0 : (byte) 1);
    }

    /**
     * Reads the ten bytes in the order writeToParcel wrote them; any non-zero byte counts as true.
     */
    protected ANCSEntity(Parcel in) {
        this.callIsOpen = in.readByte() != 0;
        this.msgIsOpen = in.readByte() != 0;
        this.wechatIsOpen = in.readByte() != 0;
        this.QQIsOpen = in.readByte() != 0;
        this.linkedInIsOpen = in.readByte() != 0;
        this.lineIsOpen = in.readByte() != 0;
        this.whatAppIsOpen = in.readByte() != 0;
        this.skypeIsOpen = in.readByte() != 0;
        this.othersIsOpen = in.readByte() != 0;
        this.is917ThirdPartAncs = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ANCSEntity> CREATOR = new Parcelable.Creator<ANCSEntity>() {
        @Override
        public ANCSEntity createFromParcel(Parcel source) {
            return new ANCSEntity(source);
        }

        @Override
        public ANCSEntity[] newArray(int size) {
            return new ANCSEntity[size];
        }
    };
}
