package com.zallevan.client.trace;

/** The ELK log index's host the host app hands in at init ({@code elkDomainName}). */
public final class ElkConfig {
    private static volatile String domainName = "";

    private ElkConfig() {
    }

    public static void setDomainName(String domain) {
        domainName = domain == null ? "" : domain;
    }

    public static String getDomainName() {
        return domainName;
    }
}
