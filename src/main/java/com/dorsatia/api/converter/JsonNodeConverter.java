/*
 * JPA attribute converter that writes a JsonNode as its JSON text and parses that text back with
 * one shared ObjectMapper. Null passes through as null in both directions.
 */
package com.dorsatia.api.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

/**
 * Guarda un JsonNode como texto JSON (columna jsonb) y lo vuelve a leer.
 */
@Converter
public class JsonNodeConverter implements AttributeConverter<JsonNode, String> {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public String convertToDatabaseColumn(JsonNode valor) {
        return valor == null ? null : valor.toString();
    }

    @Override
    public JsonNode convertToEntityAttribute(String json) {
        try {
            return json == null ? null : MAPPER.readTree(json);
        } catch (JsonProcessingException e) {
            // Unparseable stored text surfaces while the entity is loaded, as an unchecked
            // exception that keeps the Jackson error as its cause.
            throw new IllegalArgumentException("JSON de factura no válido", e);
        }
    }
}
