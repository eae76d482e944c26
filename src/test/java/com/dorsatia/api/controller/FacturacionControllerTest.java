/*
 * Posts invoices to /factura/crear as a registered company user. It checks the authorized result:
 * the 49-digit access key, the history row with its stored JSON, and the sequence number embedded
 * in the key.
 */
package com.dorsatia.api.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.jwt;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorsatia.api.IntegracionTest;
import com.dorsatia.api.utils.Modulo11Util;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

class FacturacionControllerTest extends IntegracionTest {

    private ResultActions facturar(String token, String json) throws Exception {
        return mvc.perform(post("/factura/crear").contentType(MediaType.APPLICATION_JSON).content(json)
                .header("Authorization", "Bearer " + token));
    }

    /**
     * Sends the standard invoice, requires 200 with estado AUTORIZADO, and returns the data node
     * of the response body.
     */
    private JsonNode autorizada(String token) throws Exception {
        String cuerpo = facturar(token, facturaJson()).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.estado").value("AUTORIZADO"))
                .andReturn().getResponse().getContentAsString();
        return mapper.readTree(cuerpo).path("data");
    }

    @Test
    void emiteFacturaAutorizadaConSuSecuencia() throws Exception {
        String token = registrarEmpresa(rucNuevo());

        String clave = autorizada(token).path("numeroAutorizacion").asText();
        // The key is 48 digits plus a modulo-11 check digit, recomputed here with Modulo11Util.
        assertThat(clave).matches("\\d{49}").isEqualTo(Modulo11Util.agregarDigitoVerificador(clave.substring(0, 48)));
        Map<String, Object> fila = jdbc.queryForMap("select * from t_factura_historico where clave_acceso = ?", clave);
        assertThat(fila).containsEntry("estado", "AUTORIZADO").containsEntry("num_factura", "001-001-000000001")
                .containsEntry("email_adquiriente", "juan@cliente.com");
        JsonNode factura = mapper.readTree(fila.get("factura").toString());
        assertThat(factura.at("/infoTributaria/claveAcceso").asText()).isEqualTo(clave);
        // The stored total equals the 28.00 worked out in facturaJson. isEqualByComparingTo
        // ignores scale, so 28.0 would also pass.
        assertThat(factura.at("/infoFactura/importeTotal").decimalValue()).isEqualByComparingTo("28.00");

        // Characters 30 to 38 of the key hold the nine-digit sequence, so the second invoice of
        // the same company reads 000000002.
        assertThat(autorizada(token).path("numeroAutorizacion").asText().substring(30, 39)).isEqualTo("000000002");

        // Registering with secuencia 41 makes the next invoice 42, so the value given is the last
        // number already used.
        String conSecuencia = registrarEmpresa(rucNuevo(), "secuencia", "41");
        assertThat(autorizada(conSecuencia).path("numeroAutorizacion").asText().substring(30, 39)).isEqualTo("000000042");
    }

    @Test
    void facturaRechazaLosErroresComprobadosConSuEstado() throws Exception {
        String token = registrarEmpresa(rucNuevo());

        // Raising item 1 tax from 3.00 to 3.10 breaks 20.00 x 15 % = 3.00, and the invoice is
        // refused with 400 and a per-item message.
        facturar(token, facturaJson().replace("\"valor\":3.00", "\"valor\":3.10"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(400))
                .andExpect(jsonPath("$.message").value(Matchers.containsString("Ítem 1: Valor impuesto incorrecto")));
        // An unknown payment code gives 404 with the code in the message, while point 002 and an
        // ISO date each give 400.
        facturar(token, facturaJson().replace("\"codigoFormaPago\":\"01\"", "\"codigoFormaPago\":\"99\""))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.message").value("Código de forma de pago no válido: 99"));
        facturar(token, facturaJson().replace("\"puntoEmision\":\"001\"", "\"puntoEmision\":\"002\""))
                .andExpect(status().isBadRequest());
        facturar(token, facturaJson().replace("17/12/2026", "2026-12-17"))
                .andExpect(status().isBadRequest());
        // jwt() injects an authenticated token directly, without the sign-in program. It has a
        // username but no idCliente claim, so the caller cannot be identified and the answer is
        // 401.
        mvc.perform(post("/factura/crear").contentType(MediaType.APPLICATION_JSON).content(facturaJson())
                        .with(jwt().jwt(j -> j.claim("preferred_username", "sinCliente"))))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value("No se pudo identificar su identidad"));

        // None of the refusals used up a number.
        assertThat(autorizada(token).path("numeroAutorizacion").asText().substring(30, 39)).isEqualTo("000000001");
    }
}
