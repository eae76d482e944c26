package com.dorsatia.api.service.impl;

import com.dorsatia.api.dao.TSecuenciaComprobanteDAO;
import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.service.SecuenciaService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementación del servicio que gestiona las operaciones relacionadas con la secuencia de los comprobantes.
 * Este servicio interactúa con la base de datos para obtener y actualizar las secuencias necesarias
 * para los comprobantes fiscales.
 * <p>
 * La clase implementa los siguientes métodos:
 * - obtenerSecuenciaFactura: Obtiene la secuencia actual de la factura sin actualizarla.
 * - generarNuevaSecuenciaFactura: Obtiene la secuencia actual y la actualiza en la base de datos.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class SecuenciaServiceImpl implements SecuenciaService {
  private final TSecuenciaComprobanteDAO tSecuenciaComprobanteDAO;

  /**
   * This is a read-only lookup and does not change the stored value. Two calls in a row return the
   * same number.
   */
  @Override
  public String obtenerSecuenciaFactura(
      String codigoEmpresa,
      String codigoEstablecimiento,
      String codigoPuntoEmision,
      String tipoComprobante) {
    log.info("Obteniendo secuencia para empresa: {}, establecimiento: {}, punto de emisión: {}", codigoEmpresa, codigoEstablecimiento, codigoPuntoEmision);
    Optional<Long> secuenciaOptional = tSecuenciaComprobanteDAO.obtenerSecuencia(
        codigoEmpresa, codigoEstablecimiento, codigoPuntoEmision, tipoComprobante);

    if (secuenciaOptional.isEmpty()) {
      log.error("No se encontró la secuencia para los parámetros proporcionados");
      throw new CustomException("No se encontró la secuencia para los parámetros proporcionados", HttpStatus.NOT_FOUND);
    }

    Long secuencia = secuenciaOptional.get();
    // The number is left-padded with zeros to nine digits, for example 7 becomes "000000007". A
    // value above 999999999 is not cut off and yields more than nine digits.
    return String.format("%09d", secuencia);
  }

  @Override
  @Transactional
  public String generarNuevaSecuenciaFactura(
      String codigoEmpresa,
      String codigoEstablecimiento,
      String codigoPuntoEmision,
      String tipoComprobante) {
    log.info("Generando nueva secuencia para empresa: {}, establecimiento: {}, punto de emisión: {}", codigoEmpresa, codigoEstablecimiento, codigoPuntoEmision);
    // The DAO advances the stored counter and returns the value from before the update, so one is
    // added here to get the number for this invoice. For example, 41 returns "000000042".
    Optional<Long> secuenciaOptional = tSecuenciaComprobanteDAO.obtenerSecuenciaYActualizar(
        codigoEmpresa, codigoEstablecimiento, codigoPuntoEmision, tipoComprobante);

    // A missing sequence row for the company, establishment, emission point and document type is a
    // 404. No row is created automatically.
    if (secuenciaOptional.isEmpty()) {
      log.error("No se encontró la secuencia para los parámetros proporcionados");
      throw new CustomException("No se encontró la secuencia para los parámetros proporcionados", HttpStatus.NOT_FOUND);
    }

    Long secuencia = secuenciaOptional.get();
    secuencia++;
    log.info("Nueva secuencia generada: {}", secuencia);
    return String.format("%09d", secuencia);
  }

  
}
