package com.dalleria.touchen.onepass.sdk;

/** The SDK's main screen session as the manager holds it; release() lets go of it. */
public class OPMainActivity {
    public void release() {
    }
}
