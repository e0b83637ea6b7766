/*
 * Parses one TIFF image file directory held in a byte array into per-tag values, field types and
 * counts. All parsing runs in the constructor: it reads the 2-byte entry count at offset, decodes
 * each 12-byte entry by its type and count, stores every decoded entry in three insertion-ordered
 * maps sharing the same tag keys, and then reads the next directory's offset. Each number is read
 * by trimming a slice to a fixed width, reversing it for little-endian data, padding zeros on the
 * high side and using ByteBuffer's big-endian getters. toString prints the stored tags, with
 * rationals shown as numerator / denominator.
 */
package exif;



import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses one TIFF image file directory into tag values, types and counts.
 */
public final class ExifReader {
    // byte size of each TIFF field type
    public static final Map<Integer, Integer> typeSizes = new HashMap();
    /**
     * The whole file buffer; offsets found inside entries index it directly, not relative to
     * offset.
     */
    public final byte[] data;
    // offset of the next directory
    public int ifdOffset;
    /**
     * When true, every helper reverses bytes before reading, turning little-endian fields into the
     * big-endian order ByteBuffer expects.
     */
    public final boolean littleEndian;

    /**
     * Index in data of this directory's 2-byte entry count.
     */
    public final int offset;
    /**
     * Only toString uses these names; a tag missing here prints as "Tag".
     */
    public static final Map<Integer, String> tagNames;
    /**
     * counts, types and values always get the same key together, in entry order; a repeated tag
     * overwrites its values but keeps its first position.
     */
    public Map<Integer, Integer> counts = new LinkedHashMap();
    public Map<Integer, Integer> types = new LinkedHashMap();
    public Map<Integer, Object> values = new LinkedHashMap();


    static {
        // Codes 1 to 12 each get a size; an entry of any other type finds no size and is dropped.
        typeSizes.put(1, 1);
        typeSizes.put(2, 1);
        typeSizes.put(3, 2);
        typeSizes.put(4, 4);
        typeSizes.put(5, 8);
        typeSizes.put(6, 1);
        typeSizes.put(7, 1);
        typeSizes.put(8, 2);
        typeSizes.put(9, 4);
        typeSizes.put(10, 8);
        typeSizes.put(11, 4);
        typeSizes.put(12, 8);
        tagNames = new HashMap();
        tagNames.put(256, "ImageWidth");
        tagNames.put(257, "ImageLength");
        tagNames.put(258, "BitsPerSample");
        tagNames.put(259, "Compression");
        tagNames.put(262, "PhotometricInterpretation");
        tagNames.put(273, "StripOffsets");
        tagNames.put(278, "RowsPerStrip");
        tagNames.put(279, "StripByteCounts");
        tagNames.put(282, "XResolution");
        tagNames.put(283, "YResolution");
        tagNames.put(296, "ResolutionUnit");
        tagNames.put(320, "ColorMap");
        tagNames.put(254, "NewSubfileType");
        tagNames.put(277, "SamplesPerPixel");
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Counts printed entries so that a newline goes before every entry but the first.
        int appended = 0;

        for(Iterator iterator = this.values.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (appended != 0) {
                builder.append("\n");
            }

            Integer tag = (Integer)entry.getKey();
            Object value = entry.getValue();
            Integer type = this.types.get(tag);
            if (type != null) {
                String name = tagNames.containsKey(tag) ? tagNames.get(tag) : "Tag";
                Integer count = this.counts.get(tag);
                if (count != null) {
                    if (count == 1) {
                        // A single value prints as itself, or as a fraction for types 5 and 10,
                        // e.g. XResolution(282) = 72 / 1.
                        builder.append(name + "(" + tag + ") = " + (type != 5 && type != 10 ? value.toString() : this.formatRational(value)));
                    } else {
                        builder.append(name + "(" + tag + ") = ");
                        // Several values are held in an array, primitive or long[][], so
                        // reflection reads them generically; a char array prints one character per
                        // item.
                        int length = Array.getLength(value);
                        StringBuilder items = new StringBuilder("[");

                        for(int index = 0; index < length; ++index) {
                            if (index != 0) {
                                items.append(", ");
                            }

                            items.append(type != 5 && type != 10 ? Array.get(value, index).toString() : this.formatRational(Array.get(value, index)));
                        }

                        builder.append(items.append("]").toString());
                    }
                    ++appended;
                }
            }
        }

        return builder.toString();
    }

    public final String formatRational(Object value) {
        // Accepts any two-element array through reflection; a non-array also throws
        // IllegalArgumentException, from Array.getLength.
        if (Array.getLength(value) != 2) {
            throw new IllegalArgumentException("given argument must be num array with two elements");
        } else {
            return Array.get(value, 0) + " / " + Array.get(value, 1);
        }
    }

    public final long[] toLongArray(Object value) {
        // Elements must box to Number, as those of short, int, long, float, double and byte arrays
        // do; a single Number becomes a one-element array.
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            long[] result = new long[length];

            for(int index = 0; index < length; ++index) {
                result[index] = ((Number)Array.get(value, index)).longValue();
            }

            return result;
        } else {
            return new long[]{((Number)value).longValue()};
        }
    }

    public ExifReader(byte[] data, int offset, boolean littleEndian) {
        this.data = data;
        this.offset = offset;
        this.littleEndian = littleEndian;
        // Two bytes read through readInt are zero-padded to an unsigned count: little-endian 0x0A
        // 0x00 reverses to 0x00 0x0A and gives 10.
        int entryCount = this.readInt(Arrays.copyOfRange(this.data, this.offset, this.offset + 2));
        // Entries start right after the count and follow each other every 12 bytes.
        int entryStart = this.offset + 2;

        // each entry: tag (2 bytes), type (2), count (4), value or value offset (4)
        for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
            int typeStart = entryStart + 2;
            int tag = this.readInt(Arrays.copyOfRange(this.data, entryStart, typeStart));
            int countStart = entryStart + 4;
            int type = this.readInt(Arrays.copyOfRange(this.data, typeStart, countStart));
            int valueStart = entryStart + 8;
            // The 4-byte count is read as a signed int, so a count of 2^31 or more turns negative
            // and, like zero, matches neither branch and leaves the entry out.
            int count = this.readInt(Arrays.copyOfRange(this.data, countStart, valueStart));
            int entryEnd = entryStart + 12;
            // The 4-byte value field stays as bytes until the type decides how to read it.
            byte[] valueBytes = Arrays.copyOfRange(this.data, valueStart, entryEnd);
            Object value = null;
            // A single value sits in the 4-byte value field itself, except rationals and doubles.
            if (count == 1) {
                Integer size = typeSizes.get(type);
                if (size != null) {
                    switch(type) {
                        case 1:
                        case 8:
                            // Type 1 reads one zero-padded byte, so 0 to 255; type 8 reads two
                            // bytes as a signed short.
                            value = this.toShort(valueBytes, size);
                            break;
                        case 2:
                            // Only the first byte is used, cast straight to char.
                            value = (char)valueBytes[0];
                            break;
                        case 3:
                        case 9:
                            // Type 3 reads two zero-padded bytes, so 0 to 65535; type 9 reads all
                            // four as a signed int.
                            value = readIntOrdered(valueBytes, size, this.littleEndian);
                            break;
                        case 4:
                            // Four bytes zero-padded to eight give an unsigned value: FF FF FF FF
                            // becomes 4294967295.
                            value = this.toLong(valueBytes, size);
                            break;
                        case 5:
                        case 10:
                            // rationals do not fit in the entry, so it holds their offset
                            int valueOffset = this.readInt(valueBytes);
                            value = this.readRationals(Arrays.copyOfRange(this.data, valueOffset, size + valueOffset), type);
                            break;
                        case 6:
                        case 7:
                            // Types 6 and 7 keep the first byte as a signed Byte.
                            value = valueBytes[0];
                            break;
                        case 11:
                            value = this.toFloat(valueBytes, size);
                            break;
                        case 12:
                            // doubles do not fit in the entry either, so it holds their offset
                            int doubleOffset = this.readInt(valueBytes);
                            value = this.toDouble(Arrays.copyOfRange(this.data, doubleOffset, doubleOffset + size), size);
                    }
                }
            } else if (count > 1) {
                // Normally the field is an index into data where the run of count elements starts.
                int valueOffset = this.readInt(valueBytes);
                Integer size = typeSizes.get(type);
                // Multiplying as long stops huge counts from overflowing; three type-1 bytes (3)
                // or two type-3 shorts (4) qualify, while a type-4 pair (8) does not.
                if (size != null && (long) count * size <= 4) {
                    // values that fit in four bytes sit in the value field itself
                    valueOffset = valueStart;
                }
                // Only a run lying wholly inside data is decoded; otherwise the entry gets no
                // value and is not stored.
                if (size != null && this.fitsInData(valueOffset, count, size)) {
                    switch(type) {
                        case 1:
                        case 8:
                            short[] shorts = new short[count];
                            value = shorts;

                            for(int index = 0; index < count; ++index) {
                                // Each element is read from its own size-byte chunk, after which
                                // valueOffset steps on by size.
                                byte[] chunk = Arrays.copyOfRange(this.data, valueOffset, valueOffset + size);
                                shorts[index] = this.toShort(chunk, chunk.length);
                                valueOffset = valueOffset + size;
                            }

                            break;
                        case 2:
                            // count bytes are decoded with the platform default charset and
                            // returned as a char array.
                            value = (new String(Arrays.copyOfRange(this.data, valueOffset, valueOffset + count)).toCharArray());
                            break;
                        case 3:
                        case 9:
                            int[] ints = new int[count];
                            value = ints;

                            for(int index = 0; index < count; ++index) {
                                // The widths match the single case: type 3 is unsigned 16-bit and
                                // type 9 is signed 32-bit.
                                ints[index] = this.readInt(Arrays.copyOfRange(this.data, valueOffset, valueOffset + size));
                                valueOffset = valueOffset + size;
                            }

                            break;
                        case 4:
                            long[] longs = new long[count];
                            value = longs;

                            for(int index = 0; index < count; ++index) {
                                byte[] chunk = Arrays.copyOfRange(this.data, valueOffset, valueOffset + size);
                                // Each 4-byte chunk zero-extends to an unsigned long.
                                longs[index] = this.toLong(chunk, chunk.length);
                                valueOffset = valueOffset + size;
                            }

                            break;
                        case 5:
                        case 10:
                            long[][] rationals = new long[count][2];
                            value = rationals;

                            for(int index = 0; index < count; ++index) {
                                // Each 8-byte chunk gives one row of numerator and denominator.
                                long[] rational = this.readRationals(Arrays.copyOfRange(this.data, valueOffset, valueOffset + size), type);
                                rationals[index][0] = rational[0];
                                rationals[index][1] = rational[1];
                                valueOffset = valueOffset + size;
                            }

                            break;
                        case 6:
                        case 7:
                            value = Arrays.copyOfRange(this.data, valueOffset, valueOffset + count);
                            break;
                        case 11:
                            float[] floats = new float[count];
                            value = floats;

                            for(int index = 0; index < count; ++index) {
                                byte[] chunk = Arrays.copyOfRange(this.data, valueOffset, valueOffset + size);
                                // Each 4-byte chunk gives one float from its IEEE bits.
                                floats[index] = this.toFloat(chunk, chunk.length);
                                valueOffset = valueOffset + size;
                            }

                            break;
                        case 12:
                            double[] doubles = new double[count];
                            value = doubles;

                            for(int index = 0; index < count; ++index) {
                                byte[] chunk = Arrays.copyOfRange(this.data, valueOffset, valueOffset + size);
                                doubles[index] = this.toDouble(chunk, chunk.length);
                                valueOffset = valueOffset + size;
                            }
                    }
                }
            }

            // An entry of unknown type, with an out-of-range run or with a non-positive count ends
            // here with no value and leaves no trace in any map.
            if (value != null) {
                this.values.put(tag, value);
                this.types.put(tag, type);
                this.counts.put(tag, count);
            }

            // The step happens whether or not the entry was stored, so one skipped entry does not
            // shift the rest.
            entryStart = entryStart + 12;
        }

        // The four bytes after the last entry hold the next directory's offset; in TIFF, zero
        // means there is no further directory.
        this.ifdOffset = this.readInt(Arrays.copyOfRange(this.data, entryStart, entryStart + 4));
    }

    private boolean fitsInData(int start, int count, int size) {
        // Widening to long keeps count * size and the subtraction from overflowing; e.g. length
        // 100, start 96, count 2 and size 2 give 4 <= 4, so the run fits exactly.
        return start >= 0 && start <= this.data.length && (long) count * size <= (long) (this.data.length - start);
    }

    public int getCompression() {
        // A single tag 259 value is stored as a Short or an Integer, both of them Number; when the
        // tag is missing the result is 1, TIFF's code for no compression.
        Number compression = (Number)this.values.get(259);
        return compression != null ? compression.intValue() : 1;
    }

    public static byte[] normalizeBytes(byte[] bytes, int size, boolean reverse) {
        // Longer input keeps its first size bytes before any reversal, which for a little-endian
        // field holding a narrower value keeps the value's own bytes.
        if (bytes.length > size) {
            bytes = Arrays.copyOfRange(bytes, 0, size);
        } else if (bytes.length < size) {
            throw new IllegalArgumentException("the length of given byte array, " + bytes.length + " must be " + size + " or more which is given size");
        }

        // Example: {0x34, 0x12} with reverse gives {0x12, 0x34}, which ByteBuffer reads as 0x1234.
        if (reverse) {
            int length = bytes.length;
            byte[] reversed = new byte[length];

            for(int index = 0; index < length; ++index) {
                reversed[index] = bytes[length - index - 1];
            }

            return reversed;
        } else {
            return bytes;
        }
    }

    public final int readInt(byte[] bytes) {
        // The whole array length is the width, so an array longer than 4 bytes throws.
        return this.readIntSized(bytes, bytes.length);
    }

    public final int readIntSized(byte[] bytes, int size) {
        return readIntOrdered(bytes, size, this.littleEndian);
    }

    /**
     * Widths under 4 are zero-padded and read unsigned, while width 4 is signed: little-endian 01
     * 00 00 80 reverses to 80 00 00 01 and gives -2147483647.
     */
    public static int readIntOrdered(byte[] bytes, int size, boolean littleEndian) {
        if (size > 4) {
            throw new IllegalArgumentException("given splitSize must be 4 or smaller");
        } else {
            byte[] normalized = normalizeBytes(bytes, size, littleEndian);
            byte[] padding = new byte[4 - normalized.length];
            ByteBuffer buffer = ByteBuffer.allocate(4);
            return ByteBuffer.wrap(buffer.put(padding).put(normalized).array()).getInt();
        }
    }

    // type 5 holds unsigned parts, type 10 signed ones
    public final long[] readRationals(byte[] bytes, int type) {
        // The numerator comes from bytes 0 to 3 and the denominator from bytes 4 to 7.
        int partSize = 4;
        if (type != 5 && type != 10) {
            throw new IllegalArgumentException("type must be 5 or 10, but given is " + type);
        } else {
            long[] rational = new long[2];
            int position = 0;

            for(int index = 0; index < rational.length; ++index) {
                byte[] chunk = Arrays.copyOfRange(bytes, position, position + partSize);
                if (type == 5) {
                    // Type 5 parts zero-extend through toLong, so each lies in 0 to 4294967295.
                    rational[index] = toLong(chunk, partSize);
                } else {
                    // Type 10 parts are signed ints widened to long.
                    rational[index] = readIntSized(chunk, partSize);
                }

                position += partSize;
            }

            return rational;
        }
    }

    public final float toFloat(byte[] bytes, int size) {
        // Uses the same trim, reverse and pad steps as readIntOrdered; with size 4 the bytes are
        // the float's IEEE bits.
        boolean reverse = this.littleEndian;
        if (size > 4) {
            throw new IllegalArgumentException("given splitSize must be 4 or smaller");
        } else {
            byte[] normalized = normalizeBytes(bytes, size, reverse);
            byte[] padding = new byte[4 - normalized.length];
            ByteBuffer buffer = ByteBuffer.allocate(4);
            return ByteBuffer.wrap(buffer.put(padding).put(normalized).array()).getFloat();
        }
    }

    public final double toDouble(byte[] bytes, int size) {
        boolean reverse = this.littleEndian;
        if (size > 8) {
            throw new IllegalArgumentException("given splitSize must be 8 or smaller");
        } else {
            byte[] normalized = normalizeBytes(bytes, size, reverse);
            byte[] padding = new byte[8 - normalized.length];
            ByteBuffer buffer = ByteBuffer.allocate(8);
            return ByteBuffer.wrap(buffer.put(padding).put(normalized).array()).getDouble();
        }
    }

    public final long toLong(byte[] bytes, int size) {
        // Sizes below 8 zero-extend, which is how 4-byte fields become unsigned values.
        boolean reverse = this.littleEndian;
        if (size > 8) {
            throw new IllegalArgumentException("given splitSize must be 8 or smaller");
        } else {
            byte[] normalized = normalizeBytes(bytes, size, reverse);
            byte[] padding = new byte[8 - normalized.length];
            ByteBuffer buffer = ByteBuffer.allocate(8);
            return ByteBuffer.wrap(buffer.put(padding).put(normalized).array()).getLong();
        }
    }

    public final short toShort(byte[] bytes, int size) {
        // Size 1 gives 0 to 255 through zero padding, and size 2 gives a signed short.
        boolean reverse = this.littleEndian;
        if (size > 2) {
            throw new IllegalArgumentException("given splitSize must be 2 or smaller");
        } else {
            byte[] normalized = normalizeBytes(bytes, size, reverse);
            byte[] padding = new byte[2 - normalized.length];
            ByteBuffer buffer = ByteBuffer.allocate(2);
            return ByteBuffer.wrap(buffer.put(padding).put(normalized).array()).getShort();
        }
    }
}
