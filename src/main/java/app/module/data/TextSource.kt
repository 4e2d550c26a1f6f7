package app.module.data

/**
 * 以逗号分隔文本提供 id 的数据源
 */
interface TextSource {
    /**
     * All ids in one string, e.g. "3,5,8".
     */
    fun getIdText(): String
}
