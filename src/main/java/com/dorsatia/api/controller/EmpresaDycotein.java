/*
 * Accepts multipart form posts under /empresa to create or update a company, binding form fields
 * and file parts onto a DTO by property name. Validation runs first, and the service's
 * ResponseEntity is returned unchanged, status included.
 */
package com.dorsatia.api.controller;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;
import com.dorsatia.api.DTO.empresa.EmpresaUpdateDTO;
import com.dorsatia.api.service.EmpresaDycoteinService;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("empresa")
@Slf4j
@RequiredArgsConstructor
public class EmpresaDycotein {
    private final EmpresaDycoteinService empresaService;

    @PostMapping(value = "crear", consumes = "multipart/form-data", produces = "application/json")
    public ResponseEntity<?> empresaWEB(@Valid @ModelAttribute EmpresaDTO datosEmpresa) {
        return empresaService.registrarEmpresa(datosEmpresa);
    }

    /**
     * Updates bind to their own EmpresaUpdateDTO, so their constraints are separate from those
     * used on creation.
     */
    @PostMapping(value = "actualizar", consumes = "multipart/form-data", produces = "application/json")
    public ResponseEntity<?> actualizarEmpresaWEB(@Valid @ModelAttribute EmpresaUpdateDTO datosUpdate) {
        return empresaService.actualizarEmpresa(datosUpdate);
    }
}
