/*
 * Builds an invoice access key by concatenating the issue date with '-' and '/' removed, document
 * code, ruc, environment, establishment, issue point, sequence, an eight-digit numeric code and
 * emission type, then appending a check digit from Modulo11Util. Fields are appended as given,
 * with no padding or length checks, so callers must pass them already formatted.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.service.ClaveAccesoService;
import com.dorsatia.api.utils.Modulo11Util;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@NoArgsConstructor
@Slf4j
public class ClaveAccesoServiceImpl implements ClaveAccesoService {
    @Override
    public String generarClaveAcceso(String fechaEmision, String codigoDocumento, String ruc, String ambiente,
                                     String establecimiento, String puntoEmision, String secuencia, String tipoEmision) {

        log.info("Generando clave de acceso para el comprobante fiscal");

        StringBuilder baseClaveAcceso = new StringBuilder();

        baseClaveAcceso.append(fechaEmision.replace("-", "").replace("/", ""))
                .append(codigoDocumento)
                .append(ruc)
                .append(ambiente)
                .append(establecimiento)
                .append(puntoEmision)
                .append(secuencia)
                .append(generarCodigoNumerico(0))
                .append(tipoEmision);

        String claveAcceso = Modulo11Util.agregarDigitoVerificador(baseClaveAcceso.toString());

        log.info("Clave de acceso generada: {}", claveAcceso);

        return claveAcceso;
    }

    /**
     * %08d left-pads with zeros to eight digits, for example 42 becomes "00000042".
     */
    private String generarCodigoNumerico(int codigoNumerico) {
        return String.format("%08d", codigoNumerico);
    }

}
