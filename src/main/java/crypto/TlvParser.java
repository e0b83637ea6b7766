/*
 * Splits byte strings into tag-length-value entries and looks entries up by tag. parseTlv walks
 * the data from an offset, reading a fixed-size tag, a length field of one to four bytes and the
 * value. It returns the entries found so far as soon as the data runs short or the entry limit is
 * reached. findEntry then returns the first entry whose tag bytes match, and parseTlvWithDefaults
 * lets callers replace the offset or the limit with 0 through mask bits.
 */
package crypto;

import java.util.Arrays;
import java.util.List;

import kotlin.ExperimentalUnsignedTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class TlvParser {



    @ExperimentalUnsignedTypes
    @Nullable
    public static final TlvEntry findEntry(@NotNull byte[] tag, @NotNull List<TlvEntry> list) {
        for (TlvEntry next : list) {
            // Compares tag contents, not references; gives null when no entry matches.
            if (Arrays.equals(next.tag, tag)) {
                return next;
            }
        }
        return null;
    }

    @ExperimentalUnsignedTypes
    @NotNull
    public static final List<TlvEntry> parseTlv(@NotNull byte[] data, int offset, int tagLength, int maxEntries) {
        Intrinsics.checkNotNullParameter(data, "data");
        List list = EmptyList.INSTANCE;
        int length = data.length;
        // Empty data gives an empty list whatever the offset.
        if (length == 0) {
            return list;
        }
        int position = offset;
        while (true) {
            int lengthStart = position + tagLength;
            // Parsing goes on only while at least two bytes remain from the length field on;
            // otherwise the entries so far are returned.
            if (lengthStart >= length - 1) {
                return list;
            }
            // A limit of 0 or less never equals a non-empty list's size, so it means no limit.
            if (list.size() > 0 && list.size() == maxEntries) {
                return list;
            }
            byte[] tag = ArraysKt.copyOfRange(data, position, lengthStart);
            int lengthFieldSize = data[lengthStart] == ((byte) 129) ? 2 : data[lengthStart] == ((byte) 130) ? 3 : data[lengthStart] == ((byte) 131) ? 4 : 1;
            // Stops if the length field itself would run past the data; e.g. 0x82 needs two more
            // bytes after it.
            if (lengthStart + lengthFieldSize > length) {
                return list;
            }
            // BER length: 0x81..0x83 announce 1-3 following length bytes, otherwise the byte is the length itself.
            // first = value length, second = number of bytes used by the length field
            Pair keyValuePair = data[lengthStart] == ((byte) 129) ? new Pair(Integer.valueOf(data[lengthStart + 1] & 255), 2) : data[lengthStart] == ((byte) 130) ? new Pair(Integer.valueOf(((data[lengthStart + 1] & 255) << 8) + (data[lengthStart + 2] & 255)), 3) : data[lengthStart] == ((byte) 131) ? new Pair(Integer.valueOf(((data[lengthStart + 1] & 255) << 16) + ((data[lengthStart + 2] & 255) << 8) + (data[lengthStart + 3] & 255)), 4) : new Pair(Integer.valueOf(data[lengthStart] & 255), 1);
            byte[] lengthBytes = ArraysKt.copyOfRange(data, lengthStart, ((Number) keyValuePair.getSecond()).intValue() + lengthStart);
            int valueStart = ((Number) keyValuePair.getSecond()).intValue() + lengthStart;
            int valueLength = ((Number) keyValuePair.getFirst()).intValue();
            int valueEnd = valueLength + valueStart;
            // A value that runs past the end stops parsing instead of throwing, and earlier
            // entries are kept.
            if (valueEnd > length) {
                return list;
            }
            // e.g. 5A 02 AA BB at offset 0 with tag length 1: tag {5A}, one-byte length 2, value
            // {AA, BB}, and the next entry would start at 4, where the loop ends.
            list = CollectionsKt.plus(list, new TlvEntry(tag, valueLength, valueLength <= 0 ? new byte[0] : ArraysKt.copyOfRange(data, valueStart, valueEnd), lengthBytes));
            position = valueEnd;
        }
    }

    public static List<TlvEntry> parseTlvWithDefaults(byte[] data, int offset, int tagLength, int maxEntries, int defaultsMask) {
        // The 2 bit of defaultsMask replaces offset with 0, and the 8 bit replaces maxEntries with
        // 0, which removes the entry limit.
        return parseTlv(data, (defaultsMask & 2) != 0 ? 0 : offset, tagLength, (defaultsMask & 8) != 0 ? 0 : maxEntries);
    }


}
