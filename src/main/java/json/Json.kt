package json

typealias JsonName = com.google.gson.annotations.SerializedName

typealias Exposed = com.google.gson.annotations.Expose
