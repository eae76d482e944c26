/*
 * Handles invoice creation under /factura and offers a manual trigger for the two scheduled
 * background jobs.
 */
package com.dorsatia.api.controller;

import com.dorsatia.api.DTO.Facturacion.FacturaDycoDTO;
import com.dorsatia.api.service.FacturacionDycoteinService;
import com.dorsatia.api.service.NotificacionCorreoService;
import com.dorsatia.api.service.ReenvioFacturasService;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Slf4j
@RequestMapping("factura")
@RequiredArgsConstructor
public class FacturacionController {

    private final FacturacionDycoteinService facturacionService;
    private final NotificacionCorreoService notificacionCorreoService;
    private final ReenvioFacturasService reenvioFacturasService;

    /**
     * The JSON body is read into FacturaDycoDTO and bean-validated, so a constraint failure stops
     * the request before facturar runs.
     */
    @PostMapping(value = "crear", produces = "application/json")
    public ResponseEntity<?> facturarWEB(@RequestBody @Valid FacturaDycoDTO datosFacturas) {
        return facturacionService.facturar(datosFacturas);
    }

    /**
     * Runs the scheduled jobs on demand, making the same calls as ScheduledTask: accion 1 sends
     * pending emails and 2 retries authorizations. The returned String becomes the response body.
     */
    @GetMapping("test/{accion}")
    public String ejecutarProcesoProgramado(@PathVariable String accion) {
        if (accion.equals("1")) {
            notificacionCorreoService.notificarAutomaticamenteCorreos();
            return "Envio correos";
        } else if (accion.equals("2")) {
            reenvioFacturasService.reintentarAutorizaciones();
            return "Reenvio facturas";
        } else {
            // Any other value does no work and answers 200 with an empty body.
            return "";
        }
    }

}
