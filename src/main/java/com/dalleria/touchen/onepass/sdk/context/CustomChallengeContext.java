package com.dalleria.touchen.onepass.sdk.context;

/** The OnePass server's custom challenge, carried in SendUAFResponse and ServerResponse. */
public class CustomChallengeContext {
    private String customChallenge;
    private String extension;

    public String getCustomChallenge() {
        return customChallenge;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
