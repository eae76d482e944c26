/*
 * Turns a tax type code and a rate code into an ImpuestoInfo. The tax type is looked up first, and
 * only when it maps to IVA is the IVA rate looked up and merged into the result; any other tax
 * type is rejected.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.TarifaIvaDTO;
import com.dorsatia.api.DTO.Facturacion.TipoTarifaImpuestoDTO;
import com.dorsatia.api.DTO.impuestos.ImpuestoInfo;
import com.dorsatia.api.enums.TipoTarifaImpuestoEnum;
import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.service.ImpuestoService;
import com.dorsatia.api.service.TarifaIvaService;
import com.dorsatia.api.service.TipoTarifaImpuestoService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Slf4j
@Service
public class ImpuestoServiceImpl implements ImpuestoService {

    private final TipoTarifaImpuestoService tipoTarifaImpuestoService;
    private final TarifaIvaService tarifaIvaService;

    @Override
    public ImpuestoInfo buscarInfoImpuesto(String codigoTipoImpuesto, String codigoTarifaImpuesto) {
        TipoTarifaImpuestoDTO tipoTarifaImpuesto = tipoTarifaImpuestoService.obtenerTarifaImpuestoPorCodigo(codigoTipoImpuesto);
        // Only IVA is handled: a tax type whose impuesto equals the IVA enum code goes on to the
        // rate lookup, while any other code falls through to the NOT_FOUND exception.
        if (tipoTarifaImpuesto.getImpuesto().equals(TipoTarifaImpuestoEnum.IVA.getCodigo())) {
            TarifaIvaDTO tarifaIva = tarifaIvaService.obtenerTarifaIvaPorCodigo(codigoTarifaImpuesto);
            // The result keeps the caller's rate code as given, while the name and percentage come
            // from the IVA rate record.
            return ImpuestoInfo.builder()
                    .codigoTipoImpuesto(tipoTarifaImpuesto.getImpuesto())
                    .codigoTarifaImpuesto(codigoTarifaImpuesto)
                    .nombre(tarifaIva.getDescripcion())
                    .tarifa(tarifaIva.getPorcentaje())
                    .build();
        }
        throw new CustomException(
                "Codigo de impuesto no identificado",
                HttpStatus.NOT_FOUND);
    }

}
