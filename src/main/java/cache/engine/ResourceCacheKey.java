/*
 * Identifies one decoded and transformed resource in the disk cache by its source key, signature,
 * target size, transformation, decoded class and options. equals and hashCode compare the same
 * fields, so equal keys hash alike in maps. updateDiskCacheKey feeds the same data into a digest
 * that names the file on disk. A static LRU cache keeps encoded class names so they are not
 * re-encoded on each digest.
 */
package cache.engine;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ResourceCacheKey
implements Key {
    public final ArrayPool arrayPool;
    public final Class<?> decodedResourceClass;
    public final int height;
    public final Options options;
    public final Key signature;
    public final Key sourceKey;
    public final Transformation<?> transformation;
    public final int width;
    /**
     * Shared by all keys; holds up to 50 entries, each mapping a decoded class to its class name
     * encoded with Key.CHARSET.
     */
    public static final LruCache<Class<?>, byte[]> classBytesCache = new LruCache<>(50L);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // An 8-byte array is borrowed from the pool to hold width then height as two big-endian
        // ints, and is returned to the pool at the end. For width 100 and height 200 the bytes are
        // 00 00 00 64 00 00 00 C8.
        byte[] sizeBytes = this.arrayPool.getExact(8, byte[].class);
        ByteBuffer.wrap(sizeBytes).putInt(this.width).putInt(this.height).array();
        // The order signature, source key, size, transformation, options, class name fixes the
        // digest; reordering or adding a field changes every disk key, so existing cached files
        // are no longer found.
        this.signature.updateDiskCacheKey(messageDigest);
        this.sourceKey.updateDiskCacheKey(messageDigest);
        messageDigest.update(sizeBytes);
        if (this.transformation != null) {
            this.transformation.updateDiskCacheKey(messageDigest);
        }
        this.options.updateDiskCacheKey(messageDigest);
        LruCache<Class<?>, byte[]> lruCache = classBytesCache;
        byte[] classNameBytes = (byte[])lruCache.get(this.decodedResourceClass);
        // On a miss the class name is encoded once and kept for later keys of the same class.
        if (classNameBytes == null) {
            classNameBytes = this.decodedResourceClass.getName().getBytes(Key.CHARSET);
            lruCache.put(this.decodedResourceClass, classNameBytes);
        }
        messageDigest.update(classNameBytes);
        this.arrayPool.put(sizeBytes);
    }

    public ResourceCacheKey(ArrayPool arrayPool, Key sourceKey, Key signature, int width, int height, Transformation<?> transformation, Class<?> decodedResourceClass, Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object object) {
        boolean same = object instanceof ResourceCacheKey;
        boolean result = false;
        // Fields are compared one by one, returning false at the first difference. Only
        // transformation may be null on either side; the other fields are dereferenced directly
        // and must be non-null.
        if (!same) return result;
        object = (ResourceCacheKey)object;
        same = result;
        if (this.height != ((ResourceCacheKey)object).height) return same;
        same = result;
        if (this.width != ((ResourceCacheKey)object).width) return same;
        same = result;
        if (!Util.bothNullOrEqual(this.transformation, ((ResourceCacheKey)object).transformation)) return same;
        same = result;
        if (!this.decodedResourceClass.equals(((ResourceCacheKey)object).decodedResourceClass)) return same;
        same = result;
        if (!this.sourceKey.equals(((ResourceCacheKey)object).sourceKey)) return same;
        same = result;
        if (!this.signature.equals(((ResourceCacheKey)object).signature)) return same;
        same = result;
        if (!this.options.equals(((ResourceCacheKey)object).options)) return same;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines fields with the multiply-by-31 scheme. A null transformation is skipped, so two
        // keys that both lack one still hash the same, matching equals.
        int baseHash = ((this.sourceKey.hashCode() * 31 + this.signature.hashCode()) * 31 + this.width) * 31 + this.height;
        int hash = baseHash;
        if (this.transformation != null) {
            hash = baseHash * 31 + this.transformation.hashCode();
        }
        return (hash * 31 + this.decodedResourceClass.hashCode()) * 31 + this.options.hashCode();
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ResourceCacheKey{sourceKey=");
        stringBuilder.append(this.sourceKey);
        stringBuilder.append(", signature=");
        stringBuilder.append(this.signature);
        stringBuilder.append(", width=");
        stringBuilder.append(this.width);
        stringBuilder.append(", height=");
        stringBuilder.append(this.height);
        stringBuilder.append(", decodedResourceClass=");
        stringBuilder.append(this.decodedResourceClass);
        stringBuilder.append(", transformation='");
        stringBuilder.append(this.transformation);
        stringBuilder.append('\'');
        stringBuilder.append(", options=");
        stringBuilder.append(this.options);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
