package com.tallafen.banji.common

/**
 * Build settings. The server address is a setting: the system property "banji.server" overrides it.
 */
object PackagingConfiguration {
    var serverUrl: String = System.getProperty("banji.server") ?: "http://localhost:8080/"
}
