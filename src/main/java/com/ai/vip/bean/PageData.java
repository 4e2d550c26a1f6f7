/*
 * Holds one page of a paged result, meaning counters and cursor values plus a list of items, and
 * serializes all of it to JSON object text. toJsonString writes the eight scalar fields under
 * their own names. It then builds the dataList array by asking each item for its JSON text and
 * parsing that back into an object. The list goes in and out through setDataList and getDataList,
 * and the end flag is set through setIsEnd.
 */
package com.ai.vip.bean;

import app.vip.core.json.JsonConvertible;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PageData<T extends JsonConvertible> implements JsonConvertible {

    private int total;
    private long currentPage;
    private long nextPageStart;
    private boolean isEnd;
    /**
     * Starts at -1 rather than 0, so a page where this is never set writes -1.
     */
    private long nextDeadLine = -1;
    private long batchId;
    private long endTime;
    private long version;

    private List<? extends T> dataList = new ArrayList<>();


    public final void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public String toJsonString() {
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("total", total);
            dataObject.put("currentPage", currentPage);
            dataObject.put("nextPageStart", nextPageStart);
            dataObject.put("isEnd", isEnd);
            dataObject.put("nextDeadLine", nextDeadLine);
            dataObject.put("batchId", batchId);
            dataObject.put("endTime", endTime);
            dataObject.put("version", version);
            JSONArray dataArray = new JSONArray();
            // Each item's text is reparsed with new JSONObject, so it must be JSON object text;
            // array text or malformed output throws. A null list throws NullPointerException here,
            // which neither catch handles.
            for (JsonConvertible iJsonConvertible : dataList) {
                try {
                    dataArray.put(new JSONObject(iJsonConvertible.toJsonString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the item that fails to serialize is replaced by Unit; the others stay.
                    dataArray.put(Unit.INSTANCE);
                }
            }
            dataObject.put("dataList", dataArray);
            return dataObject.toString();
        } catch (JSONException e) {
            // sneakyThrow never returns normally. The throw keyword only tells the compiler the
            // branch ends, so the checked JSONException leaves without a throws clause.
            throw sneakyThrow(e);
        }
    }


    public final List<T> getDataList() {
        // The cast does not copy the stored list, so edits through the result change what
        // toJsonString writes.
        return (List<T>) (List<?>) dataList;
    }

    public final void setDataList(List<? extends T> list) {
        this.dataList = list;
    }

    // Rethrows a checked exception without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
