package unnamed

/** GeoSuggestApi's answers, with the members that YandexMapsApiSearcher reads. */
class GeoSuggestResponses {
    /** The first answer: the csrf token that the search asks for. */
    class Initial(val csrfToken: String)

    /** The search's answer: the objects found, the best first. */
    class Search(val data: Data) {
        class Data(val items: List<Item>)

        /** An object found: its title, its description and its coordinates (longitude, latitude). */
        class Item(val title: String, val description: String, val coordinates: List<Double>)
    }
}
