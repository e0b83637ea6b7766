/*
 * Turns a raw server reply into a DtrustResponse by extracting the status code and detail with a
 * regex instead of a JSON parser.
 */
package app.handlers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class DtrustResponseParser {
    @NotNull
    public static final DtrustResponse parse(@NotNull String data) throws Exception {
        // The reply must begin with {"status": {"code": "<digits>", "detail": "..."} and end with
        // }. For {"status": {"code": "0", "detail": "OK"}}, group 1 is "0" and group 2 is "OK".
        // The greedy .+ extends to the last "} that still leaves a closing brace after it, and .
        // does not match line breaks, so a reply split over several lines does not match.
        String pattern = "^\\{\"status\":\\s*\\{\"code\":\\s*\"(\\d+)\",\\s*\"detail\":\\s*\"(.+)\"\\}.*\\}$";
        Pattern compiled = Pattern.compile(pattern);
        Intrinsics.checkNotNullExpressionValue(compiled, "Pattern.compile(pattern)");
        Matcher match = compiled.matcher(data);
        // Because of the ^ and $ anchors, leading whitespace or extra text around the object also
        // makes this throw.
        if (!match.find(0)) {
            throw new Exception("JSON parse failed.");
        }

        // Get the "status" code and details; a group that did not match gives ""
        String code = match.group(1);
        if (code == null) {
            code = "";
        }
        String description = match.group(2);
        if (description == null) {
            description = "";
        }
        DtrustStatus status = new DtrustStatus(code, description);

        // The whole input is kept as the result, with an empty message.
        return new DtrustResponse(status, data, "");
    }
}
