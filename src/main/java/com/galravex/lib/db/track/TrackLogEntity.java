/*
 * Holds one tracking log record: an int id and its parameters kept as a JSON string. The
 * constructor sets only the JSON, so id stays 0 until setId is called.
 */
package com.galravex.lib.db.track;

public class TrackLogEntity {

    private int id;

    private String paramJson;

    public TrackLogEntity(String paramJson) {
        this.paramJson = paramJson;
    }

    public int getId() {
        return id;
    }

    public String getParamJson() {
        return paramJson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    @Override
    public String toString() {
        return "TrackLogEntity{" +
                "id=" + id +
                ", paramJson='" + paramJson + '\'' +
                '}';
    }
}
