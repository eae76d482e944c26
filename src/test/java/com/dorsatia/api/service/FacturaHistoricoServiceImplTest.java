package com.dorsatia.api.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.dorsatia.api.IntegracionTest;
import com.dorsatia.api.entity.TFacturaHistorico;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;
import com.dorsatia.api.restTemplate.models.ErrorComprobanteDTO;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The state rules that the invoice, the retries and the mails rest on. */
class FacturaHistoricoServiceImplTest extends IntegracionTest {

    @Autowired
    private FacturaHistoricoService servicio;

    private String nuevaFila() {
        String clave = UUID.randomUUID().toString().replace("-", "");
        servicio.saveFacturaHistorico(TFacturaHistorico.inicarProceso("17/12/2026", "001-001-000000001", "empresa",
                clave, JsonNodeFactory.instance.objectNode(), "juan@cliente.com"));
        return clave;
    }

    private Map<String, Object> fila(String clave) {
        return jdbc.queryForMap("select * from t_factura_historico where clave_acceso = ?", clave);
    }

    private static ApiRespuestaDTO respuesta(String estado, String numero, String... mensajes) {
        return new ApiRespuestaDTO(estado, numero, numero == null ? null : LocalDateTime.now(), "PRUEBAS",
                List.of(mensajes).stream().map(m -> new ErrorComprobanteDTO(numero, "1", m, null, "ERROR")).toList());
    }

    @Test
    void registraLaRespuestaDelSri() {
        String autorizada = nuevaFila();
        servicio.procesarYActualizarEstadoFactura(respuesta("AUTORIZADO", autorizada), "empresa", autorizada);
        assertThat(fila(autorizada)).containsEntry("estado", "AUTORIZADO").containsEntry("reintentos", 1);
        assertThat(fila(autorizada).get("fecha_autorizacion")).isNotNull();

        String sinRed = nuevaFila();
        ApiRespuestaDTO red = servicio.procesarYActualizarEstadoFactura(respuesta("NETWORK_ERROR", null, "Connection refused"),
                "empresa", sinRed);
        assertThat(red.getEstado()).isEqualTo("PENDIENTE");
        assertThat(fila(sinRed)).containsEntry("estado", "PENDIENTE").containsEntry("mensaje_error", "Connection refused; ");

        String devuelta = nuevaFila();
        servicio.procesarYActualizarEstadoFactura(respuesta("DEVUELTA", null, "CLAVE NO VALIDA", "ERROR EN DIFERENCIAS"),
                "empresa", devuelta);
        assertThat(fila(devuelta)).containsEntry("estado", "PENDIENTE")
                .containsEntry("mensaje_error", "CLAVE NO VALIDA; ERROR EN DIFERENCIAS; ");
    }

    @Test
    void registraElEnvioDelCorreo() {
        String enviado = nuevaFila();
        servicio.actualizarEstadoEnviadoFactura("CORREO_ENVIADO", enviado, null);
        assertThat(fila(enviado)).containsEntry("descripcion_envio_correo", "CORREO_ENVIADO").containsEntry("intentos_envio_correo", 1);
        assertThat(fila(enviado).get("fecha_envio_correo")).isNotNull();

        String fallido = nuevaFila();
        servicio.actualizarEstadoEnviadoFactura("FALLO_ENVIO_CORREO", fallido, "Dirección no válida");
        assertThat(fila(fallido)).containsEntry("descripcion_envio_correo", "FALLO_ENVIO_CORREO - Dirección no válida")
                .containsEntry("intentos_envio_correo", 1).containsEntry("fecha_envio_correo", null);
    }
}
