/*
 * Serves read-only GET endpoints under /datosFacturacion that return billing catalogs: payment
 * methods, identification types, VAT rates and tax rate types. Each handler asks its own service
 * for a list of DTOs, wraps it with ApiResponse.ok and answers 200. None of these paths is in the
 * security permitAll list, so callers need a valid JWT.
 */
package com.dorsatia.api.controller;

import com.dorsatia.api.DTO.Facturacion.FormaPagoDTO;
import com.dorsatia.api.DTO.Facturacion.TarifaIvaDTO;
import com.dorsatia.api.DTO.Facturacion.TipoIdentificacionDTO;
import com.dorsatia.api.DTO.Facturacion.TipoTarifaImpuestoDTO;
import com.dorsatia.api.config.ApiResponse;
import com.dorsatia.api.service.FormasPagoService;
import com.dorsatia.api.service.TarifaIvaService;
import com.dorsatia.api.service.TipoIdentificacionService;
import com.dorsatia.api.service.TipoTarifaImpuestoService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("datosFacturacion")
@RequiredArgsConstructor
@Slf4j
public class DatosFacturacionController {

    private final FormasPagoService formasPagoService;
    private final TipoIdentificacionService tipoIdentificacionService;
    private final TarifaIvaService tarifaIvaService;
    private final TipoTarifaImpuestoService tipoTarifaImpuestoService;

    // GET ---> Formas de pago:
    @GetMapping("formasPago")
    public ResponseEntity<?> listarFormasPago() {
        // Served at GET /datosFacturacion/formasPago. An empty list still produces a 200 response,
        // not 404.
        List<FormaPagoDTO> listaFP = formasPagoService.listarFormasPago();
        // Every handler here repeats the same ApiResponse.ok(list, true) wrapping, so a change to
        // the response shape must be made in each one.
        ApiResponse<List<FormaPagoDTO>> apiResponse = ApiResponse.ok(listaFP, true);
        return ResponseEntity.ok(apiResponse);
    }

    /**
     * Served at GET /datosFacturacion/tiposIdentificacion.
     */
    @GetMapping("tiposIdentificacion")
    public ResponseEntity<?> listarTipoIdentificacion() {
        List<TipoIdentificacionDTO> listaTI = tipoIdentificacionService.listarTipoIdentificacion();
        ApiResponse<List<TipoIdentificacionDTO>> apiResponse = ApiResponse.ok(listaTI, true);
        return ResponseEntity.ok(apiResponse);
    }

    /**
     * Served at GET /datosFacturacion/tarifaIva. It is separate from tarifaImpuestos below, which
     * lists tax rate types from a different service.
     */
    @GetMapping("tarifaIva")
    public ResponseEntity<?> listarTarifasIva() {
        List<TarifaIvaDTO> listaTA = tarifaIvaService.listarTarifasIva();
        ApiResponse<List<TarifaIvaDTO>> apiResponse = ApiResponse.ok(listaTA, true);
        return ResponseEntity.ok(apiResponse);
    }

    /**
     * Served at GET /datosFacturacion/tarifaImpuestos.
     */
    @GetMapping("tarifaImpuestos")
    public ResponseEntity<?> listarTarifasImpuesto() {
        List<TipoTarifaImpuestoDTO> listaTAI = tipoTarifaImpuestoService.listarTarifasImpuesto();
        ApiResponse<List<TipoTarifaImpuestoDTO>> apiResponse = ApiResponse.ok(listaTAI, true);
        return ResponseEntity.ok(apiResponse);
    }

}
