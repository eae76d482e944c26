/*
 * Returns the company identification by reading the idCliente parameter from AutenticationService.
 * A missing or empty value is rejected with a CustomException carrying HTTP 401.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.service.AutenticationService;
import com.dorsatia.api.service.ValidacionAtributosTokenService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class ValidacionAtributosTokenServiceImpl implements ValidacionAtributosTokenService {
    private final AutenticationService autenticationService;

    @Override
    public String getIdentificacionEmpresa() {
        log.info("Validando atributos del token");
        final String idCliente = autenticationService.getMyParameter("idCliente");
        // Null and the empty string both count as absent, but a string of spaces passes because
        // isEmpty is used rather than isBlank.
        if (idCliente == null || idCliente.isEmpty()) {
            log.error("El token no contiene el parámetro idCliente");
            throw new CustomException("No se pudo identificar su identidad", HttpStatus.UNAUTHORIZED);
        }

        return idCliente;
    }

}
