/*
 * A Spring service over tax-rate types that lists every rate as a DTO from the DAO and looks one
 * up by code. An empty lookup result becomes a CustomException with HTTP 404, so callers get
 * either a DTO or an exception, never null or an empty Optional.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.TipoTarifaImpuestoDTO;
import com.dorsatia.api.dao.TipoTarifaImpuestoDAO;
import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.service.TipoTarifaImpuestoService;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class TipoTarifaImpuestoServiceImpl implements TipoTarifaImpuestoService {
    private final TipoTarifaImpuestoDAO tipoTarifaImpuestoDAO;
    @Override
    public List<TipoTarifaImpuestoDTO> listarTarifasImpuesto() {
        return tipoTarifaImpuestoDAO.findAllTipoTarifaImpuestoDTO();
    }

    @Override
    public TipoTarifaImpuestoDTO obtenerTarifaImpuestoPorCodigo(final String codigo) {
        final Optional<TipoTarifaImpuestoDTO> tipoTarifaImpuesto = tipoTarifaImpuestoDAO.findTipoTarifaImpuestoDTOByCodigo(codigo);
        if (tipoTarifaImpuesto.isEmpty()) {
            // The code appears only in this log entry, because the exception message below does
            // not include it.
            log.warn("No se encontró la tarifa de impuesto con el código: {}", codigo);
            throw  new CustomException("No se encontró el tipo de impuesto", HttpStatus.NOT_FOUND);
        }

        // get() is reached only after the emptiness check above, so it cannot throw
        // NoSuchElementException here.
        return tipoTarifaImpuesto.get();
    }
}
