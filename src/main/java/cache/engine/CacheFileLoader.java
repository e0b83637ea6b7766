/*
 * Searches the disk cache for an already transformed resource, trying each pair of source key and
 * resource class from the helper and building a ResourceCacheKey for it. When a cached file
 * exists, its model loaders are tried in turn until one fetch starts with this object as callback.
 * The fetch result or failure then goes to the stored callback tagged RESOURCE_DISK_CACHE, and the
 * index fields keep the search position between calls to a().
 */
package cache.engine;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.util.List;

public class CacheFileLoader
implements j1.g_2, DataFetcher.DataCallback<Object> {
    public final j1.g_2.a_2 callback;
    public File cacheFile;
    public h1.c_2 currentSourceKey;
    public volatile n1.n_2.a_2<?> activeLoadData;
    public final j1.h_2<?> helper;
    public ResourceCacheKey cacheKey;
    public List<n1.n_2<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    /**
     * Starts at -1 so the first pre-increment reaches 0. With 2 source keys and 3 classes, a()
     * visits (0,0),(0,1),(0,2),(1,0),(1,1),(1,2), then returns false.
     */
    public int resourceClassIndex = -1;
    public int sourceIndex;

    @Override
    public boolean a() {
        List<h1.c_2> sourceKeys = this.helper.a();
        if (sourceKeys.isEmpty()) {
            return false;
        }
        List resourceClasses = this.helper.e();
        if (resourceClasses.isEmpty()) {
            // Having no resource classes is accepted only when the requested class is File;
            // otherwise there is no load path and it throws.
            if (!File.class.equals(this.helper.k)) {
                throw new IllegalStateException("Failed to find any load path from "
                        + String.valueOf(this.helper.d.getClass()) + " to " + this.helper.k);
            }
            return false;
        }
        while (true) {
            // Leftover loaders for the last found file are tried first; the index only grows, so
            // each loader is tried once.
            if (this.modelLoaders != null && this.modelLoaderIndex < this.modelLoaders.size()) {
                this.activeLoadData = null;
                boolean started = false;
                while (!started && this.modelLoaderIndex < this.modelLoaders.size()) {
                    n1.n_2 modelLoader = this.modelLoaders.get(this.modelLoaderIndex++);
                    this.activeLoadData = modelLoader.a(this.cacheFile, this.helper.e, this.helper.f, this.helper.i);
                    if (this.activeLoadData != null && this.helper.h(this.activeLoadData.c.a())) {
                        this.activeLoadData.c.f(this.helper.o, this);
                        started = true;
                    }
                }
                // False means no loader for this file started; a later call skips the spent list
                // and moves to the next pair.
                return started;
            }
            // 次のリソースクラスへ進み、尽きたら次のソースキーへ進む
            if (++this.resourceClassIndex >= resourceClasses.size()) {
                if (++this.sourceIndex >= sourceKeys.size()) {
                    return false;
                }
                this.resourceClassIndex = 0;
            }
            h1.c_2 sourceKey = sourceKeys.get(this.sourceIndex);
            Class resourceClass = (Class) resourceClasses.get(this.resourceClassIndex);
            h1.h_2 transformation = this.helper.g(resourceClass);
            this.cacheKey = new ResourceCacheKey(this.helper.c.a, sourceKey, this.helper.n, this.helper.e, this.helper.f, transformation, resourceClass, this.helper.i);
            File file = this.helper.b().a(this.cacheKey);
            this.cacheFile = file;
            if (file != null) {
                this.currentSourceKey = sourceKey;
                this.modelLoaders = this.helper.c.b.f(file);
                this.modelLoaderIndex = 0;
            }
        }
    }

    public CacheFileLoader(j1.h_2<?> helper, j1.g_2.a_2 callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        this.callback.c(this.cacheKey, e, this.activeLoadData.c, DataSource.RESOURCE_DISK_CACHE);
    }

    @Override
    public void cancel() {
        // Reads the volatile field once, so the check and the cancel see the same load data.
        n1.n_2.a_2<?> loadData = this.activeLoadData;
        if (loadData != null) {
            loadData.c.cancel();
        }
    }

    @Override
    public void onDataReady(Object object) {
        this.callback.e(this.currentSourceKey, object, this.activeLoadData.c, DataSource.RESOURCE_DISK_CACHE, this.cacheKey);
    }
}
