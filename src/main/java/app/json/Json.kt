package app.json

/*
 * The SDK pieces import the JSON contracts from app.json as well as from app.storage.json; these
 * name the same types.
 */
typealias JsonSerializable = app.storage.json.JsonSerializable
typealias JsonDeserializer<T> = app.storage.json.JsonDeserializer<T>

/**
 * A key a stored JSON record must hold; an optional one may be missing.
 */
data class ConsistencyField(val name: String, val optional: Boolean)
