/*
 * Holds string constants that name bridge actions, one per field, and each value equals its own
 * field name.
 */
package app.bridge.api;

public class ActionNames {

    // 关闭页面
    public static String  closePage = "closePage";

    // 获取文本文件内容
    public static String  getTextFileContent = "getTextFileContent";

    // 显示toast提示
    public static String  showToast = "showToast";

    // 清理缓存
    public static String  cleanCache = "cleanCache";

    // 复制文本到剪切板
    public static String  copyClipboard = "copyClipboard";

    // 检查是否已安装
    public static String  checkIsInstalled = "checkIsInstalled";

    // 获取Client id
    public static String  getClientId = "getClientId";

    // 播放音频
    public static String  playAudio = "playAudio";

    // 用邮件客户端发送邮件
    public static String  emailTo = "emailTo";

    // 获取云端 propFile 下的属性
    public static String  getCloudPropFileAttribute = "getCloudPropFileAttribute";

    // 获取云端的某个属性
    public static String  getCloudAttribute = "getCloudAttribute";
    /**
     * These four have no description comments, but they follow the same rule: the value matches
     * the field name exactly.
     */
    public static String  playVideo = "playVideo";
    public static String  getVersionName = "getVersionName";
    public static String  getSystemInfo = "getSystemInfo";
    public static String  getVersionCode = "getVersionCode";

    /**
     * Declared apart from the fixed names above; its value is also its own field name.
     */
    public static String customAction = "customAction";
}
