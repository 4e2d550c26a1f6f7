package app.vip;

/**
 * VIP信息接口
 * <p>
 * 提供VIP等级和时长信息的访问
 */
public interface VipInfo {

    /**
     * 获取VIP等级
     */
    int getLevel();

    /**
     * 获取VIP时长
     */
    int getDuration();

    /**
     * 获取VIP码
     */
    int getCode();
}
