/*
 * A Spring service that lists identification types and checks whether a code exists, passing both
 * calls straight to the DAO.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.TipoIdentificacionDTO;
import com.dorsatia.api.dao.TTipoIdentificacionDAO;
import com.dorsatia.api.service.TipoIdentificacionService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class TipoIdentificacionServiceImpl implements TipoIdentificacionService {
    private final TTipoIdentificacionDAO tTipoIdentificacionDAO;

    @Override
    public List<TipoIdentificacionDTO> listarTipoIdentificacion() {
        return tTipoIdentificacionDAO.findAllTipoIdentifiacionDTO();
    }

    @Override
    public boolean validarTipoIdentificacion(final String codigo) {
        log.info("Validando tipo de identificación con código: {}", codigo);
        // No format check is made first; the result is only whether the DAO finds a row with that
        // code, and null is passed through as is.
        return tTipoIdentificacionDAO.existsByCodigo(codigo);
    }
}
