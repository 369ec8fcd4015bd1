package json

/**
 * The Gson annotations under the names the models use: JsonName is the JSON key of a field and
 * Exposed marks a field Gson reads and writes.
 */
typealias JsonName = com.google.gson.annotations.SerializedName

typealias Exposed = com.google.gson.annotations.Expose
