/*
 * Reads the four catalog endpoints under /datosFacturacion with an admin token and checks known
 * rows of each. It then checks that requests with no token or a tampered signature get 401, and
 * that a company user on an admin-only route gets 403.
 */
package com.dorsatia.api.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorsatia.api.IntegracionTest;

import org.junit.jupiter.api.Test;

class DatosFacturacionControllerTest extends IntegracionTest {

    /**
     * Signs in again on every call, so each request carries a freshly issued token.
     */
    private String bearer() throws Exception {
        return "Bearer " + token("admin", "admin");
    }

    @Test
    void listaFormasDePago() throws Exception {
        // A JsonPath filter yields a list, and value() compares a one-element result with its
        // single entry, so each filtered code must occur exactly once.
        mvc.perform(get("/datosFacturacion/formasPago").header("Authorization", bearer()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[?(@.codigoSri == '01')].descripcion").value("SIN UTILIZACION DEL SISTEMA FINANCIERO"))
                .andExpect(jsonPath("$.data[?(@.codigoSri == '19')].descripcion").value("TARJETA DE CRÉDITO"));
    }

    @Test
    void listaTiposDeIdentificacion() throws Exception {
        mvc.perform(get("/datosFacturacion/tiposIdentificacion").header("Authorization", bearer()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.length()").value(5))
                .andExpect(jsonPath("$.data[?(@.codigo == '04')].tipoIdentificacion").value("RUC"));
    }

    @Test
    void listaTarifasIva() throws Exception {
        mvc.perform(get("/datosFacturacion/tarifaIva").header("Authorization", bearer()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data[?(@.codigoSri == '4')].porcentaje").value(15.0))
                .andExpect(jsonPath("$.data[?(@.codigoSri == '0')].porcentaje").value(0.0));
    }

    @Test
    void listaTiposDeImpuesto() throws Exception {
        mvc.perform(get("/datosFacturacion/tarifaImpuestos").header("Authorization", bearer()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data[?(@.codigoSri == '2')].impuesto").value("IVA"));
    }

    @Test
    void sinTokenConFirmaAjenaOSinRolAdminSeRechaza() throws Exception {
        mvc.perform(get("/datosFacturacion/formasPago")).andExpect(status().isUnauthorized());
        String token = token("admin", "admin");
        // Replaces the first four characters after the last dot, the start of the signature
        // segment, with AAAA. Header and claims stay intact, so only signature checking can refuse
        // the token.
        String ajeno = token.substring(0, token.lastIndexOf('.') + 1) + "AAAA" + token.substring(token.lastIndexOf('.') + 5);
        mvc.perform(get("/datosFacturacion/formasPago").header("Authorization", "Bearer " + ajeno))
                .andExpect(status().isUnauthorized());

        String ruc = rucNuevo();
        // The same route gives 401 without a token but 403 with a valid token of a freshly
        // registered company user: authenticated, yet lacking the needed role.
        mvc.perform(get("/getPasswordCerticateByIdentification/" + ruc)).andExpect(status().isUnauthorized());
        mvc.perform(get("/getPasswordCerticateByIdentification/" + ruc).header("Authorization", "Bearer " + registrarEmpresa(ruc)))
                .andExpect(status().isForbidden());
    }
}
