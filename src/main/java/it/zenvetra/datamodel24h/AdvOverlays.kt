package it.zenvetra.datamodel24h

/**
 * The advertising overlays the server names for the app (image and link of each).
 */
class AdvOverlays(val items: ArrayList<Overlay> = ArrayList()) {
    /**
     * Both fields may be null when the server leaves them out.
     */
    class Overlay(val imageUrl: String? = null, val link: String? = null)
}
