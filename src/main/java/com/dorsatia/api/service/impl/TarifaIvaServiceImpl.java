/*
 * Read-only lookup of IVA rate DTOs through the DAO: either the full list, or a single rate by
 * code, which throws a 404 CustomException when the code is not found.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.TarifaIvaDTO;
import com.dorsatia.api.dao.TTarifaIvaDAO;
import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.service.TarifaIvaService;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class TarifaIvaServiceImpl implements TarifaIvaService {

  private final TTarifaIvaDAO tTarifaIvaDAO;

  @Override
  public List<TarifaIvaDTO> listarTarifasIva() {
    // Returns the DAO's result as is, with no filtering or sorting here.
    return tTarifaIvaDAO.findAllTarifaIvaDTO();
  }

  @Override
  public TarifaIvaDTO obtenerTarifaIvaPorCodigo(String codigo) {
    Optional<TarifaIvaDTO> tarifaIva = tTarifaIvaDAO.findTarifaIvaDTOByCodigo(codigo);
    // A missing code is logged as a warning and turned into a 404 instead of returning null.
    if (tarifaIva.isEmpty()) {
      log.warn("No se encontró la tarifa IVA con el código: {}", codigo);
      throw new CustomException("No se encontró la tarifa IVA con el código: " + codigo, HttpStatus.NOT_FOUND);
    }
    return tarifaIva.get();
  }
}
