/*
 * Two serializers that store java.time values as plain strings through toString and parse, so a
 * value round-trips to an equal one. parse throws DateTimeParseException on unreadable text, which
 * fails the decoding.
 */
package ua.lanlador.vkonteksti.repo.api.entities

import java.time.LocalDate
import java.time.OffsetDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * An OffsetDateTime as an ISO-8601 string, e.g. "2026-10-01T09:00:00+03:00".
 */
object OffsetDateTimeSerializer : KSerializer<OffsetDateTime> {
    /**
     * A primitive STRING descriptor makes formats such as JSON write a bare string, not an object.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("OffsetDateTime", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: OffsetDateTime) =
        encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): OffsetDateTime =
        OffsetDateTime.parse(decoder.decodeString())
}

/**
 * A LocalDate as an ISO-8601 string, e.g. "2026-10-03".
 */
object LocalDateSerializer : KSerializer<LocalDate> {
    /**
     * Its own serial name keeps it distinct from the OffsetDateTime descriptor.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LocalDate", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: LocalDate) =
        encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): LocalDate =
        LocalDate.parse(decoder.decodeString())
}
