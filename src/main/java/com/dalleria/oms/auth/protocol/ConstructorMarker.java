package com.dalleria.oms.auth.protocol;

// Marker parameter type for the accessible RecordHolder constructor
class ConstructorMarker {
}
