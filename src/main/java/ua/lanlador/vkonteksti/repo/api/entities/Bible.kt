/*
 * Serializable record giving a Bible's name, file, description and version.
 */
package ua.lanlador.vkonteksti.repo.api.entities

import kotlinx.serialization.Serializable

@Serializable
data class Bible(var name: String, var file: String, var description: String, var version: Int)
