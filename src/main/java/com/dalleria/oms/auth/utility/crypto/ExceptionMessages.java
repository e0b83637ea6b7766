/*
 * Appends an IOException's message to the given builder and returns all of the builder's text,
 * earlier contents first.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.io.IOException;

public final class ExceptionMessages {

    public static String buildMessage(IOException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }
}
