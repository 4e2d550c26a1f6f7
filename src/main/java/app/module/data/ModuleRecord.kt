/*
 * Holds one module row whose ids are kept as comma-joined text. The row can be built from plain
 * values, from a RecordSource or from a TextSource. toContentValues writes it out with the name
 * passed through the companion's XOR-and-Base64 encode, and getIdArray splits the id text back
 * into integers.
 */
package app.module.data

import android.content.ContentValues
import android.text.TextUtils
import android.util.Base64

/**
 * 模块信息数据库记录
 */
class ModuleRecord {

    val name: String
    var channel: Int = 0
    var ids: String
    var lastSeenAt: Long = 0
    var mainIndex: Int = 0
    var createdAt: Long = 0

    constructor(name: String) {
        this.name = name
        this.ids = ""
    }

    constructor(name: String, channel: Int, ids: String, lastSeenAt: Long, mainIndex: Int) {
        this.name = name
        this.channel = channel
        this.ids = ids
        this.lastSeenAt = lastSeenAt
        this.mainIndex = mainIndex
    }

    /**
     * 从数据源构造
     */
    constructor(source: RecordSource) {
        name = source.getModuleName()
        channel = source.getChannel()
        mainIndex = source.getMainIndex()
        createdAt = source.getCreatedAt()

        val count = source.getIdCount()
        val sb = StringBuilder()
        // Puts a comma only between ids, never after the last one, so ids 3 and 7 give "3,7". A
        // count of zero leaves ids empty.
        for (i in 0 until count) {
            if (sb.isNotEmpty()) sb.append(",")
            sb.append(source.getId(i))
        }
        ids = sb.toString()
    }

    /**
     * 从文本数据源构造，使用默认模块名
     */
    constructor(source: TextSource) {
        // Channel, lastSeenAt, mainIndex and createdAt keep their zero defaults here.
        name = NAME
        ids = source.getIdText()
    }

    override fun toString(): String {
        return super.toString()
    }

    fun toContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("m_n", encode(name))
        cv.put("c3", channel)
        cv.put("d", ids)
        cv.put("l_s_t", lastSeenAt)
        cv.put("m_i", mainIndex)
        return cv
    }

    fun getIdArray(): IntArray? {
        // Empty ids yield null rather than an empty array.
        if (TextUtils.isEmpty(ids)) return null
        // Trailing empty parts are dropped, so "3,7," gives [3, 7]. Any other non-numeric part,
        // such as the middle of "3,,7", makes parseInt throw NumberFormatException.
        val parts = ids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return IntArray(parts.size) { Integer.parseInt(parts[it]) }
    }

    /**
     * 默认模块名，以及数据库编码工具：XOR + Base64
     */
    companion object {
        val NAME: String = "module_m_b_a"

        fun encode(s: String): String {
            val bytes = s.toByteArray(Charsets.UTF_8)
            xorBytes(bytes)
            return Base64.encodeToString(bytes, Base64.DEFAULT)
        }

        fun decode(encoded: String): String {
            val bytes = Base64.decode(encoded, Base64.DEFAULT)
            xorBytes(bytes)
            return String(bytes, Charsets.UTF_8)
        }

        /**
         * XORs each byte in place with the same constant, so applying it twice restores the input;
         * that is why decode reverses encode.
         */
        private fun xorBytes(data: ByteArray): ByteArray {
            for (i in data.indices) {
                data[i] = (data[i].toInt() xor 0x23).toByte()
            }
            return data
        }
    }
}
