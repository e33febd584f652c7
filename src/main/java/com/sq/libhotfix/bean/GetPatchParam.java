/*
 * Holds the inputs for fetching a patch: the last-fix record, plus how many times a failed
 * download is retried and how long it waits between attempts. The constructor fills all three
 * fields. Public fields and accessors are two equivalent ways to read or change them.
 */
package com.sq.libhotfix.bean;

public class GetPatchParam {

    public int downloadRetryCount;
    public long downloadRetryInterval;
    public LastFixBean lastFixBean;

    public GetPatchParam(LastFixBean lastFixBean, int downloadRetryCount, long downloadRetryInterval) {
        this.lastFixBean = lastFixBean;
        this.downloadRetryCount = downloadRetryCount;
        this.downloadRetryInterval = downloadRetryInterval;
    }

    public int getDownloadRetryCount() {
        return downloadRetryCount;
    }

    public long getDownloadRetryInterval() {
        return downloadRetryInterval;
    }

    public LastFixBean getLastFixBean() {
        return lastFixBean;
    }

    public void setDownloadRetryCount(int downloadRetryCount) {
        this.downloadRetryCount = downloadRetryCount;
    }

    public void setDownloadRetryInterval(long downloadRetryInterval) {
        this.downloadRetryInterval = downloadRetryInterval;
    }

    public void setLastFixBean(LastFixBean lastFixBean) {
        this.lastFixBean = lastFixBean;
    }
}
