package com.dorsatia.api.utils;

import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.model.Factura;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class FacturaConverterUtil {
    /**
     * Both directions use this injected mapper, so its settings decide how a Factura is written
     * and read back.
     */
    private final ObjectMapper objectMapper;

    public FacturaConverterUtil(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Convierte un objeto Factura en un JsonNode
     * @param factura el objeto Factura a convertir
     * @return JsonNode que representa la factura
     * @throws Exception si ocurre un error en la conversión
     */
    public JsonNode convertirFacturaAJsonNode(Factura factura) throws Exception {
        return objectMapper.valueToTree(factura);
    }

    /**
     * Wraps any conversion failure in a CustomException with HTTP 500 and a fixed message; the
     * original exception is not passed on, so its detail does not reach the caller.
     */
    public JsonNode convertirFacturaAJsonNodeExcepcion(Factura factura) {
        try {
            return convertirFacturaAJsonNode(factura);
        } catch (Exception e) {
            throw new CustomException("No se pudo verificar la estructura de la factura", HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Convierte un JsonNode en un objeto Factura
     * @param jsonNode el JsonNode a convertir
     * @return objeto Factura
     * @throws Exception si ocurre un error en la conversión
     */
    public Factura convertirJsonNodeAFactura(JsonNode jsonNode) throws Exception {
        return objectMapper.treeToValue(jsonNode, Factura.class);
    }
}
