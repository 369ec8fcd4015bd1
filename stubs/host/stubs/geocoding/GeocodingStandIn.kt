/*
 * Stand-in for the geocoding service the address screen calls (the Google Geocoding API,
 * GET maps/api/geocode/json?address=…&key=…&language=…). It listens on this machine and resolves
 * the address query against its own small list of places (streets in Malta), answering in the
 * service's JSON shape: "results" with address_components, formatted_address and
 * geometry.location, and a "status" (OK, ZERO_RESULTS, INVALID_REQUEST, REQUEST_DENIED).
 * The app reaches it through the geocoding_base_url setting, or the dominos.geocoding.url system
 * property (GeocodingApi.BASE_URL_PROPERTY), which start() sets.
 */
package stubs.geocoding

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.text.Normalizer
import java.util.Collections
import java.util.Locale

class GeocodingStandIn(private val places: List<Place> = PLACES) {

    data class Place(
        val street: String,
        val area: String,
        val city: String,
        val postalCode: String,
        val latitude: Double,
        val longitude: Double,
        val country: String = "MT",
        val countryName: String = "Malta",
    )

    data class Query(val address: String?, val key: String?, val language: String?, val status: String)

    private val server = MockWebServer()
    private val gson = Gson()
    private val answered = Collections.synchronizedList(mutableListOf<Query>())

    val queries: List<Query> get() = synchronized(answered) { answered.toList() }

    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(port)
        val url = server.url("/").toString()
        System.setProperty(BASE_URL_PROPERTY, url)
        return url
    }

    fun shutdown() {
        System.clearProperty(BASE_URL_PROPERTY)
        server.shutdown()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        if (request.method != "GET" || url == null || url.encodedPath.trimEnd('/') != "/maps/api/geocode/json") {
            return MockResponse().setResponseCode(404).setBody("""{"status":"NOT_FOUND"}""")
        }
        val address = url.queryParameter("address")
        val key = url.queryParameter("key")
        // The language is only recorded here and never changes the answer, unlike Google's
        // service, which localises results by it.
        val language = url.queryParameter("language")
        val body = geocode(address, key)
        answered.add(Query(address, key, language, body["status"] as String))
        return MockResponse()
            .setHeader("Content-Type", "application/json; charset=UTF-8")
            .setBody(gson.toJson(body))
    }

    fun geocode(address: String?, key: String?): Map<String, Any?> {
        // Any non-blank key is accepted, whereas Google's service answers REQUEST_DENIED for a key
        // it does not recognise.
        if (key.isNullOrBlank()) {
            return mapOf("results" to emptyList<Any>(), "status" to "REQUEST_DENIED",
                "error_message" to "The provided API key is invalid.")
        }
        val query = normalize(address.orEmpty())
        if (query.isEmpty()) {
            return mapOf("results" to emptyList<Any>(), "status" to "INVALID_REQUEST",
                "error_message" to "Invalid request. Missing the 'address' parameter.")
        }
        // A place matches only when its normalized street name appears whole in the query, and at
        // most one result is returned, unlike Google's service, which can return several
        // candidates.
        val place = places
            .filter { query.contains(normalize(it.street)) }
            .sortedWith(compareByDescending<Place> { normalize(it.street).length }
                .thenByDescending { query.contains(normalize(it.city)) || query.contains(normalize(it.area)) })
            .firstOrNull()
            ?: return mapOf("results" to emptyList<Any>(), "status" to "ZERO_RESULTS")
        val number = houseNumber(query, normalize(place.street))
        return mapOf("results" to listOf(result(place, number)), "status" to "OK")
    }

    private fun result(place: Place, number: String?): Map<String, Any?> {
        val components = mutableListOf<Map<String, Any?>>()
        if (number != null) components.add(component(number, number, "street_number"))
        components.add(component(place.street, place.street, "route"))
        components.add(component(place.area, place.area, "sublocality", "political"))
        components.add(component(place.city, place.city, "locality", "political"))
        components.add(component(place.countryName, place.country, "country", "political"))
        components.add(component(place.postalCode, place.postalCode, "postal_code"))
        // Coordinates are the place's fixed point shifted by the house number's leading digits
        // times 0.00001 degrees, so "12 Tower Road" gives 35.91262, 14.50412 rather than a real
        // location.
        val step = (number?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0) * 0.00001
        val lat = round(place.latitude + step)
        val lng = round(place.longitude + step)
        val streetLine = if (number != null) "${number}, ${place.street}" else place.street
        return mapOf(
            "address_components" to components,
            "formatted_address" to "$streetLine, ${place.city} ${place.postalCode}, ${place.countryName}",
            "geometry" to mapOf(
                "location" to mapOf("lat" to lat, "lng" to lng),
                "location_type" to if (number != null) "ROOFTOP" else "GEOMETRIC_CENTER",
            ),
            "place_id" to "standin-${normalize(place.street).replace(' ', '-')}-${number ?: "0"}",
            "types" to listOf(if (number != null) "street_address" else "route"),
        )
    }

    private fun component(longName: String, shortName: String, vararg types: String) =
        mapOf("long_name" to longName, "short_name" to shortName, "types" to types.toList())

    companion object {
        const val BASE_URL_PROPERTY = "dominos.geocoding.url"

        val PLACES = listOf(
            Place("Tower Road", "Sliema", "Sliema", "SLM 1605", 35.91250, 14.50400),
            Place("Bisazza Street", "Sliema", "Sliema", "SLM 1640", 35.91100, 14.50300),
            Place("St George's Road", "Paceville", "St Julian's", "STJ 3202", 35.91900, 14.48900),
            Place("The Strand", "Gzira", "Gzira", "GZR 1027", 35.90500, 14.49300),
            Place("Msida Seafront", "Msida", "Msida", "MSD 1000", 35.89800, 14.49000),
            Place("Republic Street", "Valletta", "Valletta", "VLT 1117", 35.89780, 14.51250),
            Place("Triq il-Marfa", "Mellieha", "Mellieha", "MLH 9064", 35.98500, 14.35000),
        )

        private fun round(value: Double): Double = Math.round(value * 1e6) / 1e6

        fun normalize(text: String): String =
            Normalizer.normalize(text, Normalizer.Form.NFD)
                .replace(Regex("\\p{M}+"), "")
                .lowercase(Locale.ROOT)
                .replace(Regex("[^a-z0-9 ]"), " ")
                .replace(Regex("\\s+"), " ")
                .trim()

        private fun houseNumber(query: String, street: String): String? {
            val at = query.indexOf(street)
            val after = query.substring(at + street.length).trim().split(" ").firstOrNull()
            if (after != null && after.firstOrNull()?.isDigit() == true) return after
            val before = query.substring(0, at).trim().split(" ").lastOrNull()
            return before?.takeIf { it.firstOrNull()?.isDigit() == true }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = GeocodingStandIn()
            println("Geocoding stand-in listening at ${standIn.start(args.firstOrNull()?.toIntOrNull() ?: 8089)}")
            Thread.currentThread().join()
        }
    }
}
