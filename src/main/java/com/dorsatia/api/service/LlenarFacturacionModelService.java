package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.FacturaDycoDTO;
import com.dorsatia.api.DTO.Facturacion.ItemFacturaDTO;
import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.DTO.puntoEmision.PuntoEmisionFacturaDTO;
import com.dorsatia.api.model.Detalles;
import com.dorsatia.api.model.InfoAdicional;
import com.dorsatia.api.model.InfoFactura;
import com.dorsatia.api.model.InfoTributaria;
import com.dorsatia.api.model.Pagos;

import java.math.BigDecimal;
import java.util.List;

/**
 * Builds the parts of the electronic invoice model. validarFactura returns messages rather than a
 * flag, so callers must inspect the list. buildInfoFactura takes the Detalles already built, so
 * buildDetalles runs first. buildInfoTributaria takes the next sequence number and generates the
 * access key itself.
 */
public interface LlenarFacturacionModelService {

    /**
     * Validar la información de la factura
     *
     * @param lista Información de la factura
     * @return Mensajes de validación
     */
    List<String> validarFactura(List<ItemFacturaDTO> lista);

    /**
     * Contruir el objeto de información tributaria para la factura
     *
     * @param codigoEmpresa Código de la empresa
     * @param infoEmpresa Información de empresa
     * @param facturacion Información de la facturación
     * @return Objeto de información tributaria de la factura
     */
    InfoTributaria buildInfoTributaria(String codigoEmpresa, EmpresaFacturacionDTO infoEmpresa, FacturaDycoDTO facturacion);

    /**
     * Crear modelo de infoFactura de la factura
     *
     * @param pemision Información del punto de emisión
     * @param infoEmpresa Información de la empresa
     * @param facturacion Información de facturación
     * @param detalles Detalles de la factura
     * @return Información de la factura
     */
    InfoFactura buildInfoFactura(PuntoEmisionFacturaDTO pemision, EmpresaFacturacionDTO infoEmpresa, FacturaDycoDTO facturacion, Detalles detalles);

    /**
     * Crear modelo de detalles de factura
     *
     * @param facturacion Información de facturación
     * @return Detalles de la facutura
     */
    Detalles buildDetalles(FacturaDycoDTO facturacion);

    /**
     * Modelo de información adicional para la factura
     *
     * @return Datos adicionales
     */
    InfoAdicional buildInfoAdicional();

    /**
     * Modelo de pagos para la factura
     *
     * @param tipoPago Tipo de pago del SRI
     * @param total Valor a pagar
     * @return Datos de información del pago
     */
    Pagos buildPagos(String tipoPago, BigDecimal total);
}
