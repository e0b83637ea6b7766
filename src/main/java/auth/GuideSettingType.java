/*
 * Two constants whose raw values are their own upper-case names, served through RawValueProvider.
 */
package auth;

import org.jetbrains.annotations.NotNull;

import app.core.RawValueProvider;

public enum GuideSettingType implements RawValueProvider {
    GUIDE("GUIDE"),
    SETTING("SETTING");

    @NotNull
    private final String rawValue;

    GuideSettingType(String str) {
        rawValue = str;
    }

    @NotNull
    @Override
    public String getRawValue() {
        return rawValue;
    }
}
