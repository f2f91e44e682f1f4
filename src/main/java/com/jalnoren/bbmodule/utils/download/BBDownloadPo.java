/*
 * A plain holder pairing a download id with a string key; the fields stay 0 and null until set.
 */
package com.jalnoren.bbmodule.utils.download;

/**
 * 下载id与包名的对应关系
 */
public class BBDownloadPo {

    private long id;
    private String key;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
