/*
 * Persists the SDK's key-value settings and a generated device id in files under the app's
 * no-backup files directory (the plain files directory below API 21), with SharedPreferences files
 * and AppMeta as read-only fallbacks for some keys. Most static accessors go through the single
 * instance's KeyValueFile. It keeps an in-memory map, reloads it on a background thread whenever
 * the watched file changes, and writes it back after a debounced handler message by swapping in a
 * temp file. Reads block while a load is in progress. DeviceIdFile holds one id line guarded by a
 * file lock, so concurrent processes settle on the same id, and channel and client-code lookups
 * fall back to that id when nothing else is stored.
 */
package org.app.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.zalteno.core.SdkFacade;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class PrefStore {

    /**
     * Created during class initialization, so the first touch of any static member runs the
     * constructor and starts its background thread; the static methods rely on this being
     * non-null.
     */
    private static volatile PrefStore instance = new PrefStore();

    /**
     * store, idStore and cacheDir are built lazily with double-checked locking on this instance;
     * volatile makes the fully built object visible to threads that skip the synchronized block.
     */
    private volatile KeyValueFile store;
    private volatile DeviceIdFile idStore;
    private volatile File cacheDir;

    private PrefStore() {
        // Builds both file stores on a separate thread so the first accessor call usually finds
        // them ready; InitTask and the session id lookup run only after both stores exist. A
        // priority of -2 is slightly more favourable than the default of 0.
        new Thread() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(-2);
                getStore();
                getIdStore();
                new InitTask().execute();
                SdkFacade.getSessionId();
            }
        }.start();
    }

    /**
     * The body is empty, but calling it still forces class initialization, which creates the
     * instance and starts the warm-up thread.
     */
    static void warmUp() {
    }

    /**
     * Narrows the stored long with a plain cast, so a missing or unparsable value returns default_
     * narrowed the same way.
     */
    public static int getInt(String key, long default_) {
        return (int) getLong(key, default_);
    }

    public static int getRegAttrInfo() {
        return getInt("sp_reg_attr_info", -1);
    }

    public static void setRegAttrInfo(int regAttr) {
        putInt("sp_reg_attr_info", regAttr);
    }

    /**
     * Returns null rather than an empty array when nothing is stored; otherwise it returns the
     * comma-joined list kept by saveReferrer, oldest first.
     */
    public static String[] getReferrerList() {
        final String list = getString("sp_key_referrer_list", null);
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        return list.split(",");
    }

    /**
     * If the string in the parameter is already the key inside the target string list, then the str
     * array will not be modified, and the method will return false.
     *
     * @param str string to be inserted
     * @return True if the string is not empty and not repeated.
     */
    public static boolean saveReferrer(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        final String originalStr = getString("sp_key_referrer_list", null);
        if (!TextUtils.isEmpty(originalStr)) {
            //Checks if the newly added value is repetitive
            String[] strings = originalStr.split(",");
            // Duplicates return false before anything is written, so the counter at
            // sp_key_chl_c_cge_c is only bumped for a referrer not seen in the current list.
            for (String string : strings) {
                if (TextUtils.equals(str, string)) {
                    return false;
                }
            }
            if (strings.length >= 5) {
                /*
                Keeps 5 records: `strings[0]`,
                 `strings[strings.length - 3]`, `strings[strings.length - 2]`,
                  `strings[strings.length - 1]` and `str`, the last three entries and
                   the newly added one.
                 */
                String[] newStrings = new String[5];
                newStrings[0] = strings[0];
                newStrings[4] = str;
                // Copies the three newest entries starting at index strings.length - 3. For stored
                // a,b,c,d,e and new f the result is a,c,d,e,f, so the list never grows past five
                // and the first entry survives.
                System.arraycopy(strings, strings.length - 5 + 2, newStrings, 1, 3);
                StringBuilder newBuilder = new StringBuilder();
                for (int i = 0; i < 5; i++) {
                    String temp = newStrings[i];
                    if (newBuilder.length() > 0) {
                        newBuilder.append(",");
                    }
                    newBuilder.append(temp);
                }

                str = newBuilder.toString();
            } else {
                // With fewer than five stored entries the new one is appended, e.g. a,b plus c
                // gives a,b,c.
                str = originalStr + "," + str;
            }
        }

        putString("sp_key_referrer_list", str);
        // each new referrer allows one more channel refresh (ChannelUpdater)
        putLong("sp_key_chl_c_cge_c", getLong("sp_key_chl_c_cge_c", 0) + 1);
        return true;
    }

    public static void setRealChannel(String realChannel) {
        if (!TextUtils.isEmpty(realChannel)) {
            putString("r_cl_i", realChannel);
        }
    }

    public static String getRealChannel() {
        // Falls back in three steps: this store, then the interlaken preferences, then the device
        // id from getOrCreateId, which creates and persists an id if none exists. Fallback values
        // are not written back, so every call repeats the lookups until setRealChannel stores one.
        String realChannel = getString("r_cl_i", "");
        if (TextUtils.isEmpty(realChannel)) {
            Context context = SdkFacade.getContext();
            realChannel = context
                    .getSharedPreferences("interlaken", Context.MODE_PRIVATE)
                    .getString("r_cl_i", "");
            if (TextUtils.isEmpty(realChannel)) {
                realChannel = getOrCreateId("");
            }
        }
        return realChannel;
    }

    public static boolean isChannelMissing() {
        // Uses the same first two sources as getRealChannel but not the device-id fallback, so it
        // can report missing while getRealChannel still returns a non-empty id.
        String realChannel = getString("r_cl_i", "");
        if (TextUtils.isEmpty(realChannel)) {
            Context context = SdkFacade.getContext();
            realChannel = context
                    .getSharedPreferences("interlaken", Context.MODE_PRIVATE)
                    .getString("r_cl_i", "");
        }
        return TextUtils.isEmpty(realChannel);
    }

    public static String getChannelCode() {
        // Tries this store, then the rg preferences under ch, then the interlaken preferences
        // under m_s_p, and finally AppMeta.getChannel; nothing found along the way is written
        // back.
        String ch = getString("ch", "");
        if (TextUtils.isEmpty(ch)) {
            Context context = SdkFacade.getContext();
            SharedPreferences sp = context.getSharedPreferences("rg", Context.MODE_PRIVATE);
            ch = sp.getString("ch", "");
            if (TextUtils.isEmpty(ch)) {
                SharedPreferences sp2 = context.getSharedPreferences("interlaken", Context.MODE_PRIVATE);
                ch = sp2.getString("m_s_p", "");
            }
            if (TextUtils.isEmpty(ch)) {
                ch = AppMeta.getChannel(SdkFacade.getContext());
            }
        }
        return ch;
    }

    /**
     * Synchronized on the class, while the other accessors are not, so this only serializes
     * concurrent setChannel calls with each other.
     */
    public static synchronized void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            putString("ch", channel);
        }
    }

    public static List<String> getPackageList() {
        return AppMeta.getPackageList(SdkFacade.getContext());
    }

    public static long getLastInsertUpdateTime() {
        // A stored 0 and a missing or unparsable key read the same here, so both fall back to the
        // neptuneplus_pref preferences.
        long value = getLong("sp_last_last_update_ins_vc", 0);
        if (value == 0) {
            Context context = SdkFacade.getContext();
            SharedPreferences sp = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
            value = sp.getLong("sp_last_last_update_ins_vc", 0);
        }
        return value;
    }

    public static void setPaidAppCheck(boolean checked) {
        // Stores 1 or 0 as text; isPaidCheckNeeded only tests presence, so either value marks the
        // check as decided.
        putLong("key_p_a_c", checked ? 1 : 0);
    }

    public static boolean isPaidCheckNeeded() {
        return !hasKey("key_p_a_c");
    }

    public static boolean shouldRunPaidCheck() {
        // Decision order: privacy not allowed returns true at once; a stored 1 allows the check
        // unless the channel ends in 016 and the manufacturer differs from the one named below; a
        // stored 0 refuses. With no stored decision (read as -1) it waits until more than 15
        // minutes after key_first_use_a_l_time and then applies the same channel rule.
        if (!SdkFacade.isPrivacyAllowed()) {
            return true;
        }

        long c = getLong("key_p_a_c", -1);
        if (c == 1) {
            String channel = AppMeta.getChannel(SdkFacade.getContext());
            boolean is016 = channel.endsWith("016");
            if(is016 && "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {//vivo devices run the check even on a 016 channel.
                is016 = false;
            }
            return !is016;
        } else if (c == 0) {
            return false;
        }

        // A zero or missing first-use time means the delay has no start point, so the check is
        // refused rather than run early.
        long firstUseTime = getLong("key_first_use_a_l_time", 0);
        if (firstUseTime <= 0) {
            return false;
        }

        long timeDelta = System.currentTimeMillis() - firstUseTime;
        // Example: first use at 1,000,000 ms and now at 1,900,001 ms gives a delta of 900,001,
        // just over the 900,000 ms threshold, so the channel test runs next.
        boolean canProceed = timeDelta > 15 * 60 * 1000;
        if (!canProceed) {
            return false;
        }

        {
            String channel = AppMeta.getChannel(SdkFacade.getContext());
            boolean is016 = channel.endsWith("016");
            if(is016 && "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {//vivo devices run the check even on a 016 channel.
                is016 = false;
            }
            canProceed = !is016;
        }

        // Stores 1 whenever the SDK is enabled, whatever the channel test gave; later calls then
        // take the c == 1 branch, skip the time check and repeat the same channel rule.
        if (SdkFacade.isEnabled()) {
            setPaidAppCheck(true);
        }

        return canProceed;
    }

    public static final void setToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            putString("tk", token);
        }
    }

    public static final String getToken() {
        // Only the store and the rg preferences are consulted; unlike getClientCode there is no
        // device-id fallback, so an empty string means no token in either place.
        String value = getString("tk", "");
        if (TextUtils.isEmpty(value)) {
            Context context = SdkFacade.getContext();
            SharedPreferences sp = context.getSharedPreferences("rg", Context.MODE_PRIVATE);
            value = sp.getString("tk", "");
        }
        return value;
    }

    public static void setClientCode(String clientCode) {
        if (!TextUtils.isEmpty(clientCode)) {
            putString("cl", clientCode);
        }
    }

    public static boolean hasClientCode() {
        // Checks only the store and the rg preferences, so it can return false while getClientCode
        // returns a generated device id; getNrfActiveTime depends on this stricter test.
        String cl = getString("cl", "");
        if (TextUtils.isEmpty(cl)) {
            Context context = SdkFacade.getContext();
            SharedPreferences sp = context.getSharedPreferences("rg", Context.MODE_PRIVATE);
            cl = sp.getString("cl", "");
        }
        return !TextUtils.isEmpty(cl);
    }

    public static String getClientCode() {
        // Same two sources as hasClientCode, then the device id as a last resort.
        String cl = getString("cl", "");
        if (TextUtils.isEmpty(cl)) {
            Context context = SdkFacade.getContext();
            SharedPreferences sp = context.getSharedPreferences("rg", Context.MODE_PRIVATE);
            cl = sp.getString("cl", "");
            if (TextUtils.isEmpty(cl)) {
                cl = getOrCreateId("");
            }
        }
        return cl;
    }

    public static void saveReferrerApiData(String referrer, long clickTime, long beginTime) {
        // Each value is a separate key and its own putValue; because every put resets the 500 ms
        // write delay, the three normally end up in one file write.
        PrefStore.putString("sp_key_referrer_api_data", referrer);
        PrefStore.putLong("sp_key_referrer_api_click_time", clickTime);
        PrefStore.putLong("sp_key_referrer_api_begin_time", beginTime);
    }

    public static ReferrerApiData getReferrerApiData() {
        return readReferrerApiData(true);
    }

    public static ReferrerApiData readReferrerApiData(boolean remove) {
        // Missing numeric keys read as 0 and missing data as an empty string, so the returned
        // object is never null.
        String data = getString("sp_key_referrer_api_data", "");
        long clickTime = getLong("sp_key_referrer_api_click_time", 0);
        long beginTime = getLong("sp_key_referrer_api_begin_time", 0);

        return new ReferrerApiData(data, clickTime, beginTime);
    }

    public static void setNrfActiveTime(long time) {
        // Non-positive times are ignored, which keeps 0 free to mean unset in getNrfActiveTime.
        if (time > 0) {
            putLong("nrf_act_ser_time", time);
        }
    }

    public static long getNrfActiveTime() {
        // When no time is stored and a client code exists, substitutes the first-use time, which
        // may itself be 0.
        long time = getLong("nrf_act_ser_time", 0);
        if (time == 0 && hasClientCode()) {
            time = getFirstUseTime();
        }
        return time;
    }

    public static long getFirstUseTime() {
        return getLong("key_first_use_a_l_time", 0);
    }

    static void saveTagList(List<String> tags) {
        // Writes only once: if tg already exists the new list is dropped. Tags are joined with
        // commas without escaping, e.g. [x, y] becomes x,y; a null or empty list writes nothing.
        if (tags != null && !tags.isEmpty()) {
            if (!hasKey("tg")) {
                StringBuilder builder = new StringBuilder();
                boolean isFirst = true;
                for (String tg : tags) {
                    if (isFirst) isFirst = false;
                    else {
                        builder.append(",");
                    }
                    builder.append(tg);
                }
                putString("tg", builder.toString());
            }
        }
    }

    public static String getString(String key, String default_) {
        // Blocks until the backing file has been loaded; default_ is returned only when the key is
        // absent, not when its stored value is empty.
        return instance.getStore().getValue(key, default_);
    }

    public static long getLong(String key, long default_) {
        // Reads with an empty default so a missing key fails parsing just like a malformed one;
        // both give default_. For example, stored 12 gives 12 and stored abc gives default_.
        String value = instance.getStore().getValue(key, "");
        long result;

        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
            result = default_;
        }
        return result;
    }

    public static void putString(String key, String value) {
        // Updates memory at once and schedules a file write about 500 ms later.
        instance.getStore().putValue(key, value);
    }

    public static void putInt(String key, int value) {
        putString(key, "" + value);
    }

    public static void putLong(String key, long value) {
        putString(key, "" + value);
    }

    public static boolean hasKey(String key) {
        // Presence test only; a key whose value is empty or unparsable still counts.
        return instance.getStore().containsKey(key);
    }

    private final KeyValueFile getStore() {
        if (store == null) {
            synchronized (this) {
                if (store == null) {

                    // The file name is the decimal CRC32 of the package name plus rinfo, stable
                    // per app. The empty file is created before KeyValueFile is built, so the
                    // first load finds an existing file and ends with no entries.
                    File cacheDir = getCacheDir();
                    // Re-checked because getCacheDir returns its cached File and the folder may
                    // have been removed since.
                    if (!cacheDir.isDirectory()) {
                        cacheDir.mkdirs();
                    }

                    Context context = SdkFacade.getContext();
                    String srcStrG = context.getPackageName() + "rinfo";
                    CRC32 crc32g = new CRC32();
                    byte[] bytesg = srcStrG.getBytes();
                    crc32g.update(bytesg, 0, bytesg.length);
                    long nameg = crc32g.getValue();
                    File backingFile = new File(cacheDir, "" + nameg);
                    if (!backingFile.exists()) {
                        try {
                            backingFile.createNewFile();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    store = new KeyValueFile(backingFile);
                }
            }
        }
        return store;
    }

    private final File getCacheDir() {
        if (cacheDir == null) {
            synchronized (this) {
                if (cacheDir == null) {
                    Context context = SdkFacade.getContext();
                    // The directory name is the decimal CRC32 of the package name plus rsp,
                    // created under the directory chosen by getFilesDirFor.
                    String srcStr = context.getPackageName() + "rsp";
                    CRC32 crc32 = new CRC32();
                    byte[] bytes = srcStr.getBytes();
                    crc32.update(bytes, 0, bytes.length);
                    long name = crc32.getValue();
                    File dir = getFilesDirFor(context, false);
                    File ret = new File(dir, "" + name);
                    if (!ret.exists()) ret.mkdirs();
                    if (!ret.isDirectory()) {// The path may exist as a file; fall back to a fixed folder name.
                        ret.delete();
                        ret = new File(dir, "rsp");
                        ret.mkdirs();
                    }
                    cacheDir = ret;
                }
            }
        }
        return cacheDir;
    }

    private final DeviceIdFile getIdStore() {
        if (idStore == null) {
            synchronized (this) {
                if (idStore == null) {
                    // Shares the cache directory with the key-value store, using a file named from
                    // the package name plus rcid. The file is not created here: DeviceIdFile reads
                    // a missing file as an empty id, and its first write creates it.
                    File cacheDir = getCacheDir();
                    if (!cacheDir.isDirectory()) {
                        cacheDir.mkdirs();
                    }

                    Context context = SdkFacade.getContext();
                    String srcStr = context.getPackageName() + "rcid";
                    CRC32 crc32 = new CRC32();
                    byte[] bytes = srcStr.getBytes();
                    crc32.update(bytes, 0, bytes.length);
                    long name = crc32.getValue();
                    File backingFile = new File(cacheDir, "" + name);
                    idStore = new DeviceIdFile(backingFile);
                }
            }
        }

        return idStore;
    }

    static String getOrCreateId(String preferredId) {
        // preferredId is used only when no id is stored yet; once an id exists it is returned
        // unchanged, so an empty string asks for a generated one.
        return instance.getIdStore().getId(preferredId);
    }

    /**
     * 返回配置文件目录。
     *
     * @param context context
     * @param backup 为 false 且 API 21 及以上时返回不参与备份的目录
     * @return 配置文件目录。
     */
    private File getFilesDirFor(Context context, boolean backup) {
        // The only call passes false, so on API 21 and later the files live in the no-backup
        // directory, which Android excludes from automatic backup.
        if (backup || Build.VERSION.SDK_INT < 21) {
            return context.getFilesDir();
        } else {
            return context.getNoBackupFilesDir();
        }
    }

    /**
     * Plain immutable holder for the three referrer API values read back by readReferrerApiData.
     */
    public static class ReferrerApiData {
        public final String data;
        public final long clickTime;
        public final long beginTime;

        public ReferrerApiData(String data, long clickTime, long beginTime) {
            this.data = data;
            this.clickTime = clickTime;
            this.beginTime = beginTime;
        }
    }

    /**
     * Keeps one id as the first line of its file and caches it in memory once it has been read or
     * chosen.
     */
    private static class DeviceIdFile {
        private final File file;
        private volatile String cachedId = "";

        public DeviceIdFile(File file) {
            this.file = file;
        }

        private String generateId() {
            // Builds the id from ten base-36 characters of 48 random bits, the literal 11, the
            // last three base-36 digits of the version code, the current time in base 36 and the
            // base-36 CRC32 of the package name, then pads or trims the result to 32 characters.
            StringBuilder sb = new StringBuilder(128);

            SecureRandom random = new SecureRandom();
            byte[] bytes = new byte[6];
            random.nextBytes(bytes);

            long long1 = 0;
            // Packs six random bytes big-endian into a non-negative 48-bit long; masking with 255
            // stops negative bytes from sign-extending into the higher bits.
            for (int i = 0; i < bytes.length; i++) {
                long1 <<= 8;
                long1 |= (bytes[i] & 255);
            }

            String timePart1 = Long.toString(long1, 36);
            // A 48-bit value has at most ten base-36 digits, so this only right-pads with zeros,
            // e.g. abc becomes abc0000000.
            String timePart1_10 = (timePart1 + "0000000000").substring(0, 10);
            sb.append(timePart1_10);
            sb.append("11");

            String versionCount36 = "000" + Long.toString(SdkFacade.getVersionCode(), 36);
            // Example: version code 100 is 2s in base 36; with the three-zero prefix the last
            // three characters are 02s.
            String versionCount3 = versionCount36.substring(versionCount36.length() - 3, versionCount36.length());
            sb.append(versionCount3);

            long currentTimeMillis = System.currentTimeMillis();
            String timePart2 = Long.toString(currentTimeMillis, 36);
            sb.append(timePart2);

            Context context = SdkFacade.getContext();
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "N/A";
            }
            CRC32 crc32 = new CRC32();
            byte[] packageNameBytes = packageName.getBytes();
            crc32.update(packageNameBytes, 0, packageNameBytes.length);
            long packageHash = crc32.getValue();
            String ph = Long.toString(packageHash, 36);
            sb.append(ph);

            int length = sb.length();
            // The parts total at least 17 characters, so at most 15 padding characters are needed,
            // and extra16 always has at least 17. Example: a 28-character id gets the last four
            // characters of extra16, which are the last four decimal digits of the current time.
            if (length < 32) {
                String extra16 = "0000000000000000" + currentTimeMillis;
                int length2 = extra16.length();
                sb.append(extra16.substring(length2 - 32 + length, length2));
            } else if (length > 32) {
                sb.delete(32, length);
            }

            return sb.toString();
        }

        private String readFile() {
            // Returns the first line, which is null for an empty file and an empty string when the
            // file cannot be opened; callers test both with TextUtils.isEmpty.
            String line = "";

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                line = reader.readLine();
            } catch (Exception e) {
                line = "";
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }

            return line;
        }

        private void writeFile(String str) {
            // Overwrites the file with the bare id and no line break; failures are swallowed, so
            // the id may then live only in this process's memory.
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                outputStream.write(str.getBytes());
                outputStream.flush();
            } catch (Exception e) {
                // ignored
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }

        public String getId(String preferredId) {
            // The unsynchronized check lets every call retry the file until an id appears.
            // Choosing an id happens under this object's monitor and a file lock, and the file is
            // re-read under the lock, so an id another process already stored wins over the new
            // one.
            if (TextUtils.isEmpty(cachedId)) {
                this.cachedId = readFile();
                if (TextUtils.isEmpty(cachedId)) {
                    synchronized (this) {
                        if (TextUtils.isEmpty(cachedId)) {
                            String str = TextUtils.isEmpty(preferredId) ? generateId() : preferredId;

                            // A lock file guards reading and writing the id file.
                            RandomAccessFile lockFile = null;
                            FileLock fileLock = null;
                            try {
                                // The lock sits on a sibling file named after the id file plus
                                // 0.l, so locking never touches the id file itself; an exclusive
                                // lock() needs a writable mode such as rws.
                                lockFile = new RandomAccessFile(new File(file.getAbsolutePath() + "0.l"), "rws");
                                // lock() blocks until another process holding it releases it; a
                                // FileLock only coordinates processes, which is why the
                                // synchronized block is still needed for threads.
                                fileLock = lockFile.getChannel().lock();
                                String oldStr = readFile();
                                if (!TextUtils.isEmpty(oldStr)) {// old id restored from deviceid file
                                    str = oldStr;
                                } else {
                                    writeFile(str);// write generated id into deviceid file
                                }

                            } catch (Exception e) {
                                // ignored
                                String oldStr = readFile();
                                if (!TextUtils.isEmpty(oldStr)) {// old id restored from deviceid file
                                    str = oldStr;
                                } else {
                                    writeFile(str);// write generated id into deviceid file
                                }
                            } finally {
                                // Each cleanup step swallows its own error, so a failed release
                                // neither skips the close nor loses the id already chosen.
                                if (fileLock != null) {
                                    try {
                                        fileLock.release();
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                if (lockFile != null) {
                                    try {
                                        lockFile.close();
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                            }

                            // Set after the lock is gone, so later calls return at once without
                            // touching the file or the monitor.
                            cachedId = str;
                        }
                    }
                }
            }
            return cachedId;
        }
    }

    /**
     * Mirrors a key-value text file in a map: reads wait for a load, puts update the map and
     * schedule a debounced flush, and FileObserver events on the file schedule a debounced reload.
     */
    private static class KeyValueFile extends FileObserver {
        private final File file;
        private final Object lock = new Object();
        private final Handler handler;

        /**
         * awaitLoaded waits on lock until loadFile sets this, and reload clears it again, so reads
         * pause during every reload.
         */
        private boolean loaded = false;
        /**
         * Swapped wholesale by loadFile, so it is only read or replaced while holding lock.
         */
        private Map<String, String> values;
        private Map<String, Set<String>> pendingChanges;// Stores the previous values of a key.

        public KeyValueFile(File file) {
            super(file.getAbsolutePath(), FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.MOVED_TO | FileObserver.CREATE);
            this.file = file;
            this.values = new HashMap<String, String>(10);
            this.pendingChanges = new HashMap<String, Set<String>>(10);
            // Message 100 flushes and 101 reloads; both start a fresh thread, so the looper thread
            // only does the timing.
            handler = new Handler(createLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 100:
                            scheduleWrite();
                            break;

                        case 101:
                            reload();
                            break;
                    }
                }
            };

            // The initial load starts before watching begins, and reads block in awaitLoaded until
            // it completes.
            reload();
            startWatching();
        }

        private final void awaitLoaded() {
            synchronized (lock) {
                while (!loaded) {
                    try {
                        // Interrupts are swallowed and the wait resumes, so a caller blocks until
                        // a load finishes.
                        lock.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
        }

        private final void scheduleWrite() {
            Thread thread = new Thread("rrf-0w") {
                @Override
                public void run() {
                    writeFile();
                }
            };
            thread.start();
        }

        private final void reload() {
            synchronized (lock) {
                // Cleared before the load thread starts, so reads issued during a reload wait for
                // the new data.
                loaded = false;
            }

            Thread thread = new Thread("rrf-0l") {
                @Override
                public void run() {
                    loadFile();
                }
            };
            thread.start();
        }

        private final void loadFile() {
            Map<String, String> values = new HashMap<String, String>(10);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is a key, a double quote and a colon, then the value; the first
                    // such separator splits it, e.g. tk":abc gives key tk and value abc. Lines
                    // without it are skipped.
                    int sepIndex = line.indexOf("\":");
                    if (sepIndex < 0) continue;
                    String key = line.substring(0, sepIndex);
                    String val = line.substring(sepIndex + 2, line.length());
                    values.put(key, val);
                }
            } catch (Exception e) {
                // A read error discards the partial map, which then leaves the current values
                // untouched.
                values.clear();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            // An empty result never replaces the in-memory map, so an empty or unreadable file
            // keeps the values already held.
            if (values.size() > 0) {
                synchronized (lock) {
                    this.values.clear();
                    this.values = values;
                }
            }

            synchronized (lock) {
                // Set even after a failure, so waiting readers never hang on a bad file.
                loaded = true;
                lock.notifyAll();
            }
        }

        private final void writeFile() {
            Map<String, String> cached;
            Map<String, Set<String>> changes;
            // Snapshots values and pending changes under lock and builds the text outside it. A
            // write happens only if a key's recorded previous values differ from its current
            // value: putting a then b on a missing tk leaves the null marker and a once b is
            // removed, so it writes; setting tk to its existing value a leaves nothing, so no
            // write.
            synchronized (lock) {
                cached = new HashMap<String, String>(values);
                // The copied map shares the Set objects, but clearing pendingChanges detaches
                // them, so later puts start new sets.
                changes = new HashMap<String, Set<String>>(pendingChanges);
                pendingChanges.clear();
            }

            StringBuilder sb = new StringBuilder(2048);
            boolean success = true;
            boolean oldValueExists = false;
            for (Map.Entry<String, String> entry : cached.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Set<String> oldValues = changes.get(key);
                if (oldValues != null && oldValues.size() > 0) {
                    oldValues.remove(value);
                    if (oldValues.size() > 0) {
                        oldValues.clear();
                        oldValueExists = true;
                    }
                }
                // The loop continues after a change is found because sb must hold every key, not
                // just the changed ones.
                sb.append(key).append("\":").append(value).append('\n');
            }
            if (!oldValueExists) return;//Only writes data to file when a pending key's previous value differs from its current one.

            // Stops watching so this process's own replacement of the file does not queue a reload
            // of what it just wrote.
            stopWatching();

            // Writes to a .bak sibling first so a failed write never truncates the real file; on
            // success the original is deleted and the temp file renamed over it.
            File tempFile = new File(file.getAbsoluteFile() + ".bak");
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                outputStream.write(sb.toString().getBytes());
                outputStream.flush();
            } catch (Exception e) {
                success = false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        success = false;
                    }
                }
            }

            cached.clear();

            if (success) {
                if (tempFile.exists()) {
                    file.delete();
                    tempFile.renameTo(file);
                }
            } else {
                tempFile.delete();
            }

            // Watching restarts even after a failed write, so outside changes are picked up again.
            startWatching();
        }

        private Looper createLooper() {
            try {
                // If Handler or Looper cannot be loaded, waits 200 ms before continuing; then
                // prefers the main looper and falls back to a new HandlerThread only when that
                // throws.
                Class.forName("android.os.Handler");
                Class.forName("android.os.Looper");
            } catch (Throwable e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    // ignored
                }
            }

            Looper looper;
            try {
                looper = Looper.getMainLooper();
            } catch (Throwable e) {
                // Falls back to a dedicated looper thread.
                HandlerThread thread = new HandlerThread("tempRf");
                thread.start();
                looper = thread.getLooper();
            }
            return looper;
        }

        public boolean containsKey(String key) {
            // Blocks until loaded, like getValue, so a key is never reported absent just because
            // the first load has not finished.
            awaitLoaded();
            synchronized (lock) {
                return values.containsKey(key);
            }
        }

        public String getValue(String key, String def) {
            awaitLoaded();
            synchronized (lock) {
                String value = values.get(key);
                return value != null ? value : def;
            }
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            // Masks off flag bits outside ALL_EVENTS so the switch sees only the event type.
            event = event & FileObserver.ALL_EVENTS;
            switch (event) {
                case FileObserver.MODIFY:
                case FileObserver.ATTRIB:
                case FileObserver.MOVED_TO:
                case FileObserver.CREATE:
                    // Waits 200 to 1200 ms taken from the clock; a time with remainder 350 modulo
                    // 1001 waits 550 ms. Removing the queued 101 first folds a burst of events
                    // into one reload.
                    long delay = System.currentTimeMillis() % 1001 + 200;
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, delay);
                    break;
            }
        }

        public void putValue(String key, String value) {
            synchronized (lock) {
                // Records the value being replaced, or the marker $#null#$ for a missing key, so
                // writeFile can tell whether anything changed since the last flush.
                Set<String> oldValues = pendingChanges.get(key);
                if (oldValues == null) {
                    oldValues = new HashSet<String>(4);
                    pendingChanges.put(key, oldValues);
                }
                String oldValue = values.remove(key);
                oldValues.add(oldValue != null ? oldValue : "$#null#$");
                values.put(key, value);
            }
            handler.removeMessages(100);
            // The 500 ms delay restarts on every put, so a rapid series of puts leads to one
            // flush.
            handler.sendEmptyMessageDelayed(100, 500);
        }
    }
}
