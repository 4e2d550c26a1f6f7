/*
 * Read-only access to one module record: its name, channel, main index, creation time, and its ids
 * read one index at a time.
 */
package app.module.data

/**
 * 模块记录的数据源
 */
interface RecordSource {
    fun getModuleName(): String
    fun getChannel(): Int
    fun getMainIndex(): Int
    fun getCreatedAt(): Long
    fun getIdCount(): Int
    fun getId(index: Int): Int
}
