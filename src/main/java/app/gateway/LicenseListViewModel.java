/*
 * Builds the fixed list of open-source license entries and publishes it through the licenses
 * LiveData when getScope is called. Each entry pairs a license text read from string resources
 * through StringResources.getAppString with a short library key. Nothing runs in the background
 * and no coroutine job is started.
 */
package app.gateway;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseSavedStateViewModel;

import app.handlers.StringResources;

import java.util.ArrayList;

import jp.co.cyvatro.auth.AuthApplication;
import jp.co.cyvatro.sbiauth.R;

import app.license.AboutLicenseEntry;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseListViewModel extends BaseSavedStateViewModel {

    /**
     * Empty until getScope runs; each run replaces the value with a newly built list.
     */
    @NotNull
    public final MutableLiveData<ArrayList<AboutLicenseEntry>> licenses = new MutableLiveData<>();

    public LicenseListViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * Publishes the licenses of the bundled libraries.
     */
    @Nullable
    @Override
    public final Job getScope() {
        MutableLiveData<ArrayList<AboutLicenseEntry>> licenseData = this.licenses;
        // Filled in a fixed order (okhttp, gson, zxing_android_embedded, live_data_bus,
        // banner_view_pager), so observers always get these five entries in this order.
        ArrayList li = new ArrayList();
        AuthApplication.Companion companion = AuthApplication.Companion;
        li.add(new AboutLicenseEntry(StringResources.getAppString(companion, R.string.license_okhttp,
                "AuthApplication.instance().getString(R.string.license_okhttp)"), "okhttp"));
        li.add(new AboutLicenseEntry(StringResources.getAppString(companion, R.string.license_gson,
                "AuthApplication.instance().getString(R.string.license_gson)"), "gson"));
        li.add(new AboutLicenseEntry(StringResources.getAppString(companion, R.string.license_zxing_android_embedded,
                "AuthApplication.instance().getString(R.string.license_zxing_android_embedded)"), "zxing_android_embedded"));
        li.add(new AboutLicenseEntry(StringResources.getAppString(companion, R.string.license_live_data_bus,
                "AuthApplication.instance().getString(R.string.license_live_data_bus)"), "live_data_bus"));
        li.add(new AboutLicenseEntry(StringResources.getAppString(companion, R.string.license_banner_view_pager,
                "AuthApplication.instance().getString(R.string.license_banner_view_pager)"), "banner_view_pager"));
        // setValue publishes synchronously, and LiveData requires it on the main thread, so
        // calling getScope from a background thread throws.
        licenseData.setValue(li);
        return null;
    }

}
