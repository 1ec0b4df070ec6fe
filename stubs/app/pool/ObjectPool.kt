package app.pool

// The same SDK object pool under the other name the code uses.
typealias ObjectPool = pool.ObjectPool
