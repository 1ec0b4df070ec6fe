package request

// The Alipay SDK's call context under the name the device-information cache uses.
typealias CacheParams = paycontext.CacheParams
