/*
 * HTTP-style status codes exposed as strings through RawValueProvider.
 */
package auth;

import org.jetbrains.annotations.NotNull;

import app.core.RawValueProvider;

public enum ApiResultCode implements RawValueProvider {
    SUCCESS_200("200"),
    SUCCESS_201("201"),
    SUCCESS_202("202"),
    SUCCESS_204("204"),
    E_400("400"),
    E_401("401"),
    E_403("403"),
    E_422("422"),
    E_429("429"),
    E_500("500"),
    E_503("503"),
    /**
     * The negative codes stand for outcomes that have no HTTP status; they are named timeout,
     * gateway and convertor.
     */
    E_TIMEOUT("-1"),
    E_GATEWAY("-2"),
    E_CONVERTOR("-3");

    @NotNull
    private final String rawValue;

    ApiResultCode(String str) {
        rawValue = str;
    }

    @NotNull
    @Override
    public String getRawValue() {
        return rawValue;
    }
}
