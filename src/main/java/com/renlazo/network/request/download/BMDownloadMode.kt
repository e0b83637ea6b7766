package com.renlazo.network.request.download

/**
 * Decides what happens when the target file already exists.
 */
enum class BMDownloadMode {
    OVERWRITE, // If the file already exists, overwrite it.
    CONTINUE // If the file already exists, continues to download where it left off.
}
