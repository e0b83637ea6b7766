package com.dalleria.touchen.onepass.sdk;

import android.app.Activity;

/**
 * The SDK's screen that carries out a request (extras type_loading, response_key, topsUrl, ...)
 * and answers it with OnePassManager.ResponseToApp. Launchable here; the OnePass SDK's own issue
 * fills in the UAF exchange.
 */
public class OPBackgroundActivity extends Activity {
}
