package security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LicenseCheckTest {

    // The keypad's licence check refuses: no licence ships, and a file that is there can't be verified.
    @Test
    public void keypadLicenceIsRefused() {
        assertEquals(LicenseCheck.ERROR_NO_LICENSE, new LicenseCheck(RuntimeEnvironment.getApplication(), "").resultCode);
        assertEquals(LicenseCheck.ERROR_NO_LICENSE,
                new LicenseCheck(RuntimeEnvironment.getApplication(), "transkey.license").resultCode);
    }
}
