/*
 * Holds one record's date, address, party, money-total, tax-total and payment data as a mutable
 * Lombok bean that can be built empty, from all twelve values, or through a builder, and the
 * static factory routes its arguments through that builder.
 */
package com.dorsatia.api.model;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class InfoFactura {
  
  /**
   * Dates and codes stay plain strings, with no parsing or format check here.
   */
  public String fechaEmision;
  public String dirEstablecimiento;
  public String obligadoContabilidad;
  public String tipoIdentificacionComprador;
  public String razonSocialComprador;
  public String identificacionComprador;
  public String direccionComprador;
  public BigDecimal totalSinImpuestos;
  public BigDecimal totalDescuento;
  public TotalConImpuestos totalConImpuestos;
  public BigDecimal importeTotal;
  public Pagos pagos;
  
  public static InfoFactura fillInfoFactura(final String fechaEmision,
      final String dirEstablecimiento,
      final String obligadoContabilidad,
      final String tipoIdentificacionComprador,
      final String razonSocialComprador,
      final String identificacionComprador,
      final String direccionComprador,
      final BigDecimal totalSinImpuestos,
      final BigDecimal totalDescuento,
      final TotalConImpuestos totalConImpuestos,
      final BigDecimal importeTotal,
      final Pagos pagos) {
    
    // Each argument goes unchecked into the field of the same name, so nulls pass through and no
    // total is computed.
    return InfoFactura.builder()
        .fechaEmision(fechaEmision)
        .dirEstablecimiento(dirEstablecimiento)
        .obligadoContabilidad(obligadoContabilidad)
        .tipoIdentificacionComprador(tipoIdentificacionComprador)
        .razonSocialComprador(razonSocialComprador)
        .identificacionComprador(identificacionComprador)
        .direccionComprador(direccionComprador)
        .totalSinImpuestos(totalSinImpuestos)
        .totalDescuento(totalDescuento)
        .totalConImpuestos(totalConImpuestos)
        .importeTotal(importeTotal)
        .pagos(pagos)
        .build();
        
  }
  
}
