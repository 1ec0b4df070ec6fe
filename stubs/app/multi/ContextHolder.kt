package app.multi

// The library context holder under the name TaggedHolder uses (kind 1 keeps one): a context and the role it was made for.
typealias ContextHolder = core.ContextHolder
