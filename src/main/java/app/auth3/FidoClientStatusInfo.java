/*
 * Holds a client id string and a list of type-code strings, and maps that list onto an AuthType.
 * equals, hashCode and toString give value semantics over both fields, and either field may be
 * null.
 */
package app.auth3;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import auth.AuthType;

public final class FidoClientStatusInfo {

    @Nullable() public String pkpsId = null;
    @Nullable() public LinkedList<String> types = null;

    public FidoClientStatusInfo(@Nullable() final String pkpsId, @Nullable() final LinkedList<String> types) {
        this.pkpsId = pkpsId;
        this.types = types;
    }

    /**
     * Only two shapes of the list are recognised. Exactly one element equal to "4" gives PASSCODE,
     * and two or more elements that include both "2" and "4" give BIOMETRICS_AND_PASSCODE. A null
     * or empty list, ["2"], or ["2","3"] all fall through to NONE.
     */
    @NotNull() public final AuthType getAuthType() {
        LinkedList<String> obj = this.types;
        if (obj != null && obj.size() > 0) {
            if (obj.size() == 1) {
                if (Intrinsics.areEqual(obj.get(0), "4")) {
                    return AuthType.PASSCODE;
                }
            } else if (obj.contains("2") && obj.contains("4")) {
                return AuthType.BIOMETRICS_AND_PASSCODE;
            }
        }
        return AuthType.NONE;
    }

    @Override
    public boolean equals(@Nullable() final Object other) {
        if (this != other) {
            if (!(other instanceof FidoClientStatusInfo)) {
                return false;
            }
            FidoClientStatusInfo info = (FidoClientStatusInfo) other;
            if (!Intrinsics.areEqual(this.pkpsId, info.pkpsId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.types, info.types)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int tmp;
        final int result = this.pkpsId == null ? 0 : pkpsId.hashCode();
        final LinkedList<String> obj = this.types;
        if (obj == null) {
            tmp = 0;
        } else {
            tmp = obj.hashCode();
        }
        // Combines the field hashes as 31 * h(pkpsId) + h(types), using 0 for a null field.
        // Instances that are equal under equals therefore share a hash, and two all-null instances
        // both hash to 0.
        return (result * 31 + tmp);
    }

    @Override
    @NotNull() public String toString() {
        return "FidoClientStatusInfo(pkpsId=" + this.pkpsId + ", types=" + this.types + ')';
    }

    public FidoClientStatusInfo() {
        this(null, null);
    }
}
