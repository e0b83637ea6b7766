package com.dalleria.common.logger;

/** The SDK's log file settings: the one instance holds the largest log size. */
final class LogFileSettings {
    private static final LogFileSettings instance = new LogFileSettings();
    private int maxSize;

    static LogFileSettings getInstance() {
        return instance;
    }

    void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    int maxSize() {
        return maxSize;
    }
}
