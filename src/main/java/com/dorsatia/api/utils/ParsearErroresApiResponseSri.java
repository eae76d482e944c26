package com.dorsatia.api.utils;

import com.dorsatia.api.restTemplate.models.ErrorComprobanteDTO;

import java.util.List;

public class ParsearErroresApiResponseSri {

    /**
     * Each error adds an "Error:" line and, when present, an "Información adicional:" line, each
     * ending in a newline. Null or empty input returns a fixed message.
     */
    public static String parsearErroresListComprobantes(List<ErrorComprobanteDTO> errores) {
        // Verificar si la lista de errores está vacía o es nula
        if (errores == null || errores.isEmpty()) {
            return "No se encontraron errores.";
        }

        // Usamos un StringBuilder para construir el mensaje final
        StringBuilder sb = new StringBuilder();

        // Recorrer la lista de errores y construir el mensaje
        if (errores != null && !errores.isEmpty()) {
            for (ErrorComprobanteDTO error : errores) {
                sb.append("Error: ").append(error.getMensaje()).append("\n");
                if (error.getInformacionAdicional() != null) {
                    sb.append("Información adicional: ").append(error.getInformacionAdicional()).append("\n");
                }
            }
        } else {
            sb.append("No se encontraron errores.");
        }

        return sb.toString();
    }

}
