package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.FacturaDycoDTO;
import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.model.Factura;

import org.springframework.http.ResponseEntity;

/**
 * facturar is the entry point that returns a ResponseEntity. procesarFactura assembles the invoice
 * model for the token's company, generating its sequence and access key, and stores it in the
 * history.
 */
public interface FacturacionDycoteinService {

    /**
     * Facturar una venta en Dycotein.
     *
     * @param facturaDTO FacturaDTO que contiene los datos de la factura a generar.
     * @return ResponseEntity con el resultado de la operación.
     */
    ResponseEntity<?> facturar(FacturaDycoDTO facturaDTO);

    /**
     * Genera la información base para la factura electrónica
     *
     * @param infoEmpresa  Información de la empresa
     * @param codigoEmpresa  Código de la empresa
     * @param facturacion  Información de facturación
     * @return Factura de venta
     */
    Factura procesarFactura(EmpresaFacturacionDTO infoEmpresa, String codigoEmpresa, FacturaDycoDTO facturacion);
}
