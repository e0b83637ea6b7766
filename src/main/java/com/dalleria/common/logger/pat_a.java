package com.dalleria.common.logger;

/** The SDK's log file settings: B() is the one instance, B(int) sets the largest log size. */
final class pat_a {
    private static final pat_a instance = new pat_a();
    private int maxSize;

    static pat_a B() {
        return instance;
    }

    void B(int maxSize) {
        this.maxSize = maxSize;
    }

    int maxSize() {
        return maxSize;
    }
}
