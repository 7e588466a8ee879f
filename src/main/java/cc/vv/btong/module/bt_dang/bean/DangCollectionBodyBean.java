/*
 * Request body sent to the server when adding a favourite. It carries the favourite id, the
 * original message id, the type codes, a location, the collecting user's profile, the content and
 * the attachments as DangMessageEnclosureBean entries. type, isDang and size are boxed, so they
 * stay null when unset instead of defaulting to zero.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.ArrayList;

/**
 * 功能：收藏时添加的提交服务器的数据实体类
 */
public class DangCollectionBodyBean extends BaseRequestObj {

    /**
     * 收藏表id，用于校验用户是否收藏该内容，添加和删除的时候用到此id
     */
    public String favId;

    //消息Id
    public String originId;

    /**
     * 收藏类型：1 紧急通知 2 语音 3 文件 4 位置 5 收货地址
     */
    public Integer type;

    /**
     * 信息状态：1 紧急通知 2 发短信 3 打电话
     */
    public Integer isDang;

    /**
     * 外链该收藏消息对应该接口原始数据地址，用于转发，如语音 http://localhost:8181/msg/getVol/{msgId}/{userId}，和此id对应msg/getVol/{msgId}/{userId}
     */
    public String url;

    /**
     * 经度
     */
    public String longitude;

    /**
     * 纬度
     */
    public String latitude;

    /**
     * 收藏用户Id
     */
    public String favUserId;

    /**
     * 用户头像
     */
    public String picture;

    /**
     * 用户职位
     */
    public String job;

    /**
     * 用户名
     */
    public String name;

    /**
     * 消息原始内容
     */
    public String content;

    /**
     * 局域网，包含ip和端口，用户测试收藏图片、语音、视频等离线数据
     */
    public String path;

    /**
     * 整个内容的大小并非只是附件大小
     */
    public Long size;

    /**
     * 原始作者，也就是消息发送人
     */
    public String author;

    /**
     * 外链紧急通知附件内容
     */
    public ArrayList<DangMessageEnclosureBean> attr;

    @Override
    public String toString() {
        // Most strings are wrapped in single quotes, but favId, originId, favUserId, the boxed
        // numbers and attr print bare. attr uses ArrayList's own formatting, which calls each
        // DangMessageEnclosureBean.toString in turn.
        return "DangCollectionBodyBean{" +
                "favId=" + favId +
                ", originId=" + originId +
                ", type=" + type +
                ", isDang=" + isDang +
                ", url='" + url + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", favUserId=" + favUserId +
                ", picture='" + picture + '\'' +
                ", job='" + job + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", author='" + author + '\'' +
                ", attr=" + attr +
                '}';
    }
}
