package b3

// Shortened name of kotlin.reflect.KProperty (the property a delegate serves).
typealias m = kotlin.reflect.KProperty<*>
