package live.hms.video.sdk.models

/** The SDK's HLS streaming settings; the live session keeps one (it reads no member of it). */
class HMSHLSConfig
