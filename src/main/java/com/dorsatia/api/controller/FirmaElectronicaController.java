/*
 * Receives multipart uploads under /firma for a company's electronic signature file and its logo.
 * Both are bound to the same EmpresaDTO and passed straight to a service, whose ResponseEntity is
 * returned as is.
 */
package com.dorsatia.api.controller;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;
import com.dorsatia.api.service.FirmaElectronicaService;
import com.dorsatia.api.service.impl.LogoServiceImpl;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("firma")
@Slf4j
@RequiredArgsConstructor
public class FirmaElectronicaController {

    private final FirmaElectronicaService firmaElectronicaService;
    /**
     * Logos are stored through LogoServiceImpl, while the signature file goes to
     * FirmaElectronicaService.
     */
    private final LogoServiceImpl logoService;

    @PostMapping(value = "almacenarArchivo",
            consumes = MediaType.MULTIPART_FORM_DATA_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> almacenarArchivo(@ModelAttribute EmpresaDTO empresaDTO) {
        return firmaElectronicaService.almacenarArchivo(empresaDTO);
    }
    /**
     * Takes the same EmpresaDTO form as almacenarArchivo but hands it to crearLogo.
     */
    @PostMapping(value = "almacenarLogo",
            consumes = MediaType.MULTIPART_FORM_DATA_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> almacenarLogo(@ModelAttribute EmpresaDTO empresaDTO) {
        return logoService.crearLogo(empresaDTO);
    }
}
