/*
 * Immutable key with a required namespace plus an optional version, prefix and token and a secure
 * flag. getQualifiedName puts the prefix before the namespace when a prefix exists.
 */
package app.analytics;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class TaskKey {
    public final String namespace;
    @Nullable
    public final String version;
    @Nullable
    public final String prefix;
    public final boolean secure;
    @Nullable
    public final String token;
    @Nullable
    public final String suffix;

    public TaskKey(String str, String str2, @Nullable String str3, boolean isSecure, @Nullable String str4, String str5) {
        // A null namespace throws NullPointerException with the message "null reference".
        this.namespace = Objects.requireNonNull(str, "null reference");
        this.version = str2;
        this.prefix = str3;
        this.secure = isSecure;
        this.token = str4;
        this.suffix = "";
    }

    public final String getQualifiedName() {
        if (this.prefix != null) {
            String str = this.namespace;
            String str2 = str;
            String prefix = this.prefix;
            // Example: prefix "app" and namespace "sync" give "app_sync". The StringBuilder
            // capacity is the prefix length, plus one for the underscore, plus the namespace
            // length.
            return new StringBuilder((prefix.length() + 1) + String.valueOf(str).length()).append(prefix).append("_").append(str2).toString();
        }
        String str3 = this.namespace;
        return str3;
    }
}
