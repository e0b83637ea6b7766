package com.veltaria.ap_dtrust.id_sdk.view

/**
 * The kind of identity document the SDK screens handle: My Number card, driving licence,
 * residence card, special permanent resident certificate and passport. The name is sent as
 * image_type.
 */
enum class ImageType {
    MN, DC, RC, SP, PP
}
